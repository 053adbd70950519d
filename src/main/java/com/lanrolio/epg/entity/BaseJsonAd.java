/*
 * Carries the user tag codes returned with an ad payload; Ad extends it.
 */
package com.lanrolio.epg.entity;

import java.util.List;

public class BaseJsonAd {


    private List<String> userTagCode;


    public List<String> getUserTagCode() {
        return userTagCode;
    }

    public void setUserTagCode(List<String> userTagCode) {
        this.userTagCode = userTagCode;
    }
}
