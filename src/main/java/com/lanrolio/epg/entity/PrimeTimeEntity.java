/*
 * Plain data holder for one ranking row: setters fill the three strings and getters return them
 * without checks, so each stays null until set. Nothing here ties channelName to channelId, so the
 * two can disagree if they are filled separately.
 */
package com.lanrolio.epg.entity;

/**
 * One entry of the hot or prime-time ranking: a channel and its programme.
 */
public class PrimeTimeEntity {

    private String channelId;

    private String channelName;

    private String programName;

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

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }
}
