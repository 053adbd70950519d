/*
 * Builds request header maps from device, network and app details, and each call returns a new
 * HashMap. getHttpHeaders gives the full set, while getNecessaryHeader and getPluginUpdateHeader
 * give small subsets that use the same keys. Most values pass through getEncodedValue, so they are
 * URL-encoded as UTF-8, and blank input becomes the text "null".
 */
package com.lanrolio.epg.net;

import android.content.Context;
import android.os.Build;

import com.lanrolio.epg.utils.AppInfoUtil;
import com.lanrolio.epg.utils.EpgInfo;
import com.lanrolio.epg.utils.NetworkUtil;
import com.lanrolio.epg.utils.StringUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpHeader {
    private static final String HEADER_HWBRAND = "hwBrand";
    private static final String HEADER_HWMODEL = "hwModel";
    private static final String HEADER_ETHMAC = "ethMac";
    private static final String HEADER_HWMAC = "hwMac";
    private static final String HEADER_LANGUAGE = "language";
    private static final String HEADER_VERSION_CODE = "appVerCode";
    private static final String HEADER_MARKET = "marketChannelName";
    private static final String HEADER_GENERATION = "generation";
    private static final String HEADER_UUID = "uuid";
    private static final String HEADER_ROUTERMAC = "routerMac";
    private static final String HEADER_AREA_CODE = "areaCode";
    private static final String HEADER_CITY_CODE = "cityCode";
    private static final String HEADER_PLATFORM = "platform";
    private static final String HEADER_APP_ID = "appId";
    private static final String HEADER_USER_AGENT = "userAgent";

    private static final String HEADER_CONNECTION = "Connection";
    private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

    public static Map<String, String> getHttpHeaders(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_HWBRAND, getEncodedValue(Build.BRAND));
        // Encoding matters for free text: a model "Mi Box" is sent as "Mi+Box", because URLEncoder
        // turns spaces into plus signs.
        headers.put(HEADER_HWMODEL, getEncodedValue(Build.MODEL));
        headers.put(HEADER_HWMAC, getEncodedValue(NetworkUtil.getWlanMac(context)));
        headers.put(HEADER_ETHMAC, getEncodedValue(NetworkUtil.getEthMac()));
        // A locale string such as "en_US" passes encoding unchanged, because letters and
        // underscores are not escaped.
        headers.put(HEADER_LANGUAGE, getEncodedValue(context.getResources().getConfiguration().locale.toString()));
        headers.put(HEADER_VERSION_CODE, getEncodedValue(String.valueOf(AppInfoUtil.getVersionCode())));
        headers.put(HEADER_MARKET, getEncodedValue(AppInfoUtil.getMarketChannel()));
        // The generation header carries the package name.
        headers.put(HEADER_GENERATION, getEncodedValue(AppInfoUtil.getPackageName()));
        headers.put(HEADER_UUID, getEncodedValue(EpgInfo.getUUID(context)));
        headers.put(HEADER_ROUTERMAC, getEncodedValue(NetworkUtil.getRouterMac(context)));
        headers.put(HEADER_AREA_CODE, getEncodedValue(""));
        // platform and userAgent are fixed literals and skip encoding.
        headers.put(HEADER_PLATFORM, "1");
        headers.put(HEADER_AREA_CODE, getEncodedValue(""));
        headers.put(HEADER_CITY_CODE, getEncodedValue(""));
        headers.put(HEADER_APP_ID, getEncodedValue(AppInfoUtil.getAppId()));
        headers.put(HEADER_USER_AGENT, "tvx/client1.0");

        // Connection: close asks the server to drop the connection after each response, and
        // Accept-Encoding offers gzip or deflate bodies.
        headers.put(HEADER_CONNECTION, "close");
        headers.put(HEADER_ACCEPT_ENCODING, "gzip,deflate");
        return headers;
    }

    /**
     * Smaller set with only the app id, router MAC and market channel.
     */
    public static Map<String, String> getNecessaryHeader(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_APP_ID, getEncodedValue(AppInfoUtil.getAppId()));
        headers.put(HEADER_ROUTERMAC, getEncodedValue(NetworkUtil.getRouterMac(context)));
        headers.put(HEADER_MARKET, getEncodedValue(AppInfoUtil.getMarketChannel()));
        return headers;
    }

    /**
     * Only the app id and market channel, with no device details.
     */
    public static Map<String, String> getPluginUpdateHeader(Context context) {
        Map<String, String> headers = new HashMap<>();
        headers.put(HEADER_APP_ID, getEncodedValue(AppInfoUtil.getAppId()));
        headers.put(HEADER_MARKET, getEncodedValue(AppInfoUtil.getMarketChannel()));
        return headers;
    }

    /**
     * Blank input and any encoding error both yield the literal "null", so every encoded header
     * gets a non-empty value.
     */
    private static String getEncodedValue(String value) {
        if (StringUtil.isBlank(value)) {
            return "null";
        }

        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Throwable e) {
            return "null";
        }
    }
}
