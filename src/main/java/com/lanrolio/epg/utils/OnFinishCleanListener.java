package com.lanrolio.epg.utils;

/**
 * Told when FileCacheManager has finished a clean or clear, on its background thread.
 */
public interface OnFinishCleanListener {
    void onFinish();
}
