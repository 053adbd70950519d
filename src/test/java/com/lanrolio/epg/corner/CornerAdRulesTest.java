/*
 * Drives CornerAdManager on a bare activity with hand-built FloatAdEntity lists, then moves the
 * main looper's clock on and checks whether the corner container holds the ad view. Each run hides
 * any shown ad, clears the singleton and gives the ads to a new manager before showing. shownAfter
 * is the probe, and the timing checks rest on the one-second delay, two-second duration and
 * three-second interval that ad() sets.
 */
package com.lanrolio.epg.corner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.Ad;
import com.lanrolio.epg.entity.AdJump;
import com.lanrolio.epg.entity.FloatAdEntity;
import com.lanrolio.epg.entity.TimePeriod;
import com.lanrolio.epg.net.HttpUrl;
import com.lanrolio.epg.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

/** CornerAdManager's show counts, start and end times, daily periods, and the installed drainage ad. */
@RunWith(RobolectricTestRunner.class)
public class CornerAdRulesTest extends AppTestSupport {
    private Activity mActivity;
    private RelativeLayout mContainer;
    private CornerAdManager mManager;

    @Before
    public void setUp() {
        // Drops the previous test's Glide instance so pictures load again for this test's
        // activity.
        Glide.tearDown();
        // A plain Activity gives the window and context the corner container is set into.
        mActivity = start(Activity.class, null);
    }

    @After
    public void hideAd() {
        // The shown ad holds the process-wide mutex until it is hidden, and the manager this
        // activity, which later main screens must not get.
        if (mManager != null) {
            mManager.hideFloatAd(mContainer);
        }
        // With the static instance cleared, the next getInstance builds a manager for the current
        // activity.
        ReflectionHelpers.setStaticField(CornerAdManager.class, "sInstance", null);
    }

    @Test
    public void showCountEndsTheCycleUnlessTheTotalIsNegative() {
        // One show in total: shown at 1 s, gone 2 s after its picture loads, and still absent a
        // further interval plus delay later because its single show is used.
        run(ad(1, 1, null, null));
        assertTrue(shownAfter(1000));
        // waitFor moves the clock on in 20 ms steps while it polls, so the duration check below
        // counts from the loaded picture.
        waitFor(() -> ((ImageView) mContainer.findViewById(R.id.iv_ad_pic)).getDrawable() != null);
        assertFalse(shownAfter(2000));
        assertFalse(shownAfter(3000 + 1000));

        // A negative total lifts the limit: after hiding, the ad is back within the 3 s interval.
        run(ad(-1, 1, null, null));
        assertTrue(shownAfter(1000));
        waitFor(() -> ((ImageView) mContainer.findViewById(R.id.iv_ad_pic)).getDrawable() != null);
        assertFalse(shownAfter(2000));
        assertTrue(shownAfter(3000));
    }

    @Test
    public void aUsedUpAdGivesWayToTheNext() {
        // Three shows and another picture, so this ad still has shows left after the first is used
        // up.
        FloatAdEntity next = ad(3, 1, null, null);
        next.setPicUrl(HttpUrl.getServerDomain() + "/files/drainage.png");
        run(ad(1, 1, null, null), next);
        assertTrue(shownAfter(1000));
        waitFor(() -> ((ImageView) mContainer.findViewById(R.id.iv_ad_pic)).getDrawable() != null);
        assertFalse(shownAfter(2000));
        // After the interval the used-up ad is passed over for the next, after its delay.
        assertTrue(shownAfter(3000 + 1000));
    }

    @Test
    public void qrTypeAdStaysShownForItsDuration() {
        FloatAdEntity qr = ad(3, 1, null, null);
        qr.setType(3);
        run(qr);
        assertTrue(shownAfter(1000));
        // The first child must be visible, not only attached.
        assertEquals(View.VISIBLE, mContainer.getChildAt(0).getVisibility());
        waitFor(() -> ((ImageView) mContainer.findViewById(R.id.iv_ad_pic)).getDrawable() != null);
        // Gone 2 s after its picture loads, the same duration as a picture ad.
        assertFalse(shownAfter(2000));
    }

    @Test
    public void startAndEndTimesBoundTheAd() {
        long now = System.currentTimeMillis();
        FloatAdEntity later = ad(3, 1, null, null);
        // Starts a minute from now, so it is still off after the 1 s delay.
        later.setStartTime(now + 60000);
        FloatAdEntity ended = ad(3, 1, null, null);
        // Ended one millisecond ago, so it never shows.
        ended.setEndTime(now - 1);
        run(later);
        assertFalse(shownAfter(1000));
        run(ended);
        assertFalse(shownAfter(1000));
    }

