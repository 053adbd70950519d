/*
 * Plain data holder for one weekend row: a channel's id and name plus its programmes, each an
 * ItemEntity with a time in epoch seconds. Fields are null until set, and getPrograms returns the
 * stored list itself.
 */
package com.lanrolio.epg.entity;

import java.util.List;

/**
 * One entry of the weekend list: a channel and its programmes.
 */
public class ReBoEntity {

    private String channelId;

    private String channelName;

    private List<ItemEntity> programs;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public List<ItemEntity> getPrograms() {
        return programs;
    }

    public void setPrograms(List<ItemEntity> programs) {
        this.programs = programs;
    }
}
