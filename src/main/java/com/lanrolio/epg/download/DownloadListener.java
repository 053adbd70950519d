/*
 * Callbacks through which a download reports its start, each progress change as a float, and its
 * finish.
 */
package com.lanrolio.epg.download;

public interface DownloadListener {

    /**
     * 开始下载时的回调
     */
    void onStartDownload();

    /**
     * 下载进度改变时的回调
     *
     * @param progress
     */
    void onProgress(float progress);

    /**
     * 下载完成时的回调
     */
    void onFinishDownload();
}
