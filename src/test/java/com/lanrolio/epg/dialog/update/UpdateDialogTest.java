/*
 * Checks the update offer that the splash hands to the main screen. `splashOfferingUpdate` runs
 * the splash with consent already stored and pumps its looper until the offered APK exists under
 * files/update. It then takes the intent that starts the main screen and checks its `file`, `ver`,
 * `msg` and `force` extras. Each test starts the main screen with that intent, changing `force`
 * for the forced case. The tests then check the dialog's buttons, the install intent sent on
 * confirm, and the app closing when a forced update is dismissed.
 */
package com.lanrolio.epg.dialog.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.main.MainActivity;
import com.lanrolio.epg.splash.SplashActivity;
import com.lanrolio.epg.utils.IConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Job 4: the update the splash downloads is offered on the main screen; confirm installs, a forced one closes the app. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest extends AppTestSupport {

    @Test
    public void confirmStartsTheInstaller() {
        // Starts the main screen with the splash's own intent, so the dialog sees the real
        // downloaded file and version.
        MainActivity main = start(MainActivity.class, splashOfferingUpdate());
        View dialog = dialog(main).getDialog().getWindow().getDecorView();
        assertEquals("发现新版本：1.1.6", ((TextView) dialog.findViewById(R.id.update_version)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_upgrade_cancel).getVisibility());
        // Focus starts on the confirm button, so OK installs.
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is shared through the app's FileProvider, so the install intent carries a
        // content URI under files/update instead of a file path.
        assertEquals("content://com.lanrolio.epg.fileProvider/files/update/epg-1.1.6.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // A normal update leaves the app running after starting the installer.
        assertFalse(main.isFinishing());
    }

    @Test
    public void forcedUpdateHasNoCancelAndClosesTheAppWhenDismissed() {
        Intent intent = splashOfferingUpdate();
        // Overrides the false `force` the splash sent, so the same download stands in for a forced
        // update.
        intent.putExtra("force", true);
        MainActivity main = start(MainActivity.class, intent);
        assertEquals(View.GONE, dialog(main).getDialog().findViewById(R.id.btn_upgrade_cancel).getVisibility());
        // Back dismisses the dialog, and a forced update then closes the app.
        press(KeyEvent.KEYCODE_BACK);
        assertTrue(main.isFinishing());
    }

    /** The splash, privacy agreed, held until the offered APK is downloaded; the intent it opens the main screen with. */
    private Intent splashOfferingUpdate() {
        // Consent is stored before the splash starts, so the splash finds it already set when it
        // reads it.
        app().getSharedPreferences(IConstant.EPG_XML, 0).edit().putBoolean(IConstant.EPG_PRIVACY_KEY, true).apply();
        File apk = new File(app().getFilesDir(), "update/epg-1.1.6.apk");
        start(SplashActivity.class, null);
        // The splash's clock stands still until the offered APK is downloaded.
        for (int i = 0; i < 500 && !apk.exists(); i++) {
            sleep(20);
            idle();
        }
        // After the file appears, the splash still needs a short real wait and one more idle
        // before it starts the main screen.
        sleep(200);
        idle();
        // A one-element array, because the lambda cannot assign a local variable.
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(apk.getAbsolutePath(), main[0].getStringExtra("file"));
        assertEquals("1.1.6", main[0].getStringExtra("ver"));
        assertTrue(main[0].getStringExtra("msg").startsWith("1. "));
        // The default is true, so the check fails unless the splash really sent a false `force`.
        assertFalse(main[0].getBooleanExtra("force", true));
        return main[0];
    }

    private static UpdateDialogFragment dialog(MainActivity main) {
        return (UpdateDialogFragment) main.getSupportFragmentManager().findFragmentByTag(UpdateDialogFragment.TAG);
    }

    /**
     * Wraps an interruption in an unchecked exception, so callers need no throws clause.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
