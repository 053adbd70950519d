/*
 * Builds GET requests for one channel's programme day and for the hot-channel list, enqueues them
 * on the shared HttpEngine, and decodes each reply inside OkHttp's callback. The programme reply
 * is a protobuf ProgramGroupProto; the hot list is JSON read with fastjson. One lazily created
 * instance is shared. Each request reports to its listener exactly once, from either onFailure or
 * onResponse, so a listener that touches views must move to the UI thread itself.
 */
package com.lanrolio.epg.utils;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.entity.HotRecChannelEntity;
import com.lanrolio.epg.entity.ProgramGroup;
import com.lanrolio.epg.net.HttpEngine;
import com.lanrolio.epg.net.HttpUrl;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the server for a channel's programmes of one day and for the hot lists. The listeners are
 * called on OkHttp's thread, with null when the request fails or holds no data.
 */
public class ProgramUtil {
    private static final String TAG = "ProgramUtil";

    private static ProgramUtil sInstance;

    /**
     * The outer test skips the lock once the instance exists; the inner test stops two threads
     * that raced past the outer one from each making an instance.
     */
    public static ProgramUtil getInstance() {
        if (sInstance == null) {
            synchronized (ProgramUtil.class) {
                if (sInstance == null) {
                    sInstance = new ProgramUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param date the day as yyyyMMdd
     */
    public void requestProgram(String channelId, String date, final ProgramListener listener) {
        // The two values are appended to the query as given, e.g. channelId c1 and date D give
        // ?channelId=c1&date=D.
        Request request = new Request.Builder()
                .url(HttpUrl.API_PROGRAMS.getDefaultURL() + "?channelId=" + channelId + "&date=" + date)
                .tag(HttpUrl.API_PROGRAMS.getTag()).get().build();
        HttpEngine.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Program exception : " + e.getMessage());
                listener.result(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Stays null unless the status is 2xx, the body parses, errCode is 0 and data is
                // present, so every failure reaches the listener as null.
                ProgramGroup.ProgramChannel channel = null;
                try {
                    if (response.isSuccessful()) {
                        // Reads the whole body into memory before decoding it; a malformed body
                        // throws and is caught below.
                        ProgramGroup.ProgramGroupProto groupProto = ProgramGroup.ProgramGroupProto.parseFrom(response.body().bytes());
                        if (groupProto.getErrCode() == 0 && groupProto.hasData()) {
                            channel = groupProto.getData();
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Parse exception : " + e.getMessage());
                }
                // Called outside the try, so the listener still hears once when reading or parsing
                // throws.
                listener.result(channel);
            }
        });
    }

    public void requestHotChannel(ChannelGroup.Category category, final HotRecListener listener) {
        Request request = new Request.Builder()
                .url(HttpUrl.API_HOT_CHANNEL.getDefaultURL())
                .tag(HttpUrl.API_HOT_CHANNEL.getTag()).get().build();
        HttpEngine.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Hot channel exception : " + e.getMessage());
                listener.result(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Null unless the status is 2xx and fastjson parses the body into
                // HotRecChannelEntity.
                HotRecChannelEntity entity = null;
                try {
                    if (response.isSuccessful()) {
                        entity = JSON.parseObject(response.body().string(), HotRecChannelEntity.class);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Parse exception : " + e.getMessage());
                }
                listener.result(entity);
            }
        });
    }

    /**
     * The pattern passes straight to DateUtil, e.g. yyyyMMdd gives the form requestProgram's date
     * takes.
     */
    public static String formatProgramDate(long millis, String pattern) {
        return DateUtil.getDateString(millis, pattern);
    }

    public interface ProgramListener {
        void result(ProgramGroup.ProgramChannel channel);
    }

    public interface HotRecListener {
        void result(HotRecChannelEntity hotRecChannelEntity);
    }
}
