package com.lanrolio.epg.ui.recyclerview.interfaces;

/**
 * Listener told when a key would move focus out of a list.
 */
public interface IOverstepBorderInterface {

    void setOverstepBorderListener(OverstepBorderListener listener);
}
