/*
 * Callbacks that SplashAdManager.showSplashAd reports for one ad, from fetch and display to
 * failure, finish, close, skip or a jump click.
 */
package com.lanrolio.epg.splash;

import com.lanrolio.epg.entity.AdJump;
import com.lanrolio.epg.entity.ITrackAd;

public interface IDsjAdListener {

    void onFetch();
    void onFail(ITrackAd ad, String msg);
    void onDisplay(ITrackAd ad);
    void onFinish();
    void onClose();
    void onAdSkip();
    void clickJump(AdJump jump);
}
