/*
 * An ad with a picture, device mask, auto-download flag and jump. It identifies its target APK
 * through the md5, name and size that ApkJumpUtils reads from the jump.
 */
package com.lanrolio.epg.entity;

import android.text.TextUtils;

import com.dianshijia.appengine.utils.MD5Utils;
import com.lanrolio.epg.utils.ApkJumpUtils;

public class Drainage extends BaseAd implements IFileInfo {
    private String picUrl;

    private int deviceMask;

    private boolean autoDownload;

    private AdJump jump;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getDeviceMask() {
        return deviceMask;
    }

    public void setDeviceMask(int deviceMask) {
        this.deviceMask = deviceMask;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public AdJump getJump() {
        return jump;
    }

    public void setJump(AdJump jump) {
        this.jump = jump;
    }

    @Override
    public String getLabel() {
        return getFileLabel(ApkJumpUtils.getJumpApkMd5(jump), ApkJumpUtils.getJumpApkName(jump), ApkJumpUtils.getJumpApkSize(jump));
    }

    @Override
    public String getMd5() {
        return ApkJumpUtils.getJumpApkMd5(jump);
    }


    /**
     * Returns the given md5 when it is non-empty. Otherwise it returns the MD5 of the name and
     * size joined as text: "a.apk" and 1024 hash "a.apk1024", and a null name becomes "null".
     */
    public static String getFileLabel(String md5, String name, long size) {
        if (!TextUtils.isEmpty(md5)) {
            return md5;
        }
        return MD5Utils.getMD5String(name + size);
    }
}
