package com.tinkerpatch.sdk;

import android.util.Log;

import com.tencent.tinker.entry.ApplicationLike;
import com.tinkerpatch.sdk.server.callback.ConfigRequestCallback;

import java.util.HashMap;

/**
 * Stand-in for the hot-patch service, which can't be had here: a plain stand-in that offers no
 * patch. Its settings chain and change nothing; it loads and fetches no patch, reports no patch
 * version and answers an empty dynamic config.
 */
public class TinkerPatch {

    private static final String TAG = "TinkerPatch";

    private static TinkerPatch sInstance;

    private TinkerPatch() {
    }

    public static synchronized TinkerPatch init(ApplicationLike applicationLike) {
        if (sInstance == null) {
            sInstance = new TinkerPatch();
        }
        return sInstance;
    }

    public static TinkerPatch with() {
        return sInstance;
    }

    public TinkerPatch reflectPatchLibrary() {
        return this;
    }

    public TinkerPatch setPatchRollbackOnScreenOff(boolean rollback) {
        return this;
    }

    public TinkerPatch setPatchRestartOnSrceenOff(boolean restart) {
        return this;
    }

    public TinkerPatch setFetchPatchIntervalByHours(int hours) {
        return this;
    }

    /**
     * No patch is ever loaded, so there is no version.
     */
    public String getPatchVersion() {
        return null;
    }

    public void fetchPatchUpdateAndPollWithInterval() {
        Log.i(TAG, "no patch service here, no patch is offered");
    }

    public void fetchDynamicConfig(ConfigRequestCallback callback, boolean immediately) {
        if (callback != null) {
            callback.onSuccess(new HashMap<String, String>());
        }
    }
}
