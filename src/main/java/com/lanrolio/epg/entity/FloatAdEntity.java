/*
 * Holds one corner ad as plain fields with getters and setters and no checks, so any value set is
 * returned as it is. The QR geometry, pCode and the four account flags are exposed through
 * IQrInfoAd, so QR code can read this ad without knowing its class. Two members are worked out
 * rather than stored: getQrUrl and isDrainage both read the inherited jump on each call, so they
 * follow any later change to it.
 */
package com.lanrolio.epg.entity;

import com.lanrolio.epg.corner.IQrInfoAd;
import com.lanrolio.epg.utils.QrJumpUtils;

import java.util.List;

/**
 * Corner ad. delayTime, duration and interval are milliseconds; totalCount below zero means no
 * limit. Size, offsets and QR values are design units; position is 1 top-left, 2 bottom-left,
 * 3 centre, 4 top-right, 5 bottom-right. channelDeliveryType 1 shows inside deliveryTimeDaily and
 * 2 outside it. An ad whose jump is an APK jump is a drainage ad.
 */
public class FloatAdEntity extends Drainage implements IQrInfoAd {

    private int type;

    private int channelDeliveryType;

    /**
     * Held as a long, like duration and interval, so millisecond values beyond the int range fit;
     * a delayTime of 5000 means five seconds.
     */
    private long delayTime;

    private long duration;

    private long interval;

    private int totalCount;

    private String channelTag;

    /**
     * Null until set; the getter returns this same list, so a caller that edits it edits the ad.
     */
    private List<TimePeriod> deliveryTimeDaily;

    private int width;

    private int height;

    private int x;

    private int y;

    private int position;

    private int isCountDown;

    private int qrSize;

    private int qrX;

    private int qrY;

    /**
     * Reached through IQrInfoAd by the getter name getPCode.
     */
    private String pCode;

    private boolean pay;

    private boolean login;

    private boolean noLoginPay;

    private boolean familyAccount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getChannelDeliveryType() {
        return channelDeliveryType;
    }

    public void setChannelDeliveryType(int channelDeliveryType) {
        this.channelDeliveryType = channelDeliveryType;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getChannelTag() {
        return channelTag;
    }

    public void setChannelTag(String channelTag) {
        this.channelTag = channelTag;
    }

    public List<TimePeriod> getDeliveryTimeDaily() {
        return deliveryTimeDaily;
    }

    public void setDeliveryTimeDaily(List<TimePeriod> deliveryTimeDaily) {
        this.deliveryTimeDaily = deliveryTimeDaily;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIsCountDown() {
        return isCountDown;
    }

    public void setIsCountDown(int isCountDown) {
        this.isCountDown = isCountDown;
    }

    /**
     * This getter, the next two and the four account-flag getters implement IQrInfoAd, so QR
     * drawing code can read them through the interface alone.
     */
    @Override
    public int getQrSize() {
        return qrSize;
    }

    public void setQrSize(int qrSize) {
        this.qrSize = qrSize;
    }

    @Override
    public int getQrX() {
        return qrX;
    }

    public void setQrX(int qrX) {
        this.qrX = qrX;
    }

    @Override
    public int getQrY() {
        return qrY;
    }

    public void setQrY(int qrY) {
        this.qrY = qrY;
    }

    @Override
    public String getPCode() {
        return pCode;
    }

    public void setPCode(String pCode) {
        this.pCode = pCode;
    }

    @Override
    public boolean isPay() {
        return pay;
    }

    public void setPay(boolean pay) {
        this.pay = pay;
    }

    @Override
    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    @Override
    public boolean isNoLoginPay() {
        return noLoginPay;
    }

    public void setNoLoginPay(boolean noLoginPay) {
        this.noLoginPay = noLoginPay;
    }

    @Override
    public boolean isFamilyAccount() {
        return familyAccount;
    }

    public void setFamilyAccount(boolean familyAccount) {
        this.familyAccount = familyAccount;
    }

    /**
     * Not stored: QrJumpUtils turns the current jump into the URL on every call, so there is no
     * setter and nothing to keep in sync.
     */
    @Override
    public String getQrUrl() {
        return QrJumpUtils.getJumpQrUrl(getJump());
    }

    /**
     * Uses the splash ads' jump classification through SplashAdInfo's static getJumpType, so the
     * same jump counts as an APK jump for both kinds of ad.
     */
    public boolean isDrainage() {
        return SplashAdInfo.getJumpType(getJump()) == AdJump.APK_JUMP;
    }
}
