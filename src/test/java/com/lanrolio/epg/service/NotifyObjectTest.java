/*
 * The test fills every field of a NotifyObject except subText, turns it into a string with to and
 * back with from, and compares all nine fields in one list. A mismatch therefore shows the whole
 * set at once.
 */
package com.lanrolio.epg.service;

import static org.junit.Assert.assertEquals;

import com.lanrolio.epg.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 19: a notification, Chinese text and all, comes back whole from the string to() makes. */
@RunWith(RobolectricTestRunner.class)
public class NotifyObjectTest {

    @Test
    public void notificationRoundTripsThroughItsString() throws Exception {
        NotifyObject sent = new NotifyObject();
        sent.title = "节目预约";
        sent.content = "CCTV-5 体育 20:00 开播";
        // icon and type are ints and firstTime is a long. Boxed in the lists, each must keep its
        // type, because Integer 7 never equals Long 7.
        sent.icon = 7;
        sent.activityClass = MainActivity.class;
        sent.param = "cctv5";
        sent.firstTime = 1_700_000_000_000L;
        sent.times.addAll(Arrays.asList(1L, 2L));
        sent.type = 2;

        NotifyObject got = NotifyObject.from(NotifyObject.to(sent));

        // subText is never set, so it must come back as null rather than as text.
        assertEquals(Arrays.asList(sent.title, sent.content, null, 7, MainActivity.class, "cctv5", sent.firstTime, sent.times, 2),
                Arrays.asList(got.title, got.content, got.subText, got.icon, got.activityClass, got.param, got.firstTime, got.times, got.type));
    }
}
