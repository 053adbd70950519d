/*
 * Opens the hot-programme panels by key presses and checks the grid that shows them. The hot
 * ranking and the prime-time ranking use one adapter with three columns, and the weekend list uses
 * another adapter with two. Each tile's background colour comes from a resource array by its
 * position. A second test points the app at no server before opening the panel, so only
 * placeholder tiles exist, and OK on one must open no dialog.
 */
package com.lanrolio.epg.mainui.hotprogram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Job 8: the hot and prime-time rankings in three columns, the weekend list in two with its programmes. */
@RunWith(RobolectricTestRunner.class)
public class HotProgramTest extends AppTestSupport {

    @Test
    public void hotPanelsShowTheirRankings() {
        MainActivity main = startMain();
        VerticalGridView grid = main.findViewById(R.id.hot_program_id);
        // Six or more menu entries mean the menu has loaded.
        waitFor(() -> ((VerticalGridView) main.findViewById(R.id.menu_id)).getAdapter().getItemCount() >= 6);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // Two DOWN presses reach the hot panel; the six tiles and a known title mean its ranking
        // has loaded.
        waitFor(() -> grid.getChildCount() == 6 && text(grid.getChildAt(0)).contains("金鹰独播剧场"));
        assertEquals(3, columns(grid));
        assertTileColors(grid, R.id.hot_content_bg, main.getResources().getIntArray(R.array.hot_colors));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // The grid swaps in the weekend adapter; its tiles show a channel together with its
        // programmes.
        waitFor(() -> grid.getAdapter() instanceof HotWeekProgramAdapter && grid.getChildCount() > 0);
        assertEquals(2, columns(grid));
        assertEquals(View.VISIBLE, main.findViewById(R.id.hot_content_title).getVisibility());
        String weekend = text(grid.getChildAt(0));
        assertTrue(weekend, weekend.contains("浙江卫视") && weekend.contains("奔跑吧兄弟"));
        assertTileColors(grid, R.id.week_content_container, main.getResources().getIntArray(R.array.hot_weekend_colors));
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        // A further DOWN brings back the three-column adapter, now with the prime-time ranking.
        waitFor(() -> grid.getAdapter() instanceof HotProgramAdapter && text(grid.getChildAt(0)).contains("新闻联播"));
        assertEquals(3, columns(grid));
    }

    @Test
    public void placeholderTilesOpenNothingBeforeTheRankingsArrive() throws IOException {
        MainActivity main = startMain();
        waitFor(() -> ((VerticalGridView) main.findViewById(R.id.menu_id)).getAdapter().getItemCount() >= 6);
        // With no server, the rankings never arrive and the grid keeps its placeholder tiles.
        pointAppAtNoServer();
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(main.findViewById(R.id.hot_program_id).hasFocus());
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("CollectionDialogFragment"));
    }

    /** Each tile has its own colour, by its position. */
    private static void assertTileColors(VerticalGridView grid, int backgroundId, int[] colors) {
        // Colours repeat along the tiles: with three colours, tile 4 gets colour 4 % 3 = 1.
        for (int i = 0; i < grid.getChildCount(); i++) {
            GradientDrawable tile = (GradientDrawable) grid.getChildAt(i).findViewById(backgroundId).getBackground();
            assertEquals("tile " + i, colors[i % colors.length], tile.getColor().getDefaultColor());
        }
    }

    /** Tiles laid out on the first row. */
    private static int columns(VerticalGridView grid) {
        // Counts the tiles that share the first tile's top edge; laid out in two columns, the
        // third tile starts a new row, giving 2.
        int n = 0;
        while (n < grid.getChildCount() && grid.getChildAt(n).getTop() == grid.getChildAt(0).getTop()) {
            n++;
        }
        return n;
    }
}
