/*
 * Keeps a static registry of MutexView objects keyed by tag, and tracks one current view so that
 * overlays on the live screen are shown one at a time. put registers a view under its mTag. show
 * and hide, called with either an object or a tag, go through the priority rule in
 * show(MutexView): it hides the current view before showing the new one and records the new one as
 * current. The constants pair each overlay tag with its priority, where a lower number wins and 1
 * always takes over. All state is static and shared by every caller.
 */
package com.lanrolio.epg.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播互斥Helper
 */
public class LiveMutexHelper {


    //退出框
    public static final String EXIT_TAG = "exit";
    public static final int EXIT_PRIORITY = 1;
    //menu
    public static final String MENU_TAG = "menu";
    public static final int MENU_PRIORITY = 1;
    //设置
    public static final String SETTING_TAG = "set";
    public static final int SETTING_PRIORITY = 1;
    //频道红包
    public static final String RED_ENVE_TAG = "red_enve";
    public static final int RED_ENVE_PRIORITY = 1;
    //推流通知
    public static final String PUSH_TAG = "push";
    public static final int PUSH_PRIORITY = 3;
    //热映
    public static final String HOT_TAG = "hot";
    public static final int HOT_PRIORITY = 3;
    //时移
    public static final String TIME_SHIFT_TAG = "time_shift";
    public static final int TIME_SHIFT_PRIORITY = 1;
    //缓冲
    public static final String BUFFER_TAG = "buffer";
    public static final int BUFFER_PRIORITY = 3;
    //付费互动(半屏状态下的登录等外显)
    public static final String PAY_LOGIN_TAG = "pay_login";
    public static final int PAY_LOGIN_PRIORITY = 1;
    //专辑底(包月,点击事件)
    public static final String ALBUM_BOTTOM_TAG = "album_bottom";

    //屏幕尺寸
    public static final String SCREEN_TAG = "screen";
    public static final int SCREEN_PRIORITY = 2;
    public static final String RIGHT_KEY_AD_TAG = "right_key_ad";
    public static final int RIGHT_KEY_AD_PRIORITY = 1;


    //角标广告
    public static final String RIGHT_AD_TAG = "right_ad";
    public static final int RIGHT_AD_PRIORITY = 3;

    //循环推荐广告
    public static final String CYCLE_RECOMMEND_AD_TAG = "cycle_key_ad";
    public static final int CYCLE_RECOMMEND_AD_PRIORITY = 1;

    //删除回看状态
    public static final String DEL_CHANNEL_TAG = "del_channel";
    public static final int DEL_CHANNEL_PRIORITY = 1;

    //浮层广告
    public static final String FLOAT_AD_TAG = "float_ad";
    public static final int FLOAT_AD_PRIORITY = 3;

    //左侧功能
    public static final String FUNCTION_TAG = "function";
    public static final int FUNCTION_PRIORITY = 3;


    /**
     * 存放 MutexView 的容器
     */
    private static Map<String, MutexView> sMutexViewMap;

    /**
     * 当前正在显示的 MutexView
     */
    private static MutexView sCurrentShowMutexView;

    /**
     * 存放 MutexView
     *
     * @param view 要加入的View
     */
    public static void put(MutexView view) {
        if (sMutexViewMap == null) {
            sMutexViewMap = new HashMap<>();
        }
        // A second view with the same tag replaces the first in the map, but if the first was
        // current, sCurrentShowMutexView still points to it.
        sMutexViewMap.put(view.mTag, view);
    }

    public static MutexView get(String tag) {
        // Returns null before any put or for an unknown tag, so show(String) and hide(String) then
        // return false.
        return sMutexViewMap == null ? null : sMutexViewMap.get(tag);
    }

    /**
     * 显示指定的 MutexView
     *
     * @param mutexView 要显示的MutexView
     * @return 是否显示成功
     */
    public static boolean show(MutexView mutexView) {
        if (mutexView != null) {
            // Example: the current view is a push view (3), and showing a screen view (2) passes
            // because 2 < 3. Showing a hot view (3) next fails, since 3 is neither 1 nor below 2,
            // so false is returned and the screen view stays. Equal priorities other than 1 never
            // replace each other.
            if (sCurrentShowMutexView == null
                    || mutexView.mPriority == 1
                    || mutexView.mPriority < sCurrentShowMutexView.mPriority) {
                // The current view is hidden first, even when it is the view being shown again, so
                // it goes through hideView and then showView.
                hideCurrent();
                // The view becomes current before showView runs, and stays current even if
                // showView returns false.
                sCurrentShowMutexView = mutexView;
                return mutexView.showView();
            }
        }
        return false;
    }

    /**
     * 隐藏指定的 MutexView
     *
     * @param mutexView 要隐藏的MutexView
     * @return 是否隐藏成功
     */
    public static boolean hide(MutexView mutexView) {
        if (mutexView != null) {
            // Current is cleared whether or not the view is marked as showing, so a view hidden by
            // tag stops blocking views of lower priority.
            if (sCurrentShowMutexView == mutexView) {
                sCurrentShowMutexView = null;
            }
            if (mutexView.isShowing()) {
                return mutexView.hideView();
            }
            // A view not marked as showing is not asked to hide and counts as already hidden.
            return true;
        }
        return false;
    }


    /**
     * 显示指定的 MutexView
     *
     * @param tag 要显示的View 的 tag
     * @return 是否显示成功
     */
    public static boolean show(String tag) {
        return show(get(tag));
    }

    /**
     * 隐藏指定的 MutexView
     *
     * @param tag 要隐藏的View 的 tag
     * @return 是否隐藏成功
     */
    public static boolean hide(String tag) {
        return hide(get(tag));
    }

    /**
     * 隐藏当前显示的 MutexView
     *
     * @return 是否隐藏成功
     */
    public static boolean hideCurrent() {
        // With no current view this is hide(null), which returns false; show ignores that result.
        return hide(sCurrentShowMutexView);
    }

}
