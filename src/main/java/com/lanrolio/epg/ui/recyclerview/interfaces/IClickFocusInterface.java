/*
 * Declares only the setters, so each list that implements it decides where it keeps the listeners
 * and when it calls them.
 */
package com.lanrolio.epg.ui.recyclerview.interfaces;

/**
 * Click, long-click, touch-click and focus listeners of a list's items.
 */
public interface IClickFocusInterface {

    void setOnItemViewClickedListener(OnItemViewClickedListener onItemViewClickedListener);

    void setOnItemViewLongClickedListener(OnItemViewLongClickedListener onItemViewLongClickedListener);

    void setOnItemViewFocusedListener(OnItemViewFocusedListener onItemViewFocusedListener);

    /**
     * Takes the same listener type as the key-driven click, so one handler can serve both kinds of
     * click.
     */
    void setOnItemViewTouchClickListener(OnItemViewClickedListener onItemViewTouchClickedListener);
}
