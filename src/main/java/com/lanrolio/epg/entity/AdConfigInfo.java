/*
 * Wraps a list of ad configuration strings; toString prints the list, or null when it is unset.
 */
package com.lanrolio.epg.entity;

import java.util.List;

public class AdConfigInfo {

    private List<String> adConfigList;

    public List<String> getAdConfigList() {
        return adConfigList;
    }

    public void setAdConfigList(List<String> adConfigList) {
        this.adConfigList = adConfigList;
    }

    @Override
    public String toString() {
        return "AdConfigInfo {" +
                "adConfigList=" + adConfigList +
                '}';
    }

}
