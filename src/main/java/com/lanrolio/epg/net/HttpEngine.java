package com.lanrolio.epg.net;

import android.content.Context;
import android.util.Log;

import com.lanrolio.epg.base.EpgApplication;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's one OkHttp client. Each request gets the common headers and goes through a disk cache
 * in the cache dir; a request whose tag the API settings mark as forbidden is not sent.
 */
public class HttpEngine {
    private static final String TAG = "HttpEngine";
    private static final String CACHE_DIR = "http";
    private static final long CACHE_SIZE = 10 * 1024 * 1024;

    private static HttpEngine sInstance;

    private Context mContext;
    private OkHttpClient mClient;

    private HttpEngine() {
        mContext = EpgApplication.getContext();
        mClient = new OkHttpClient.Builder()
                .cache(new Cache(new File(mContext.getCacheDir(), CACHE_DIR), CACHE_SIZE))
                .build();
    }

    public static HttpEngine getInstance() {
        if (sInstance == null) {
            synchronized (HttpEngine.class) {
                if (sInstance == null) {
                    sInstance = new HttpEngine();
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs the request on the calling thread; null when it is forbidden or fails.
     */
    public Response execute(Request request) {
        if (isForbidden(request)) {
            Log.w(TAG, "Forbidden network : " + request.tag());
            return null;
        }
        try {
            return mClient.newCall(buildRequest(request)).execute();
        } catch (Exception e) {
            Log.e(TAG, "Execute exception : " + e.getMessage());
            return null;
        }
    }

    /**
     * Callbacks come on OkHttp's thread; a forbidden request goes straight to onFailure there.
     */
    public void enqueue(Request request, final Callback callback) {
        if (isForbidden(request)) {
            final Call call = mClient.newCall(request);
            final IOException e = new IOException("Forbidden network : " + request.tag());
            mClient.dispatcher().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(call, e);
                }
            });
            return;
        }
        mClient.newCall(buildRequest(request)).enqueue(callback);
    }

    private boolean isForbidden(Request request) {
        Object tag = request.tag();
        return tag instanceof String && APIManager.getInstance().isForbiddenNetwork((String) tag);
    }

    private Request buildRequest(Request request) {
        Request.Builder builder = request.newBuilder();
        for (Map.Entry<String, String> header : HttpHeader.getHttpHeaders(mContext).entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
