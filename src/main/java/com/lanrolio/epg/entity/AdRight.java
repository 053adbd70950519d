/*
 * Settings for the right-side ad slot: timing values, a total count, and the list of materials,
 * each with its own type, duration and jump.
 */
package com.lanrolio.epg.entity;

import java.util.List;

public class AdRight {

    /**
     * Timing values are stored as raw longs, with no unit conversion done here.
     */
    private long interval;

    private long delayTime;

    private int totalCount;

    private List<AdRightMaterial> materials;


    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<AdRightMaterial> getMaterials() {
        return materials;
    }

    public void setMaterials(List<AdRightMaterial> materials) {
        this.materials = materials;
    }
}
