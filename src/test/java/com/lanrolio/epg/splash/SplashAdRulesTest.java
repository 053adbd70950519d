/*
 * The tests build SplashAdManager directly over a bare Activity whose content is a FrameLayout.
 * mSplashListener counts onNext calls and DsjListener records the ad passed to onFail. Time is
 * stepped on Robolectric's main looper to test the 3000 ms tvlive time-out. Boot lists are stored
 * through one switcher and read through a fresh manager and switcher, so the list must outlive the
 * instance that stored it. Downloaded ads are tracked as hash-code keys in the SP_NAME
 * preferences.
 */
package com.lanrolio.epg.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.entity.AdJump;
import com.lanrolio.epg.entity.ITrackAd;
import com.lanrolio.epg.entity.SplashAdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** SplashAdManager's choice of the ad to show, BaseSplashAdSwitcher's boot list and time-outs. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdRulesTest extends AppTestSupport {
    private Activity mActivity;
    private FrameLayout mContainer;
    /**
     * The number of times the splash moved on; each test expects it to reach 1 at most.
     */
    private int mNexts;
    private ITrackAd mFailedAd;

    private final ISplashAdListener mSplashListener = new ISplashAdListener() {
        @Override
        public void onNext() {
            mNexts++;
        }

        @Override
        public void onJump(AdJump info) {
        }
    };

    @Before
    public void setUp() {
        // A new Glide per test, since its instance is process-wide.
        Glide.tearDown();
        mActivity = Robolectric.setupActivity(Activity.class);
        mContainer = new FrameLayout(mActivity);
        mActivity.setContentView(mContainer);
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void showsTheFirstDownloadedAdInItsWindowAndForgetsEndedOnes() {
        long now = System.currentTimeMillis();
        // ended closed 10 s ago, later opens in 10 s, and notDownloaded is in its window but its
        // key is never stored. first and second are in their windows too; second starts 1 ms
        // earlier than first.
        SplashAdInfo ended = ad(now - 20000, now - 10000);
        SplashAdInfo later = ad(now + 10000, now + 20000);
        SplashAdInfo notDownloaded = ad(now - 10000, now + 10000);
        SplashAdInfo first = ad(now - 10001, now + 10000);
        SplashAdInfo second = ad(now - 10002, now + 10000);
        // The downloaded keys leave out only notDownloaded.
        Set<String> downloaded = keys(ended, later, first, second);
        prefs().edit().putStringSet("START_AD_KEY", downloaded).commit();

        SplashAdManager manager = manager(new BaseSplashAdSwitcher());
        // showSplashAd runs before the ad list arrives, so the choice is made when
        // setPreAdPictureList delivers it.
        manager.showSplashAd(mActivity, mContainer, new DsjListener());
        manager.setPreAdPictureList(Arrays.asList(ended, later, notDownloaded, first, second));
        // The picture is not there, so the shown view reports the chosen ad as failed.
        waitFor(() -> mFailedAd != null);
        // first wins over second although second starts 1 ms earlier, so list order, not start
        // time, decides among downloaded ads in their windows.
        assertSame(first, mFailedAd);
        // Only ended's key is dropped; later is kept though its window has not opened.
        assertEquals(keys(later, first, second), prefs().getStringSet("START_AD_KEY", null));
    }

    @Test
    public void bootListDropsUnknownSourcesAndTvliveTimesOutOnce() {
        BaseSplashAdSwitcher stored = new BaseSplashAdSwitcher();
        // stored goes through manager first so init has run on it before storeBootAdList.
        manager(stored);
        // storeBootAdList takes a List here and a comma-separated String in the next test.
        stored.storeBootAdList(Arrays.asList("kuyun", "tvlive"));

        SplashAdManager manager = manager(new BaseSplashAdSwitcher());
        // kuyun is dropped; tvlive waits for a cache that is not read yet.
        manager.showAd();
        // At 2999 ms the time-out has not fired, and one more millisecond fires it once, so the
        // limit is exactly 3000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(0, mNexts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, mNexts);
        // An answer after the time-out changes nothing.
        manager.setPreAdPictureList(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mNexts);
    }

    @Test
    public void tvliveWithoutAnAdEndsTheSplashWithoutTryingTheRest() {
        BaseSplashAdSwitcher stored = new BaseSplashAdSwitcher();
        manager(stored);
        stored.storeBootAdList("tvlive,tvlive");

        SplashAdManager manager = manager(new BaseSplashAdSwitcher());
        // The list is already answered, empty, before showAd, so tvlive has no ad and onNext comes
        // at once.
        manager.setPreAdPictureList(null);
        manager.showAd();
        assertEquals(1, mNexts);
        // 4 s is past the 3000 ms time-out, yet the second tvlive entry is never tried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(1, mNexts);
    }

    private SplashAdManager manager(BaseSplashAdSwitcher switcher) {
        SplashAdManager manager = new SplashAdManager(RuntimeEnvironment.getApplication());
        manager.init(switcher, mSplashListener, mContainer, mActivity);
        return manager;
    }

    private static SplashAdInfo ad(long start, long end) {
        SplashAdInfo ad = new SplashAdInfo();
        ad.setType(1);
        // A view time of 5, and a picture path with no file, so showing the ad fails and onFail
        // reports it.
        ad.setViewTime(5);
        ad.setPicUrl("/nonexistent/splash.png");
        ad.setStartTime(start);
        ad.setEndTime(end);
        return ad;
    }

    private static Set<String> keys(SplashAdInfo... ads) {
        Set<String> keys = new HashSet<>();
        for (SplashAdInfo ad : ads) {
            // Keys are the decimal string of hashCode, the form the manager's stored set is
            // compared against.
            keys.add(String.valueOf(ad.hashCode()));
        }
        return keys;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SplashAdManager.SP_NAME, 0);
    }

    /**
     * Only onFail records anything; the other callbacks are left empty.
     */
    private class DsjListener implements IDsjAdListener {
        @Override
        public void onFetch() {
        }

        @Override
        public void onFail(ITrackAd ad, String msg) {
            mFailedAd = ad;
        }

        @Override
        public void onDisplay(ITrackAd ad) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onClose() {
        }

        @Override
        public void onAdSkip() {
        }

        @Override
        public void clickJump(AdJump jump) {
        }
    }
}
