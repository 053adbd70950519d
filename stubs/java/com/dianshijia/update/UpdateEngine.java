package com.dianshijia.update;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dianshijia.appengine.download.DownloadCallBack;
import com.dianshijia.appengine.download.DownloadManager;
import com.dianshijia.appengine.log.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the update library's engine, which can't be had here. check() fetches the check
 * URL with the options' headers on a worker thread and hands the body to the options' parser;
 * startDownload() fetches the offered file into the app's files under "update", MD5-checked, and
 * reuses a file already there with the same MD5.
 */
public class UpdateEngine {

    private static final String TAG = "UpdateEngine";
    private static final String UPDATE_DIR = "update";

    private static final OkHttpClient sClient = new OkHttpClient();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public UpdateEngine(Context context) {
    }

    public void check(final UpdateOptions options, final UpdateListener listener) {
        Thread thread = new Thread(() -> {
            try {
                Request.Builder builder = new Request.Builder().url(options.getCheckUrl());
                for (Map.Entry<String, String> header : options.getHttpHeaders().entrySet()) {
                    builder.header(header.getKey(), header.getValue());
                }
                String result;
                try (Response response = sClient.newCall(builder.build()).execute()) {
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        throw new IOException("HTTP " + response.code() + " for " + options.getCheckUrl());
                    }
                    result = body.string();
                }
                final UpdateInfo updateInfo = options.getParser().parse(result);
                mMainHandler.post(() -> listener.onUpdateReturned(updateInfo));
            } catch (final Throwable e) {
                Logger.w(TAG, "update check failed", e);
                mMainHandler.post(() -> listener.onError(e));
            }
        }, TAG);
        // The check must not keep the process alive when the app is done.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * The file takes the last segment of its URL as its name ("update.apk" when there is none).
     */
    public static void startDownload(Context context, UpdateInfo updateInfo, DownloadCallBack callBack) {
        String url = updateInfo.getUrl();
        String fileName = TextUtils.isEmpty(url) ? null : Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(fileName)) {
            fileName = "update.apk";
        }
        File target = new File(new File(context.getFilesDir(), UPDATE_DIR), fileName);
        DownloadManager.getInstance(context).startDownload(url, fileName, updateInfo.getFileMd5(),
                updateInfo.getFileSize(), target.getAbsolutePath(), true, callBack);
    }
}
