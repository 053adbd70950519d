/*
 * Callback for a long click on a list item, given the item's view, its position, its holder and
 * the bound item.
 */
package com.lanrolio.epg.ui.recyclerview.interfaces;

import android.view.View;

import androidx.leanback.widget.Presenter;

public interface OnItemViewLongClickedListener {

    /**
     * Returning true consumes the long click.
     */
    boolean onItemLongClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object item);
}
