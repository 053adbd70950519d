/*
 * Checks that the application object Robolectric creates from the manifest has set up its shared
 * pieces: the context, the screen scaler, the app info, the API request builder and the file
 * cache.
 */
package com.lanrolio.epg.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.net.APIManager;
import com.lanrolio.epg.net.HttpUrl;
import com.lanrolio.epg.utils.AppInfoUtil;
import com.lanrolio.epg.utils.FileCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the start as Android runs it, EpgApplication from the manifest. */
@RunWith(RobolectricTestRunner.class)
public class EpgApplicationTest extends AppTestSupport {

    @Test
    public void startSetsUpScalingAppInfoApiAndCache() {
        // The Application instance running the test must be the one EpgApplication hands out.
        assertSame(app(), EpgApplication.getContext());
        // the 1920x1080 design on this 960x540 screen
        assertEquals(960, ScaleCalculator.getInstance().scaleWidth(1920));
        assertEquals(540, ScaleCalculator.getInstance().scaleHeight(1080));
        assertEquals(26, AppInfoUtil.getVersionCode());
        // The request's base follows the domain set in pointAppAtServer before the test, so a
        // changed domain reaches requests built later.
        assertEquals(HttpUrl.getServerDomain() + "/api/channels",
                APIManager.getInstance().getChannelsRequest().url().toString());
        // Non-null shows the cache manager was given a directory during start.
        assertNotNull(FileCacheManager.getInstance().getCacheDir());
    }
}
