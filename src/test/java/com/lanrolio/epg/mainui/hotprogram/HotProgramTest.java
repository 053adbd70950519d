package com.lanrolio.epg.mainui.hotprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the hot and prime-time rankings in three columns, the weekend list in two with its programmes. */
@RunWith(RobolectricTestRunner.class)
public class HotProgramTest extends AppTestSupport {

    @Test
    public void hotPanelsShowTheirRankings() {
        MainActivity main = startMain();
        VerticalGridView grid = main.findViewById(R.id.hot_program_id);
        waitFor(() -> ((VerticalGridView) main.findViewById(R.id.menu_id)).getAdapter().getItemCount() >= 6);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> grid.getChildCount() == 6 && text(grid.getChildAt(0)).contains("金鹰独播剧场"));
        assertEquals(3, columns(grid));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> grid.getAdapter() instanceof HotWeekProgramAdapter && grid.getChildCount() > 0);
        assertEquals(2, columns(grid));
        assertEquals(View.VISIBLE, main.findViewById(R.id.hot_content_title).getVisibility());
        String weekend = text(grid.getChildAt(0));
        assertTrue(weekend, weekend.contains("浙江卫视") && weekend.contains("奔跑吧兄弟"));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        waitFor(() -> grid.getAdapter() instanceof HotProgramAdapter && text(grid.getChildAt(0)).contains("新闻联播"));
        assertEquals(3, columns(grid));
    }

    /** Tiles laid out on the first row. */
    private static int columns(VerticalGridView grid) {
        int n = 0;
        while (n < grid.getChildCount() && grid.getChildAt(n).getTop() == grid.getChildAt(0).getTop()) {
            n++;
        }
        return n;
    }
}
