/*
 * After startMain, the test waits until the menu has seven entries. It then walks the menu down
 * with DPAD_DOWN, and at each position checks the selected index and which of the four panels is
 * visible. Visible panels are checked by visibility alone.
 */
package com.lanrolio.epg.mainui.menu;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5: the menu lists the server's categories, contact us last, and DOWN switches the panel. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppTestSupport {

    @Test
    public void menuListsCategoriesAndSwitchesPanels() {
        MainActivity main = startMain();
        VerticalGridView menu = main.findViewById(R.id.menu_id);
        waitFor(() -> menu.getAdapter().getItemCount() == 7);
        assertEquals("央视频道", focusedText(main));
        // panels[i] is the panel expected at menu position i: positions 0 and 1 show channels, 2
        // to 4 hot programmes, 5 collection and 6 contact us.
        int[] panels = {R.id.main_channel, R.id.main_channel, R.id.main_hot_program, R.id.main_hot_program,
                R.id.main_hot_program, R.id.main_collection, R.id.main_contact_us};
        for (int i = 0; i < panels.length; i++) {
            // Position 0 is checked before any key press, as the initial selection.
            if (i > 0) {
                press(KeyEvent.KEYCODE_DPAD_DOWN);
            }
            assertEquals(i, menu.getSelectedPosition());
            for (int id : new int[]{R.id.main_channel, R.id.main_hot_program, R.id.main_collection, R.id.main_contact_us}) {
                // Each of the four panels must be visible exactly when it is the expected one, so
                // one panel shows at a time. The message names the position that failed.
                assertEquals("item " + i, id == panels[i], main.findViewById(id).getVisibility() == View.VISIBLE);
            }
        }
        assertEquals("联系我们", focusedText(main));
    }
}
