package com.lanrolio.epg.splash.model;

import com.lanrolio.epg.entity.AdConfigInfo;
import com.lanrolio.epg.entity.Drainage;
import com.lanrolio.epg.entity.SplashAdInfo;

import java.util.List;

/**
 * Splash ad config: the boot ad group, the startup ads and the drainage ads. It is also the form
 * cached by SplashAdManager.
 */
public class AdSplashDrainage {

    private AdConfigInfo startupGroup;

    private List<SplashAdInfo> startup;

    private List<Drainage> drainage;

    public AdConfigInfo getStartupGroup() {
        return startupGroup;
    }

    public void setStartupGroup(AdConfigInfo startupGroup) {
        this.startupGroup = startupGroup;
    }

    public List<SplashAdInfo> getStartup() {
        return startup;
    }

    public void setStartup(List<SplashAdInfo> startup) {
        this.startup = startup;
    }

    public List<Drainage> getDrainage() {
        return drainage;
    }

    public void setDrainage(List<Drainage> drainage) {
        this.drainage = drainage;
    }
}
