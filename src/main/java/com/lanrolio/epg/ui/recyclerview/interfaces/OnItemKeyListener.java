package com.lanrolio.epg.ui.recyclerview.interfaces;

import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.Presenter;

public interface OnItemKeyListener {

    /**
     * Gets each key of an item first; returning true consumes it.
     */
    boolean onKeyEvent(View itemView, int position, KeyEvent event, int keyCode, Presenter.ViewHolder viewHolder,
                       Object item);
}
