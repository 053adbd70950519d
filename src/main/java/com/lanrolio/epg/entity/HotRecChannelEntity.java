/*
 * Groups three channel recommendation lists. primetime and rebotuijian both hold PrimeTimeEntity
 * items, while zhoumorebo holds ReBoEntity items. Each list is null until it is set.
 */
package com.lanrolio.epg.entity;

import java.util.List;

public class HotRecChannelEntity {

    private List<PrimeTimeEntity> primetime;

    private List<PrimeTimeEntity> rebotuijian;

    private List<ReBoEntity> zhoumorebo;

    public void setPrimetime(List<PrimeTimeEntity> primetime) {
        this.primetime = primetime;
    }

    public List<PrimeTimeEntity> getPrimetime() {
        return primetime;
    }

    public void setRebotuijian(List<PrimeTimeEntity> rebotuijian) {
        this.rebotuijian = rebotuijian;
    }

    public List<PrimeTimeEntity> getRebotuijian() {
        return rebotuijian;
    }

    public void setZhoumorebo(List<ReBoEntity> zhoumorebo) {
        this.zhoumorebo = zhoumorebo;
    }

    public List<ReBoEntity> getZhoumorebo() {
        return zhoumorebo;
    }
}
