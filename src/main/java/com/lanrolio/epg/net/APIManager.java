/*
 * Resolves API endpoint URLs and builds OkHttp requests, letting values stored in the "apis.prefs"
 * preferences override the defaults from HttpUrl. One eagerly created instance is shared, and init
 * must run before any other method because every lookup reads mSPUtil, which stays null until
 * then.
 */
package com.lanrolio.epg.net;

import android.content.Context;

import com.lanrolio.epg.utils.SPUtil;

import okhttp3.Request;

public class APIManager {
    private static final String SP_NAME = "apis.prefs";
    private static final String PRE_STATUS = "status_";
    private static final String PRE_TYPE = "type_";

    private static APIManager sInstance = new APIManager();
    private SPUtil mSPUtil;

    private APIManager() {
    }

    public static APIManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        mSPUtil = new SPUtil(context, SP_NAME);
    }

    public Request getChannelsRequest() {
        return new Request.Builder().url(getChannelsURL()).tag(HttpUrl.API_CHANNELS.getTag()).get().build();
    }

    /**
     * A network is forbidden only when "status_" plus execType holds 0; a missing entry reads as
     * 1, so an unknown type counts as allowed.
     */
    boolean isForbiddenNetwork(String execType) {
        return mSPUtil.getInt(PRE_STATUS + execType, 1) == 0;
    }

    private String getChannelsURL() {
        return getStringValueByApi(HttpUrl.API_CHANNELS);
    }

    public String getUpdateVersionURL() {
        return getStringValueByApi(HttpUrl.API_UPDATE_VERSION);
    }

    /**
     * A preference stored under the API's tag wins; otherwise HttpUrl supplies its default URL.
     */
    private String getStringValueByApi(HttpUrl httpUrl) {
        if (httpUrl == null) {
            return "";
        }
        return mSPUtil.getString(httpUrl.getTag(), httpUrl.getDefaultURL());
    }

    public String getAdConfigURL() {
        return getStringValueByApi(HttpUrl.API_AD_CONFIG);
    }

    /**
     * params is appended as is, so it must open the query string: "?id=3" gives
     * ".../ad/config?id=3&ts=<millis>", and the timestamp makes each URL differ.
     */
    public Request getAdConfigRequest(String params) {
        return new Request.Builder()
                .url(getAdConfigURL() + params + "&ts=" + System.currentTimeMillis()).tag(HttpUrl.API_AD_CONFIG.getTag())
                .get().build();
    }
}
