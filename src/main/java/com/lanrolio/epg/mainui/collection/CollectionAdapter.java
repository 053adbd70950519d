/*
 * Renders each channel as a fixed-size tile that shows the channel's name, through a leanback
 * Presenter that ItemListAdapter obtains from createPresenter. The focus listener of the owning
 * screen calls updateTitle on each focus change to restyle one tile. The tile's background, scale
 * and name marquee are the only state it changes.
 */
package com.lanrolio.epg.mainui.collection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.ui.recyclerview.ItemListAdapter;
import com.lanrolio.epg.utils.MenuUtil;

public class CollectionAdapter extends ItemListAdapter {

    private Context mContext;

    public CollectionAdapter(Context context){
        mContext = context;
    }

    @Override
    protected Presenter createPresenter() {
        return new CollectionPresenter();
    }

    /**
     * Applies focus styling to one tile. A focused tile gets the selector background at 1.1x
     * scale, and any other tile goes back to the default background at 1.0x. A null holder is
     * ignored, and isSelect and item are not read.
     */
    public void updateTitle(Presenter.ViewHolder viewHolder, boolean isSelect, boolean hasFocus, Object item){
        if (viewHolder == null) {
            return;
        }
        // The cast requires a holder made by CollectionPresenter, since this adapter's presenter
        // creates only CollectionViewHolder instances. Any other holder type throws
        // ClassCastException.
        CollectionViewHolder holder = (CollectionViewHolder) viewHolder;
        if (hasFocus) {
            holder.mContainer.setBackgroundResource(R.drawable.shape_collection_item_selector_bg);
            MenuUtil.scaleView(holder.mContainer, 1.1f);
        } else {
            holder.mContainer.setBackgroundResource(R.drawable.shape_collection_item_default_bg);
            MenuUtil.scaleView(holder.mContainer, 1.0f);
        }

        // The marquee follows the item view's own current focus, not the hasFocus argument, so it
        // can differ from the background styling chosen above.
        MenuUtil.setHorseRaceLamp(holder.mChannelName, holder.view.hasFocus());
    }

    class CollectionPresenter extends Presenter {

        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // The layout is inflated with no parent, so the XML root's layout params are dropped.
            // The explicit params set below supply the size instead.
            View view =
                    LayoutInflater.from(parent.getContext()).
                            inflate(R.layout.collection_item_layout, null);

            // The 545 by 132 base size is converted to screen pixels, with width and height each
            // scaled on their own axis.
            int width = ScaleCalculator.getInstance().scaleWidth(545);
            int height = ScaleCalculator.getInstance().scaleHeight(132);
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
            return new CollectionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
            // A missing holder or item leaves the tile unbound.
            if (holder == null || item == null) {
                return;
            }

            CollectionViewHolder collectionHolder = (CollectionViewHolder) holder;
            // Only ChannelGroup.Channel items set text, so any other item leaves the recycled
            // tile's previous name in place.
            if (item instanceof ChannelGroup.Channel) {
                ChannelGroup.Channel channel = (ChannelGroup.Channel) item;
                collectionHolder.mChannelName.setText(channel.getName());
            }
        }

        /**
         * Binding holds nothing that would need releasing here.
         */
        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }
    }


    /**
     * The container and name views are looked up once at creation, so updateTitle and
     * onBindViewHolder can use them without searching the view tree again.
     */
    class CollectionViewHolder extends Presenter.ViewHolder {
        FrameLayout mContainer;

        TextView mChannelName;

        public CollectionViewHolder(View view) {
            super(view);
            mContainer = view.findViewById(R.id.collection_item_container);
            mChannelName = view.findViewById(R.id.collection_channel_name);

        }

    }
}
