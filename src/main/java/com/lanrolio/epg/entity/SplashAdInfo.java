/*
 * A splash ad, either picture or video, with a display time, name, jump and tracking data, on top
 * of BaseAd's time window. Identity rests on startTime, endTime, type and picUrl: equals compares
 * those four and hashCode combines the same four. viewTime, name, jump and tracking data play no
 * part in identity. As an ITrackAd it reports its name, a fixed sdk value, a type label and its
 * jump.
 */
package com.lanrolio.epg.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

public class SplashAdInfo extends BaseAd implements ITrackAd {
    /**
     * Key in the jump's value map that holds the target channel.
     */
    private static final String JUMP_CHANNEL_ID = "channelCode";
    private static final int TYPE_PIC = 1;
    private static final int TYPE_VIDEO = 2;
    private String picUrl;
    private int viewTime;
    private int type;
    private String name;
    private AdJump jump;

    private int trackType;

    private Map<String, String> trackParams;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getViewTime() {
        return viewTime;
    }

    public void setViewTime(int viewTime) {
        this.viewTime = viewTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isVideo() {
        return this.type == TYPE_VIDEO;
    }

    public boolean isPic() {
        return this.type == TYPE_PIC;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AdJump getJump() {
        return jump;
    }

    public void setJump(AdJump jump) {
        this.jump = jump;
    }

    @NonNull
    public String getJumpChannelId() {
        // Never returns null: a missing jump, value map or key each give an empty string.
        String channelId = jump != null && jump.getValue() != null ? jump.getValue().get(JUMP_CHANNEL_ID) : "";
        return channelId != null ? channelId : "";
    }

    public int getJumpType() {
        return getJumpType(jump);
    }

    @Override
    public int hashCode() {
        // Adds together the hash codes of each field's string form. For example, startTime 0
        // contributes "0".hashCode(), and a null picUrl contributes "null".hashCode().
        return ((startTime + "").hashCode()) + ((endTime + "").hashCode()) + ((type + "").hashCode()) + ((picUrl + "").hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SplashAdInfo)) {
            return false;
        }

        SplashAdInfo another = (SplashAdInfo) obj;
        // Equal only when both times and the type match and picUrl matches under stringEquals.
        return !(startTime != another.getStartTime()
                || endTime != another.getEndTime()
                || type != another.getType()
                || !stringEquals(picUrl, another.getPicUrl()));

    }

    public int getTrackType() {
        return trackType;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public Map<String, String> getTrackParams() {
        return trackParams;
    }

    public void setTrackParams(Map<String, String> trackParams) {
        this.trackParams = trackParams;
    }

    @Override
    public String toString() {
        return "SplashAdInfo [picUrl=" + picUrl + ", viewTime=" + viewTime + ", type=" + type + ", startTime=" + startTime + ", endTime=" + endTime;
    }

    private boolean stringEquals(String a, String b) {
        // The same reference, including two nulls, counts as equal. Otherwise a null or empty
        // value on either side is unequal, so two distinct empty strings do not match.
        if (a == b) {
            return true;
        } else if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
            return false;
        } else return a.equals(b);
    }

    @NonNull
    @Override
    public String adName() {
        return name != null ? name : "";
    }

    @NonNull
    @Override
    public String adSdk() {
        return "tvlive";
    }

    @NonNull
    @Override
    public String adType() {
        // Any type other than video, including unknown values, gets the second label.
        return isVideo() ? "视频" : "图片";
    }

    public static int getJumpType(AdJump jump) {
        // A null jump counts as NO_JUMP.
        return jump == null ? AdJump.NO_JUMP : jump.getType();
    }

    @Override
    public AdJump adJump() {
        return this.jump;
    }
}
