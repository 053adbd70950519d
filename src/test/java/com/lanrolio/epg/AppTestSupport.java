package com.lanrolio.epg;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.lanrolio.epg.main.MainActivity;
import com.lanrolio.epg.net.HttpUrl;
import com.lanrolio.epg.splash.SplashActivity;
import com.lanrolio.epg.utils.IConstant;

import guideserver.GuideServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared by the app's tests: the guide-server stand-in (the app pointed at it), activities started
 * as Android starts them and closed after each test, remote-control keys on the window on top, and
 * waits that serve the main looper while OkHttp, Glide and the app's timers work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public abstract class AppTestSupport {
    private static GuideServer sServer;
    private final List<ActivityController<?>> mStarted = new ArrayList<>();

    @Before
    public void pointAppAtServer() {
        if (sServer == null) {
            sServer = GuideServer.start(0);
        }
        HttpUrl.setServerDomain(sServer.url());
        // as on a TV: no touch mode, and the clock on today's date (Robolectric's starts in 1970)
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Instant.now().toEpochMilli() - System.currentTimeMillis()));
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> c : mStarted) {
            c.close();
        }
        idle();
    }

    /** Points the app at a port of 127.0.0.1 where nothing listens, so its requests fail. */
    protected static void pointAppAtNoServer() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            HttpUrl.setServerDomain("http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts an activity with window focus, as the launcher or the app's startActivity would. */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return launch(type, intent).get();
    }

    private <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true);
        mStarted.add(c);
        idle();
        return c;
    }

    /** Runs SplashActivity until it starts the next activity and ends, and returns that intent. */
    protected Intent runSplash() {
        ActivityController<SplashActivity> splash = launch(SplashActivity.class, null);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        mStarted.remove(splash);
        splash.close();
        return next[0];
    }

    /** The main screen as the splash opens it, privacy already agreed and no update offered. */
    protected MainActivity startMain() {
        app().getSharedPreferences(IConstant.EPG_XML, 0).edit().putBoolean(IConstant.EPG_PRIVACY_KEY, true).apply();
        Intent intent = runSplash();
        intent.removeExtra("file");
        return start(MainActivity.class, intent);
    }

    /** A remote-control key, down then up, on the window on top (a shown dialog's, else the activity's). */
    protected static void press(int keyCode) {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        View top = roots.get(roots.size() - 1);
        for (View root : roots) {
            // A dialog shown while its activity starts is added before the activity's own window.
            if (((WindowManager.LayoutParams) root.getLayoutParams()).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
                top = root;
            }
        }
        if (!top.hasWindowFocus()) {
            top.getViewRootImpl().windowFocusChanged(true);
            idle();
        }
        long t = SystemClock.uptimeMillis();
        top.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, keyCode, 0));
        idle();
        top.getViewRootImpl().dispatchInputEvent(new KeyEvent(t, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, keyCode, 0));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run, its clock following real time, until the condition holds (at most 15 s). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The texts of a view and its descendants, in layout order. */
    protected static String text(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(text(((ViewGroup) v).getChildAt(i))).append(' ');
            }
        }
        return sb.toString().trim();
    }

    protected static String focusedText(Activity a) {
        return text(a.getWindow().getDecorView().findFocus());
    }
}
