package com.lanrolio.epg.ui.recyclerview;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewClickedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewFocusedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewLongClickedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OverstepBorderListener;

import java.util.Collections;
import java.util.List;

/**
 * Base adapter of every list: the items sit in an ArrayObjectAdapter shown with the subclass's
 * presenter, and an ItemAdapterListener passes key, border, click and focus events on.
 */
public abstract class ItemListAdapter extends ItemBridgeAdapter {

    private ArrayObjectAdapter mObjectAdapter;
    private ItemAdapterListener mAdapterListener;

    public ItemListAdapter() {
        mObjectAdapter = new ArrayObjectAdapter(createPresenter());
        setAdapter(mObjectAdapter);
        mAdapterListener = new ItemAdapterListener();
        setAdapterListener(mAdapterListener);
    }

    protected abstract Presenter createPresenter();

    /**
     * Replaces the items with a copy of the list; null empties the list.
     */
    public void setData(List data) {
        mObjectAdapter.setItems(data == null ? Collections.emptyList() : data, null);
    }

    public void addData(Object item) {
        mObjectAdapter.add(item);
    }

    /**
     * Returns null for a position outside the list.
     */
    public Object getItem(int position) {
        if (position < 0 || position >= mObjectAdapter.size()) {
            return null;
        }
        return mObjectAdapter.get(position);
    }

    public int getPosition(Object item) {
        return mObjectAdapter.indexOf(item);
    }

    /**
     * Returns the holder bound at that position, or null when none is bound.
     */
    public Presenter.ViewHolder getViewHolder(int position) {
        return mAdapterListener.getViewHolder(position);
    }

    public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
        mAdapterListener.setOnItemViewClickedListener(listener);
    }

    public void setOnItemViewLongClickedListener(OnItemViewLongClickedListener listener) {
        mAdapterListener.setOnItemViewLongClickedListener(listener);
    }

    public void setOnItemViewFocusedListener(OnItemViewFocusedListener listener) {
        mAdapterListener.setOnItemViewFocusedListener(listener);
    }

    public void setOverstepBorderListener(OverstepBorderListener listener) {
        mAdapterListener.setOverstepBorderListener(listener);
    }
}
