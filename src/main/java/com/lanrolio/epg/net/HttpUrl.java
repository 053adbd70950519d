/*
 * Lists each backend API as a constant that carries a default host, a tag, a path and an HTTP
 * method, and builds its default URL. The tag also serves as the preference key that APIManager
 * checks for an override, and as the OkHttp request tag. One static server domain, shared by every
 * constant, can replace the per-constant hosts.
 */
package com.lanrolio.epg.net;

import com.lanrolio.epg.utils.AppInfoUtil;
import com.lanrolio.epg.utils.StringUtil;

public enum HttpUrl {
    API_TEMPORARY_DOMAIN("http://203.0.113.10", "apidomain", "/api/epg/domain", "GET"), // 临时域名服务器
    API_CONFIG("http://api.guide-service.example", "apiConfig", "/api/v23/apiConfig", "GET"),
    API_CHANNELS("http://api.guide-service.example", "channels", "/api/channels", "GET"),
    API_PROGRAMS("http://api.guide-service.example", "programs", "/api/programs", "GET"),
    /**
     * Uses the same "programs" tag as API_PROGRAMS, so a stored override under that key applies to
     * both.
     */
    API_HOT_CHANNEL("http://api.guide-service.example", "programs", "/api/recommend/hotChannel", "GET"),
    API_IPINFO("http://api.guide-service.example", "ipinfo", "/ipInfo", "GET"),
    API_TIME("http://api.guide-service.example", "time", "/time", "GET"),
    API_UPDATE_VERSION("http://api.guide-service.example", "update", "/api/update/new_version", "GET"),
    API_DOCUMENTS_CONFIG("http://api.guide-service.example", "document", "/api/pay/documents", "POST"),
    /**
     * The path ends in "channelId=", so callers append the id, as in
     * "...introduction?channelId=12".
     */
    API_CHANNEL_INTRODUCTION("http://api.guide-service.example", "introduction", "/api/channel/introduction?channelId=", "GET"),
    API_DOWNLOAD_CONFIG("http://api.guide-service.example", "download", "/api/proApp/config", "GET"),
    API_QRCODE("http://api.guide-service.example", "qrcode", "/api/proApp/qrcode", "GET"),
    API_AD_CONFIG("http://api.guide-service.example", "adConfig", "/api/v16/ad/config", "GET");


    public final static String METHOD_GET = "GET";
    public final static String METHOD_POST = "POST";

    private static String mServerDomain;
    private String mDomain;
    private String mTag;
    private String mPath;
    private String mMethod;
    private String mVersion;

    HttpUrl(String domain, String tag, String path, String method) {
        this.mDomain = domain;
        this.mTag = tag;
        this.mPath = path;
        this.mMethod = method;
    }

    public static void setServerDomain(String serverDomain) {
        mServerDomain = serverDomain;
    }

    public static String getServerDomain() {
        return mServerDomain;
    }

    public String getTag() {
        return mTag;
    }

    public String getPath() {
        return mPath;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getDefaultURL() {
        String domain = StringUtil.isBlank(mServerDomain) ? this.mDomain : mServerDomain;
        return (AppInfoUtil.getIsDebug() ? "http://test.guide-service.example" : domain) + mPath;
    }
}
