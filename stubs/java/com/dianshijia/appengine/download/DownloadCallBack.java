package com.dianshijia.appengine.download;

import java.io.File;

/**
 * Stand-in for the app-engine library's download callback, which can't be had here. DownloadManager
 * calls it on the main thread.
 */
public interface DownloadCallBack {

    void onStarted();

    void onLoading(long current, long count);

    void onSuccess(File file);

    /**
     * The target is already being downloaded by an earlier request, so this one is dropped.
     */
    void onCancelled();

    void onError(Throwable e);
}
