package com.lanrolio.epg.entity;

/**
 * One programme of a weekend entry; time is in epoch seconds.
 */
public class ItemEntity {

    private long time;

    private String name;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
