/*
 * Describes where an ad leads: an int type taken from the jump constants, plus a string map of
 * parameters for that jump. Because it is Serializable it can be carried in a Bundle or Intent. It
 * builds its QR link and text by passing itself to QrJumpUtils.
 */
package com.lanrolio.epg.entity;

import com.lanrolio.epg.utils.QrJumpUtils;

import java.io.Serializable;
import java.util.Map;

public class AdJump implements IQrData, Serializable {
    public static final int NO_JUMP = 0;
    public static final int CHANNEL_JUMP = 1;
    public static final int APK_JUMP = 2;
    public static final int MENU_JUMP = 6;
    public static final int QR_CODE = 7;
    public static final int GOOD_JUMP = 8;

    public static final int LAU_TYPE_ACT_SCHEME = 1;//跳转页面-scheme方式启动
    public static final int LAU_TYPE_BROADCAST = 2;//运营位广告类型-跳转页面-广播方式启动
    public static final int LAU_TYPE_ACT_EXTRA = 3;//运营位广告类型-跳转页面-启动页面方式启动



    private int type;

    /**
     * Parameters for the jump, keyed by name; SplashAdInfo reads its channel code from here.
     */
    private Map<String,String> value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Map<String, String> getValue() {
        return value;
    }

    public void setValue(Map<String, String> value) {
        this.value = value;
    }

    @Override
    public String getQrUrl() {
        return QrJumpUtils.getJumpQrUrl(this);
    }

    @Override
    public String getQrInfo() {
        return QrJumpUtils.getJumpQrInfo(this);
    }

}
