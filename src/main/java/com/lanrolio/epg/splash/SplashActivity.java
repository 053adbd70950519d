/*
 * Shows the splash layout, gives itself to a SplashPresenter as both callback and view, and starts
 * EpgInfo initialization. Update details reported through onShowApkUpdate are kept in fields and
 * passed as extras to MainActivity when onFinishSplash opens it, so they reach the home screen
 * only if reported first. Channel categories are handed to the ChannelGroupPresenter singleton on
 * the UI thread. The dialog, navigation, partner and exit hooks of the view contract do nothing
 * here.
 */
package com.lanrolio.epg.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.lanrolio.epg.R;
import com.lanrolio.epg.base.BaseActivity;
import com.lanrolio.epg.entity.AdJump;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.main.MainActivity;
import com.lanrolio.epg.mainui.menu.ChannelGroupPresenter;
import com.lanrolio.epg.update.ApkUpdateInfo;
import com.lanrolio.epg.utils.EpgInfo;

import java.io.File;
import java.util.List;

public class SplashActivity extends BaseActivity implements ISplashCallBack, SplashContract.IView {
    private FrameLayout mAdContainerFrame;
    /**
     * Absolute path of the update file, filled only by onShowApkUpdate; the three fields below
     * come from the same update info.
     */
    private String mFilePath;
    private boolean mIsForce;
    private String mUpdateMessage;
    private String mVersionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mAdContainerFrame = findViewById(R.id.frame_ad_container);
        initData();
    }

    private void initData() {
        // The presenter instance isn't kept here; it receives the application context and this
        // activity twice, once as ISplashCallBack and once as SplashContract.IView.
        new SplashPresenter(this.getApplicationContext(), this, this);
        EpgInfo.getInstance().init();
    }

    /**
     * When no update was reported, the extras carry a null path, version and message and force
     * false. finish() keeps the splash out of the back stack.
     */
    private void gotoHome() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("file", this.mFilePath);
        intent.putExtra("ver", this.mVersionName);
        intent.putExtra("msg", this.mUpdateMessage);
        intent.putExtra("force", this.mIsForce);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFinishSplash() {
        gotoHome();
    }

    @Override
    public void onShowApkUpdate(File file, ApkUpdateInfo updateInfo) {
        // Null info or a missing file leaves the fields unchanged, so no update extras are sent.
        if (file == null || !file.exists() || updateInfo == null) {
            return;
        }
        // The fields are written on the UI thread; if onFinishSplash runs before this Runnable,
        // MainActivity opens without the update.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SplashActivity.this.mFilePath = file.getAbsolutePath();
                SplashActivity.this.mVersionName = updateInfo.getVersion();
                SplashActivity.this.mUpdateMessage = updateInfo.getMessage();
                SplashActivity.this.mIsForce = updateInfo.isForceUpdate();
            }
        });
    }

    @Override
    public void onChannelsLoaded(List<ChannelGroup.Category> categories) {
        // The list is passed on as given, null included.
        runOnUiThread(() -> {
            ChannelGroupPresenter.getInstance().setChannelCategories(categories);
        });
    }

    @Override
    public FrameLayout getAdContainer() {
        return mAdContainerFrame;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * This hook and the four below are left empty, so these view events have no effect on this
     * screen.
     */
    @Override
    public void showNoNetworkDialog() {
    }

    @Override
    public void hideNoNetworkDialog() {
    }

    @Override
    public void onLaunchLivePage(String channelId, AdJump adJump) {
    }

    @Override
    public void showPartners() {
    }

    @Override
    public void exit() {
    }

    @Override
    public Context getContext() {
        return this;
    }
}
