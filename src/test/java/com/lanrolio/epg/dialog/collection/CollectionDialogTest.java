/*
 * Drives the main screen with D-pad presses to open the info dialog for a channel and for a
 * programme, and checks its buttons. Each test starts the main screen, waits for the menu and
 * channel lists to fill, moves focus with `press`, and reads the focused view's text. Collect and
 * Reserve write "cctv1" rows through two singleton SQLite managers that outlive a single test.
 * Those rows are deleted before and after each test, so every run starts with neither row stored.
 */
package com.lanrolio.epg.dialog.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.VerticalGridView;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.main.MainActivity;
import com.lanrolio.epg.manager.SqliteAppointManager;
import com.lanrolio.epg.manager.SqliteManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9: OK on a channel or programme opens the info dialog; Collect, Reserve and Contact us. */
@RunWith(RobolectricTestRunner.class)
public class CollectionDialogTest extends AppTestSupport {

    /**
     * Runs both before and after each test, so a failed run leaves no row behind for the next one.
     */
    @Before
    @After
    public void removeRows() {
        SqliteManager.getInstance().delete("cctv1");
        SqliteAppointManager.getInstance().delete("cctv1");
    }

    @Test
    public void channelInfoCollectReserveAndContactUs() {
        MainActivity main = startMain();
        VerticalGridView menu = main.findViewById(R.id.menu_id);
        // The lists fill in after start-up; pressing keys earlier would move focus through empty
        // lists. Seven menu entries and four channel rows mean both have loaded.
        waitFor(() -> menu.getAdapter().getItemCount() == 7
                && ((VerticalGridView) main.findViewById(R.id.channel_group_id)).getAdapter().getItemCount() == 4);
        // RIGHT moves focus from the menu to the first channel, CCTV-1, and OK opens its dialog.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        CollectionDialogFragment dialog = dialog(main);
        String info = ((TextView) dialog.getDialog().findViewById(R.id.text_info)).getText().toString();
        assertTrue(info, info.startsWith("CCTV-1 综合频道是以新闻为主的综合频道"));
        // Focus starts on Collect.
        assertEquals("收藏", focusedText(dialog));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SqliteManager.getInstance().rawQuery("cctv1"));
        // Each RIGHT moves one button along: from Collect to Reserve, then from Reserve to Contact
        // us.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
        assertTrue(SqliteAppointManager.getInstance().rawQuery("cctv1"));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Contact us closes the dialog and selects menu position 6, the last of the seven entries.
        // Its panel is then shown and focused.
        assertNull(dialog(main));
        assertEquals(6, menu.getSelectedPosition());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_contact_us).getVisibility());
        assertEquals("联系我们", focusedText(main));
    }

    @Test
    public void programmeInfoShowsItsTimes() {
        MainActivity main = startMain();
        VerticalGridView programs = main.findViewById(R.id.program_id);
        waitFor(() -> ((VerticalGridView) main.findViewById(R.id.channel_group_id)).getAdapter().getItemCount() == 4);
        // The first two RIGHT presses bring up the programme list. The third, after the list has
        // loaded, puts focus on its first entry.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        waitFor(() -> programs.getAdapter().getItemCount() > 0);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("00:00 生活提示", focusedText(main));
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        CollectionDialogFragment dialog = dialog(main);
        // The programme text shows the air time as start and end plus the title, then a blank line
        // and a fallback line when there is no description.
        assertEquals("播出时间：00:00 - 06:00  生活提示\n\n暂无节目简介",
                ((TextView) dialog.getDialog().findViewById(R.id.text_info)).getText().toString());
        // A programme has no Collect button, so focus falls on Contact us.
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.collection_btn).getVisibility());
        assertEquals("联系我们", focusedText(dialog));
    }

    /**
     * Returns null once the dialog is gone, which the Contact us check relies on.
     */
    private static CollectionDialogFragment dialog(MainActivity main) {
        return (CollectionDialogFragment) main.getSupportFragmentManager().findFragmentByTag("CollectionDialogFragment");
    }

    /**
     * The dialog has its own window, so focus must be looked up in that window's decor view, not
     * in the activity's views.
     */
    private static String focusedText(CollectionDialogFragment dialog) {
        return text(dialog.getDialog().getWindow().getDecorView().findFocus());
    }
}
