/*
 * Receives corner ad data through an observer, keeps the usable entries, and runs a timed show,
 * hide and show-again cycle of one corner ad view inside a container that the caller supplies. The
 * observer filters entries by type and picture, starts APK downloads for drainage entries, and
 * sorts the entries into a directed list and an undirected list. showFloatAd points mFloatAdList
 * at the directed list, or at the undirected list when the directed one is empty, picks an entity,
 * and posts FIRST_SHOW. The handler then builds the view and shows it through LiveMutexHelper.
 * Each load success counts one show and queues HIDE after the entity's duration, and HIDE queues
 * SHOW again after the interval. Show counts are held in mShowTimes, keyed by picture and channel
 * tag, and clearData does not reset them.
 */
package com.lanrolio.epg.corner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.dianshijia.appengine.download.DownloadManager;
import com.dianshijia.appengine.log.Logger;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.Ad;
import com.lanrolio.epg.entity.BaseAd;
import com.lanrolio.epg.entity.FloatAdEntity;
import com.lanrolio.epg.entity.IAdData;
import com.lanrolio.epg.entity.ILiveVideoKey;
import com.lanrolio.epg.entity.TimePeriod;
import com.lanrolio.epg.ui.LiveMutexHelper;
import com.lanrolio.epg.ui.MutexView;
import com.lanrolio.epg.utils.ApkJumpUtils;
import com.lanrolio.epg.utils.AppManager;
import com.lanrolio.epg.utils.DateUtil;
import com.lanrolio.epg.utils.FileCacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CornerAdManager {

    private final static String TAG = "CornerAdManager";

    /**
     * Built on the first getInstance call, and the context from that call is kept for the life of
     * the process.
     */
    private static CornerAdManager sInstance;

    private Context mContext;

    private RelativeLayout mContainer;

    /**
     * The observer fills this list and mUndirectedList from each entry's channel delivery type.
     * Entries with any other delivery type are dropped.
     */
    private List<FloatAdEntity> mDirectedList;
    private List<FloatAdEntity> mUndirectedList;
    /**
     * This is whichever cached view createFloatAdView chose last. It is used raw, so show receives
     * the FloatAdEntity.
     */
    private IAdView mCurrentView;

    /**
     * The entity of the running cycle. Load callbacks compare against it by reference, so a late
     * load for an earlier entity is ignored.
     */
    private FloatAdEntity mFloatAdEntity;
    /**
     * showFloatAd compares this with the newly picked picture to decide whether the running cycle
     * can continue.
     */
    private static String mADUrl;
    private Calendar mTempCalendar;
    /**
     * This is the directed or undirected list object itself, not a copy. The observer clears and
     * refills those lists in place, so new data also shows up through this reference.
     */
    private List<FloatAdEntity> mFloatAdList;
    private NormalFloatView mNormalFloatView;
    private QrFloatView mQrFloatView;
    /**
     * Created lazily on the looper of the first thread that schedules a timer. Until then
     * removeMessage does nothing.
     */
    private Handler mTimerHandler;
    private Map<String, Integer> mShowTimes; // 对应不同的广告

    private ILiveVideoKey mILiveVideoKey;

    /**
     * The key is passed to a view only when that view is first built, so it must be set before the
     * first ad is created.
     */
    public void setILiveVideoKey(ILiveVideoKey iLiveVideoKey) {
        mILiveVideoKey = iLiveVideoKey;
    }

    /**
     * This observer is the only path by which ad data reaches the two lists.
     */
    public IAdData.AdDataObserver getAdDataObserver() {
        return mAdDataObserver;
    }

    /**
     * Only network loads (NET_TYPE) carry corner ads. A null ad clears state only for them, and
     * other load types are ignored.
     */
    private IAdData.AdDataObserver mAdDataObserver = new IAdData.AdDataObserver() {
        @Override
        public void onChange(int loadType, Ad ad) {
            if (ad == null) {
                if (loadType == NET_TYPE) {
                    clearData();
                }
                return;
            }
            if (loadType == NET_TYPE) {
                List<FloatAdEntity> adEntities = ad.getCorner();
                if (adEntities == null || adEntities.isEmpty()) {
                    clearData();
                } else {
                    // The lists are reused and cleared in place rather than replaced, so an
                    // mFloatAdList that refers to one of them sees the new entries.
                    if (mDirectedList == null) {
                        mDirectedList = new ArrayList<>();
                    } else {
                        mDirectedList.clear();
                    }
                    if (mUndirectedList == null) {
                        mUndirectedList = new ArrayList<>();
                    } else {
                        mUndirectedList.clear();
                    }
                    // Only entries whose type code is in this set are kept. createFloatAdView
                    // later splits them into QR views and normal views.
                    final Set<Integer> floatAdTypes = new HashSet<>(Arrays.asList(
                            2, 1, 3, 5, 4, 6, 7, 10, 9, 11
                    ));
                    for (FloatAdEntity adEntity : adEntities) {
                        if (adEntity != null && !TextUtils.isEmpty(adEntity.getPicUrl()) && floatAdTypes.contains(adEntity.getType())) {
                            // Downloads start as soon as the data arrives, because isNeedShow
                            // rejects a drainage ad until its app is installed or its APK has
                            // fully downloaded.
                            if (isNeedDownload(adEntity)) {
                                startDownload(adEntity);
                            }
                            // An entry with neither delivery type is dropped here, even though its
                            // download may already have started.
                            if (adEntity.getChannelDeliveryType() == BaseAd.DELIVERY_TYPE_DIR) {
                                mDirectedList.add(adEntity);
                            } else if (adEntity.getChannelDeliveryType() == BaseAd.DELIVERY_TYPE_UN_DIR) {
                                mUndirectedList.add(adEntity);
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Stops all pending timers, drops every list and hides any visible view. Show counts in
     * mShowTimes survive.
     */
    private void clearData() {
        removeMessage();
        mFloatAdList = null;
        mDirectedList = null;
        mUndirectedList = null;
        if (mCurrentView != null) {
            if (mCurrentView.isShow()) {
                mCurrentView.skip();
            }
        }
        hide();
    }

    /**
     * Uses double-checked locking, so only one instance is ever created.
     */
    public static CornerAdManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CornerAdManager.class) {
                if (sInstance == null) {
                    sInstance = new CornerAdManager(context);
                }
            }
        }
        return sInstance;
    }

    private CornerAdManager(Context context) {
        this.mContext = context;
        mTempCalendar = Calendar.getInstance();
    }

    private boolean haveAds() {
        if (mDirectedList != null && mDirectedList.size() > 0) {
            return true;
        }
        if (mUndirectedList != null && mUndirectedList.size() > 0) {
            return true;
        }
        return false;
    }

    public void hideFloatAd(RelativeLayout container) {
        removePreFloatAd(container);
    }

    /**
     * When both lists are empty, resetFloatAdList leaves mFloatAdList as it was, and clearData
     * sets it to null. The tracking message is queued 5 seconds later.
     */
    public void showFloatAd(Context context, RelativeLayout container) {
        resetFloatAdList();
        showFloatAd(container);
        timerShowTrack();
    }

    /**
     * The running cycle continues only when the picked picture equals mADUrl and the delay is
     * negative. For example, with the same picture and a delay of -1, only the entity and
     * container are updated and the queued messages keep running. With a different picture, or a
     * delay of 0, the current view is skipped and FIRST_SHOW is posted.
     */
    private void showFloatAd(RelativeLayout container) {
        FloatAdEntity floatAdEntity = getShowFloatAd();
        if (floatAdEntity == null) {
            removePreFloatAd(container);
            return;
        }
        // getPicUrl is not empty here because getShowFloatAd only returns entries that have a
        // picture.
        if (!floatAdEntity.getPicUrl().equals(mADUrl) || floatAdEntity.getDelayTime() >= 0) {
            removePreFloatAd(container);
            this.mFloatAdEntity = floatAdEntity;
            this.mContainer = container;
            timerFirstShowView();
        } else {
            this.mFloatAdEntity = floatAdEntity;
            this.mContainer = container;
        }
    }

    /**
     * Returns the first entry with a picture that may show now. Failing that, the first whose show
     * count is not used up, so the cycle waits for its time window; with none, null.
     */
    private FloatAdEntity getShowFloatAd() {
        if (mFloatAdList == null) {
            return null;
        }
        FloatAdEntity waiting = null;
        for (FloatAdEntity adEntity : mFloatAdList) {
            if (adEntity != null && !TextUtils.isEmpty(adEntity.getPicUrl())) {
                if (isNeedShow(adEntity)) {
                    return adEntity;
                }
                if (waiting == null && validShowTimes(adEntity)) {
                    waiting = adEntity;
                }
            }
        }
        return waiting;
    }

    /**
     * Cancels every timer and forgets the entity and container. The view is skipped and hidden
     * only if it is currently showing.
     */
    public void removePreFloatAd(RelativeLayout container) {
        removeMessage();
        this.mFloatAdEntity = null;
        this.mContainer = null;
        if (mCurrentView != null && mCurrentView.isShow()) {
            mCurrentView.skip();
            hide();
        }
    }

    private void removeMessage() {
        if (mTimerHandler == null) {
            return;
        }
        mTimerHandler.removeMessages(TimerHandler.HIDE_FLOAT_AD);
        mTimerHandler.removeMessages(TimerHandler.SHOW_FLOAT_AD);
        mTimerHandler.removeMessages(TimerHandler.FIRST_SHOW);
        mTimerHandler.removeMessages(TimerHandler.CORNER_TRACK);
    }

    public void requestFocus() {
        if (mCurrentView != null && mCurrentView.getParent() != null) {
            mCurrentView.getParent().requestFocus();
        }
    }

    public boolean isShowAd() {
        if (mCurrentView != null && mCurrentView.isShow()) {
            return true;
        }
        return false;
    }

    /**
     * A negative total count means there is no limit. For example, with a total of 3 and 3 shows
     * the result is false, and with a total of -1 it is true.
     */
    private boolean validShowTimes(FloatAdEntity floatAdEntity) {
        String key = obtainKey(floatAdEntity);
        Log.i(TAG, key + ":" + getShowTime(key) + ":" + floatAdEntity.getTotalCount());
        return getShowTime(key) < floatAdEntity.getTotalCount() || floatAdEntity.getTotalCount() < 0;
    }

    /**
     * The ad must first fall inside [start, end). With no daily periods that alone decides.
     * Otherwise a directed ad must fall inside some daily period and an undirected ad outside all
     * of them. A period is skipped when it resolves to a non-positive value or when its end is not
     * after its start.
     */
    private boolean validTime(FloatAdEntity floatAdEntity) {
        long startTime = floatAdEntity.getStartTime();
        long endTime = floatAdEntity.getEndTime();
        long now = System.currentTimeMillis();
        if (now < startTime || now >= endTime) {
            return false;
        }
        List<TimePeriod> periodList = floatAdEntity.getDeliveryTimeDaily();
        if (periodList == null || periodList.size() <= 0) {
            return true;
        }
        boolean inDailyPeriod = false;
        for (TimePeriod timePeriod : periodList) {
            if (timePeriod == null) {
                continue;
            }
            // The calendar is reset to the current time before each period is resolved against it.
            mTempCalendar.setTimeInMillis(System.currentTimeMillis());
            long startTimeClock = DateUtil.getLongByClock(timePeriod.getBeginTime(), mTempCalendar);
            long endTimeClock = DateUtil.getLongByClock(timePeriod.getEndTime(), mTempCalendar);
            if (startTimeClock <= 0 || endTimeClock <= 0 || startTimeClock >= endTimeClock) {
                continue;
            }
            if (now >= startTimeClock && now < endTimeClock) {
                inDailyPeriod = true;
                break;
            }
        }
        if (floatAdEntity.getChannelDeliveryType() == BaseAd.DELIVERY_TYPE_DIR) {
            return inDailyPeriod;
        } else {
            return !inDailyPeriod;
        }
    }

    /**
     * Checks run in this order: show count, then whether a drainage app is installed or
     * downloaded, then the time window.
     */
    private boolean isNeedShow(FloatAdEntity floatAdEntity) {
        if (!validShowTimes(floatAdEntity)) {
            return false;
        }
        if (floatAdEntity.isDrainage()) {
            if (!AppManager.isInstalled(mContext, ApkJumpUtils.getJumpApkName(floatAdEntity.getJump()))
                    && !FileCacheManager.getInstance().isTargetFileDownloadFinished(floatAdEntity)) {
                return false;
            }
        }
        return validTime(floatAdEntity);
    }

    /**
     * True only for a drainage ad set to auto-download whose app is not installed and whose APK
     * has not finished downloading.
     */
    private boolean isNeedDownload(FloatAdEntity adEntity) {
        if (adEntity == null) {
            return false;
        }
        if (!adEntity.isDrainage()) {
            return false;
        }
        if (!adEntity.isAutoDownload()) {
            return false;
        }
        if (AppManager.isInstalled(mContext, ApkJumpUtils.getJumpApkName(adEntity.getJump()))) {
            return false;
        }
        return !FileCacheManager.getInstance().isTargetFileDownloadFinished(adEntity);
    }

    /**
     * Each view kind is built once and handed the current container each time. mADUrl records the
     * picture this cycle is on.
     */
    private void createFloatAdView() {
        mADUrl = mFloatAdEntity.getPicUrl();
        // These type codes select the QR view, and every other accepted type uses the normal view.
        if (mFloatAdEntity.getType() == 3
                || mFloatAdEntity.getType() == 5
                || mFloatAdEntity.getType() == 9
                || mFloatAdEntity.getType() == 10
                || mFloatAdEntity.getType() == 11) { //二维码
            if (mQrFloatView == null) {
                mQrFloatView = new QrFloatView(mContext, R.layout.view_corner_pay_ad, mContainer, mILiveVideoKey);
                // The callback is attached once, when the view is constructed, and it reads
                // mFloatAdEntity at the moment the load finishes.
                mQrFloatView.setCallBack(new BaseQrFloatView.ICallBack() {
                    @Override
                    public void loadSuccess(FloatAdEntity adEntity, String url) {
                        if (mFloatAdEntity != adEntity) {
                            return;
                        }
                        showSuccess();
                    }
                });
            }
            mQrFloatView.setPayLocation(LOCATION_NORMAL);
            mQrFloatView.setLoginLocation(TRACK_ACTION);
            mQrFloatView.setContainer(mContainer);
            mCurrentView = mQrFloatView;
        } else  {
            if (mNormalFloatView == null) {
                mNormalFloatView = new NormalFloatView(mContext, R.layout.view_corner_ad, mContainer, mILiveVideoKey);
                mNormalFloatView.setCallBack(new BaseNormalFloatView.ICallBack() {
                    @Override
                    public void loadSuccess(FloatAdEntity adEntity, String url) {
                        if (mFloatAdEntity != adEntity) {
                            return;
                        }
                        showSuccess();
                    }
                });
            }
            mNormalFloatView.setContainer(mContainer);
            mCurrentView = mNormalFloatView;
        }
        // The "float_ad" entry is registered again only when it is missing or bound to another
        // container. Its show and hide read mCurrentView and mFloatAdEntity when they are called,
        // so one entry serves every later ad in the same container.
        MutexView mutexView = LiveMutexHelper.get("float_ad");
        if (mutexView == null || mutexView.mView == null || mutexView.mView.get() != mContainer) {
            LiveMutexHelper.put(new MutexView(mContainer, "float_ad", 3) {
                @Override
                protected boolean show() {
                    if (mCurrentView != null) {
                        mCurrentView.show(mFloatAdEntity);
                        return true;
                    }
                    return false;
                }

                @Override
                protected boolean hide() {
                    if (mCurrentView != null) {
                        mCurrentView.hide();
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    public static final String TRACK_ACTION = "ad_corner";
    private static final String LOCATION_NORMAL = "2";
    private static final String LOCATION_NORMAL_TRACK = "2";
    private static final String LOCATION_GW = "4";
    private static final String LOCATION_GW_TRACK = "4";

    /**
     * A show is counted only while the view reports itself visible. For example, key "p-t" goes
     * from 1 to 2, and then HIDE is queued after the entity's duration.
     */
    private void showSuccess() {
        if (mFloatAdEntity != null && mCurrentView != null && mCurrentView.isShow()) {
            String showKey = obtainKey(mFloatAdEntity);
            int showTimes = getShowTime(showKey);
            showTimes++;
            if (mShowTimes == null) {
                mShowTimes = new HashMap<>();
            }
            mShowTimes.put(showKey, showTimes);
            timerHideView();
        }
    }


    private int getShowTime(String key) {
        if (mShowTimes == null) {
            return 0;
        }
        Integer count = mShowTimes.get(key);
        if (count == null) {
            return 0;
        }
        return count.intValue();
    }

    /**
     * This is reached only from a load callback, by which time FIRST_SHOW has already created
     * mTimerHandler. Removing the pending HIDE first keeps at most one queued.
     */
    private void timerHideView() {
        mTimerHandler.removeMessages(TimerHandler.HIDE_FLOAT_AD);
        Message message = Message.obtain();
        message.what = TimerHandler.HIDE_FLOAT_AD;
        if (mTimerHandler == null) {
            mTimerHandler = new TimerHandler(Looper.myLooper());
        }
        mTimerHandler.sendMessageDelayed(message, mFloatAdEntity.getDuration());
    }

    /**
     * The Android Handler treats a negative delay as zero, so a negative delay shows the ad at
     * once.
     */
    private void timerFirstShowView() {
        Message message = Message.obtain();
        message.what = TimerHandler.FIRST_SHOW;
        if (mTimerHandler == null) {
            mTimerHandler = new TimerHandler(Looper.myLooper());
        }
        mTimerHandler.sendMessageDelayed(message, mFloatAdEntity.getDelayTime());
    }

    private void timerShowTrack() {
        Message message = Message.obtain();
        message.what = TimerHandler.CORNER_TRACK;
        if (mTimerHandler == null) {
            mTimerHandler = new TimerHandler(Looper.myLooper());
        }
        mTimerHandler.sendMessageDelayed(message, 5 * 1000);
    }

    /**
     * Queues the next SHOW after the entity's interval, which sets the hidden gap between two
     * appearances.
     */
    private void timerShowView() {
        Message message = Message.obtain();
        message.what = TimerHandler.SHOW_FLOAT_AD;
        if (mTimerHandler == null) {
            mTimerHandler = new TimerHandler(Looper.myLooper());
        }
        mTimerHandler.sendMessageDelayed(message, mFloatAdEntity.getInterval());
    }

    /**
     * Runs the whole cycle on the looper it was created with, using the four message codes below.
     */
    private class TimerHandler extends Handler {
        public static final int SHOW_FLOAT_AD = 0;
        public static final int HIDE_FLOAT_AD = 1;
        public static final int FIRST_SHOW = 2;
        public static final int CORNER_TRACK = 3;

        TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_FLOAT_AD:
                    // Nothing is done while the view is already showing.
                    if (mCurrentView == null || !mCurrentView.isShow()) {
                        // When the entity no longer qualifies, selection runs again instead of
                        // showing and moves on to an ad that may show. With the same picture and a
                        // negative delay, that selection queues nothing.
                        if (!isNeedShow(mFloatAdEntity)) {
                            showFloatAd(mContainer);
                            break;
                        }
                        // Showing goes through the registered mutex entry, whose show() calls
                        // mCurrentView.show(mFloatAdEntity).
                        LiveMutexHelper.show("float_ad");
                    }
                    break;
                case FIRST_SHOW:
                    // If building the view throws, the error is logged and no SHOW is queued, so
                    // the cycle stops there.
                    try {
                        createFloatAdView();
                        sendEmptyMessage(SHOW_FLOAT_AD);
                    } catch (Exception e) {
                        Logger.w(TAG, "", e);
                    }
                    break;
                // With no view the handler returns without rescheduling, which ends the cycle. For
                // example, with a duration of 10000 and an interval of 60000, the ad is visible
                // for 10 s and hidden for 60 s, and then it is checked again.
                case HIDE_FLOAT_AD:
                    if (mCurrentView == null) {
                        return;
                    }
                    hide();
                    timerShowView();
                    break;
            }
        }
    }

    /**
     * The APK's checksum also serves as the download file name. When no target file is available,
     * no download starts.
     */
    private void startDownload(FloatAdEntity floatAdEntity) {
        if (floatAdEntity == null) {
            return;
        }
        String url = ApkJumpUtils.getJumpApkUrl(floatAdEntity.getJump());
        String fileName = ApkJumpUtils.getJumpApkMd5(floatAdEntity.getJump());
        String md5 = ApkJumpUtils.getJumpApkMd5(floatAdEntity.getJump());
        long apkSize = ApkJumpUtils.getJumpApkSize(floatAdEntity.getJump());
        File targetFile = FileCacheManager.getInstance().getTargetFile(floatAdEntity);
        if (targetFile == null) {
            return;
        }
        DownloadManager.getInstance(mContext).startDownload(url, fileName, md5, apkSize, targetFile.getAbsolutePath(), true, null);
    }

    /**
     * Returns true when nothing is showing. Otherwise it returns the result of the mutex helper's
     * hide.
     */
    public boolean hide() {
        if (mCurrentView != null && mCurrentView.isShow()) {
            return LiveMutexHelper.hide("float_ad");
        } else {
            return true;
        }
    }

    /**
     * For picture p and tag t the key is "p-t", so the same picture on different channel tags is
     * counted separately.
     */
    private String obtainKey(FloatAdEntity floatAdEntity) {
        return floatAdEntity.getPicUrl() + "-" + floatAdEntity.getChannelTag();
    }

    /**
     * The directed list takes priority, and the chosen list is shared by reference, not copied.
     */
    private boolean resetFloatAdList() {
        if (mDirectedList != null && mDirectedList.size() > 0) {
            mFloatAdList = mDirectedList;
            return true;
        }
        if (mUndirectedList != null && mUndirectedList.size() > 0) {
            mFloatAdList = mUndirectedList;
            return true;
        }
        return false;
    }

}