    @Test
    public void directedAdsShowInsideTheirDailyPeriodsAndUndirectedOutside() {
        // A period away from now, whatever the hour.
        String away = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12 ? "20:00" : "01:00";
        // Each away period ends an hour after it starts, so it never covers the current hour:
        // before noon it is 20:00 to 21:00, from noon on 01:00 to 02:00.
        String awayEnd = away.equals("20:00") ? "21:00" : "02:00";
        // Delivery type 1 shows the ad only inside a daily period; 00:00 to 24:00 covers the whole
        // day.
        run(ad(3, 1, "00:00", "24:00"));
        assertTrue(shownAfter(1000));
        run(ad(3, 1, away, awayEnd));
        assertFalse(shownAfter(1000));
        // A period that ends before it begins counts as none.
        run(ad(3, 1, "10:00", "09:00"));
        assertFalse(shownAfter(1000));
        // Delivery type 2 reverses that rule: hidden inside its periods, shown outside them or
        // when it has none.
        run(ad(3, 2, "00:00", "24:00"));
        assertFalse(shownAfter(1000));
        run(ad(3, 2, away, awayEnd));
        assertTrue(shownAfter(1000));
        run(ad(3, 2, null, null));
        assertTrue(shownAfter(1000));
    }

    @Test
    public void installedDrainageAppIsOpenedOnOk() {
        // The app itself is an installed app with a launcher activity.
        FloatAdEntity drainage = ad(3, 1, null, null);
        AdJump jump = new AdJump();
        // An APK jump whose apkName is this app's own package, which the package manager reports
        // as installed.
        jump.setType(AdJump.APK_JUMP);
        jump.setValue(Collections.singletonMap("apkName", mActivity.getPackageName()));
        drainage.setJump(jump);
        // Auto download is on, yet the installed app still leads to opening it.
        drainage.setAutoDownload(true);
        run(drainage);
        assertTrue(shownAfter(1000));
        // The container's whole text is the drainage_ok_watch string.
        assertEquals(mActivity.getString(R.string.drainage_ok_watch), text(mContainer));
        // Focus goes to the ad first so that the center key reaches it.
        mManager.requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent launch = shadowOf(app()).getNextStartedActivity();
        // The package's launch intent resolves to SplashActivity.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
    }

    /** A new manager and corner given these ads, as MainActivity hands the ad config on. */
    private void run(FloatAdEntity... entities) {
        // Calls the @After cleanup, so several runs in one test don't overlap.
        hideAd();
        mContainer = new RelativeLayout(mActivity);
        mActivity.setContentView(mContainer);
        mManager = CornerAdManager.getInstance(mActivity);
        Ad ad = new Ad();
        ad.setCorner(Arrays.asList(entities));
        // The ads reach the manager through its observer before showFloatAd is called.
        mManager.getAdDataObserver().onChange(1, ad);
        mManager.showFloatAd(mActivity, mContainer);
    }

    private boolean shownAfter(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // One child means the ad view is attached; an empty container means nothing is shown.
        return mContainer.getChildCount() == 1;
    }

    /** A picture ad: delay 1 s, duration 2 s, interval 3 s, in its start and end times. */
    private static FloatAdEntity ad(int totalCount, int deliveryType, String begin, String end) {
        FloatAdEntity ad = new FloatAdEntity();
        ad.setType(1);
        ad.setChannelDeliveryType(deliveryType);
        ad.setPicUrl(HttpUrl.getServerDomain() + "/files/corner.png");
        ad.setDelayTime(1000);
        ad.setDuration(2000);
        ad.setInterval(3000);
        ad.setTotalCount(totalCount);
        // Started a minute ago and ending an hour ahead, so only ads whose times a test overrides
        // fall outside them.
        ad.setStartTime(System.currentTimeMillis() - 60000);
        ad.setEndTime(System.currentTimeMillis() + 3600000);
        ad.setWidth(360);
        ad.setHeight(203);
        ad.setPosition(5);
        if (begin != null) {
            TimePeriod period = new TimePeriod();
            period.setBeginTime(begin);
            period.setEndTime(end);
            ad.setDeliveryTimeDaily(Collections.singletonList(period));
        }
        return ad;
    }
}
