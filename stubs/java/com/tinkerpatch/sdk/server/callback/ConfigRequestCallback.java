package com.tinkerpatch.sdk.server.callback;

import java.util.HashMap;

/**
 * Stand-in for the hot-patch service's dynamic-config callback, which can't be had here.
 */
public interface ConfigRequestCallback {

    void onSuccess(HashMap<String, String> configs);

    void onFail(Exception e);
}
