package com.lanrolio.epg.entity;

/**
 * One material for the right-side ad slot: a type, display duration, background picture URL, jump
 * target and pCode, plus BaseAd's time window and targeting.
 */
public class AdRightMaterial extends BaseAd {
    /**
     * Values for type. getType returns whatever was set, so a value outside these three is
     * possible.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_DEFAULT = 2;
    public static final int TYPE_PAY = 3;

    private long duration;

    private int type;

    private String bgPicUrl;

    private AdJump jump;

    private String pCode;


    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }

    public AdJump getJump() {
        return jump;
    }

    public void setJump(AdJump jump) {
        this.jump = jump;
    }

    public String getpCode() {
        return pCode;
    }

    public void setpCode(String pCode) {
        this.pCode = pCode;
    }
}
