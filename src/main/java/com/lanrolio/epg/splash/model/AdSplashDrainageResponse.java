package com.lanrolio.epg.splash.model;

import com.lanrolio.epg.entity.BaseJson;

/**
 * Response envelope of the splash ad config; the config sits under data.
 */
public class AdSplashDrainageResponse extends BaseJson {

    private AdSplashDrainage data;

    public AdSplashDrainage getData() {
        return data;
    }

    public void setData(AdSplashDrainage data) {
        this.data = data;
    }
}
