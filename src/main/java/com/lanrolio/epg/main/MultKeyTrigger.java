/*
 * Recognises a fixed six-key D-pad sequence that checkKey receives one key at a time. The match
 * progress and the last accepted timestamp live in static fields, so every instance shares one
 * match. checkMultKey reports a full match, and clearKeys starts it again.
 */
package com.lanrolio.epg.main;

import android.content.Context;
import android.view.KeyEvent;

public class MultKeyTrigger implements IMultKeyTrigger {
    /**
     * Expected order: LEFT, RIGHT, LEFT, LEFT, LEFT, RIGHT.
     */
    private static final int[] MULT_KEY = new int[] { KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT };
    private static boolean ALLAW_SETTING_DELAYED_FLAG = true;
    private static int CHECK_NUM_ALLAW_MAX_DELAYED = 2000;

    private static int check_num = 0;
    private static long lastEventTime = 0;
    public Context context;

    public MultKeyTrigger(Context context) {
        this.context = context;
    }

    @Override
    public boolean allowTrigger() {
        return true;
    }


    @Override
    public boolean checkKey(int keyCode, long timeStamp) {
        // Gap since the last accepted key. It is 0 for the first key and after any rejection,
        // because a rejection resets lastEventTime to 0.
        int eventTime = lastEventTime == 0 ? 0 : (int) (timeStamp - lastEventTime);
        boolean isValidate = checkKeyValid(keyCode, eventTime);
        lastEventTime = isValidate ? timeStamp : 0;

        return isValidate;
    }

    private boolean checkKeyValid(int keyCode, int eventTime) {
        // A gap over 2000 restarts the sequence and rejects this key even if it is LEFT; after
        // that rejection the gap is 0, so the next LEFT is accepted.
        if (ALLAW_SETTING_DELAYED_FLAG && (eventTime > CHECK_NUM_ALLAW_MAX_DELAYED)) {
            check_num = 0;
            return false;
        }
        // Once all six keys have matched, check_num equals the length, so any further key resets
        // it.
        if ((check_num < MULT_KEY.length) && (keyCode == MULT_KEY[check_num])) {
            check_num++;
            return true;
        } else {
            check_num = 0;
            return false;
        }
    }

    @Override
    public void clearKeys() {
        lastEventTime = 0;
        check_num = 0;
    }

    @Override
    public boolean checkMultKey() {
        return check_num == MULT_KEY.length;
    }

    @Override
    public void onTrigger() {
        checkMultKey();
    }

}
