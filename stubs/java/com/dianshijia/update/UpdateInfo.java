package com.dianshijia.update;

/**
 * Stand-in for the update library's update info, which can't be had here: whether an update is
 * offered and the file that UpdateEngine.startDownload fetches (its URL, size and MD5).
 */
public class UpdateInfo {

    private boolean hasUpdate;
    private String url;
    private long fileSize;
    private String fileMd5;

    public boolean hasUpdate() {
        return hasUpdate;
    }

    public void setHasUpdate(boolean hasUpdate) {
        this.hasUpdate = hasUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }
}
