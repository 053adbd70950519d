/*
 * Drives the hot-program panel by switching one VerticalGridView between a ranked-tile adapter and
 * a weekend adapter, depending on the category the menu picks. updateCurrentCategory asks
 * ProgramUtil for the category's data, and dealWithData routes the result by category type. The
 * chosen path posts the grid setup (columns, spacing, top margin, adapter, selection) to the
 * parent view, while showNullUI toggles between the grid and the no-data frame 100 ms later.
 * Listeners on both adapters restyle tiles on focus, open a collection dialog through
 * mFragmentManager on click, and hand edge moves back to the IMenu.
 */
package com.lanrolio.epg.mainui.hotprogram;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.dialog.collection.CollectionDialogFragment;
import com.lanrolio.epg.dialog.collection.CollectionEnum;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.entity.HotRecChannelEntity;
import com.lanrolio.epg.entity.PrimeTimeEntity;
import com.lanrolio.epg.entity.ProgramGroup;
import com.lanrolio.epg.entity.ReBoEntity;
import com.lanrolio.epg.mainui.imenu.IMenu;
import com.lanrolio.epg.mainui.menu.BaseContentView;
import com.lanrolio.epg.ui.recyclerview.ItemListAdapter;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewClickedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewFocusedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OverstepBorderListener;
import com.lanrolio.epg.utils.ProgramUtil;

import java.util.ArrayList;
import java.util.List;

public class HotProgramManager extends BaseContentView {

    private Context mContext;
    private TextView mHotTitle;
    private HotProgramAdapter mHotAdapter;
    private HotWeekProgramAdapter mWeekAdapter;
    private FrameLayout mNullDataFrame;
    private VerticalGridView mHotGridView;
    private IMenu mIHotProgram;
    private View mMainContainer;
    private ViewGroup mParent;
    /**
     * Used only to show the CollectionDialogFragment from the click handlers.
     */
    FragmentManager mFragmentManager;

    /**
     * All views are looked up inside viewGroup, so it must already contain the hot-program layout
     * when the constructor runs.
     */
    public HotProgramManager(Context context, IMenu iMenu, ViewGroup viewGroup, FragmentManager fragmentManager) {
        mContext = context;
        mIHotProgram = iMenu;
        mParent = viewGroup;
        mFragmentManager = fragmentManager;
        init();
    }

