package com.dianshijia.appengine.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dianshijia.appengine.log.Logger;
import com.dianshijia.appengine.utils.IOUtils;
import com.dianshijia.appengine.utils.MD5Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for the app-engine library's download manager, which can't be had here: it fetches a
 * file over HTTP with OkHttp on a worker thread into a temporary file beside the target, checks its
 * MD5 and only then moves it to the target path, so a file at the target path is always whole.
 * A target that already holds the expected MD5 is not fetched again. The callback, which may be
 * null, is called on the main thread.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    private static DownloadManager sInstance;

    private final OkHttpClient mClient = new OkHttpClient();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        // Downloads must not keep the process alive when the app is done.
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> mRunningTargets = Collections.synchronizedSet(new HashSet<String>());

    private DownloadManager() {
    }

    public static DownloadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DownloadManager.class) {
                if (sInstance == null) {
                    sInstance = new DownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * @param fileName  name of the download in the log
     * @param size      expected size, used for progress when the server gives no length
     * @param checkMd5  keep the file only when its MD5 equals md5 (a blank md5 checks nothing)
     */
    public void startDownload(final String url, final String fileName, final String md5, final long size,
                              final String targetPath, final boolean checkMd5, final DownloadCallBack callBack) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(targetPath)) {
            postError(callBack, new IllegalArgumentException("no url or target path for " + fileName));
            return;
        }
        if (!mRunningTargets.add(targetPath)) {
            Logger.i(TAG, fileName + " is already downloading to " + targetPath);
            if (callBack != null) {
                mMainHandler.post(callBack::onCancelled);
            }
            return;
        }
        mExecutor.execute(() -> {
            try {
                if (callBack != null) {
                    mMainHandler.post(callBack::onStarted);
                }
                File target = new File(targetPath);
                boolean verify = checkMd5 && !TextUtils.isEmpty(md5);
                if (!verify || !md5.equalsIgnoreCase(MD5Utils.getFileMD5String(target))) {
                    download(url, fileName, size, target, verify ? md5 : null, callBack);
                }
                Logger.i(TAG, fileName + " downloaded to " + targetPath);
                if (callBack != null) {
                    mMainHandler.post(() -> callBack.onSuccess(target));
                }
            } catch (Throwable e) {
                Logger.w(TAG, "download " + fileName + " failed", e);
                postError(callBack, e);
            } finally {
                mRunningTargets.remove(targetPath);
            }
        });
    }

    private void download(String url, String fileName, long size, File target, String md5,
                          final DownloadCallBack callBack) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(target.getPath() + ".tmp");
        Request request = new Request.Builder().url(url).build();
        Response response = mClient.newCall(request).execute();
        InputStream in = null;
        OutputStream out = null;
        try {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            final long count = body.contentLength() > 0 ? body.contentLength() : size;
            in = body.byteStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long current = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                current += len;
                if (callBack != null) {
                    final long loaded = current;
                    mMainHandler.post(() -> callBack.onLoading(loaded, count));
                }
            }
        } finally {
            IOUtils.closeSafely(out);
            IOUtils.closeSafely(in);
            IOUtils.closeSafely(response);
        }
        if (md5 != null) {
            String fileMd5 = MD5Utils.getFileMD5String(temp);
            if (!md5.equalsIgnoreCase(fileMd5)) {
                temp.delete();
                throw new IOException("MD5 of " + fileName + " is " + fileMd5 + ", expected " + md5);
            }
        }
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("can't move " + fileName + " to " + target);
        }
    }

    private void postError(final DownloadCallBack callBack, final Throwable e) {
        if (callBack != null) {
            mMainHandler.post(() -> callBack.onError(e));
        }
    }
}
