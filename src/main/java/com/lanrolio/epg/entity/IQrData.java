/*
 * Exposes an item's QR link and QR text; either may be null.
 */
package com.lanrolio.epg.entity;

import androidx.annotation.Nullable;

public interface IQrData {
    @Nullable
    String getQrUrl();

    @Nullable
    String getQrInfo();
}
