/*
 * After startMain, the test waits for the seven-entry menu, checks that the audit flag stored from
 * the download config is false, and moves six DOWN presses to contact us. It then waits for the
 * panel's QR image and checks that the panel is visible and that its wifi label starts with the
 * current_wifi text.
 */
package com.lanrolio.epg.mainui.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.main.MainActivity;
import com.lanrolio.epg.utils.IConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 11: the download config's audit flag is stored and, off, brings the contact-us panel. */
@RunWith(RobolectricTestRunner.class)
public class UsTest extends AppTestSupport {

    @Test
    public void contactUsShowsQrAndWifi() {
        MainActivity main = startMain();
        waitFor(() -> ((VerticalGridView) main.findViewById(R.id.menu_id)).getAdapter().getItemCount() == 7);
        // The default of true means the assertion passes only if false was actually stored.
        assertEquals(false, app().getSharedPreferences(IConstant.EPG_XML, 0).getBoolean(IConstant.EPG_AUDIT_KEY, true));
        for (int i = 0; i < 6; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        waitFor(() -> ((ImageView) main.findViewById(R.id.us_qr_image)).getDrawable() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_contact_us).getVisibility());
        String wifi = ((TextView) main.findViewById(R.id.us_wifi_name)).getText().toString();
        // The label text is the failure message, so a mismatch shows what was displayed.
        assertTrue(wifi, wifi.startsWith(main.getString(R.string.current_wifi)));
    }
}
