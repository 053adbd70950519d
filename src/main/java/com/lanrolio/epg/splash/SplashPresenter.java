package com.lanrolio.epg.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dianshijia.appengine.async.SimpleAsyncTask;
import com.lanrolio.epg.entity.AdJump;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.net.loader.ChannelLoader;
import com.lanrolio.epg.update.ApkUpdateInfo;
import com.lanrolio.epg.update.ApkUpdateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the splash: channel categories, splash ad and update check start in the constructor, since
 * SplashActivity keeps no reference. The splash finishes once the ad flow has moved on, the
 * channel load has returned and PAGE_SHOW_SHORTEST_TIME has passed. The flags are only touched on
 * the main thread.
 */
public class SplashPresenter implements SplashContract.IPresenter {
    private static final String JUMP_CHANNEL_ID = "channelCode";

    private final Context mContext;
    private final ISplashCallBack mCallBack;
    private final SplashContract.IView mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SplashAdManager mSplashAdManager;
    private boolean mAdDone;
    private boolean mChannelsDone;
    private boolean mShortestTimeDone;
    private boolean mFinished;

    public SplashPresenter(Context context, ISplashCallBack callBack, SplashContract.IView view) {
        mContext = context;
        mCallBack = callBack;
        mView = view;
        onCreate();
    }

    @Override
    public void onCreate() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mShortestTimeDone = true;
                checkFinish();
            }
        }, SplashAdManager.PAGE_SHOW_SHORTEST_TIME);
        mSplashAdManager = new SplashAdManager(mContext);
        mSplashAdManager.init(new BaseSplashAdSwitcher(), new ISplashAdListener() {
            @Override
            public void onNext() {
                // The ad flow may move on from a worker thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdDone = true;
                        checkFinish();
                    }
                });
            }

            @Override
            public void onJump(AdJump info) {
                String channelId = info != null && info.getValue() != null ? info.getValue().get(JUMP_CHANNEL_ID) : "";
                mView.onLaunchLivePage(channelId, info);
            }
        }, mView.getAdContainer(), mView.getActivity());
        // The ad's cache read goes first, so it is not queued behind the channel request.
        mSplashAdManager.loadData();
        mSplashAdManager.showAd();
        initData();
        countDownAppUpdate();
    }

    /**
     * Loads the channel categories off the main thread. The list is copied, because the protobuf
     * list is unmodifiable and MenuManager.setDisableStatus adds contact us to it.
     */
    @Override
    public void initData() {
        new SimpleAsyncTask<List<ChannelGroup.Category>>() {
            @Override
            protected List<ChannelGroup.Category> doInBackgroundSafely() {
                List<ChannelGroup.Category> categories = new ChannelLoader().start();
                return categories == null ? null : new ArrayList<>(categories);
            }

            @Override
            protected void onPostExecuteSafely(List<ChannelGroup.Category> categories) throws Exception {
                mCallBack.onChannelsLoaded(categories);
                mChannelsDone = true;
                checkFinish();
            }
        }.execute(new Void[0]);
    }

    @Override
    public void countDownAppUpdate() {
        ApkUpdateManager.checkUpdate(mContext, new ApkUpdateManager.ApkUpdateListener() {
            @Override
            public void onDownloadSuccess(File downloadedFile, ApkUpdateInfo apkUpdateInfo) {
                mCallBack.onShowApkUpdate(downloadedFile, apkUpdateInfo);
            }

            @Override
            public void onCheckFinish() {
            }
        });
    }

    private void checkFinish() {
        if (mAdDone && mChannelsDone && mShortestTimeDone) {
            onFinish();
        }
    }

    /**
     * Ends the splash once.
     */
    @Override
    public void onFinish() {
        if (mFinished) {
            return;
        }
        mFinished = true;
        mSplashAdManager.trackSplashAd();
        mCallBack.onFinishSplash();
        onDestroy();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mSplashAdManager != null) {
            mSplashAdManager.onDestroy();
        }
    }

    @Override
    public void onBack() {
    }

    @Override
    public void onClickAd() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }
}
