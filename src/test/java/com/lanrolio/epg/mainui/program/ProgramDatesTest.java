/*
 * The test sets the day EpgInfo treats as the server's by writing its private timeEntity field
 * with Robolectric's ReflectionHelpers. It then starts MainActivity with no server and privacy
 * agreed, and reads the ProgramDateItems in the date grid. The first test fixes the day; the
 * second supplies a reply without stime and expects the device's own date. The field is cleared
 * after each test because the EpgInfo instance outlives it.
 */
package com.lanrolio.epg.mainui.program;

import static org.junit.Assert.assertEquals;

import androidx.leanback.widget.VerticalGridView;

import com.alibaba.fastjson.JSON;
import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.TimeEntity;
import com.lanrolio.epg.main.MainActivity;
import com.lanrolio.epg.ui.recyclerview.ItemListAdapter;
import com.lanrolio.epg.utils.EpgInfo;
import com.lanrolio.epg.utils.IConstant;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

/** The guide's seven days run from five days back to tomorrow of the server's day, today selected. */
@RunWith(RobolectricTestRunner.class)
public class ProgramDatesTest extends AppTestSupport {

    @After
    public void deviceTimeAgain() {
        // Clears the injected time so later tests in the same process do not inherit it.
        ReflectionHelpers.setField(EpgInfo.getInstance(), "timeEntity", null);
    }

    @Test
    public void daysAndTheirNamesFollowTheServersDay() throws Exception {
        // The server's day is 1 March 2024, after a leap day, whatever the device's clock says.
        TimeEntity time = new TimeEntity();
        // stime is epoch milliseconds as a decimal string. Noon on 1 March 2024 is converted in
        // the device's zone, so the day stays 1 March whatever that zone is.
        time.setStime(String.valueOf(LocalDateTime.of(2024, 3, 1, 12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        ReflectionHelpers.setField(EpgInfo.getInstance(), "timeEntity", time);
        pointAppAtNoServer();
        app().getSharedPreferences(IConstant.EPG_XML, 0).edit().putBoolean(IConstant.EPG_PRIVACY_KEY, true).apply();
        MainActivity main = start(MainActivity.class, null);
        VerticalGridView dates = main.findViewById(R.id.program_date_id);
        ItemListAdapter adapter = (ItemListAdapter) dates.getAdapter();
        StringBuilder days = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ProgramDateItem date = (ProgramDateItem) adapter.getItem(i);
            days.append(date.mProgramDate).append(' ').append(date.mWeek).append(' ').append(date.mShortWeek).append(", ");
        }
        // Each entry is formatted as "date week shortWeek, ". Index 0 to 4 are 25 to 29 February,
        // where the 29th exists because 2024 is a leap year. Index 5 is 1 March and index 6 is 2
        // March. The last three entries take their own day names instead of weekday names.
        assertEquals("20240225 周日 日, 20240226 周一 一, 20240227 周二 二, 20240228 周三 三, "
                + "20240229 昨天 昨, 20240301 今天 今, 20240302 明天 明, ", days.toString());
        // Index 5 is the server's day, five entries after the first.
        assertEquals(5, dates.getSelectedPosition());
    }

    @Test
    public void aTimeReplyWithoutStimeLeavesTheDevicesDay() throws Exception {
        // fastjson fills only errCode, so stime stays unset and the date list must fall back to
        // the device's date.
        ReflectionHelpers.setField(EpgInfo.getInstance(), "timeEntity", JSON.parseObject("{\"errCode\":500}", TimeEntity.class));
        pointAppAtNoServer();
        app().getSharedPreferences(IConstant.EPG_XML, 0).edit().putBoolean(IConstant.EPG_PRIVACY_KEY, true).apply();
        MainActivity main = start(MainActivity.class, null);
        VerticalGridView dates = main.findViewById(R.id.program_date_id);
        ProgramDateItem today = (ProgramDateItem) ((ItemListAdapter) dates.getAdapter()).getItem(dates.getSelectedPosition());
        // The device's date is formatted with the same yyyyMMdd pattern as mProgramDate.
        assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), today.mProgramDate);
    }
}
