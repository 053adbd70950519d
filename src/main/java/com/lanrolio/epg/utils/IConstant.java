/*
 * Holds shared key strings for stored flags and times, two QR code URLs, and the JSON media type
 * for callers to share.
 */
package com.lanrolio.epg.utils;

import okhttp3.MediaType;

public interface IConstant {

    /**
     * 是否同意隐私弹窗key
     */
    String EPG_PRIVACY_KEY = "EPG_PRIVACY_AGREE";

    /**
     * 是否上架审核阶段
     */
    String EPG_AUDIT_KEY = "EPG_AUDIT";

    /**
     * 系统EPG数据
     */
    String EPG_XML = "epg";

    /**
     * 系统时间的key
     */
    String EPG_SYS_TIME_KEY = "epg_sys_time_key";

    /**
     * 记录首次安装epg的时间
     */
    String EPG_FIRST_INSTALL_TIME_KEY = "epg_first_install_time_key";

    /**
     * 微信公众号二维码
     */
    String WECHAT_URL = "http://wechat-qr.example/r/official";

    /**
     * 微信公众号二维码
     */
    String WECHAT_TEMP = "https://wechat-qr.example/ml/official";

    /**
     * Parsed once when the interface is initialised; the type with its utf-8 charset fits JSON
     * request bodies built with OkHttp.
     */
    MediaType JSON_MEDIATYPE = MediaType.parse("application/json; charset=utf-8");
}
