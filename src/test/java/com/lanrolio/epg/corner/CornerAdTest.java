package com.lanrolio.epg.corner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.main.MainActivity;
import com.lanrolio.epg.utils.FileCacheManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;

/** Job 16: the drainage corner ad of the stand-in's ad config, as the main screen runs it. */
@RunWith(RobolectricTestRunner.class)
public class CornerAdTest extends AppTestSupport {

    @Before
    public void freshManagers() {
        // Both are process-wide: the ad manager keeps its first context and its show counts.
        ReflectionHelpers.setStaticField(CornerAdManager.class, "sInstance", null);
        Glide.tearDown();
    }

    @Before
    @After
    public void forgetFileProviderRoots() {
        // FileProvider keeps the roots of the first files dir it saw for the whole process.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void drainageAdShowsForItsDurationReturnsAndInstallsOnOk() {
        MainActivity main = startMain();
        RelativeLayout corner = main.findViewById(R.id.main_corner_ad);
        File cache = FileCacheManager.getInstance().getCacheDir();
        // The APK is downloaded in real time; the ad waits for it.
        waitFor(() -> cache.list((dir, name) -> !name.endsWith(".tmp")).length == 1);
        assertEquals(0, corner.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, corner.getChildCount());
        ImageView picture = corner.findViewById(R.id.iv_ad_pic);
        waitFor(() -> picture.getDrawable() != null);
        assertEquals(main.getString(R.string.drainage_ok_install), text(corner));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(0, corner.getChildCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(1, corner.getChildCount());

        CornerAdManager.getInstance(main).requestFocus();
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.lanrolio.epg.fileProvider/files/cache/" + cache.list()[0], install.getData().toString());
    }
}
