/*
 * Adds to the base normal corner view an action label and click handling for drainage ads. Whether
 * the ad shows "watch" or "install", and whether a click launches the app or installs the cached
 * APK, depends on whether the target app is installed or its APK has fully downloaded. For any
 * other ad, the label and click are turned off. Because CornerAdManager reuses one instance of
 * this view across ads, every update resets the label and the listener.
 */
package com.lanrolio.epg.corner;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.FloatAdEntity;
import com.lanrolio.epg.entity.ILiveVideoKey;
import com.lanrolio.epg.utils.ApkJumpUtils;
import com.lanrolio.epg.utils.AppManager;
import com.lanrolio.epg.utils.FileCacheManager;

public class NormalFloatView extends BaseNormalFloatView {
    private final static String TAG = "NormalFloatView";
    private TextView mTvAdAction;

    public NormalFloatView(Context context, int layoutId, RelativeLayout container, ILiveVideoKey iLiveVideoKey) {
        super(context, layoutId, container, iLiveVideoKey);
    }

    @Override
    protected void initView() {
        super.initView();
        mTvAdAction = mParent.findViewById(R.id.tv_ad_action);
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        // If the app is neither installed nor fully downloaded, the ad has no label and no click.
        if (mAd.isDrainage()) {
            // The installed state is read once, during the update. For example, if the app is
            // installed, the label says watch and a click launches the app. If the APK is only
            // downloaded, the label says install and a click installs the cached file.
            final boolean isInstalled = AppManager.isInstalled(mContext, ApkJumpUtils.getJumpApkName(mAd.getJump()));
            if (isInstalled || FileCacheManager.getInstance().isTargetFileDownloadFinished(mAd)) {
                mTvAdAction.setVisibility(View.VISIBLE);
                mTvAdAction.setText(isInstalled ? R.string.drainage_ok_watch : R.string.drainage_ok_install);
                mParent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isInstalled) {
                            AppManager.launchApp(mContext, ApkJumpUtils.getJumpApkName(mAd.getJump()));
                        } else {
                            AppManager.installApp(mContext, FileCacheManager.getInstance().getTargetFile(mAd));
                        }
                    }
                });
            } else {
                mTvAdAction.setVisibility(View.GONE);
                mParent.setOnClickListener(null);
                mParent.setClickable(false);
            }
        } else {
            mTvAdAction.setVisibility(View.GONE);
            // The listener and the clickable flag are cleared so that a handler from an earlier ad
            // on this reused view does not stay active.
            mParent.setOnClickListener(null);
            mParent.setClickable(false);
        }
    }

    @Override
    public boolean show(FloatAdEntity model) {
        boolean result = super.show(model);
        if (mAd != null) {
            mAd.getType();
        }
        return result;
    }

    /**
     * Clears any focus that requestFocus may have given the root before the base class hides it.
     */
    @Override
    public boolean hide() {
        mParent.clearFocus();
        return super.hide();
    }
}
