/*
 * Fetches the channel list and decodes its protobuf body into categories, returning null and
 * logging on every failure instead of throwing.
 */
package com.lanrolio.epg.net.loader;

import android.util.Log;

import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.net.APIManager;

import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

public class ChannelLoader extends HttpLoader<Void, List<ChannelGroup.Category>> {
    private static final String TAG = "ChannelLoader";
    @Override
    protected Request buildRequest(Void... params) {
        return APIManager.getInstance().getChannelsRequest();
    }

    @Override
    protected List<ChannelGroup.Category> onResponse(Response response, Exception exception) {
        // A null response comes with whatever exception HttpLoader caught, and the log shows its
        // message.
        if (response == null) {
            Log.e(TAG, "Response exception : " +
                    (exception == null ? "unknown" : exception.getMessage()));
            return null;
        }

        byte[] data = null;
        int httpStatus = -1;
        Exception ex = null;
        try {
            if (response.isSuccessful()) {
                // A response served wholly from cache has no network response, so data stays null
                // and null is returned; a conditional cache hit shows code 304 here.
                if (response.networkResponse() != null) {
                    httpStatus = response.networkResponse().code();
                    if (httpStatus == 304) {
                        Log.i(TAG, "Epg data from cache!");
                    } else {
                        Log.i(TAG, "Epg data from network!");
                    }
                    // Reading the body may throw; the exception is kept so the log below can
                    // report it together with the HTTP status.
                    data = response.body().bytes();
                }
            }
        } catch(Exception e) {
            ex = e;
        }
        if (data == null) {
            Log.e(TAG, "Data exception : " +
                    (ex == null ? "unknown" : ex.getMessage()) + ", http_status : " + httpStatus);
            return null;
        }

        try {
            ChannelGroup.ChannelGroupProto groupProto = ChannelGroup.ChannelGroupProto.parseFrom(data);
            if (groupProto != null) {
                // Success means only an error code of 0 together with a data list; anything else
                // falls through to the "no data" log.
                if (groupProto.getErrCode() == 0 && groupProto.getDataList() != null) {
                    return groupProto.getDataList();
                }
            }
            Log.e(TAG, "Parse exception : no data");
            return null;
        } catch (Exception e) {
            Log.e(TAG, "Parse exception : " + e.getMessage());
            return null;
        }
    }
}
