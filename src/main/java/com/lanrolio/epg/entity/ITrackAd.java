/*
 * Supplies an ad's name, sdk and type as non-null strings, plus its jump.
 */
package com.lanrolio.epg.entity;

import androidx.annotation.NonNull;

public interface ITrackAd {
    @NonNull
    String adName();

    @NonNull
    String adSdk();

    @NonNull
    String adType();

    AdJump adJump();
}
