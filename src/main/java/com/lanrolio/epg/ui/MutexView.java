/*
 * Base class for a view managed by LiveMutexHelper. Subclasses put the real showing and hiding in
 * show and hide. The helper calls the package-private showView and hideView, which wrap those two
 * methods and keep mIsShowing in step. The target is held only weakly, so mView.get() may return
 * null once the target has been collected.
 */
package com.lanrolio.epg.ui;

import java.lang.ref.WeakReference;

public abstract class MutexView<T> {
    /**
     * 唯一Tag
     */
    public String mTag;
    /**
     * 优先级：1最高，值越大优先级别越低，设置为1表示可直接关闭当前的互斥View
     */
    public int mPriority;
    /**
     * 目标View
     */
    public WeakReference<T> mView;
    /**
     * 是否显示
     */
    public boolean mIsShowing;


    public MutexView(T view, String tag, int priority) {
        mView = new WeakReference<T>(view);//防止内存泄漏
        mTag = tag;
        mPriority = priority;
    }


    /**
     * 显示视图
     *
     * @return 是否显示成功
     */
    boolean showView() {
        boolean result = false;
        // An exception from show is swallowed, and mIsShowing becomes true even when show throws
        // or returns false, so the helper will still call hideView for this view later.
        try {
            result = show();
        } catch (Exception ignored) {
        }
        mIsShowing = true;
        return result;
    }

    /**
     * 隐藏视图
     */
    boolean hideView() {
        boolean result = false;
        // In the same way, mIsShowing is cleared whatever hide returns or throws.
        try {
            result = hide();
        } catch (Exception ignored) {
        }
        mIsShowing = false;
        return result;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    /**
     * 自定义显示视图方法，必须在这里显示要显示的视图
     *
     * @return 是否显示成功
     */
    protected abstract boolean show();

    /**
     * 自定义隐藏视图方法，必须在这里隐藏自身显示的视图
     *
     * @return 是否隐藏成功
     */
    protected abstract boolean hide();

}
