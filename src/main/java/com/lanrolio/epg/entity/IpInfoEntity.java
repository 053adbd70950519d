/*
 * Holds four string fields, curtime, desc, geo and remote, which are stored and returned unchanged
 * with no parsing or checks.
 */
package com.lanrolio.epg.entity;

public class IpInfoEntity {

    private String curtime;

    private String desc;

    private String geo;

    private String remote;

    public void setCurtime(String curtime) {
        this.curtime = curtime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGeo(String geo) {
        this.geo = geo;
    }

    public void setRemote(String remote) {
        this.remote = remote;
    }

    public String getGeo() {
        return geo;
    }

    public String getRemote() {
        return remote;
    }

    public String getCurtime() {
        return curtime;
    }

    public String getDesc() {
        return desc;
    }
}
