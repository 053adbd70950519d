/*
 * Callbacks each BaseAdContainer subclass reports through show, which BaseAdContainer maps to
 * tracking and flow.
 */
package com.lanrolio.epg.splash;

public interface ISdkAdListener {

    void onFinish();
    void onAdSkip();
    void onAdTerminate();
    void onFail(String msg);
    void onAdTrigger();
    void onFetch();
    void onDisplay();
    void onClose();
    void onClick();
}
