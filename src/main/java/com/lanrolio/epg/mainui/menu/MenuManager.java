/*
 * Builds and drives the category menu. init reads the static category list from
 * ChannelGroupPresenter, sizes the container and the grid, and wires three listeners to the grid
 * and the adapter. A selection change maps the category's type to CHANNEL_TYPE, HOT_TYPE,
 * COLLECTION_TYPE or US_TYPE and reports it with the category through IMenu. Reaching a list
 * border reports the border and the selected type. The categories must be stored in
 * ChannelGroupPresenter before construction, and mParent must contain the main_menu and menu_id
 * views.
 */
package com.lanrolio.epg.mainui.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.mainui.imenu.IMenu;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewFocusedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OverstepBorderListener;

import java.util.List;

public class MenuManager extends BaseContentView {

    private MenuAdapter mMenuAdapter;
    private LinearLayout mMenuContainer;
    private VerticalGridView mMenuGridView;
    private Context mContext;
    private ViewGroup  mParent;
    private IMenu iMenu;
    private List<ChannelGroup.Category> mCategoryList;
    /**
     * Values reported to IMenu as the kind of category; HOT_TYPE is the fallback for any type that
     * getChannelCategoryType does not match.
     */
    public static final int CHANNEL_TYPE = 0x10;
    public static final int HOT_TYPE = 0x11;
    public static final int COLLECTION_TYPE = 0x12;

    public static final int US_TYPE = 0x13;

    public MenuManager(Context context, IMenu iMenu, ViewGroup parent){
        mContext = context;
        mParent = parent;

        this.iMenu = iMenu;
        // init runs inside the constructor, so iMenu can receive onFailureData before the
        // constructor returns.
        init();
    }

