/*
 * Base for ads that have a delivery window and targeting tags. isValid and isValidEndTime compare
 * the current time with the window. isLoginAd and isNewUserAd require directed delivery plus a
 * matching tag code.
 */
package com.lanrolio.epg.entity;

import java.util.List;

public class BaseAd {
    public static final String TAG_UN_LOGIN = "unlogin";
    public static final String TAG_NEW_USER = "newuser";

    public static final int DELIVERY_TYPE_DIR = 1;//定向投放
    public static final int DELIVERY_TYPE_UN_DIR = 2;//非定向投放

    protected long startTime;

    protected long endTime;

    /**
     * Defaults to directed delivery, so an ad with no deliveryType set still passes the tag checks
     * when its tags match.
     */
    protected int deliveryType = DELIVERY_TYPE_DIR;

    protected List<String> tagCode;


    public List<String> getTagCode() {
        return tagCode;
    }

    public void setTagCode(List<String> tagCode) {
        this.tagCode = tagCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public boolean isValid() {
        // An endTime of zero or less means there is no end, so the ad is valid at any time.
        // Otherwise now must lie within startTime and endTime inclusive: with start 100 and end
        // 200, now 150 gives true and now 250 gives false.
        if (endTime <= 0) {
            return true;
        }
        long now = System.currentTimeMillis();
        return startTime <= now && endTime >= now;
    }

    /**
     * Works like isValid but ignores startTime, so an ad that has not started yet still counts as
     * valid.
     */
    public boolean isValidEndTime() {
        if (endTime <= 0) {
            return true;
        }

        long now = System.currentTimeMillis();
        return !(endTime < now);

    }

    public boolean isLoginAd() {
        // False whenever tagCode is null or delivery is undirected, whatever the tags are.
        return deliveryType == DELIVERY_TYPE_DIR && tagCode != null && tagCode.contains(TAG_UN_LOGIN);
    }

    public boolean isNewUserAd() {
        return deliveryType == DELIVERY_TYPE_DIR && tagCode != null && tagCode.contains(TAG_NEW_USER);
    }
}
