package com.lanrolio.epg.update;

import com.dianshijia.update.UpdateInfo;

/**
 * The offered app version, as ApkUpdateParser reads it. The file's url, size and MD5 and the
 * update flag are kept by UpdateInfo, which the download reads.
 */
public class ApkUpdateInfo extends UpdateInfo {

    private String message;

    private String version;

    private int versionCode;

    private boolean forceUpdate;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }
}
