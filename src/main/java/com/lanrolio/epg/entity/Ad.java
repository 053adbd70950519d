/*
 * Holds the ad payload of a response: corner float ads, right-slot settings, corner QR entries and
 * the right-key panel, plus the user tag codes inherited from BaseJsonAd. Each field stays null
 * until it is set.
 */
package com.lanrolio.epg.entity;

import java.util.List;

public class Ad extends BaseJsonAd {

    private List<FloatAdEntity> corner;

    private AdRight right;

    private List<AdMenuCorner> cornerQrCode;

    private AdRightKey rightKey;


    public List<FloatAdEntity> getCorner() {
        return corner;
    }

    public void setCorner(List<FloatAdEntity> corner) {
        this.corner = corner;
    }


    public AdRight getRight() {
        return right;
    }

    public void setRight(AdRight right) {
        this.right = right;
    }


    public List<AdMenuCorner> getCornerQrCode() {
        return cornerQrCode;
    }

    public void setCornerQrCode(List<AdMenuCorner> cornerQrCode) {
        this.cornerQrCode = cornerQrCode;
    }

    public AdRightKey getRightKey() {
        return rightKey;
    }

    public void setRightKey(AdRightKey rightKey) {
        this.rightKey = rightKey;
    }
}
