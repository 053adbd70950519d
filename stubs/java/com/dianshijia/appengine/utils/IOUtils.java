package com.dianshijia.appengine.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Stand-in for the app-engine library's IO helpers, which can't be had here.
 */
public class IOUtils {

    /**
     * Closes the stream if there is one; a failure to close is ignored.
     */
    public static void closeSafely(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // 关闭失败时无需处理
        }
    }
}
