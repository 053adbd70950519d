/*
 * One item of the right-key panel, with a name, pictures, a QR code URL, timing and a type, plus
 * the time window and targeting inherited from BaseAd.
 */
package com.lanrolio.epg.entity;

public class AdRightKeyItem extends BaseAd {
    /**
     * The value of type that marks a family item; no other type constant is defined here.
     */
    public static final int TYPE_FAMILY = 1;

    /**
     * These fields are public and also have setters and getters, so either route reads or changes
     * the same value.
     */
    public String name;
    public String picUrl;
    public String iconPicUrl;
    public int duration;
    public long delayTime;

    private String qrCodeUrl;

    private int type;

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setIconPicUrl(String iconPicUrl) {
        this.iconPicUrl = iconPicUrl;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getIconPicUrl() {
        return iconPicUrl;
    }

    public int getDuration() {
        return duration;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
