/*
 * Contract for spotting a multi-key sequence from key codes and their timestamps.
 */
package com.lanrolio.epg.main;

public interface IMultKeyTrigger {

    boolean checkKey(int keyCode, long timeStamp);

    void clearKeys();

    boolean checkMultKey();

    void onTrigger();

    boolean allowTrigger();
}
