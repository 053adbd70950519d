/*
 * Manages splash picture ads: it reads the previous ad config from a JSON file, shows a cached ad
 * whose picture is already downloaded, and fetches a new config whose startup pictures are
 * pre-downloaded for later launches. Downloaded ads are tracked as a persisted set of String
 * hashCodes. init must run before loadData. Display starts once both the cache has been read and
 * showSplashAd has given a container, in whichever order these arrive. The network config also
 * feeds the switcher's boot ad list and the drainage lists.
 */
package com.lanrolio.epg.splash;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONException;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.dianshijia.appengine.async.SimpleAsyncTask;
import com.dianshijia.appengine.log.Logger;
import com.dianshijia.appengine.utils.IOUtils;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.AdConfigInfo;
import com.lanrolio.epg.entity.Drainage;
import com.lanrolio.epg.entity.SplashAdInfo;
import com.lanrolio.epg.net.APIManager;
import com.lanrolio.epg.net.HttpEngine;
import com.lanrolio.epg.splash.model.AdSplashDrainage;
import com.lanrolio.epg.splash.model.AdSplashDrainageResponse;
import com.lanrolio.epg.utils.JsonUtils;
import com.lanrolio.epg.utils.SPHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class SplashAdManager {
    private static final String CACHE_FILE_NAME = "launcher_ad.data";
    private static final String KEY_START_AD = "START_AD_KEY";
    private static final String KEY_TIME_STAMP = "START_AD_TIME_STAMP";
    public static final int PAGE_SHOW_SHORTEST_TIME = 1000;
    public static final String SP_NAME = "DOWNLOAD_START_AD";
    public static final String TAG = "SplashAdManager";
    private BaseSplashAdSwitcher mBaseSplashAdSwitcher;
    /**
     * Startup ads read from the cache file; these are the candidates for display on this launch.
     */
    private List<SplashAdInfo> mPreAdPictureList;
    private final Context mContext;
    /**
     * Startup ads from the latest network config; these are only downloaded, not shown, during
     * this run.
     */
    private List<SplashAdInfo> mAdPictureList;
    /**
     * Volatile because the cache is read on a background task while showSplashAd may be called
     * from another thread.
     */
    private volatile boolean mReadedCache;
    /**
     * Position in mAdPictureList of the last ad picked for download. It starts at -1 so the first
     * scan begins at index 0 and is only ever advanced.
     */
    private int mCurrentIndex = -1;
    /**
     * Keys are String.valueOf(hashCode()) of each downloaded SplashAdInfo, stored under
     * KEY_START_AD.
     */
    private Set<String> mDownloadAds;
    private SPHelper mSPHelper;
    private List<Drainage> mDrainageList;
    private List<Drainage> mCacheDrainageList;
    private Activity mShowActivity;
    private SplashImageView mSplashImageView;
    private volatile FrameLayout mShowContainer;
    private IDsjAdListener mShowIDsjAdListener;

    public SplashAdManager(Context context) {
        this.mContext = context;
        this.mReadedCache = false;
    }

    public List<Drainage> getCacheDrainageList(){
        return mCacheDrainageList;
    }

    public List<Drainage> getDrainageList(){
        return mDrainageList;
    }

    /**
     * Sets up the switcher and the SPHelper, and loads the saved download records; loading and
     * downloading later rely on both.
     */
    public void init(final BaseSplashAdSwitcher baseSplashAdSwitcher, ISplashAdListener listener, FrameLayout container, Activity activity) {
        this.mBaseSplashAdSwitcher = baseSplashAdSwitcher;
        this.mBaseSplashAdSwitcher.setSplashAdManager(this);
        this.mBaseSplashAdSwitcher.init(this.mContext, listener, container, activity);
        this.mSPHelper = new SPHelper(this.mContext, SP_NAME);
        this.mDownloadAds = this.mSPHelper.getSet(KEY_START_AD);

    }

    public void loadData() {

        // Cache first, then network, so the cached ads are set before the network result can
        // replace the records.
        new SimpleAsyncTask<Void>() {
            @Override
            protected Void doInBackgroundSafely() {
                SplashAdManager.this.loadFromCache();
                SplashAdManager.this.loadFromNet();
                return null;
            }
        }.execute(new Void[0]);

    }

    public void loadFromNet() {
        // The response handled below is written to the cache file for the next launch; this launch
        // shows what loadFromCache read.
        Request adConfigRequest = APIManager.getInstance().getAdConfigRequest("?type=1,2,9");
        HttpEngine.getInstance().enqueue(adConfigRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handleFail();

                Logger.e(TAG, "net:" + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                // An empty body counts as a failure: the boot ad list is cleared and drainage is
                // set to null.
                if (TextUtils.isEmpty(body)) {
                    handleFail();
                    return;
                }
                AdSplashDrainage data = null;
                AdSplashDrainageResponse responseData = null;
                try {
                    responseData = JsonUtils.parseObject(body, AdSplashDrainageResponse.class);
                    if (responseData != null) {
                        // A nonzero error code or missing data overwrites the cache with an empty
                        // serialized value, so the next launch finds no cached ads.
                        if (responseData.getErrCode() == 0 && responseData.getData() != null) {
                            saveToCache(JsonUtils.toJsonString(responseData.getData()));
                        } else {
                            saveToCache(JsonUtils.toJsonString(""));
                        }
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "net:" + e);
                } finally {
                    // Runs even after a parse error. Data present in the response is applied even
                    // when the error code is nonzero; null data falls through to handleFail.
                    if (null != responseData) {
                        data = responseData.getData();
                    }
                    handleSuccess(data);
                }
            }

            private void handleSuccess(AdSplashDrainage data) {
                if (data == null) {
                    handleFail();
                    return;
                }
                updateStartGroup(data.getStartupGroup());
                updateStartAd(data.getStartup());
                updateDrainage(data.getDrainage());
            }

            // The picture list is left untouched because updateStartAd ignores null, so earlier
            // downloads stay as they are.
            private void handleFail() {
                updateStartGroup(null);
                updateStartAd(null);
                updateDrainage(null);
            }

            private void updateStartGroup(AdConfigInfo startupGroup) {
                if (SplashAdManager.this.mBaseSplashAdSwitcher == null) {
                    return;
                }
                // A missing group or missing config list both store an empty string, clearing the
                // switcher's boot ad list.
                if (startupGroup == null) {
                    SplashAdManager.this.mBaseSplashAdSwitcher.storeBootAdList("");
                } else if (startupGroup.getAdConfigList() != null) {
                    SplashAdManager.this.mBaseSplashAdSwitcher.storeBootAdList(startupGroup.getAdConfigList());
                } else {
                    SplashAdManager.this.mBaseSplashAdSwitcher.storeBootAdList("");
                }
            }

            private void updateStartAd(List<SplashAdInfo> startupList) {
                // Only a non-empty list replaces the download list and starts downloading; null or
                // empty keeps the current state.
                if (startupList != null && startupList.size() > 0) {
                    SplashAdManager.this.setAdPictureList(startupList);
                }
            }

            private void updateDrainage(List<Drainage> data) {
                SplashAdManager.this.mDrainageList = data;
            }
        });
    }

    /**
     * Called once per cache read, even with null, so mReadedCache turns true and a waiting
     * showSplashAd still receives onFail.
     */
    public void setPreAdPictureList(List<SplashAdInfo> list) {
        this.mPreAdPictureList = list;
        this.mReadedCache = true;
        showAdCallBack();
        // Pruning runs after showAdCallBack has already picked an ad, which is fine since that
        // pick applies the same time checks itself.
        if (this.mPreAdPictureList != null && this.mPreAdPictureList.size() > 0 && this.mDownloadAds != null && this.mDownloadAds.size() > 0) {
            for (SplashAdInfo adInfo : this.mPreAdPictureList) {
                long currentTime = System.currentTimeMillis();
                // An ad whose window is empty or reversed, such as start 100 and end 50, or whose
                // end is not later than now, loses its download record; ads still running keep it.
                if (adInfo.getEndTime() <= adInfo.getStartTime()) {
                    delDownloaded(adInfo);
                } else if (currentTime < adInfo.getEndTime()) {
                } else {
                    delDownloaded(adInfo);
                }
            }
            saveAdRecords();
        }
    }

    /**
     * Records of cached ads missing from the new list are dropped before the download chain
     * begins.
     */
    private void setAdPictureList(List<SplashAdInfo> list) {
        this.mAdPictureList = list;
        clearCache();
        if (this.mAdPictureList != null && this.mAdPictureList.size() > 0) {
            startDownLoad(getWillDownloadSplashAdInfo());
        }
    }

    public void showSplashAd(Activity activity, FrameLayout container, IDsjAdListener listener) {
        if (container != null && activity != null) {
            this.mShowIDsjAdListener = listener;
            this.mShowActivity = activity;
            this.mShowContainer = container;
            // If the cache has not been read yet, setPreAdPictureList will call showAdCallBack
            // once it is, using the container stored here.
            if (this.mReadedCache) {
                showAdCallBack();
            }
        }
    }

    private void showAdCallBack() {
        if (this.mShowContainer != null) {
            // onFetch fires on the calling thread, which may be the background loader, while the
            // view work is posted to the main looper.
            final SplashAdInfo adInfo = getPreShowSplashAd(this.mPreAdPictureList);
            if (adInfo != null) {
                if (this.mShowIDsjAdListener != null) {
                    this.mShowIDsjAdListener.onFetch();
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because onDestroy may clear the container between posting
                        // and running.
                        if (SplashAdManager.this.mShowContainer != null) {
                            SplashAdManager.this.mShowContainer.removeAllViews();
                            // Any earlier ad view is removed so only one splash image is in the
                            // container.
                            SplashAdManager.this.mSplashImageView = new SplashImageView(SplashAdManager.this.mShowActivity, R.layout.ad_splash, SplashAdManager.this.mShowContainer);
                            SplashAdManager.this.mSplashImageView.setDsjAdListener(SplashAdManager.this.mShowIDsjAdListener);
                            SplashAdManager.this.mSplashImageView.show(adInfo);
                        }
                    }
                });

            } else if (this.mShowIDsjAdListener != null) {
                // Called with a null first argument and a fixed message when no cached ad
                // qualifies.
                this.mShowIDsjAdListener.onFail(null, "无广告");
            }
        }
    }

    public void trackSplashAd() {
        if (this.mSplashImageView != null) {
            this.mSplashImageView.trackSplashAd();
        }
    }

    /**
     * Clears display references so a pending posted Runnable does nothing; the download list and
     * records stay, so an ongoing download chain continues.
     */
    public void onDestroy() {
        if (this.mSplashImageView != null) {
            this.mSplashImageView.hide();
            this.mSplashImageView = null;
        }
        this.mPreAdPictureList = null;
        this.mShowContainer = null;
        this.mShowActivity = null;
        this.mShowIDsjAdListener = null;
        if (this.mBaseSplashAdSwitcher != null) {
            this.mBaseSplashAdSwitcher.onDestroy();
        }
    }

    /**
     * Returns the first ad in list order whose window holds the current time and whose key is
     * recorded. For example, start 1000 and end 2000 with now 1500 qualifies, while now 2000 does
     * not.
     */
    private SplashAdInfo getPreShowSplashAd(List<SplashAdInfo> list) {
        Log.i(TAG, "pre Ad:" + list);
        // An empty record set means no picture is on disk, so nothing is shown.
        if (list == null || list.size() <= 0 || this.mDownloadAds == null || this.mDownloadAds.size() <= 0) {
            Log.i(TAG, "No ad picture list");
            return null;
        }
        Log.d(TAG, "find splash ad");
        long currentTime = System.currentTimeMillis();
        for (SplashAdInfo adInfo : list) {
            if (adInfo != null) {
                if (adInfo.getEndTime() > adInfo.getStartTime()) {
                    if (currentTime >= adInfo.getStartTime() && currentTime < adInfo.getEndTime() && this.mDownloadAds.contains(String.valueOf(adInfo.hashCode()))) {
                        Log.d(TAG, "show splash ad:" + adInfo.toString());
                        return adInfo;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Scans from mCurrentIndex + 1 for a non-null ad with a valid end time and no download record,
     * then moves the index there. For example, with index -1 and index 0 already recorded, index 1
     * is returned and the next scan starts at 2.
     */
    private SplashAdInfo getWillDownloadSplashAdInfo() {
        if (this.mAdPictureList == null || this.mAdPictureList.size() <= 0) {
            return null;
        }
        Log.d(TAG, "current index :" + this.mCurrentIndex);
        Log.d(TAG, "new ad size :" + this.mAdPictureList.size());
        for (int index = this.mCurrentIndex + 1; index < this.mAdPictureList.size(); index++) {
            SplashAdInfo splashInfo = this.mAdPictureList.get(index);
            if (splashInfo != null && splashInfo.isValidEndTime() && (this.mDownloadAds == null || !this.mDownloadAds.contains(String.valueOf(splashInfo.hashCode())))) {
                this.mCurrentIndex = index;
                return splashInfo;
            }
        }
        return null;
    }

    /**
     * The chain ends when the scan returns null. Each step advances mCurrentIndex, so it makes at
     * most one pass over the list.
     */
    private void startDownLoad(SplashAdInfo info) {
        if (info == null) {
            Log.d(TAG, "no need download");
            return;
        }
        Log.d(TAG, "download splash ad :" + info.toString());
        // Only pictures are fetched. A video or non-picture ad is passed over for the next one.
        if (!info.isVideo() && info.isPic()) {
            startDownloadImage(info);
        } else {
            startDownLoad(getWillDownloadSplashAdInfo());
        }
    }

    private void startDownloadImage(final SplashAdInfo splashAdInfo) {
        // An empty URL is passed over too.
        if (!TextUtils.isEmpty(splashAdInfo.getPicUrl())) {
            // Glide fetches the original-size picture into its cache on a background task; any
            // error becomes a null file.
            new SimpleAsyncTask<File>() {
                @Override
                protected File doInBackgroundSafely() {
                    try {
                        return Glide.with(SplashAdManager.this.mContext).load(splashAdInfo.getPicUrl()).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                    } catch (Throwable th) {
                        return null;
                    }
                }

                @Override
                protected void onPostExecuteSafely(File file) throws Exception {
                    // The chain continues whether or not this download worked, and a failed ad is
                    // not retried in this run because the index has moved past it.
                    try {
                        Log.i(SplashAdManager.TAG, "onLoadingComplete:" + file);
                        if (file != null) {
                            SplashAdManager.this.addDownloadedAdRecord(splashAdInfo);
                        }
                        SplashAdManager.this.startDownLoad(SplashAdManager.this.getWillDownloadSplashAdInfo());
                    } catch (Throwable th) {
                    }
                }
            }.execute(new Void[0]);
        } else {
            startDownLoad(getWillDownloadSplashAdInfo());
        }
    }

    /**
     * Matching uses List.contains, so SplashAdInfo.equals decides which cached ads survive, while
     * the records are keyed by hashCode. The set is written once after the loop.
     */
    private void clearCache() {
        if (this.mPreAdPictureList != null && this.mPreAdPictureList.size() > 0 && this.mAdPictureList != null && this.mAdPictureList.size() > 0) {
            for (SplashAdInfo splashInfo : this.mPreAdPictureList) {
                if (!this.mAdPictureList.contains(splashInfo)) {
                    delDownloaded(splashInfo);
                }
            }
            saveAdRecords();
        }
    }

    /**
     * The set is created on first use, and it is written through SPHelper at once for each new
     * key; a duplicate key causes no write.
     */
    private void addDownloadedAdRecord(SplashAdInfo splashInfo) {
        if (this.mDownloadAds == null) {
            this.mDownloadAds = new HashSet<>();
        }
        String key = String.valueOf(splashInfo.hashCode());
        if (!this.mDownloadAds.contains(key)) {
            this.mDownloadAds.add(key);
            this.mSPHelper.putSet(KEY_START_AD, this.mDownloadAds);
        }
    }

    /**
     * Changes memory only; callers persist with saveAdRecords after a batch.
     */
    private void delDownloaded(SplashAdInfo adInfo) {
        if (this.mDownloadAds != null) {
            String key = String.valueOf(adInfo.hashCode());
            this.mDownloadAds.remove(key);
        }
    }

    /**
     * Writes the whole in-memory set, so it also persists the removals made by delDownloaded.
     */
    private void saveAdRecords() {
        if (this.mDownloadAds != null) {
            this.mSPHelper.putSet(KEY_START_AD, this.mDownloadAds);
        }
    }

    /**
     * A missing, empty or unparsable cache is treated the same as no ads: the pre-list and cached
     * drainage become null.
     */
    public void loadFromCache() {
        AdSplashDrainage drainageInfo;
        try {
            String cache = loadFromCacheString();
            if (TextUtils.isEmpty(cache)) {
                setPreAdPictureList(null);
                mCacheDrainageList = null;
                return;
            }
            drainageInfo = JsonUtils.parseObject(cache, AdSplashDrainage.class);
        } catch (Exception e) {
            Logger.e(TAG, "cache", e);
            setPreAdPictureList(null);
            mCacheDrainageList = null;
            return;
        }
        setPreAdPictureList(drainageInfo == null ? null : drainageInfo.getStartup());
        mCacheDrainageList = drainageInfo == null ? null : drainageInfo.getDrainage();
    }

    /**
     * FileWriter truncates, so each save replaces the whole file. Write errors are swallowed,
     * leaving the previous or a partial content.
     */
    public void saveToCache(String content) {
        BufferedWriter writer = null;
        FileWriter fileWriter = null;
        try {
            File cacheFile = new File(getCachePath());
            Logger.d(TAG, "Cache file path : " + cacheFile.getAbsolutePath());
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            fileWriter = new FileWriter(cacheFile);
            writer = new BufferedWriter(fileWriter);
            writer.write(content);
            writer.flush();
        } catch (Exception e) {
        } finally {
            IOUtils.closeSafely(writer);
            IOUtils.closeSafely(fileWriter);
        }
    }

    /**
     * Lines are joined without separators. A missing file gives null and a read error gives an
     * empty string, and loadFromCache treats both as empty.
     */
    private String loadFromCacheString() {
        File cacheFile = new File(getCachePath());
        if (!cacheFile.exists()) {
            return null;
        }
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        try {
            reader = new FileReader(cacheFile);
            bufferedReader = new BufferedReader(reader);
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = bufferedReader.readLine();
                if (line != null) {
                    builder.append(line);
                } else {
                    String content = builder.toString();
                    IOUtils.closeSafely(reader);
                    IOUtils.closeSafely(bufferedReader);
                    return content;
                }
            }
        } catch (Exception e) {
            IOUtils.closeSafely(reader);
            IOUtils.closeSafely(bufferedReader);
            return "";
        } catch (Throwable th) {
            IOUtils.closeSafely(reader);
            IOUtils.closeSafely(bufferedReader);
            throw th;
        }
    }

    /**
     * The cache file lives in the app's private files directory.
     */
    public String getCachePath() {
        return this.mContext.getFilesDir().toString() + File.separator + CACHE_FILE_NAME;
    }

    public void showAd() {
        if (this.mBaseSplashAdSwitcher != null) {
            this.mBaseSplashAdSwitcher.showAd();
        }
    }
}
