/*
 * Each test seeds ChannelGroupPresenter with a category list through startWithoutServer, starts
 * MainActivity, then passes ApkBean download configs straight to loadSuccess. It checks the menu
 * grid's adapter count, its layout height, the audit flag stored in the EPG_XML preferences, and
 * the hidden menu. The first test reads the added entry back from its own list, so it expects the
 * presenter to keep that same list object. downloadConfig builds a config whose only content is
 * the audit flag.
 */
package com.lanrolio.epg.mainui.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.leanback.widget.VerticalGridView;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.main.MainActivity;
import com.lanrolio.epg.main.bean.ApkBean;
import com.lanrolio.epg.utils.IConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Contact us joins the menu once and only outside audit; with no categories the menu hides and says so. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest extends AppTestSupport {

    @Test
    public void contactUsIsAddedOnceAndOnlyOutsideAudit() throws IOException {
        // A mutable ArrayList rather than the fixed-size Arrays.asList, because the menu appends
        // the contact-us entry to this list and the test then reads it at index 2.
        List<ChannelGroup.Category> categories = new ArrayList<>(Arrays.asList(
                ChannelGroup.Category.newBuilder().setName("央视频道").setType("cctv").build(),
                ChannelGroup.Category.newBuilder().setName("我的收藏").setType("collection_reservation").build()));
        MainActivity main = startWithoutServer(categories);
        VerticalGridView menu = main.findViewById(R.id.menu_id);
        // With audit on, the menu keeps only the two seeded categories. The stored flag is read
        // with a default of false, so the assertion fails unless true was actually written.
        main.loadSuccess(downloadConfig(true));
        assertEquals(2, menu.getAdapter().getItemCount());
        assertTrue(app().getSharedPreferences(IConstant.EPG_XML, 0).getBoolean(IConstant.EPG_AUDIT_KEY, false));
        // Two non-audit configs in a row must give 3 entries, not 4, so a repeated config must not
        // append a second contact-us entry.
        main.loadSuccess(downloadConfig(false));
        main.loadSuccess(downloadConfig(false));
        assertEquals(3, menu.getAdapter().getItemCount());
        assertEquals("联系我们", categories.get(2).getName());
    }

    @Test
    public void aMenuOfMoreThanSixKeepsItsHeightWhenContactUsJoins() throws IOException {
        List<ChannelGroup.Category> categories = new ArrayList<>();
        // Seven categories, more than six, so the menu reaches 8 entries once contact us joins.
        for (int i = 0; i < 7; i++) {
            categories.add(ChannelGroup.Category.newBuilder().setName("频道" + i).setType("cctv").build());
        }
        MainActivity main = startWithoutServer(categories);
        VerticalGridView menu = main.findViewById(R.id.menu_id);
        // The height is taken before the config arrives and compared after, so the eighth entry
        // must not resize the grid.
        int height = menu.getLayoutParams().height;
        main.loadSuccess(downloadConfig(false));
        assertEquals(8, menu.getAdapter().getItemCount());
        assertEquals(height, menu.getLayoutParams().height);
    }

    @Test
    public void noCategoriesHideTheMenuAndSaySo() throws IOException {
        MainActivity main = startWithoutServer(null);
        assertEquals(main.getString(R.string.main_no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.main_menu).getVisibility());
        // A download config that arrives anyway adds nothing to the hidden menu.
        main.loadSuccess(downloadConfig(false));
        // The presenter's list is still null, so the late config added no entry.
        assertNull(ChannelGroupPresenter.getCategoryList());
    }

    /** The main screen with these categories, privacy agreed, its own requests failing. */
    private MainActivity startWithoutServer(List<ChannelGroup.Category> categories) throws IOException {
        // The categories and the privacy flag are set before start because MainActivity reads the
        // categories while starting, as the no-category toast right after start shows.
        pointAppAtNoServer();
        ChannelGroupPresenter.getInstance().setChannelCategories(categories);
        app().getSharedPreferences(IConstant.EPG_XML, 0).edit().putBoolean(IConstant.EPG_PRIVACY_KEY, true).apply();
        return start(MainActivity.class, null);
    }

    private static ApkBean downloadConfig(boolean audit) {
        ApkBean config = new ApkBean();
        // Data is an inner, non-static class of ApkBean, so it needs an enclosing instance; config
        // provides it.
        ApkBean.Data data = config.new Data();
        data.setAudit(audit);
        config.setData(data);
        return config;
    }
}
