/*
 * The test drives MainActivity with key presses: RIGHT from the menu into the channel list, DOWN
 * to the second channel, then RIGHT into the seven dates. showsDay is polled through waitFor
 * because the programme list fills after the date selection changes. It passes only when the list
 * is visible and its first programme has the expected name and falls on the selected date. The
 * last date must show the no-programme view in place of the list.
 */
package com.lanrolio.epg.mainui.program;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.ProgramGroup;
import com.lanrolio.epg.main.MainActivity;
import com.lanrolio.epg.ui.recyclerview.ItemListAdapter;
import com.lanrolio.epg.utils.ProgramUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 7: the guide of the focused channel: seven days, today chosen, each day's programmes. */
@RunWith(RobolectricTestRunner.class)
public class ProgramGuideTest extends AppTestSupport {

    @Test
    public void guideShowsTheChosenDaysProgrammes() {
        MainActivity main = startMain();
        VerticalGridView dates = main.findViewById(R.id.program_date_id);
        VerticalGridView programs = main.findViewById(R.id.program_id);
        // Key presses wait until the channel grid holds four channels, so RIGHT and DOWN land on
        // loaded items.
        waitFor(() -> ((VerticalGridView) main.findViewById(R.id.channel_group_id)).getAdapter().getItemCount() == 4);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("CCTV-2 财经", focusedText(main));
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(7, dates.getAdapter().getItemCount());
        assertEquals(5, dates.getSelectedPosition());
        // Index 5, the current day, is selected on entry, and its programmes must load first.
        waitFor(() -> showsDay(main, 5, "第一时间"));
        // UP moves from index 4's neighbour at 5 to index 4, the day before, whose first programme
        // has the same name.
        press(KeyEvent.KEYCODE_DPAD_UP);
        waitFor(() -> showsDay(main, 4, "第一时间"));
        // Two DOWN presses go from index 4 to index 6, the last day, which has no programmes.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(6, dates.getSelectedPosition());
        waitFor(() -> main.findViewById(R.id.program_no_id).getVisibility() == View.VISIBLE);
        // The programme list is GONE, not just empty, while the no-programme view shows.
        assertEquals(View.GONE, programs.getVisibility());
    }

    /** The list shows the programmes of the date at that position, the first one named first. */
    private static boolean showsDay(MainActivity main, int position, String first) {
        ItemListAdapter dates = (ItemListAdapter) ((VerticalGridView) main.findViewById(R.id.program_date_id)).getAdapter();
        ItemListAdapter programs = (ItemListAdapter) ((VerticalGridView) main.findViewById(R.id.program_id)).getAdapter();
        // Returning false while the list is empty or hidden makes waitFor keep polling.
        if (programs.getItemCount() == 0 || main.findViewById(R.id.program_id).getVisibility() != View.VISIBLE) {
            return false;
        }
        ProgramGroup.Program program = (ProgramGroup.Program) programs.getItem(0);
        // The start time is multiplied by 1000, so it is held in seconds and formatted from
        // milliseconds. The resulting yyyyMMdd day must equal the mProgramDate at the given date
        // position.
        return program.getName().equals(first) && ProgramUtil.formatProgramDate(program.getStartTime() * 1000, "yyyyMMdd")
                .equals(((ProgramDateItem) dates.getItem(position)).mProgramDate);
    }
}
