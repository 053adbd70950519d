/*
 * Feeds MultKeyTrigger the six-key sequence with event times it makes up. The times start at 10
 * 000 ms and usually step by 500 ms. A wrong key or a gap over two seconds must reset the
 * sequence.
 */
package com.lanrolio.epg.main;

import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 18: LEFT RIGHT LEFT LEFT LEFT RIGHT, fed key by key with the key's event time, as a key handler would. */
@RunWith(RobolectricTestRunner.class)
public class MultKeyTriggerTest {
    private static final int[] SEQUENCE = {KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_LEFT,
            KEYCODE_DPAD_LEFT, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_RIGHT};
    /**
     * JUnit makes a new instance for each test, so each test gets its own trigger and clock.
     */
    private final MultKeyTrigger trigger = new MultKeyTrigger(RuntimeEnvironment.getApplication());
    private long time = 10_000;

    @Test
    public void sequenceIsRecognisedOnItsLastKey() {
        trigger.clearKeys();
        for (int key : SEQUENCE) {
            // `checkMultKey` stays false until the last key, while `checkKey` returns true for
            // every key that matches the sequence so far.
            assertFalse(trigger.checkMultKey());
            assertTrue(trigger.checkKey(key, time += 500));
        }
        assertTrue(trigger.checkMultKey());
    }

    @Test
    public void aWrongKeyOrAPauseOverTwoSecondsStartsOver() {
        trigger.clearKeys();
        // Five correct keys, so the sixth should be RIGHT; the LEFT that follows is rejected.
        press(5);
        assertFalse(trigger.checkKey(KEYCODE_DPAD_LEFT, time += 500));
        assertFalse(trigger.checkKey(KEYCODE_DPAD_RIGHT, time += 500));
        // After five more correct keys, the right last key comes 2500 ms late, past the two-second
        // limit, so it is rejected.
        press(5);
        assertFalse(trigger.checkKey(KEYCODE_DPAD_RIGHT, time += 2500));
        assertFalse(trigger.checkMultKey());
    }

    /** The first keys of the sequence, half a second apart. */
    private void press(int count) {
        for (int i = 0; i < count; i++) {
            trigger.checkKey(SEQUENCE[i], time += 500);
        }
    }
}
