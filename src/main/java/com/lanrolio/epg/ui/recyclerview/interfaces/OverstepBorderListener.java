package com.lanrolio.epg.ui.recyclerview.interfaces;

import android.view.View;

import androidx.leanback.widget.Presenter;

public interface OverstepBorderListener {

    /**
     * @param direction the border crossed: 0 left, 1 up, 2 right, 3 down
     */
    boolean onOverstepBorder(View itemView, Presenter.ViewHolder viewHolder, int direction);
}
