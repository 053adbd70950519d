/*
 * Corner view for QR-type ads. Beyond the base QR view, it can show a per-second countdown over
 * the ad's duration, places the QR image at scaled offsets from the bottom-right corner, and keeps
 * the root gone while content refreshes. skip does nothing here, so only hide stops the countdown
 * and resets tracking.
 */
package com.lanrolio.epg.corner;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.FloatAdEntity;
import com.lanrolio.epg.entity.ILiveVideoKey;

public class QrFloatView extends BaseQrFloatView {
    private final static String TAG = "NormalFloatView";
    private View mCountView;
    private TextView mCountdownTextView;
    private CountDownTimer mCountDownTimer;

    public QrFloatView(Context context, int layoutId, RelativeLayout container, ILiveVideoKey iLiveVideoKey) {
        super(context, layoutId, container, iLiveVideoKey);
    }

    @Override
    protected void initView() {
        super.initView();
        mCountdownTextView = mParent.findViewById(R.id.tv_count_down);
        mCountView = mParent.findViewById(R.id.linear_count_down);
    }

    /**
     * Shows the countdown only when getIsCountDown returns 1. Any earlier timer is cancelled
     * first, so two timers never write to the label of this reused view.
     */
    @Override
    public boolean show(FloatAdEntity model) {
        if (model.getIsCountDown() == 1) {
            mCountView.setVisibility(View.VISIBLE);
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }
            mCountDownTimer = new CountDownTimer(model.getDuration(), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The seconds value is truncated. For example, 9500 ms left shows 9.
                    int second = (int) (millisUntilFinished / 1000);
                    mCountdownTextView.setText(mContext.getResources().getString(R.string.layout_back_countdown, String.valueOf(second)));
                }

                @Override
                public void onFinish() {

                }

            };
            mCountDownTimer.start();
        } else {
            mCountView.setVisibility(View.GONE);
        }
        return super.show(model);
    }

    /**
     * Scales one design size separately in height and in width, uses qrY as the bottom margin and
     * qrX as the right margin, and returns false after hiding when there is no QR view.
     */
    @Override
    protected boolean showQrLocation() {
        if (mQrView == null) {
            hide();
            return false;
        }
        int qrHeight = ScaleCalculator.getInstance().scaleHeight(mAd.getQrSize());
        int qrWidth = ScaleCalculator.getInstance().scaleWidth(mAd.getQrSize());
        int qrBottom = ScaleCalculator.getInstance().scaleHeight(mAd.getQrY());
        int qrRight = ScaleCalculator.getInstance().scaleWidth(mAd.getQrX());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(qrWidth, qrHeight);
        lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        lp.bottomMargin = qrBottom;
        lp.rightMargin = qrRight;
        mQrView.setLayoutParams(lp);
        try {
            // A view can have only one parent, so the QR view is detached from any earlier parent
            // before addView.
            if (mQrView.getParent() != null) {
                ((ViewGroup) mQrView.getParent()).removeView(mQrView);
            }
        } catch (Exception e) {
        }
        mParent.addView(mQrView);
        return true;
    }

    @Override
    protected void updateContent() {
        // The root is set GONE before the base class refreshes the content, so nothing is visible
        // while the new ad is filled in.
        mParent.setVisibility(View.GONE);
        super.updateContent();
    }

    /**
     * Empty, so the manager's skip calls have no effect on this view.
     */
    @Override
    public void skip() {
    }

    @Override
    public boolean hide() {
        // Stops the countdown and resets mHasTracked before the base class hides the view.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mHasTracked = false;
        return super.hide();
    }
}
