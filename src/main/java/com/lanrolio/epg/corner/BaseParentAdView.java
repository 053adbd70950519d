/*
 * Base for ad views that inflate their layout once, in the constructor, and attach it to or detach
 * it from a container ViewGroup. show stores the ad, has the subclass refresh its content and
 * layout params, then re-adds the view; hide detaches it and clears the shown flag. Subclasses
 * supply initView, updateContent and showLocation.
 */
package com.lanrolio.epg.corner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseParentAdView<T, V extends ViewGroup> implements IAdView<T> {
    private static final String TAG = "BaseParentAdView";

    protected boolean mIsShow;
    protected Context mContext;
    protected V mContainer;
    protected T mAd;
    protected View mParent;

    public BaseParentAdView(Context context, int layout, V container) {
        mContext = context;

        mContainer = container;

        // Inflated without a parent, so the view has no layout params yet. showLocation supplies
        // them before addView.
        mParent = LayoutInflater.from(mContext).inflate(layout, null, false);

        // Called from the constructor, before the subclass's constructor body and field
        // initialisers run. Subclass fields set elsewhere are not available here.
        initView();
    }

    @Override
    public View getParent() {
        return mParent;
    }

    public void setContainer(V container) {
        mContainer = container;
    }

    @Override
    public boolean show(T ad) {
        if (mContainer != null && ad != null && mParent != null) {
            mAd = ad;

            mIsShow = true;

            updateContent();

            // Detaching from the container and from any other parent first keeps addView from
            // throwing on a view that already has a parent. Repeated show calls therefore re-add
            // the view instead of failing.
            mContainer.removeView(mParent);


            try {
                if (mParent.getParent() != null) {
                    ((ViewGroup) mParent.getParent()).removeView(mParent);
                }
            } catch (Exception ignore) {

            }

            showLocation();

            mContainer.addView(mParent);

            return true;
        }
        return false;
    }

    @Override
    public boolean hide() {
        // Returns true and clears the flag even when nothing was attached or there is no
        // container.
        if (mContainer != null) {
            mContainer.removeView(mParent);
        }

        mIsShow = false;

        return true;
    }

    @Override
    public boolean isShow() {
        return mIsShow;
    }

    protected abstract void initView();

    protected abstract void updateContent();

    protected abstract void showLocation();
}