    private void init() {
        mMainContainer = mParent.findViewById(R.id.main_hot_program);
        mNullDataFrame = mParent.findViewById(R.id.hot_no_id);
        mHotTitle = mParent.findViewById(R.id.hot_content_title);
        mHotGridView = mParent.findViewById(R.id.hot_program_id);

        mHotAdapter = new HotProgramAdapter(mContext);
        // Ten placeholder strings fill the grid before real data arrives; the adapter draws them
        // as default-coloured tiles with an icon.
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            list.add(i + "");
        }
        mHotGridView.setNumColumns(3);
        mHotGridView.setHorizontalSpacing(ScaleCalculator.getInstance().scaleHeight(50));
        mHotGridView.setVerticalSpacing(ScaleCalculator.getInstance().scaleHeight(48));
        mHotAdapter.setData(list);
        mHotGridView.setAdapter(mHotAdapter);
        mHotAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
            @Override
            public void onItemFocusChanged(View view, Presenter.ViewHolder viewHolder, Object item, int position, boolean isSelected) {
                // A selected item gets the highlighted style. On deselection, an item that is
                // still at the grid's selected position passes true as the focus flag.
                if (isSelected) {
                    if (item == null || viewHolder == null) {
                        return;
                    } else {
                        mHotAdapter.updateTitle(viewHolder, true, true, item);
                    }
                } else {
                    boolean selected = false;
                    if (position == mHotGridView.getSelectedPosition()) {
                        selected = true;
                    }
                    mHotAdapter.updateTitle(viewHolder, selected, false, item);
                }
            }
        });

        mHotAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View itemView, int position, Presenter.ViewHolder itemViewHolder, Object item) {
                // The placeholder strings seeded in init have nothing to show.
                if (item instanceof PrimeTimeEntity) {
                    showCollectionDialog(mHotAdapter, item);
                }
            }
        });
        // Edge moves are reported to the menu with the direction unchanged, but only when a menu
        // was given.
        mHotAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View itemView, Presenter.ViewHolder itemViewHolder, int direction) {
                if (mIHotProgram != null) {
                    mIHotProgram.overstepBorderHotProgram(direction);
                }
                return false;
            }
        });
    }


    /**
     * dealWithData runs whenever ProgramUtil calls the listener back; the view changes it leads to
     * are posted to mParent.
     */
    public void updateCurrentCategory(final ChannelGroup.Category category) {
        ProgramUtil.getInstance().requestHotChannel(category, new ProgramUtil.HotRecListener() {
            @Override
            public void result(HotRecChannelEntity hotRecChannelEntity) {
                dealWithData(category,hotRecChannelEntity);
            }
        });

    }

    private void dealWithData(ChannelGroup.Category category, HotRecChannelEntity hotRecChannelEntity) {
        // A null result leaves the grid showing whatever it had before.
        if (hotRecChannelEntity == null)
            return;
        List list = null;
        // The category type is matched case-insensitively, so PrimeTime and primetime both take
        // the P_GOD path; an unknown type leaves list null and shows the no-data frame.
        if (category.getType().toLowerCase().equals("rebotuijian")) {
            // The type is set before the list is checked, so it changes even when the list turns
            // out to be empty.
            mHotAdapter.setType(HotProgramAdapter.P_HOT);
            list = hotRecChannelEntity.getRebotuijian();
        } else if (category.getType().toLowerCase().equals("primetime")) {
            mHotAdapter.setType(HotProgramAdapter.P_GOD);
            list = hotRecChannelEntity.getPrimetime();
        } else if (category.getType().toLowerCase().equals("zhoumorebo")) {
            // Weekend data goes to the two-column adapter, which does its own empty check, so this
            // branch returns early.
            list = hotRecChannelEntity.getZhoumorebo();
            createWeekAdapter(list);
            return;
        }
        if (list != null && !list.isEmpty()) {
            showNullUI(false);
            setHotAdapter(list);
        } else {
            showNullUI(true);
        }
    }

    private void setHotAdapter(final List list) {
        // post runs the swap on the UI thread through the parent's queue, ahead of the 100 ms
        // delayed visibility change from showNullUI.
        mParent.post(new Runnable() {
            @Override
            public void run() {
                mHotAdapter.setData(list);
                updateHotGridViewUI(mHotAdapter);
                // Spacing and three columns are set again here because the weekend path sets its
                // own values on the same grid.
                mHotGridView.setHorizontalSpacing(ScaleCalculator.getInstance().scaleHeight(50));
                mHotGridView.setVerticalSpacing(ScaleCalculator.getInstance().scaleHeight(48));
                mHotGridView.setNumColumns(3);

                mHotGridView.setAdapter(mHotAdapter);
                mHotAdapter.notifyDataSetChanged();
                // Selection resets to the first tile on every data change.
                mHotGridView.setSelectedPosition(0);
            }
        });
    }

    private void createWeekAdapter(final List list) {
        if (list == null || list.isEmpty()) {
            showNullUI(true);
            return;
        } else {
            showNullUI(false);
        }
        // The weekend adapter is created only once, but its three listeners are set again on each
        // call.
        if (mWeekAdapter == null) {
            mWeekAdapter = new HotWeekProgramAdapter(mContext);
        }

        //设置焦点变化监听
        mWeekAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
            @Override
            public void onItemFocusChanged(View view, Presenter.ViewHolder viewHolder, Object item, int position, boolean isSelected) {
                if (isSelected) {
                    if (item == null || viewHolder == null) {
                        return;
                    } else {
                        mWeekAdapter.updateTitle(viewHolder, true, true, item);
                    }
                } else {
                    // Same rule as the hot adapter's listener: a deselected item that is still at
                    // the grid's selected position passes true as the focus flag.
                    boolean selected = false;
                    if (position == mHotGridView.getSelectedPosition()) {
                        selected = true;
                    }
                    mWeekAdapter.updateTitle(viewHolder, selected, false, item);
                }
            }
        });

        mWeekAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View itemView, Presenter.ViewHolder itemViewHolder, int direction) {
                if (mIHotProgram != null) {
                    mIHotProgram.overstepBorderHotProgram(direction);
                }
                return false;
            }
        });

        mWeekAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View itemView, int position, Presenter.ViewHolder itemViewHolder, Object item) {
                // 显示收藏弹窗
                showCollectionDialog(mWeekAdapter, item);
            }
        });

        mParent.post(new Runnable() {
            @Override
            public void run() {
                updateHotGridViewUI(mWeekAdapter);
                // Tighter spacing and two columns for the larger weekend tiles.
                mHotGridView.setHorizontalSpacing(ScaleCalculator.getInstance().scaleHeight(13));
                mHotGridView.setVerticalSpacing(ScaleCalculator.getInstance().scaleHeight(21));
                mHotGridView.setNumColumns(2);
                mWeekAdapter.setData(list);
                mHotGridView.setAdapter(mWeekAdapter);
                mWeekAdapter.notifyDataSetChanged();
                mHotGridView.setSelectedPosition(0);
            }
        });
    }

    /**
     * The adapter reference decides how item is read: from the hot adapter it is cast to
     * PrimeTimeEntity, and from the weekend adapter to ReBoEntity.
     */
    private void showCollectionDialog(ItemListAdapter adapter, Object item) {
        CollectionDialogFragment df = null;
        if (adapter == mHotAdapter) {
            PrimeTimeEntity data = (PrimeTimeEntity) item;
            String channelId = data.getChannelId();
            String channelName = data.getChannelName();
            String programName = data.getProgramName();
            // In P_HOT mode only the program name is used, so a programme entry is built;
            // otherwise a channel entry is built from the id and name.
            if (mHotAdapter.getType() == HotProgramAdapter.P_HOT) {
                final ProgramGroup.Program program = ProgramGroup.Program.newBuilder().setName(programName).build();
                df = CollectionDialogFragment.newInstance(CollectionEnum.PROGRAMME);
                df.setProgram(program);
            } else {
                final ChannelGroup.Channel channel = ChannelGroup.Channel.newBuilder().setId(channelId).setName(channelName).build();
                df = CollectionDialogFragment.newInstance(CollectionEnum.CHANNEL);
                df.setChannel(channel);
            }
        } else if (adapter == mWeekAdapter) {
            ReBoEntity data = (ReBoEntity) item;
            String channelId = data.getChannelId();
            String channelName = data.getChannelName();
            final ChannelGroup.Channel channel = ChannelGroup.Channel.newBuilder().setId(channelId).setName(channelName).build();
            df = CollectionDialogFragment.newInstance(CollectionEnum.CHANNEL);
            df.setChannel(channel);
        }
        df.show(mFragmentManager, "CollectionDialogFragment");
    }

    /**
     * The cast requires the grid's parent to be a FrameLayout. Hot mode hides the section title
     * and uses a 56 top margin, while weekend mode shows it and uses 70, both scaled.
     */
    private void updateHotGridViewUI(ItemListAdapter adapter) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mHotGridView.getLayoutParams();
        // mWeekAdapter may still be null here before the first weekend result; equals against null
        // does not match.
        if (adapter.equals(mHotAdapter)) {
            mHotTitle.setVisibility(View.GONE);
            params.topMargin = ScaleCalculator.getInstance().scaleHeight(56);
        } else if (adapter.equals(mWeekAdapter)) {
            mHotTitle.setVisibility(View.VISIBLE);
            params.topMargin = ScaleCalculator.getInstance().scaleHeight(70);
        }
        mHotGridView.setLayoutParams(params);
    }

    private void showNullUI(final boolean isShowNoData) {
        // Because of the 100 ms delay, visibility flips only after the grid update that
        // setHotAdapter or createWeekAdapter queued with a plain post.
        mParent.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isShowNoData) {
                    // Empty data also hides the section title; the other branch leaves the title
                    // alone because updateHotGridViewUI sets it.
                    mHotTitle.setVisibility(View.GONE);
                    mHotGridView.setVisibility(View.GONE);
                    mNullDataFrame.setVisibility(View.VISIBLE);
                } else {
                    mHotGridView.setVisibility(View.VISIBLE);
                    mNullDataFrame.setVisibility(View.GONE);
                }
            }
        }, 100);

    }


    /**
     * Returns false whether or not the grid took focus.
     */
    @Override
    public boolean requestFocus() {
        mHotGridView.requestFocus();
        return false;
    }

    @Override
    public boolean hide() {
        mMainContainer.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean show() {
        mMainContainer.setVisibility(View.VISIBLE);
        return false;
    }
}
