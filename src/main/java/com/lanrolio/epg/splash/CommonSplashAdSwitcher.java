/*
 * Extends the base switcher with extra source flags, a preference key that can disable one source,
 * and abstract app id and secret hooks for another. Its container subclasses plug those sources
 * into the base timeout and tracking logic, and any flag other than its own goes to the base
 * switchAd.
 */
package com.lanrolio.epg.splash;

import android.app.Activity;
import android.view.ViewGroup;

public abstract class CommonSplashAdSwitcher extends BaseSplashAdSwitcher {

    private static final String TAG = "CommonSplashAdSwitcher";

    protected static final String KEY_BOOT_AD_CLOSE_KUYUN = "boot_ad_close_kuyun";

    @Override
    protected void switchAd(String adFlag) {
        switch (adFlag) {
            case "dangbei":
            case "kuyun":
                // these sources take no action here
                break;
            default:
                super.switchAd(adFlag);
                break;
        }
    }


    /**
     * When the KEY_BOOT_AD_CLOSE_KUYUN preference is true, the source is dropped and the next
     * entry is tried; otherwise its container starts under the base 3-second timeout. Relies on
     * init having created mSpHelper.
     */
    protected void showKuyun() {
        if (mSpHelper.getBoolean(KEY_BOOT_AD_CLOSE_KUYUN, false)) {
            removeTopAd();
            return;
        }
        new KuyunAdContainer("kuyun").showAd(mAdContainerFrame);
    }

    private class KuyunAdContainer extends BaseAdContainer<ViewGroup> {

        public KuyunAdContainer(String adSdk) {
            super(adSdk);
        }

        @Override
        protected void show(ViewGroup container, ISdkAdListener adListener) {
        }

        @Override
        protected void timeOut() {
        }
    }

    protected abstract String getDangbeiAppId();

    protected abstract String getDangbeiAppSecret();

    protected void showDangbei() {

    }

    private class DangBeiAdContainer extends BaseAdContainer<Activity> {

        public DangBeiAdContainer(String adSdk) {
            super(adSdk);
        }

        @Override
        protected void show(Activity activity, ISdkAdListener adListener) {
        }

        @Override
        protected void timeOut() {
        }
    }
}
