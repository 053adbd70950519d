/*
 * Walks the channel list by key presses and checks that each category keeps the row last focused
 * in it. From the menu, RIGHT enters the channels of the selected category. The test reaches
 * CCTV-3 in cctv and then moves to ws and back, expecting a return to each category to land on the
 * kept row instead of the first one.
 */
package com.lanrolio.epg.mainui.channel;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;

import androidx.leanback.widget.VerticalGridView;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: RIGHT from the menu enters the category's channels; cctv and ws each keep their row. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest extends AppTestSupport {

    @Test
    public void channelListKeepsEachCategoryRow() {
        MainActivity main = startMain();
        VerticalGridView channels = main.findViewById(R.id.channel_group_id);
        // Four channel rows mean the first category's channels have loaded.
        waitFor(() -> channels.getAdapter().getItemCount() == 4);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("CCTV-1 综合", focusedText(main));
        // Two DOWN presses move from CCTV-1 to CCTV-3.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("CCTV-3 综艺", focusedText(main));
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("卫视频道", focusedText(main));
        // UP and DOWN leave the menu on ws, and RIGHT enters its first row, 湖南卫视.
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("湖南卫视", focusedText(main));
        // Moves ws to its second row, then returns to cctv, which must still be on CCTV-3.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_UP);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("CCTV-3 综艺", focusedText(main));
        // Back in ws, focus must land on its kept second row, 浙江卫视.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("浙江卫视", focusedText(main));
    }
}
