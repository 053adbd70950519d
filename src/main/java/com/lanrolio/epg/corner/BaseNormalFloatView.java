/*
 * Floating corner ad for a FloatAdEntity, built on BaseParentAdView. It loads the ad picture with
 * Glide and places the view in a RelativeLayout using the ad's scaled size, offsets and one of
 * five anchors. The right D-pad key triggers the ad's jump, OK/Enter goes to the live video, and
 * hiding returns focus to it. A failed picture load hides the whole corner ad through
 * CornerAdManager; a successful one is reported to the ICallBack.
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

public abstract class BaseNormalFloatView extends BaseParentAdView<FloatAdEntity, RelativeLayout> {
    public static final String AD_POSITION = "右下角";

    private static final String TAG = "BasePayFloatView";

    /**
     * Assigned in initView, which the base constructor calls before this class's field
     * initialisers run. It must therefore keep no initialiser, or the found view would be reset to
     * null.
     */
    private ImageView mIvAdPic;
    private Runnable mLoadPicRunnable;
    private ICallBack mCallBack;

    /**
     * Assigned only after super() returns, so initView cannot use it.
     */
    private ILiveVideoKey mILiveVideoKey;

    public BaseNormalFloatView(Context context, int layout, RelativeLayout container, ILiveVideoKey iLiveVideoKey) {

        super(context, layout, container);
        mILiveVideoKey = iLiveVideoKey;
        // Listens only to keys reaching the inflated root view.
        mParent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the ACTION_DOWN of the right key and returns operateJump's result.
                // With no ad, it falls through and returns false, so the key propagates.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    //右键点击的时候，有广告的时候，按右键进行跳转
                    if (mAd != null) {
                        return operateJump();
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                    // OK/Enter is consumed only on key up, only when the view is clickable and only
                    // by the live video; otherwise the view's own click runs. The matching key
                    // down is not consumed.
                    if ((v.isClickable() || v.isLongClickable()) && event.getAction() == KeyEvent.ACTION_UP) {
                        if (mILiveVideoKey != null) {
                            mILiveVideoKey.okOperate();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    public void setCallBack(ICallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void initView() {
        mIvAdPic = mParent.findViewById(R.id.iv_ad_pic);
    }

    @Override
    protected void updateContent() {
        if (mIvAdPic == null) {
            return;
        }

        // Built once and reused. It reads mAd when it runs, so it loads the picture of the latest
        // ad passed to show, not the one current when it was created.
        if (mLoadPicRunnable == null) {
            mLoadPicRunnable = new Runnable() {
                @Override
                public void run() {
                    GlideNetworkUtils.showImage(mContext, mAd.getPicUrl(),
                            mIvAdPic,
                            new ILoadImgListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public boolean onFail(Exception e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    Logger.i(TAG, "load onLoadFailed");
                                    // Hides the whole corner ad, not just this view. Returning
                                    // false lets Glide carry on with its usual failure handling.
                                    CornerAdManager.getInstance(mContext).hide();
                                    return false;
                                }

                                @Override
                                public boolean onSuccess(Drawable resource, Object model, Target<Drawable> target,
                                                         DataSource dataSource, boolean isFirstResource) {
                                    // model is the request's model. It is kept only if it is a
                                    // String, such as a URL; otherwise the ClassCastException is
                                    // swallowed and name stays "".
                                    String name = "";
                                    try {
                                        name = (String) model;
                                    } catch (Exception e) {
                                    }
                                    if (mCallBack != null) {
                                        mCallBack.loadSuccess(mAd, name);
                                    }
                                    // Returning false lets Glide put the drawable into mIvAdPic
                                    // itself.
                                    return false;
                                }
                            });
                }
            };
        }

        // Posting defers the load to a later turn of the view's queue instead of running it inside
        // show().
        mIvAdPic.post(mLoadPicRunnable);
    }

    @Override
    protected void showLocation() {
        if (mAd == null || mContainer == null || mParent == null) {
            return;
        }

        // Ad sizes and offsets are in design units. Widths and x are scaled with scaleWidth,
        // heights and y with scaleHeight.
        int height = ScaleCalculator.getInstance().scaleHeight(mAd.getHeight());
        int width = ScaleCalculator.getInstance().scaleWidth(mAd.getWidth());
        int y = ScaleCalculator.getInstance().scaleHeight(mAd.getY());
        int x = ScaleCalculator.getInstance().scaleWidth(mAd.getX());

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        int position = mAd.getPosition();
        // Offsets are margins from the anchored edges. For example, position 5 with scaled x = 20
        // and y = 30 puts the view 20 pixels from the right and 30 from the bottom. Any other
        // position value adds no rules or margins, so the view sits at the container's top-left.
        switch (position) {
            case 1: // 左上
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.topMargin = y;
                lp.leftMargin = x;
                break;
            case 3: // 居中
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                lp.topMargin = y;
                lp.leftMargin = x;
                break;
            case 4: // 右上
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.topMargin = y;
                lp.rightMargin = x;
                break;
            case 2: // 左下
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                lp.bottomMargin = y;
                lp.leftMargin = x;
                break;
            case 5: // 右下
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.bottomMargin = y;
                lp.rightMargin = x;
                break;
        }

        mParent.setLayoutParams(lp);
    }

    @Override
    public boolean show(FloatAdEntity ad) {
        if (super.show(ad)) {

            return true;
        }

        return false;
    }

    @Override
    public boolean hide() {
        // Focus moves back to the live video only if this view was showing, and before it is
        // removed, so focus is not lost along with the removed view.
        if (isShow()) {
            if(mILiveVideoKey != null) {
                mILiveVideoKey.requestFocus();
            }
        }
        return super.hide();
    }

    private boolean operateJump() {
        // Types 6 and 7 consume the right key without jumping. Other types try AdManager's jump
        // and hide the corner ad only when the jump was handled; otherwise false lets the key
        // propagate.
        if (mAd.getType() == 6) {
            return true;
        } else if (mAd.getType() == 7) {
            //二维码 跳转的广告item
            return true;
        } else {

            if (AdManager.operateChanAndMenuJump(mContext, mAd.getJump(), AD_POSITION)) {
                CornerAdManager.getInstance(mContext).hide();
                return true;
            }
        }
        return false;
    }

    @Override
    public void skip() {

    }

    public interface ICallBack {
        void loadSuccess(FloatAdEntity ad, String from);
    }
}
