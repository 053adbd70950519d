/*
 * Caches two process-wide network facts in a lazily created singleton: a server time and an
 * IP-based geo string, each fetched over HTTP. init() enqueues both requests at once, and their
 * callbacks overwrite timeEntity and ipInfoEntity. Failures are ignored, so until a response
 * arrives getNetTime() falls back to the device clock and getCurrentGeo() to DEFAULT_GEO.
 * DateUtils reads getNetTime() as its notion of "now".
 */
package com.lanrolio.epg.utils;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.ta.utdid2.device.UTDevice;
import com.lanrolio.epg.entity.IpInfoEntity;
import com.lanrolio.epg.entity.TimeEntity;
import com.lanrolio.epg.net.HttpEngine;
import com.lanrolio.epg.net.HttpUrl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class EpgInfo {

    private static EpgInfo sInstance;

    private IpInfoEntity ipInfoEntity;

    private TimeEntity timeEntity;

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both saw null from each creating an instance.
     */
    public static EpgInfo getInstance() {
        if (sInstance == null) {
            synchronized (EpgInfo.class) {
                if (sInstance == null) {
                    sInstance = new EpgInfo();
                }
            }
        }
        return sInstance;
    }


    /**
     * 在子线程中请求网络时间，响应不做处理，始终返回空串。
     */
    public String requestNetTime() {
        final Request request = new Request.Builder().url(HttpUrl.API_TIME.getDefaultURL()).get().build();
        new Thread() {
            @Override
            public void run() {
                HttpEngine.getInstance().execute(request);
            }
        }.start();
        return "";
    }

    /**
     * Fires both requests without waiting, and they may complete in either order. Calling init
     * again replaces a field only when a later response is read and parsed.
     */
    public void init() {
        final Request request = new Request.Builder().url(HttpUrl.API_TIME.getDefaultURL()).get().build();
        HttpEngine.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A body that fails to read or parse is caught and printed, leaving the
                    // previous timeEntity in place.
                    String result = response.body().string();
                    if (result != null) {
                        timeEntity = JSON.parseObject(result, TimeEntity.class);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

        final Request ipInfoRequest = new Request.Builder().url(HttpUrl.API_IPINFO.getDefaultURL()).get().build();
        HttpEngine.getInstance().enqueue(ipInfoRequest, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String result = response.body().string();
                    if (result != null) {
                        ipInfoEntity = JSON.parseObject(result, IpInfoEntity.class);
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns stime exactly as the last time response held it, or the device clock before any
     * response has arrived or when the last one held no numeric stime.
     */
    public long getNetTime() {
        String netTime = System.currentTimeMillis() + "";
        if (timeEntity != null) {
            netTime = timeEntity.getStime();
        }
        try {
            return Long.parseLong(netTime);
        } catch (NumberFormatException e) {
            return System.currentTimeMillis();
        }
    }

    private static String DEFAULT_GEO = "CN.1.1.2";

    //获取UUID
    public static String getUUID(Context context) {
        String utdid = UTDevice.getUtdid(context);
        // Hashes the UTDID, or Build.ID when the UTDID is blank, through Md5Util, so callers
        // receive the hash and never the raw identifier.
        return Md5Util.md5(StringUtil.isBlank(utdid) ? Build.ID : utdid);
    }


    //获取当前的地理位置
    public String[] getCurrentGeo() {
        String geo = DEFAULT_GEO;
        if (ipInfoEntity != null) {
            geo = ipInfoEntity.getGeo();
        }
        // Splits on literal dots, escaped because split takes a regex. The default yields four
        // parts, and a geo string without dots yields a single-element array.
        return geo.split("\\.");
    }
}
