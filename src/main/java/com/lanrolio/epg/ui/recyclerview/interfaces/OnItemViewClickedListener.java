/*
 * Callback for a click on a list item, given its view, position, holder and bound item.
 */
package com.lanrolio.epg.ui.recyclerview.interfaces;

import android.view.View;

import androidx.leanback.widget.Presenter;

public interface OnItemViewClickedListener {

    void onItemClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object item);
}
