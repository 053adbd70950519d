package com.tinkerpatch.sdk.loader;

import com.tencent.tinker.entry.ApplicationLike;

/**
 * Stand-in for the hot-patch service's loader, which can't be had here. No patch loader starts
 * the app here, so there is no ApplicationLike made by one.
 */
public class TinkerPatchApplicationLike {

    public static ApplicationLike getTinkerPatchApplicationLike() {
        return null;
    }
}
