/*
 * Reads the Wi-Fi MAC address, the hardware address of the eth0 interface and the BSSID of the
 * connected access point. Any failure or missing value becomes an empty string. The two Wi-Fi
 * readings share one WifiManager lookup, made through the application context.
 */
package com.lanrolio.epg.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;

/**
 * MAC addresses for the request headers. Each gives "" when it can't be read.
 */
public class NetworkUtil {

    public static String getWlanMac(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getEthMac() {
        try {
            NetworkInterface eth = NetworkInterface.getByName("eth0");
            // An interface that doesn't exist and one with no hardware address both end as the
            // empty string below.
            byte[] address = eth == null ? null : eth.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : address) {
                // Joins the bytes as two-digit lower-case hex with colons between them; masking
                // with 0xff keeps a negative byte from printing as a sign-extended value.
                builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The BSSID of the Wi-Fi access point.
     */
    public static String getRouterMac(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    private static WifiInfo getWifiInfo(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wifiManager == null ? null : wifiManager.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
