package com.lanrolio.epg.ui.recyclerview.interfaces;

/**
 * Key listener of a list's items.
 */
public interface IItemKeyInterface {

    void setItemKeyListener(OnItemKeyListener itemKeyListener);
}
