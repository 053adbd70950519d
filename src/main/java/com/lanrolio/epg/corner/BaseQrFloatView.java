/*
 * Floating corner ad that places its inflated layout inside a RelativeLayout, loads the ad picture
 * into it and lets the user act on it with the remote. show clears the load flags, positions the
 * view from the ad's position code and scaled offsets, then requests focus so that the D-pad right
 * key reaches the key listener, which performs the ad's jump. The picture load is posted to the
 * image view after the base class has handled the QR code. A failed load asks CornerAdManager to
 * hide the ad, and a successful one notifies the optional callback. hide hands focus back to the
 * live video key before the view is removed.
 */
package com.lanrolio.epg.corner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.dianshijia.appengine.log.Logger;
import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.FloatAdEntity;
import com.lanrolio.epg.entity.ILiveVideoKey;
import com.lanrolio.epg.utils.GlideNetworkUtils;
import com.lanrolio.epg.utils.ILoadImgListener;

/**
 * 展示二维码或者直接跳转的基类
 */

public abstract class BaseQrFloatView extends BaseParentQrAdView<FloatAdEntity, RelativeLayout> {
    private static final String TAG = "BasePayFloatView";

    private ImageView mIvAdPic;
    private boolean mBgSuccess = false;
    private boolean mQrSuccess = false;
    private ILiveVideoKey mILiveVideoKey;

    /**
     * Called with the ad and its picture URL each time the picture finishes loading.
     */
    public interface ICallBack {
        void loadSuccess(FloatAdEntity ad, String picUrl);
    }

    private  ICallBack mCallBack ;


    public void setCallBack(ICallBack callBack) {
        mCallBack = callBack;
    }


    public BaseQrFloatView(Context context, int layoutID, RelativeLayout container, ILiveVideoKey iLiveVideoKey) {
        super(context, layoutID, container);
        // Assigned only after the base constructor has already run initView, so initView cannot
        // use it.
        this.mILiveVideoKey =iLiveVideoKey;
        mParent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down of D-pad right is handled; the matching key-up and every other
                // key return false, so they keep propagating.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mAd != null) {
                        return operateJump();
                    }
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        mIvAdPic = mParent.findViewById(R.id.iv_ad_pic);
    }

    private Runnable mLoadPicRunnable ;
    @Override
    protected void updateContent() {
        super.updateContent();
        // If the layout has no iv_ad_pic view, only the QR step runs and no picture is loaded.
        if(mIvAdPic == null){
            return;
        }
        // The runnable is built once and reused; because it reads mAd when it runs, a later show
        // loads the new ad's picture.
        if(mLoadPicRunnable == null){
            mLoadPicRunnable =new Runnable() {
                @Override
                public void run() {
                    GlideNetworkUtils.showImage(mContext, mAd.getPicUrl(), mIvAdPic, new ILoadImgListener() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public boolean onFail(Exception e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            Logger.i(TAG, "load onLoadFailed");
                            // A picture that fails to load asks CornerAdManager to hide the corner
                            // ad.
                            CornerAdManager.getInstance(mContext).hide();
                            return false;
                        }

                        @Override
                        public boolean onSuccess(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            mBgSuccess = true;
                            showSuccess();
                            if(mCallBack!=null){
                                mCallBack.loadSuccess(mAd ,mAd.getPicUrl());
                            }
                            return false;
                        }
                    });
                }
            };
        }
        mIvAdPic.post(mLoadPicRunnable);
    }

    @Override
    protected void createPayListener() {
    }

    @Override
    protected void showLocation() {
        if (mAd == null || mContainer == null || mParent == null) {
            return;
        }
        // Sizes and offsets are scaled to the screen: height and Y by the vertical factor, width
        // and X by the horizontal one.
        int height = ScaleCalculator.getInstance().scaleHeight(mAd.getHeight());
        int width = ScaleCalculator.getInstance().scaleWidth(mAd.getWidth());
        int distY = ScaleCalculator.getInstance().scaleHeight(mAd.getY());
        int distX = ScaleCalculator.getInstance().scaleWidth(mAd.getX());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        // Position codes map to anchors: 1 top-left, 2 bottom-left, 3 centred, 4 top-right and 5
        // bottom-right, with the offsets used as margins. For example, code 5 with X 20 and Y 30
        // sets the right margin to scaled 20 and the bottom margin to scaled 30. Any other code
        // adds no rule and no margin.
        switch (mAd.getPosition()) {
            case 5:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.bottomMargin = distY;
                layoutParams.rightMargin = distX;
                break;
            case 4:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.topMargin = distY;
                layoutParams.rightMargin = distX;
                break;
            case 3:
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.topMargin = distY;
                layoutParams.leftMargin = distX;
                break;
            case 2:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.bottomMargin = distY;
                layoutParams.leftMargin = distX;
                break;
            case 1:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.topMargin = distY;
                layoutParams.leftMargin = distX;
                break;
        }
        mParent.setLayoutParams(layoutParams);
    }


    @Override
    public boolean show(FloatAdEntity ad) {
        // Load flags are cleared before the base show, so results from a previous ad do not carry
        // over.
        mQrSuccess = false;
        mBgSuccess = false;

        boolean isShow = super.show(ad);
        if (isShow) {
            mParent.setFocusableInTouchMode(true);
            mParent.setFocusable(true);
            // Focus is requested in a posted runnable, which runs after this show call has
            // attached the view, so the key listener can receive D-pad events.
            mParent.post(new Runnable() {
                @Override
                public void run() {
                    mParent.requestFocus();
                }
            });
        }
        return isShow;

    }

    private void showSuccess() {
        if (isShow() && mQrSuccess) {

        }
    }

    @Override
    public boolean hide() {
        // Focus goes back to the live video key only if the ad was showing, and this happens
        // before the base hide detaches mParent.
        if (isShow()){
            if(mILiveVideoKey != null){
                mILiveVideoKey.requestFocus();
            }
        }
        return super.hide();
    }

    /**
     * Shows the content again once the QR code has been laid out or left out.
     */
    @Override
    protected boolean invalidContent() {
        mParent.setVisibility(View.VISIBLE);
        return true;
    }

    private boolean operateJump() {
        // Type 6 consumes the key without jumping.
        if (mAd.getType() == 6) {
            return true;
        }

        // The jump result becomes onKey's return value, so a failed jump leaves the key unconsumed
        // and a successful one also hides the corner ad.
        boolean isJumped = AdManager.operateChanAndMenuJump(mContext, mAd.getJump(), true, "右下角");
        if (isJumped) {
            CornerAdManager.getInstance(mContext).hide();
        }

        return isJumped;
    }


}
