/*
 * Checks the collection panel's two lists by key presses. The test inserts one collected channel
 * and two reserved ones through the singleton SQLite managers. It then opens the panel and
 * switches to the reservations tab, where the later-inserted row must be listed first. A simulated
 * long press of OK deletes that row and must leave the other list's row in place. The same rows
 * are deleted before and after each test, so runs do not see each other's data.
 */
package com.lanrolio.epg.mainui.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewRootImpl;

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

import java.time.Duration;

/** Job 10: my collection and my reservations list the stored channels, newest first; a long press deletes one. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest extends AppTestSupport {

    /**
     * Deletes exactly the rows this test inserts, so a failed run leaves none behind for the next.
     */
    @Before
    @After
    public void removeRows() {
        SqliteManager.getInstance().delete("cctv2");
        SqliteAppointManager.getInstance().delete("cctv3");
        SqliteAppointManager.getInstance().delete("hunan");
    }

    @Test
    public void listsStoredChannelsAndLongPressDeletes() {
        SqliteManager.getInstance().insert("cctv2", "CCTV-2 财经");
        SqliteAppointManager.getInstance().insert("hunan", "湖南卫视");
        // cctv3 is inserted after hunan, so newest first lists it on top.
        SqliteAppointManager.getInstance().insert("cctv3", "CCTV-3 综艺");
        MainActivity main = startMain();
        VerticalGridView list = main.findViewById(R.id.collection_program);
        waitFor(() -> ((VerticalGridView) main.findViewById(R.id.menu_id)).getAdapter().getItemCount() == 7);
        // Five DOWN presses reach the sixth of the seven menu entries, the collection panel.
        for (int i = 0; i < 5; i++) {
            press(KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("我的收藏", focusedText(main));
        waitFor(() -> text(list).startsWith("CCTV-2 财经"));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN switches from my collection to my reservations. Its text starts with the newer row,
        // then the older one.
        waitFor(() -> text(list).startsWith("CCTV-3 综艺 湖南卫视"));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("CCTV-3 综艺", focusedText(main));
        // The long press deletes the focused CCTV-3 row.
        longPressOk(main);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(SqliteAppointManager.getInstance().rawQuery("cctv3"));
        waitFor(() -> text(list).startsWith("湖南卫视"));
        assertTrue(SqliteManager.getInstance().rawQuery("cctv2"));
        // The title stays visible while a row remains.
        assertEquals(View.VISIBLE, main.findViewById(R.id.collection_title_des).getVisibility());
    }

    /** OK held: the key-down, held past the long-press time, the repeat flagged as a long press, the key-up. */
    private static void longPressOk(MainActivity main) {
        // Dispatching through the view root sends the keys along the window's full dispatch path,
        // where long presses are recognised.
        ViewRootImpl root = main.getWindow().getDecorView().getViewRootImpl();
        long down = SystemClock.uptimeMillis();
        root.dispatchInputEvent(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        // Advances the main looper by the long-press timeout while the key is held.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        // A repeat with count 1 and FLAG_LONG_PRESS, keeping the first down time, as a held key
        // would send.
        root.dispatchInputEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_DPAD_CENTER, 1, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS));
        idle();
        // The key-up keeps the same down time, so it ends the same press.
        root.dispatchInputEvent(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER, 0));
        idle();
    }
}
