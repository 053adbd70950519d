/*
 * Checks the consent dialog shown on a first start, by key presses alone. The splash's intent is
 * reused to start the main screen with no update APK path. Focus then moves from Agree to the user
 * agreement link and the privacy policy link, and back. Each link must start PrivacyActivity. The
 * test then checks that Agree closes the dialog and stores consent in shared preferences, and that
 * the policy screen's text holds both documents.
 */
package com.lanrolio.epg.dialog.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.activity.PrivacyActivity;
import com.lanrolio.epg.main.MainActivity;
import com.lanrolio.epg.utils.IConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: a first start asks for consent; both links open the agreement and privacy text; Agree stores consent. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDialogTest extends AppTestSupport {

    @Test
    public void firstStartAsksConsentAndLinkOpensPolicy() {
        Intent intent = runSplash();
        // Drops any update APK path the splash passed on, so the main screen starts without one.
        intent.removeExtra("file");
        MainActivity main = start(MainActivity.class, intent);
        PrivacyDialogFragment dialog = dialog(main);
        // Focus starts on Agree; UP reaches the agreement link, RIGHT the policy link, DOWN
        // returns to Agree.
        assertEquals("同意并继续", text(dialog.getDialog().getWindow().getDecorView().findFocus()));
        press(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals("《用户协议》", text(dialog.getDialog().getWindow().getDecorView().findFocus()));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // `getNextStartedActivity` consumes this intent, so the next call sees only the one
        // started by the policy link.
        assertEquals(PrivacyActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("《隐私政策》", text(dialog.getDialog().getWindow().getDecorView().findFocus()));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent policy = shadowOf(app()).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), policy.getComponent().getClassName());
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(dialog(main));
        // The default is false, so a missing key fails the check just like a stored false.
        assertTrue(app().getSharedPreferences(IConstant.EPG_XML, 0).getBoolean(IConstant.EPG_PRIVACY_KEY, false));
        // Starts the policy screen from the very intent the link sent, so the text checked is the
        // text the link would show.
        String text = ((TextView) start(PrivacyActivity.class, policy).findViewById(R.id.privacy_content)).getText().toString();
        assertTrue(text, text.startsWith("隐私政策\n\n欢迎使用本应用。") && text.contains("\n用户协议\n"));
    }

    private static PrivacyDialogFragment dialog(MainActivity main) {
        return (PrivacyDialogFragment) main.getSupportFragmentManager().findFragmentByTag(PrivacyDialogFragment.TAG);
    }
}
