/*
 * Abstract ad view that inflates its own layout into mParent and attaches it to a container
 * supplied by the caller. show runs the subclass hooks in this order: showLocation to position
 * mParent, then, through updateContent and showQr, showQrLocation to lay out any QR code and
 * invalidContent to make the content visible. hide removes the QR view and mParent and clears the
 * flag that isShow reports.
 */
package com.lanrolio.epg.corner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianshijia.uicompat.scale.ScaleCalculator;

import java.lang.ref.WeakReference;

public abstract class BaseParentQrAdView<T extends IQrInfoAd, V extends ViewGroup> implements IAdView<T> {
    private static final String TAG = "BaseParentAdView";
    protected V mContainer;
    protected ViewGroup mParent;
    protected T mAd;
    protected View mQrView;

    protected boolean mHasTracked = false;
    /**
     * 支付二维码
     */
    protected boolean mIsShowQr;
    /**
     * 是否显示
     */
    protected boolean mIsShow;
    protected Context mContext;
    protected String mPayLocation;
    protected String mLoginLocation;
    protected AdLoginListener mAdLoginListener;

    protected abstract void initView();

    protected abstract void createPayListener();

    public void setPayLocation(String payLocation) {
        this.mPayLocation = payLocation;
    }

    @Override
    public View getParent() {
        return mParent;
    }

    public void setContainer(V container) {
        this.mContainer = container;
    }

    public BaseParentQrAdView(Context context, int layoutID, V container) {
        mContext = context;
        mContainer = container;
        // Inflating with a null root drops the layout's root parameters, so size and placement
        // come from whatever layout params showLocation sets.
        mParent = (ViewGroup) LayoutInflater.from(mContext).inflate(layoutID, null, false);
        // This runs inside the constructor before any subclass field initializer or constructor
        // body, so implementations can rely only on mContext, mContainer and mParent.
        initView();
    }

    abstract protected void showLocation();

    protected void updateContent() {
        showQr();
    }

    @Override
    public boolean show(T ad) {
        if (mContainer == null || ad == null || mParent == null) {
            return false;
        }
        mAd = ad;
        mIsShow = true;
        // Detaching from the container and from any other parent first lets show be called again
        // for a new ad, because addView throws if the view already has a parent.
        mContainer.removeView(mParent);
        try {
            if (mParent.getParent() != null) {
                ((ViewGroup) mParent.getParent()).removeView(mParent);
            }
        } catch (Exception ignored) {
        }
        showLocation();
        mContainer.addView(mParent);
        updateContent();
        return true;
    }

    @Override
    public boolean hide() {
        hideQr();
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


    protected void hideQr() {
        hideQrContent();
        mIsShowQr = false;
    }


    private void hideQrContent() {
        try {
            if (null != mQrView) {
                mParent.removeView(mQrView);
            }
        } catch (Exception e) {
        }
    }

    protected void showQr() {
        // A QR code is laid out only for a non-null ad with a positive QR size; otherwise any
        // existing QR view is removed, and content is still made visible either way.
        boolean showQr = mAd != null && mAd.getQrSize() > 0;
        if (!showQr) {
            hideQr();
            invalidContent();
            return;
        }
        hideQrContent();
        hideQr();
        showQrLocation();
        invalidContent();
    }


    abstract protected boolean invalidContent();

    abstract protected boolean showQrLocation();

    /**
     * Scales the ad's QR size along both screen axes and keeps the larger value, so the square
     * code is not smaller along either axis.
     */
    private int qrSize() {
        int qrSize = mAd.getQrSize();
        return Math.max(ScaleCalculator.getInstance().scaleHeight(qrSize), ScaleCalculator.getInstance().scaleWidth(qrSize));
    }

    /**
     * Holds the view only weakly, so a pending callback does not keep it in memory; showSuccess
     * and hideView return early once the view has been collected.
     */
    public static class AdLoginListener {
        WeakReference<BaseParentQrAdView> mViewRef;

        AdLoginListener(BaseParentQrAdView view) {
            if (view != null) {
                mViewRef = new WeakReference<>(view);
            }
        }


        public void showSuccess() {
            if (mViewRef == null || mViewRef.get() == null) {
                return;
            }
            mViewRef.get().mParent.setVisibility(View.VISIBLE);
        }

        public void onLoginTimeOut() {
        }

        public void hideView() {
            if (mViewRef == null || mViewRef.get() == null) {
                return;
            }
            mViewRef.get().hideQr();
            mViewRef.get().invalidContent();
        }
    }

    public void setLoginLocation(String loginLocation) {
        this.mLoginLocation = loginLocation;
    }

    private void createLoginListener() {
        if (mAdLoginListener == null) {
            mAdLoginListener = new AdLoginListener(this);
        }
    }


}
