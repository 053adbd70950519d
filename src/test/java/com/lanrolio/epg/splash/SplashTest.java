/*
 * runSplash starts SplashActivity and returns the next intent, which must always open
 * MainActivity. A first start must fill ChannelGroupPresenter with the server's category types in
 * order and later the EpgInfo geo values. A splash ad downloaded on one start shows on the next
 * with a countdown and leads to MainActivity after its view time or on BACK. With no server,
 * MainActivity still opens, with no categories.
 */
package com.lanrolio.epg.splash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.main.MainActivity;
import com.lanrolio.epg.mainui.menu.ChannelGroupPresenter;
import com.lanrolio.epg.utils.EpgInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 2 and 3: the splash as the app starts it, against the guide-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest extends AppTestSupport {

    @Before
    @After
    public void freshGlide() {
        // Glide is process-wide; its disk cache must be this test's.
        Glide.tearDown();
    }

    @Test
    public void firstStartLoadsCategoriesAndOpensMain() {
        Intent main = runSplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Category types must arrive in the order the server lists them.
        List<ChannelGroup.Category> categories = ChannelGroupPresenter.getCategoryList();
        List<String> types = new ArrayList<>();
        for (ChannelGroup.Category category : categories) {
            types.add(category.getType());
        }
        assertEquals(Arrays.asList("cctv", "ws", "rebotuijian", "zhoumorebo", "primetime", "collection_reservation"), types);
        // MenuManager.setDisableStatus adds contact us to this very list.
        categories.add(categories.get(0));
        // The geo values arrive after the main intent, so the test waits until the second one is
        // set before comparing all four.
        waitFor(() -> "3".equals(EpgInfo.getInstance().getCurrentGeo()[1]));
        assertArrayEquals(new String[]{"CN", "3", "1", "1"}, EpgInfo.getInstance().getCurrentGeo());
    }

    @Test
    public void splashAdDownloadedOnFirstStartShowsForItsViewTimeOnTheNext() {
        downloadSplashAd();
        SplashActivity splash = start(SplashActivity.class, null);
        TextView countDown = splash.findViewById(R.id.ad_splash_countdown);
        waitFor(() -> countDown != null && countDown.getText().length() > 0);
        assertTrue(((ImageView) splash.findViewById(R.id.ad_splash_image)).getDrawable() != null);
        // The countdown starts at 5, the ad's view time.
        assertEquals(splash.getString(R.string.layout_back_countdown, "5"), countDown.getText().toString());
        // After 4 s nothing has started. After 1.1 s more, 5.1 s in all, MainActivity has, so the
        // 5 s view time is honoured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backSkipsTheSplashAd() {
        downloadSplashAd();
        SplashActivity splash = start(SplashActivity.class, null);
        TextView countDown = splash.findViewById(R.id.ad_splash_countdown);
        waitFor(() -> countDown != null && countDown.getText().length() > 0);
        press(KeyEvent.KEYCODE_BACK);
        // After BACK, MainActivity starts within 1000 ms instead of after the full countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void splashEndsWithTheServerDown() throws IOException {
        pointAppAtNoServer();
        Intent main = runSplash();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The category list stays null when the load fails.
        assertNull(ChannelGroupPresenter.getCategoryList());
    }

    /** A first start, then the wait until its splash ad picture is downloaded and its boot group stored. */
    private void downloadSplashAd() {
        runSplash();
        // START_AD_KEY appears once the picture is downloaded. The boot list source must by then
        // be tvlive, which the next start relies on.
        waitFor(() -> app().getSharedPreferences(SplashAdManager.SP_NAME, 0).getStringSet("START_AD_KEY", null) != null);
        assertEquals("tvlive", app().getSharedPreferences(BaseSplashAdSwitcher.SP_NAME, 0).getString("boot_ad_list_from", null));
    }
}
