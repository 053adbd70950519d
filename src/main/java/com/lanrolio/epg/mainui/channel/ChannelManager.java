/*
 * Drives the channel list column of the menu: a VerticalGridView that a MenuAdapter fills from the
 * current channel category. updateCurrentCategory sizes the list, swaps in the data, restores the
 * remembered position and reports the selected channel to the IMenu host. Focus changes also
 * report channels to the host, edge moves are handed back to it, and clicks open a collection
 * dialog. The last position is kept separately for the cctv and ws categories, so switching back
 * to one returns to where the user left it.
 */
package com.lanrolio.epg.mainui.channel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.dialog.collection.CollectionDialogFragment;
import com.lanrolio.epg.dialog.collection.CollectionEnum;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.mainui.imenu.IMenu;
import com.lanrolio.epg.mainui.menu.BaseContentView;
import com.lanrolio.epg.mainui.menu.MenuAdapter;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewClickedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewFocusedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OverstepBorderListener;

public class ChannelManager extends BaseContentView {
    private Context mContext;
    FragmentManager mFragmentManager;
    private View mMainContainer;
    private ViewGroup mParent;
    private ChannelGroup.Category mCategory;
    private MenuAdapter mMenuAdapter;
    private VerticalGridView mChannelGridView;
    /**
     * Host menu that receives channel focus updates and edge moves.
     */
    private IMenu mIChannel;
    //记录cctv最后选中的位置
    private int mCctvPosition = 0;
    //记录卫视最后选中的位置
    private int mWsPosition = 0;

    public ChannelManager(Context context, IMenu iChannel, ViewGroup parent, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mFragmentManager = fragmentManager;
        this.mParent = parent;
        this.mIChannel = iChannel;
        init();
    }


    private void init() {
        // The container width is scaled from a design width of 470 units.
        mMainContainer = mParent.findViewById(R.id.main_channel);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMainContainer.getLayoutParams();
        params.width = ScaleCalculator.getInstance().scaleWidth(470);
        mMainContainer.setLayoutParams(params);
        mChannelGridView = mParent.findViewById(R.id.channel_group_id);
        mMenuAdapter = new MenuAdapter(mContext, MenuAdapter.CHANNEL);
        mChannelGridView.setAdapter(mMenuAdapter);

        mMenuAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View view, Presenter.ViewHolder holder, int direction) {
                // The position is saved only when focus leaves the list past an edge. The type
                // check ignores case, and other category types keep no position.
                if (mIChannel != null) {
                    if (mCategory.getType().toLowerCase().equals("cctv")) {
                        mCctvPosition = mChannelGridView.getSelectedPosition();
                    } else if (mCategory.getType().toLowerCase().equals("ws")) {
                        mWsPosition = mChannelGridView.getSelectedPosition();
                    }
                    mIChannel.overstepBorderChannel(direction);
                }
                return false;
            }
        });

        mMenuAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
            @Override
            public void onItemFocusChanged(View view, Presenter.ViewHolder holder, final Object item, int position, boolean hasFocus) {
                // Only gaining focus counts; losing focus changes nothing here.
                if (hasFocus) {
                    mIChannel.updateChannelCategoryChannel((ChannelGroup.Channel) item);
                    mMenuAdapter.updateTitle(holder, true, true, item);
                }
            }
        });


        mChannelGridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {

            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position,
                    int subposition) {
                // Refreshes the selected-item look, passing whether the grid itself holds focus.
                mMenuAdapter.checkSelectState(position, mChannelGridView.hasFocus());
            }
        });

        mMenuAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View itemView, int position, Presenter.ViewHolder itemViewHolder, Object item) {
                // Clicks on items that are not channels are ignored.
                if (item instanceof ChannelGroup.Channel) {
                    showCollectionReservationDialog((ChannelGroup.Channel) item);
                }
            }
        });
    }

    /**
     * Opens the collection dialog in channel mode for the given channel, tagged
     * CollectionDialogFragment in the fragment manager.
     */
    private void showCollectionReservationDialog(ChannelGroup.Channel channel) {
        CollectionDialogFragment dialogFragment = CollectionDialogFragment.newInstance(CollectionEnum.CHANNEL);
        dialogFragment.setChannel(channel);
        dialogFragment.show(mFragmentManager, "CollectionDialogFragment");
    }

    public void updateCurrentCategory(ChannelGroup.Category category) {
        // Each row is 120 design units high. Up to seven rows, the list fits its items; beyond
        // that it is capped at 900. For example, 5 channels give 600 and 12 give 900, before
        // scaling.
        int menuTotal = category.getChannelsList().size();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mChannelGridView.getLayoutParams();
        if (menuTotal <= 7) {
            params.height = ScaleCalculator.getInstance().scaleHeight(menuTotal * 120);
        } else {
            params.height = ScaleCalculator.getInstance().scaleHeight(900);
        }
        mChannelGridView.setLayoutParams(params);
        //避免重复加载带来的闪现过程
        if (mCategory == null || !mCategory.equals(category)) {
            mMenuAdapter.setData(category.getChannelsList());
        }
        mCategory = category;

        // Restores the remembered index for cctv or ws; any other type starts at 0.
        int index = 0;
        if (mCategory.getType().toLowerCase().equals("cctv")) {
            index = mCctvPosition;
        } else if (mCategory.getType().toLowerCase().equals("ws")) {
            index = mWsPosition;
        }
        mChannelGridView.setSelectedPosition(index);
        // The remembered index can exceed a shorter list, for example index 9 with 8 channels, so
        // the host is told only when the index is in range; an empty list also skips this.
        if (!category.getChannelsList().isEmpty() && index < category.getChannelsList().size()) {
            mIChannel.updateChannelCategoryChannel((ChannelGroup.Channel) category.getChannelsList().get(index));
        }
        // The selection look is refreshed even when the host was not notified.
        mMenuAdapter.checkSelectState(index, mChannelGridView.hasFocus());
    }

    /**
     * Re-applies the selected look for the grid's current position and focus.
     */
    public void checkSelectState() {
        if (mMenuAdapter != null)
            mMenuAdapter.checkSelectState(mChannelGridView.getSelectedPosition(), mChannelGridView.hasFocus());
    }

    /**
     * Moves focus to the channel grid and returns false whatever the result.
     */
    @Override
    public boolean requestFocus() {
        mChannelGridView.requestFocus();
        return false;
    }

    /**
     * Hides the whole column with GONE, so it takes no layout space; returns false.
     */
    @Override
    public boolean hide() {
        mMainContainer.setVisibility(View.GONE);
        return false;
    }

    /**
     * Makes the column visible again; returns false.
     */
    @Override
    public boolean show() {
        mMainContainer.setVisibility(View.VISIBLE);
        return false;
    }
}
