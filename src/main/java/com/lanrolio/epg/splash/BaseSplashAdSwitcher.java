/*
 * Drives the boot splash-ad sequence from an ordered list of source flags stored through SPHelper
 * under the file name BOOT_AD_CONFIG. init loads the list, and showAd tries its head flag. Each
 * source either shows an ad or is dropped by removeTopAd so the next one is tried, until the list
 * is empty and the listener's onNext ends the splash. Each source runs inside a container that
 * arms a 3-second main-thread timeout and funnels the ad callbacks into AdSplashTrack and the
 * listener. Only the "tvlive" flag is handled here; any other flag is dropped unless a subclass
 * handles it.
 */
package com.lanrolio.epg.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.dianshijia.appengine.log.Logger;
import com.lanrolio.epg.entity.AdJump;
import com.lanrolio.epg.entity.ITrackAd;
import com.lanrolio.epg.utils.SPHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BaseSplashAdSwitcher {
    private static final String TAG = "BaseSplashAdSwitcher";

    public static final String SP_NAME = "BOOT_AD_CONFIG";
    private static final String KEY_BOOT_AD_LIST_FROM = "boot_ad_list_from";

    protected SPHelper mSpHelper;

    private SplashAdManager mSplashAdManager;
    protected Context mContext;
    protected ISplashAdListener mAdListener;
    protected FrameLayout mAdContainerFrame;
    protected Activity mActivity;
    protected List<String> mBootAdList;
    private BaseAdContainer mCurrentShowAd;
    private AdSplashTrack mAdSplashTrack;

    private static final String DANGBBEI_BOOT_AD = "当贝";


    private boolean safeMode = false;

    public void setSplashAdManager(SplashAdManager splashAdManager) {
        mSplashAdManager = splashAdManager;
    }

    public void storeBootAdList(List<String> bootAdList) {
        if (mSpHelper == null) {
            return;
        }
        // List.toString gives "[a, b]", and stripping the spaces and brackets leaves "a,b", the
        // format getBootAdListFromSP splits on commas; this also removes any space inside a flag.
        mSpHelper.putString(KEY_BOOT_AD_LIST_FROM, bootAdList.toString().replaceAll(" ", "").replaceAll("\\[", "").replaceAll("\\]", ""));
    }

    public void storeBootAdList(String bootAdList) {
        if (mSpHelper == null) {
            return;
        }
        mSpHelper.putString(KEY_BOOT_AD_LIST_FROM, bootAdList);
    }

    /**
     * Also assigns mBootAdList, which init relies on while ignoring the return value; a missing or
     * empty stored value leaves mBootAdList unchanged.
     */
    private List<String> getBootAdListFromSP() {
        if (mSpHelper == null) {
            return null;
        }
        String bootAdListString = mSpHelper.getString(KEY_BOOT_AD_LIST_FROM);
        if (TextUtils.isEmpty(bootAdListString)) {
            return null;
        } else {
            String[] bootAdList = bootAdListString.split(",");
            // Arrays.asList is fixed-size, so copying into an ArrayList is what lets removeTopAd
            // and showDsjAd remove and clear entries later.
            mBootAdList = new ArrayList<>(Arrays.asList(bootAdList));
            return mBootAdList;
        }
    }

    /**
     * Must run before showAd, because it creates mSpHelper and mAdSplashTrack, which showAd and
     * the containers use without null checks.
     */
    public void init(Context context, ISplashAdListener adListener, FrameLayout adContainerFrame, Activity activity) {
        mContext = context;
        mAdListener = adListener;
        mAdContainerFrame = adContainerFrame;
        mActivity = activity;
        mSpHelper = new SPHelper(mContext, SP_NAME);
        mAdSplashTrack = new AdSplashTrack();

        getBootAdListFromSP();
    }

    /**
     * An empty or missing list calls onNext at once and records the reason as safe mode or as
     * having no boot-ad group, depending on safeMode.
     */
    public void showAd() {
        mAdSplashTrack.checkStartTime();
        if (mBootAdList != null && mBootAdList.size() > 0) {
            switchAd();
        } else {
            if (mAdListener != null) {
                mAdListener.onNext();
            }
            if (safeMode) {
                mAdSplashTrack.onNoAd("安全模式");
            } else {
                mAdSplashTrack.onNoAd("无开机广告组");
            }
            mAdSplashTrack.onCountDown(mContext, false, "no");
        }
    }

    /**
     * Works on the current head; removeTopAd consumes entries from the front, so the list shrinks
     * as sources are rejected, and once it is empty the splash ends with a not-shown report.
     */
    private void switchAd() {
        if (mBootAdList != null && mBootAdList.size() > 0) {
            switchAd(mBootAdList.get(0));
        } else {
            if (mAdListener != null) {
                mAdListener.onNext();
            }
            mAdSplashTrack.onCountDown(mContext, false, "no");
        }
    }

    /**
     * Subclasses override this to add flags and fall back to super; any flag not known here is
     * dropped and the next entry is tried.
     */
    protected void switchAd(String adFlag) {
        switch (adFlag) {
            case "tvlive":
                showDsj();
                break;
            default:
                removeTopAd();
                break;
        }
    }

    /**
     * removeTopAd and switchAd call each other once per rejected flag, so a list of n unknown
     * flags nests about 2n calls before onNext.
     */
    protected void removeTopAd() {
        if (mBootAdList != null && mBootAdList.size() > 0) {
            mBootAdList.remove(0);
        }
        switchAd();
    }

    /**
     * Without a SplashAdManager this source counts as failed and the sequence moves on; otherwise
     * a TvliveAdContainer takes over and reports back through its callbacks.
     */
    protected void showDsj() {
        mAdSplashTrack.onDsjStart();
        if (mSplashAdManager == null) {
            mAdSplashTrack.onDsjFail("无广告");
            removeTopAd();
            return;
        }
        new TvliveAdContainer().showAd(mAdContainerFrame);
    }

    /**
     * After an SDK source fails or times out, the rest of the list is cut to just "tvlive" if it
     * was present and emptied otherwise, so switchAd then either tries that one source or ends the
     * splash.
     */
    private void showDsjAd() {
        if (mBootAdList.contains("tvlive")) {
            mBootAdList.clear();
            mBootAdList.add("tvlive");
        } else {
            mBootAdList.clear();
        }
        switchAd();
    }

    public void onDestroy() {
    }

    /**
     * Wraps one SDK source: showAd arms a 3-second timeout, then calls the subclass's show with a
     * listener that maps SDK events to tracking and onNext. mIsTimeout latches once the timeout
     * fires, and from then on every callback returns early, so a late SDK event cannot call onNext
     * a second time.
     */
    protected abstract class BaseAdContainer<T> {
        private static final int COUNT_DOWN_TIME = 3000;
        private static final int MSG_TIME_OUT = 1;
        private boolean mIsTimeout;
        protected String mAdSdk;

        /**
         * Built on the main looper, so the timeout handling runs on the UI thread; timeOut lets
         * the subclass stop its SDK before the fallback starts.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_TIME_OUT) {
                    Logger.i(TAG, mAdSdk + " timeout");
                    timeOut();
                    mIsTimeout = true;
                    mAdSplashTrack.onSdkFail(mAdSdk + "超时");
                    showDsjAd();
                }
            }
        };

        public BaseAdContainer(String adSdk) {
            mAdSdk = adSdk;
        }

        public void showAd(T container) {
            mAdSplashTrack.onSdkStart(mAdSdk);
            // Clearing any pending timeout first means a repeated showAd restarts the 3000 ms
            // window instead of arming two.
            mHandler.removeMessages(MSG_TIME_OUT);
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, COUNT_DOWN_TIME);
            show(container, new ISdkAdListener() {
                @Override
                public void onFinish() {
                    mHandler.removeMessages(MSG_TIME_OUT);
                    if (mIsTimeout) {
                        return;
                    }
                    mAdListener.onNext();
                    mAdSplashTrack.onSdkFinish();
                    mAdSplashTrack.onCountDown(mContext, true, mAdSdk);
                }

                @Override
                public void onAdSkip() {
                    skip();
                }

                @Override
                public void onAdTerminate() {
                    skip();
                }

                @Override
                public void onFail(String reason) {
                    Logger.i(TAG, mAdSdk + " fail:" + reason);
                    mHandler.removeMessages(MSG_TIME_OUT);
                    if (mIsTimeout) {
                        return;
                    }
                    mAdSplashTrack.onSdkFail(reason);
                    showDsjAd();
                }

                @Override
                public void onAdTrigger() {
                    skip();
                }

                @Override
                public void onFetch() {
                    Logger.i(TAG, mAdSdk + " fetch");
                    mHandler.removeMessages(MSG_TIME_OUT);
                }

                @Override
                public void onDisplay() {
                    Logger.i(TAG, mAdSdk + " display");
                    mHandler.removeMessages(MSG_TIME_OUT);
                    if (mIsTimeout) {
                        return;
                    }
                    mAdSplashTrack.onSdkSuccess();
                    mCurrentShowAd = BaseAdContainer.this;
                }

                @Override
                public void onClose() {
                    skip();
                }

                // Shared by skip, terminate, trigger and close, all of which are tracked as a
                // skip.
                private void skip() {
                    mHandler.removeMessages(MSG_TIME_OUT);
                    if (mIsTimeout) {
                        return;
                    }
                    mAdListener.onNext();
                    mAdSplashTrack.onSdkSkip();
                    mAdSplashTrack.onCountDown(mContext, true, mAdSdk);
                }

                @Override
                public void onClick() {
                    mHandler.removeMessages(MSG_TIME_OUT);
                    if (mIsTimeout) {
                        return;
                    }
                    mAdListener.onNext();
                    mAdSplashTrack.onSdkClick();
                    mAdSplashTrack.onCountDown(mContext, true, "chuanshanjia");
                }
            });
        }

        protected abstract void show(T container, ISdkAdListener adListener);

        protected abstract void timeOut();
    }

    /**
     * Runs the SplashAdManager source under its own 3-second timeout. A timeout moves on through
     * removeTopAd, while a reported failure ends the splash with onNext directly. Fetch and
     * display only cancel the deadline, and finish, close, skip and a jump click end the splash
     * with a shown report.
     */
    private class TvliveAdContainer {
        private static final int COUNT_DOWN_TIME = 3000;
        private static final int MSG_TIME_OUT = 1;
        private boolean mIsTimeout;

        private Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == MSG_TIME_OUT) {
                    // The latch is set before removeTopAd, so any callback the manager sends after
                    // the list has moved on is ignored.
                    mIsTimeout = true;
                    mAdSplashTrack.onDsjFail("电视家超时");
                    removeTopAd();
                }
            }
        };

        public void showAd(FrameLayout container) {
            mHandler.removeMessages(MSG_TIME_OUT);
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, COUNT_DOWN_TIME);
            // mSplashAdManager is non-null here because showDsj checks it before creating this
            // container.
            mSplashAdManager.showSplashAd(mActivity, container, new IDsjAdListener() {
                @Override
                public void onFetch() {
                    mHandler.removeMessages(MSG_TIME_OUT);
                }

                @Override
                public void onFail(ITrackAd ad, String msg) {
                    mHandler.removeMessages(MSG_TIME_OUT);
                    if (mIsTimeout) {
                        return;
                    }
                    mAdSplashTrack.onDsjFail(msg);
                    mAdSplashTrack.onCountDown(mContext, false, "no");
                    mAdListener.onNext();
                }

                @Override
                public void onDisplay(ITrackAd ad) {
                    mHandler.removeMessages(MSG_TIME_OUT);
                    if (mIsTimeout) {
                        return;
                    }
                    mAdSplashTrack.onDsjSuccess(ad);
                }

                @Override
                public void onFinish() {
                    mHandler.removeMessages(MSG_TIME_OUT);
                    if (mIsTimeout) {
                        return;
                    }
                    mAdSplashTrack.onDsjFinish();
                    mAdSplashTrack.onCountDown(mContext, true, "tvlive");
                    mAdListener.onNext();
                }

                @Override
                public void onClose() {
                    mHandler.removeMessages(MSG_TIME_OUT);
                    if (mIsTimeout) {
                        return;
                    }
                    mAdSplashTrack.onDsjFinish();
                    mAdSplashTrack.onCountDown(mContext, true, "tvlive");
                    mAdListener.onNext();
                }

                @Override
                public void onAdSkip() {
                    mHandler.removeMessages(MSG_TIME_OUT);
                    if (mIsTimeout) {
                        return;
                    }
                    mAdSplashTrack.onDsjFinish();
                    mAdSplashTrack.onCountDown(mContext, true, "tvlive");
                    mAdListener.onNext();
                }

                // A jump click passes the AdJump to the listener first, then records the click and
                // ends the splash.
                @Override
                public void clickJump(AdJump jump) {
                    mHandler.removeMessages(MSG_TIME_OUT);
                    if (mIsTimeout) {
                        return;
                    }
                    if (mAdListener != null) {
                        mAdListener.onJump(jump);
                    }
                    mAdSplashTrack.onDsjClick();
                    mAdSplashTrack.onCountDown(mContext, true, "tvlive");
                    mAdListener.onNext();
                }
            });
        }
    }
}
