/*
 * Data for the right-key panel: a total time, a title image URL and its item list.
 */
package com.lanrolio.epg.entity;

import java.util.List;

public class AdRightKey {

    private int totalTime;

    private String titleImg;

    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<AdRightKeyItem> data;

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }

    public void setData(List<AdRightKeyItem> data) {
        this.data = data;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public List<AdRightKeyItem> getData() {
        return data;
    }

}
