/*
 * Records the timeline of one splash-ad attempt in two groups, the Sdk fields and the Dsj fields:
 * when each source started, showed and ended, why it failed, and whether it was skipped or
 * clicked. Callers invoke the on* hooks as events happen, and onCountDown turns the collected
 * state into a JSONObject of status, reason and elapsed-millisecond fields. Every time comes from
 * SystemClock.uptimeMillis, and -1 means the event has not happened, which is what the start-time
 * checks in onCountDown test.
 */
package com.lanrolio.epg.splash;

import android.content.Context;
import android.os.SystemClock;

import com.lanrolio.epg.entity.ITrackAd;

import org.json.JSONObject;

public class AdSplashTrack {
    private String mSdk = "no";
    private String mSdkErr = "no";
    private boolean mSdkSkip = false;
    private boolean mSdkClick = false;
    /**
     * -1 means not started; onCountDown treats any value that is not above 0 as the SDK never
     * having been tried.
     */
    private long mSdkStartTime = -1;
    private long mSdkShowTime = -1;
    private long mSdkEndTime = -1;

    /**
     * Set only by onDsjSuccess, in the same call that sets mDsjShowTime, so onCountDown reads
     * adName only once that time is above 0.
     */
    private ITrackAd mDsjAd = null;
    private String mDsjErr = "no";
    private long mDsjStartTime = -1;
    private long mDsjShowTime = -1;
    private long mDsjEndTime = -1;
    private boolean mDsjClick = false;

    private String mNoAdReason = "no";

    private long mCheckStartTime = -1;

    public void onNoAd(String reason) {
        mNoAdReason = reason;
    }

    /**
     * Starts the clock for ad_check_time; showAd calls this first, so the measured span covers the
     * whole splash decision.
     */
    public void checkStartTime() {
        mCheckStartTime = SystemClock.uptimeMillis();
    }

    public void onSdkStart(String sdkName) {
        mSdk = sdkName;
        mSdkStartTime = SystemClock.uptimeMillis();
    }

    public void onSdkFail(String reason) {
        mSdkErr = reason;
        mSdkEndTime = SystemClock.uptimeMillis();
    }

    public void onSdkSuccess() {
        mSdkShowTime = SystemClock.uptimeMillis();
    }

    public void onSdkSkip() {
        mSdkEndTime = SystemClock.uptimeMillis();
        mSdkSkip = true;
    }

    public void onSdkClick() {
        mSdkEndTime = SystemClock.uptimeMillis();
        mSdkClick = true;
    }

    /**
     * A close is recorded the same way as a skip.
     */
    public void onSdkClose() {
        mSdkEndTime = SystemClock.uptimeMillis();
        mSdkSkip = true;
    }

    /**
     * Sets only the end time and leaves skip and click false, marking a normal run to completion.
     */
    public void onSdkFinish() {
        mSdkEndTime = SystemClock.uptimeMillis();
    }

    public void onDsjStart() {
        mDsjStartTime = SystemClock.uptimeMillis();
    }

    public void onDsjClick() {
        mDsjEndTime = SystemClock.uptimeMillis();
        mDsjClick = true;
    }

    public void onDsjFail(String reason) {
        mDsjErr = reason;
        mDsjEndTime = SystemClock.uptimeMillis();
    }

    public void onDsjSuccess(ITrackAd ad) {
        mDsjAd = ad;
        mDsjShowTime = SystemClock.uptimeMillis();
    }

    public void onDsjFinish() {
        mDsjEndTime = SystemClock.uptimeMillis();
    }

    /**
     * Builds the report from one block per source plus overall fields. For each source, request
     * time is start-to-show when it showed and otherwise start-to-end, and show time is
     * show-to-end or -1. Example: start 1000, show 1400, end 4400 gives request 400 and show 3000,
     * while start 1000 and a failure at 4000 give request 3000 and show -1. isShow and sdk carry
     * the overall outcome the caller chose.
     */
    public void onCountDown(Context context, boolean isShow, String sdk) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (mSdkStartTime > 0) {
                jsonObject.put("ad_channel", mSdk);
                jsonObject.put("ad_get_3rd_status", mSdkShowTime > 0 ? "成功" : " 失败");
                jsonObject.put("ad_get_3rd_fail_reason", mSdkErr);
                if (mSdkShowTime > 0) {
                    jsonObject.put("ad_get_3rd_request_time", mSdkShowTime - mSdkStartTime);
                    jsonObject.put("ad_get_3rd_show_time", mSdkEndTime - mSdkShowTime);
                } else {
                    jsonObject.put("ad_get_3rd_request_time", mSdkEndTime - mSdkStartTime);
                    jsonObject.put("ad_get_3rd_show_time", -1);
                }
                jsonObject.put("skip", mSdkSkip ? "是" : "否");
                jsonObject.put("ad_3rd_click", mSdkClick ? "是" : "否");
            } else {
                jsonObject.put("ad_channel", "no");
                jsonObject.put("ad_get_3rd_status", "no");
                jsonObject.put("ad_get_3rd_fail_reason", "no");
                jsonObject.put("ad_get_3rd_request_time", -1);
                jsonObject.put("ad_get_3rd_show_time", -1);
                jsonObject.put("skip", "no");
                jsonObject.put("ad_3rd_click", "no");
            }
            if (mDsjStartTime > 0) {
                jsonObject.put("ad_get_dsj_status", mDsjShowTime > 0 ? "成功" : " 失败");
                jsonObject.put("ad_get_dsj_fail_reason", mDsjErr);
                if (mDsjShowTime > 0) {
                    jsonObject.put("ad_get_dsj_content", mDsjAd.adName());
                    jsonObject.put("ad_get_dsj_request_time", mDsjShowTime - mDsjStartTime);
                    jsonObject.put("ad_get_dsj_show_time", mDsjEndTime - mDsjShowTime);
                } else {
                    jsonObject.put("ad_get_dsj_content", "no");
                    jsonObject.put("ad_get_dsj_request_time", mDsjEndTime - mDsjStartTime);
                    jsonObject.put("ad_get_dsj_show_time", -1);
                }
                jsonObject.put("ad_dsj_click", mDsjClick ? "是" : "否");
            } else {
                jsonObject.put("ad_get_dsj_content", "no");
                jsonObject.put("ad_get_dsj_status", "no");
                jsonObject.put("ad_get_dsj_fail_reason", "no");
                jsonObject.put("ad_get_dsj_request_time", -1);
                jsonObject.put("ad_get_dsj_show_time", -1);
                jsonObject.put("ad_dsj_click", "no");
            }
            jsonObject.put("ad_show_status", isShow ? "成功" : "失败");
            jsonObject.put("ad_show_content", sdk);
            jsonObject.put("ad_show_fail_reason", mNoAdReason);
            // Check time runs from checkStartTime up to this call, not to any stored end time.
            if (mCheckStartTime > 0) {
                jsonObject.put("ad_check_time", SystemClock.uptimeMillis() - mCheckStartTime);
            } else {
                jsonObject.put("ad_check_time", -1);
            }
        } catch (Throwable e) {

        }
    }
}