    private void init(){
        //获取频道栏目列表
        mCategoryList = ChannelGroupPresenter.getCategoryList();
        mMenuContainer = mParent.findViewById(R.id.main_menu);
        ViewGroup.LayoutParams lp = mMenuContainer.getLayoutParams();
        // The width is fixed at 380 design units scaled to the screen; the cast requires main_menu
        // to sit in a RelativeLayout.
        int width = ScaleCalculator.getInstance().scaleWidth(380);
        ((RelativeLayout.LayoutParams) lp).width = width;
        mMenuContainer.setLayoutParams(lp);
        mMenuGridView = mParent.findViewById(R.id.menu_id);
        mMenuAdapter = new MenuAdapter(mContext, MenuAdapter.MENU);
        int num = 0;
        if(mCategoryList != null && !mCategoryList.isEmpty()){
            num = mCategoryList.size();
        }
        // With up to six categories the grid is shrunk to fit its rows exactly, e.g. four
        // categories give 4 × scaleHeight(120), and none gives height 0. Longer lists keep the
        // layout's height and scroll.
        if(num <= 6) {
            ViewGroup.LayoutParams params = mMenuGridView.getLayoutParams();
            ((LinearLayout.LayoutParams) params).height = num * ScaleCalculator.getInstance().scaleHeight(120);
            mMenuGridView.setLayoutParams(params);
        }
        mMenuAdapter.setData(mCategoryList);
        mMenuGridView.setAdapter(mMenuAdapter);
        // The first category starts selected, and this happens before the listeners are attached.
        mMenuGridView.setSelectedPosition(0);
        mMenuAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
            @Override
            public void onItemFocusChanged(View parent, Presenter.ViewHolder itemViewHolder, Object item, int position, boolean hasFocus) {
                // Only focus gain is handled here; dimming a row that lost focus is left to
                // checkSelectState.
                if(hasFocus) {
                    mMenuAdapter.updateTitle(itemViewHolder, true, true, item);
                }
            }
        });
        mMenuGridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // An empty grid reports no position.
                if (position < 0) {
                    return;
                }
                int type = getChannelCategoryType(position);
                // The position indexes mCategoryList directly, which relies on the adapter holding
                // the same list in the same order.
                iMenu.updateChannelGroupCategory(mCategoryList.get(position), type);
            }
        });

        mMenuAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View parent, Presenter.ViewHolder itemViewHolder, int border) {

                if(iMenu != null){
                    // The type comes from the grid's selected position rather than from
                    // itemViewHolder. True is returned whenever iMenu is set, whatever
                    // overstepBorderGroup returns.
                    int group_position = mMenuGridView.getSelectedPosition();
                    int type = getChannelCategoryType(group_position);
                    iMenu.overstepBorderGroup(border, type);
                    return true;
                }
                return false;
            }
        });

        // Missing or empty categories report failure to the host and hide the whole menu
        // container.
        if(mCategoryList == null || mCategoryList.isEmpty()){
            iMenu.onFailureData();
            hide();
        }
    }

    /**
     * 返回对应位置的栏目类型
     * @param group_position
     * @return
     */
    private int getChannelCategoryType(int group_position){
        // Types are lower-cased before comparing, so e.g. "CCTV" or "Ws" map to CHANNEL_TYPE; any
        // type matching none of the checked constants, including RB, ZM and PT, falls back to
        // HOT_TYPE.
        int type = HOT_TYPE;
        ChannelGroup.Category category =  mCategoryList.get(group_position);
        if(category.getType().toLowerCase().equals(ChannelGroupPresenter.CCTV) ||
                category.getType().toLowerCase().equals(ChannelGroupPresenter.WS)){
            type = CHANNEL_TYPE;
        }else if(category.getType().toLowerCase().equals(ChannelGroupPresenter.CR)){
            type = COLLECTION_TYPE;
        }else if(category.getType().toLowerCase().equals(ChannelGroupPresenter.US)){
            type = US_TYPE;
        }
        return type;
    }

    /**
     * Passes the grid's selected position and focus state so the adapter can tint or restore the
     * selected row.
     */
    public void checkSelectState(){
        if(mMenuAdapter != null){
            mMenuAdapter.checkSelectState(mMenuGridView.getSelectedPosition(), mMenuGridView.hasFocus());
        }
    }

    //设置选中的位置
    public void setSelectionIndex(int index){

        if (mMenuGridView != null){
            // Before the selection moves, the current row is repainted white through updateTitle,
            // so the old selection does not keep its tint.
            Presenter.ViewHolder itemViewHolder = mMenuAdapter.getViewHolder(mMenuGridView.getSelectedPosition());
            mMenuAdapter.updateTitle(itemViewHolder, true, true, null);
            mMenuGridView.setSelectedPosition(index);

        }
    }

    /**
     * 设置联系我们属性是否启用
     * disable 为false启用，否则禁用
     */
    public void setDisableStatus(boolean disable){
        // Appends a contact-us category only when enabling and the last entry is not already one;
        // disabling never removes it. Without categories the menu is hidden and nothing is added.
        // mCategoryList is the same static list ChannelGroupPresenter holds, so the add changes it
        // there too. A grid that init fitted to six or fewer rows grows to size × scaleHeight(120);
        // a longer one keeps its height and scrolls.
        if (mCategoryList == null || mCategoryList.isEmpty()) {
            return;
        }
        // Only the last entry is examined, so a contact-us entry elsewhere in the list does not
        // stop another one being appended.
        ChannelGroup.Category category = mCategoryList.get(mCategoryList.size()-1);
        if(disable == false && !category.getType().toLowerCase().equals(ChannelGroupPresenter.US)) {
            String name = mContext.getResources().getString(R.string.contact_us);
            category = ChannelGroup.Category.newBuilder().setName(name).setType(ChannelGroupPresenter.US).build();
            mCategoryList.add(category);
            mMenuAdapter.addData(category);
            // For example, six categories become seven here, and the grid grows to 7 ×
            // scaleHeight(120).
            if (mCategoryList.size() - 1 <= 6) {
                ViewGroup.LayoutParams params = mMenuGridView.getLayoutParams();
                ((LinearLayout.LayoutParams) params).height = mCategoryList.size() * ScaleCalculator.getInstance().scaleHeight(120);
                mMenuGridView.setLayoutParams(params);
            }
        }

    }

    @Override
    public boolean requestFocus() {
        // All three overrides return false whatever happens, so callers cannot use the result to
        // tell whether the action succeeded.
        mMenuGridView.requestFocus();
        return false;
    }

    @Override
    public boolean hide() {
        mMenuContainer.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean show() {
        mMenuContainer.setVisibility(View.VISIBLE);
        return false;
    }
}
