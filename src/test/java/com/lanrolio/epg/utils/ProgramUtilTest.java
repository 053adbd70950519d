/*
 * Points the app at no server, asks ProgramUtil for one channel's programme for today's date, and
 * waits on a latch for the listener's answer.
 */
package com.lanrolio.epg.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanrolio.epg.AppTestSupport;
import com.lanrolio.epg.entity.ProgramGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** A programme request that fails still answers the listener, with null. */
@RunWith(RobolectricTestRunner.class)
public class ProgramUtilTest extends AppTestSupport {

    @Test
    public void failedProgramRequestGivesNull() throws Exception {
        pointAppAtNoServer();
        // Starts at the default instance rather than null, so a null at the end can only come from
        // the listener.
        AtomicReference<ProgramGroup.ProgramChannel> result = new AtomicReference<>(ProgramGroup.ProgramChannel.getDefaultInstance());
        CountDownLatch done = new CountDownLatch(1);
        ProgramUtil.getInstance().requestProgram("cctv1", ProgramUtil.formatProgramDate(System.currentTimeMillis(), "yyyyMMdd"), channel -> {
            result.set(channel);
            done.countDown();
        });
        // A bounded wait: if the listener is never called, the test fails after ten seconds
        // instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertNull(result.get());
    }
}
