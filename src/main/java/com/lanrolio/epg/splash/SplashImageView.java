package com.lanrolio.epg.splash;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.dianshijia.appengine.log.Logger;
import com.lanrolio.epg.R;
import com.lanrolio.epg.corner.BaseParentAdView;
import com.lanrolio.epg.entity.AdJump;
import com.lanrolio.epg.entity.SplashAdInfo;
import com.lanrolio.epg.utils.GlideNetworkUtils;
import com.lanrolio.epg.utils.ILoadImgListener;

/**
 * The tvlive splash picture. The picture SplashAdManager downloaded through Glide is loaded from
 * Glide's disk cache over the container, and shows for the ad's viewTime seconds with a
 * count-down. OK follows the ad's jump, Back skips it.
 */
public class SplashImageView extends BaseParentAdView<SplashAdInfo, FrameLayout> {
    private static final String TAG = "SplashImageView";

    private ImageView mImageView;
    private TextView mCountDownView;
    private IDsjAdListener mDsjAdListener;
    private CountDownTimer mCountDownTimer;

    public SplashImageView(Activity activity, int layoutId, FrameLayout container) {
        super(activity, layoutId, container);
        mParent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (mAd == null || mDsjAdListener == null) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Both actions are consumed, so the activity does not close on the key up.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        stopCountDown();
                        mDsjAdListener.onAdSkip();
                    }
                    return true;
                } else if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                        && mAd.getJumpType() != AdJump.NO_JUMP) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        stopCountDown();
                        mDsjAdListener.clickJump(mAd.getJump());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    public void setDsjAdListener(IDsjAdListener listener) {
        mDsjAdListener = listener;
    }

    @Override
    protected void initView() {
        mImageView = mParent.findViewById(R.id.ad_splash_image);
        mCountDownView = mParent.findViewById(R.id.ad_splash_countdown);
    }

    @Override
    public boolean show(SplashAdInfo ad) {
        boolean result = super.show(ad);
        mParent.requestFocus();
        return result;
    }

    /**
     * The default options keep the source data on disk, so the picture comes from the file the
     * download put in Glide's cache.
     */
    @Override
    protected void updateContent() {
        mCountDownView.setText("");
        GlideNetworkUtils.showImage(mContext, mAd.getPicUrl(), mImageView, new ILoadImgListener() {
            @Override
            public void onStart() {
            }

            @Override
            public boolean onFail(Exception e, Object model, Target<Drawable> target, boolean isFirstResource) {
                Logger.i(TAG, "load fail:" + e);
                if (mDsjAdListener != null) {
                    mDsjAdListener.onFail(mAd, "图片加载失败");
                }
                return false;
            }

            @Override
            public boolean onSuccess(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (mDsjAdListener != null) {
                    mDsjAdListener.onDisplay(mAd);
                }
                startCountDown(mAd.getViewTime());
                return false;
            }
        });
    }

    /**
     * Shows the seconds left rounded up, so a 5 s ad counts 5 to 1, and reports onFinish when the
     * time is up.
     */
    private void startCountDown(int viewTime) {
        stopCountDown();
        mCountDownTimer = new CountDownTimer(viewTime * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mCountDownView.setText(mContext.getResources().getString(R.string.layout_back_countdown, String.valueOf((millisUntilFinished + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                if (mDsjAdListener != null) {
                    mDsjAdListener.onFinish();
                }
            }
        };
        mCountDownTimer.start();
    }

    private void stopCountDown() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    protected void showLocation() {
        mParent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void skip() {
    }

    @Override
    public boolean hide() {
        stopCountDown();
        return super.hide();
    }

    /**
     * Logs the shown ad; tracking sends nothing over the network.
     */
    public void trackSplashAd() {
        if (mAd == null) {
            return;
        }
        Logger.i(TAG, "track splash ad:" + mAd.getName() + ", trackType:" + mAd.getTrackType() + ", trackParams:" + mAd.getTrackParams());
    }
}
