/*
 * Callback for an item gaining or losing focus; hasFocus tells which, alongside its view, holder
 * and position.
 */
package com.lanrolio.epg.ui.recyclerview.interfaces;

import android.view.View;

import androidx.leanback.widget.Presenter;

public interface OnItemViewFocusedListener {

    void onItemFocusChanged(View itemView, Presenter.ViewHolder viewHolder, Object item, int position,
                            boolean hasFocus);
}
