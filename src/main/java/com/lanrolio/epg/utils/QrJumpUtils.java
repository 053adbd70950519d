/*
 * Looks up the qrUrl and qrInfo entries of an AdJump's value map through one shared helper.
 */
package com.lanrolio.epg.utils;

import com.lanrolio.epg.entity.AdJump;

/**
 * QR values of a jump, read from its value map; "" when absent.
 */
public class QrJumpUtils {
    public static final String JUMP_QR_URL = "qrUrl";
    public static final String JUMP_QR_INFO = "qrInfo";

    public static String getJumpQrUrl(AdJump adJump) {
        return getJumpValue(adJump, JUMP_QR_URL);
    }

    public static String getJumpQrInfo(AdJump adJump) {
        return getJumpValue(adJump, JUMP_QR_INFO);
    }

    private static String getJumpValue(AdJump adJump, String key) {
        String value = "";
        if (adJump != null && adJump.getValue() != null) {
            value = adJump.getValue().get(key);
        }
        // Covers a map that has no entry for the key, as the first check covers a null jump or
        // map, so callers never receive null.
        if (value == null) {
            value = "";
        }
        return value;
    }
}
