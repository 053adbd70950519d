/*
 * Declares two splash-ad events: moving on, or jumping to an AdJump target.
 */
package com.lanrolio.epg.splash;

import com.lanrolio.epg.entity.AdJump;

public interface ISplashAdListener {
    void onNext();

    void onJump(AdJump info);
}
