package com.lanrolio.epg.entity;

/**
 * Channel introduction reply; the text sits under data.
 */
public class ChannelInfoEntity {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
