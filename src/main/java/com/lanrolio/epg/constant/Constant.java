/*
 * Shared constants: a fixed LAN address, a hotspot SSID prefix taken from the app name, and
 * message codes.
 */
package com.lanrolio.epg.constant;

import com.lanrolio.epg.R;
import com.lanrolio.epg.base.EpgApplication;

/**
 * 常量类
 */
public class Constant {

    public static final String FREE_SERVER = "192.168.43.1";


    /**
     * Evaluated once, when the class loads. EpgApplication must already be attached by then, or
     * getInstance() returns null and class initialisation throws.
     */
    public static final String WIFI_HOT_SPOT_SSID_PREFIX =  EpgApplication.getInstance().getString(R.string.app_name);

    public interface MSG {
        int PICTURE_OK = 0;
        int APP_OK = 1;
    }
}
