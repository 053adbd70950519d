package com.lanrolio.epg.entity;

/**
 * A daily period of a corner ad, begin and end as "HH:mm" of the current day.
 */
public class TimePeriod {

    private String beginTime;

    private String endTime;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
