/*
 * Runs a two-pane panel: a menu built from a string array on one side and a two-column grid of
 * channels on the other. Menu row 0 reads the favourites store (SqliteManager), and any other row
 * reads the reservation store (SqliteAppointManager). Selecting a row sets the hint text and
 * starts getAllSqliteData, which queries on a background thread and posts the list to updateUI on
 * the UI thread. updateUI then fills the grid or shows a lazily built empty-state view. A long
 * press deletes the channel from the store matching the selected row and then reloads. Focus moves
 * between the panes through the overstep listeners, and direction 0 from the menu leaves the panel
 * through IMenu.
 */
package com.lanrolio.epg.mainui.collection;

import android.content.Context;
import android.database.Cursor;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.mainui.imenu.IMenu;
import com.lanrolio.epg.mainui.menu.BaseContentView;
import com.lanrolio.epg.mainui.menu.MenuAdapter;
import com.lanrolio.epg.manager.SqliteAppointManager;
import com.lanrolio.epg.manager.SqliteManager;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewFocusedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewLongClickedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OverstepBorderListener;

import java.util.ArrayList;
import java.util.Arrays;

public class CollectionManager extends BaseContentView {

    private Context mContext;
    private ViewGroup mParent;

    private View mMainContainer;

    private TextView mTitleDes;
    private NoDataLinearView mNoDataLinear;
    private FrameLayout mFrameContent;
    private VerticalGridView mMenuGridView;
    private VerticalGridView mCollectionGidView;

    private MenuAdapter mMenuAdapter;
    private CollectionAdapter mCollectionAdapter;

    private IMenu mICollection;

    /**
     * Stays -1 until the first menu selection arrives. After that it holds the last selected menu
     * position.
     */
    private int mPos = -1;
    /**
     * Set by deleteCollectionItem and cleared by the next updateUI call. While it is set, an empty
     * result sends focus back to the menu.
     */
    private boolean mIsLongPressDelete = false;
    /**
     * Mirrors the last call to show or hide, and getShow reports it.
     */
    private boolean mIsShow = false;

    public CollectionManager(Context context, IMenu collection, ViewGroup parent){
        mContext = context;
        mParent = parent;
        mICollection = collection;

        init();
    }

    private void init(){

        // Each string becomes one menu row, and the row's position selects the data source.
        String [] contentData = mContext.getResources().getStringArray(R.array.collection);

        mMainContainer = mParent.findViewById(R.id.main_collection);

        mFrameContent = mParent.findViewById(R.id.collection_container);
        mTitleDes = mParent.findViewById(R.id.collection_title_des);
        mMenuGridView = mParent.findViewById(R.id.collection_menu);
        mCollectionGidView = mParent.findViewById(R.id.collection_program);

        mMenuAdapter = new MenuAdapter(mContext, MenuAdapter.MENU);
        mMenuAdapter.setData(Arrays.asList(contentData));
        mMenuGridView.setAdapter(mMenuAdapter);

        mMenuAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
            @Override
            public void onItemFocusChanged(View view, Presenter.ViewHolder itemViewHolder, Object item, int position, boolean hasFocus) {
                // hasFocus is passed as both isSelect and hasFocus, so a focused menu row is also
                // treated as selected.
                mMenuAdapter.updateTitle(itemViewHolder, hasFocus, hasFocus, item);
            }
        });

        mMenuAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View view, Presenter.ViewHolder holder, int direction) {

                // direction 0 hands focus out through IMenu. direction 2 moves into the grid only when
                // it has items, so focus never lands in an empty grid.
                if (mICollection != null && direction == 0) {
                    mICollection.overstepBorderChannel(direction);
                }

                else if (direction == 2 && mCollectionAdapter.getItemCount() > 0) {
                    mCollectionGidView.requestFocus();
                }

                // After every border crossing, the menu refreshes its select state from the
                // current selection and focus.
                checkSelectState();
                return false;
            }
        });

        mMenuGridView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // On the first selection only, row 0's select state is set from the menu's current
                // focus before mPos takes the real position.
                if (mPos == -1) {
                    mMenuAdapter.checkSelectState(0, mMenuGridView.hasFocus());
                }

                mPos = position;
                // Every change of selected row reloads the grid for that row.
                selectCollectionMenu(position);
            }
        });

        // The horizontal spacing is negative (-20 base units), which draws the two columns closer
        // together than their tile widths alone would place them.
        mCollectionGidView.setNumColumns(2);
        mCollectionGidView.setHorizontalSpacing(ScaleCalculator.getInstance().scaleWidth(-20));
        mCollectionGidView.setVerticalSpacing(ScaleCalculator.getInstance().scaleHeight(18));

        mCollectionAdapter = new CollectionAdapter(mContext);
        mCollectionGidView.setAdapter(mCollectionAdapter);

        mCollectionAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View view, Presenter.ViewHolder viewHolder, int direction) {
                // Crossing the grid border in direction 0 returns focus to the menu. Other
                // directions are not handled here.
                if (direction == 0) {
                    mMenuGridView.requestFocus();
                }
                return false;
            }
        });
        mCollectionAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
            @Override
            public void onItemFocusChanged(View view, Presenter.ViewHolder itemViewHolder, Object item, int position, boolean hasFocus) {
                mCollectionAdapter.updateTitle(itemViewHolder, hasFocus, hasFocus, item);
            }
        });

        mCollectionAdapter.setOnItemViewLongClickedListener(new OnItemViewLongClickedListener() {
            @Override
            public boolean onItemLongClicked(View view, int position, Presenter.ViewHolder itemViewHolder, Object item) {
                // The grid holds only Channel objects built in getAllSqliteData, so the cast
                // matches what updateUI supplies.
                deleteCollectionItem((ChannelGroup.Channel) item);
                return false;
            }
        });

    }

    private void selectCollectionMenu(int position){
        // Positions other than 0 and 1 change nothing.
        switch (position) {
            case 0:
                showCollectionData();
                break;
            case 1:
                showReservationData();
                break;
        }
    }

    private void showCollectionData(){
        // Both show methods differ only in their hint text. Which store is read is decided inside
        // getAllSqliteData by the menu's selected position.
        mTitleDes.setText(mContext.getResources().getString(R.string.long_press_cancel_collection));
        getAllSqliteData();
    }

    private void showReservationData() {
        mTitleDes.setText(mContext.getResources().getString(R.string.long_press_cancel_reservation));
        getAllSqliteData();
    }

    private void showNoDataUI(boolean isShowNoData){
        // The empty-state view is created and added centred in mFrameContent on the first call
        // only. Later calls just change its text and visibility.
        if (mNoDataLinear == null) {
            mNoDataLinear = new NoDataLinearView(mContext);
            mNoDataLinear.setOrientation(LinearLayout.VERTICAL);
            mNoDataLinear.setImageIcon(R.drawable.no_data_box);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            mNoDataLinear.setLayoutParams(params);
            mFrameContent.addView(mNoDataLinear);
        }

        // The text follows the menu's selected position: row 0 gets the favourites message, and
        // any other row gets the reservation message.
        if (mMenuGridView.getSelectedPosition() == 0) {
            mNoDataLinear.setStringText(R.string.no_data_collection);
        } else {
            mNoDataLinear.setStringText(R.string.no_data_reservation);
        }

        // The hint title and the empty-state view are always shown opposite each other.
        mTitleDes.setVisibility(isShowNoData ? View.GONE : View.VISIBLE);
        mNoDataLinear.setVisibility(isShowNoData ? View.VISIBLE : View.GONE);
    }

    /**
     * 长按删除
     *
     */

    private void deleteCollectionItem(ChannelGroup.Channel item){

        // A null item does nothing. The store to delete from is chosen by the menu position
        // selected at the moment of the long press.
        if (item != null) {
            mIsLongPressDelete = true;
            boolean isStillStored;
            if (mMenuGridView.getSelectedPosition() == 0) {
                isStillStored = SqliteManager.getInstance().delete(item.getId());
            } else {
                isStillStored = SqliteAppointManager.getInstance().delete(item.getId());
            }

            // A false result from delete shows the success toast, and a true result shows the
            // failure toast.
            if (!isStillStored) {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.delete_failure), Toast.LENGTH_SHORT).show();
            }

            // The list is reloaded whatever the delete returned, so the grid reflects the store's
            // current contents.
            this.getAllSqliteData();
        }
    }

    private void getAllSqliteData(){

        // A new thread is started per call. The list is built off the UI thread and handed back
        // through post.
        new Thread(){
            @Override
            public void run(){

                Cursor cursor;
                final ArrayList<ChannelGroup.Channel> channelList = new ArrayList<>();

                if (mMenuGridView.getSelectedPosition() == 0) {
                    /**
                     * 收藏数据库
                     */
                    cursor = SqliteManager.getInstance().queryAll();

                } else {

                    /**
                     * 预约数据库
                     */
                    cursor = SqliteAppointManager.getInstance().queryAll();
                }

                // A null or empty cursor leaves channelList empty, which updateUI turns into the
                // empty-state view.
                if (cursor!= null && cursor.getCount()>0){
                    for (int i=0;i<cursor.getCount();i++){

                        cursor.moveToPosition(i);

                        // Column 0 is read but its value is dropped. Column 1 gives each channel's
                        // id and column 2 its name.
                        cursor.getInt(0);
                        String vId =cursor.getString(1);
                        String vName =cursor.getString(2);

                        channelList.add(ChannelGroup.Channel.newBuilder().
                                setId(vId).
                                setName(vName).build());
                    }
                }
                // The cursor is closed after the loop whether or not it held rows.
                if (cursor != null) {
                    cursor.close();
                }

                // Posting through the grid view runs updateUI on the UI thread, where view changes
                // are allowed.
                mCollectionGidView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateUI(channelList);
                    }
                });
            }
        }.start();
    }

    private void updateUI(ArrayList<ChannelGroup.Channel> list){
        // The adapter data is replaced before the empty state is toggled, so an empty list also
        // clears any old tiles.
        mCollectionAdapter.setData(list);
        if (!list.isEmpty()) {
            showNoDataUI(false);
        } else {
            showNoDataUI(true);
            // When a long-press delete removes the last item, the grid has nothing left to focus,
            // so focus goes back to the menu.
            if (mIsLongPressDelete) {
                mMenuGridView.requestFocus();
            }
        }

        // The flag is cleared on every update, so only the reload that directly follows a delete
        // can move focus.
        mIsLongPressDelete = false;
    }

    public void checkSelectState() {
        if (mMenuAdapter != null) {
            // The menu's selected position and its focus state are passed together, the same pair
            // used after a border crossing.
            mMenuAdapter.checkSelectState(mMenuGridView.getSelectedPosition(), mMenuGridView.hasFocus());
        }
    }

    /**
     * The category is not read. The call only reloads the list for the currently selected menu
     * row.
     */
    public void updateCurrentCategory(ChannelGroup.Category category){
      this.getAllSqliteData();
    }

    public boolean getShow(){
        return mIsShow;
    }

    @Override
    public boolean requestFocus() {
        // Focus always enters the panel at the menu, never at the grid.
        mMenuGridView.requestFocus();
        return false;
    }

    @Override
    public boolean hide() {
        mMainContainer.setVisibility(View.GONE);
        mIsShow = false;
        return false;
    }

    @Override
    public boolean show() {
        mMainContainer.setVisibility(View.VISIBLE);
        mIsShow = true;
        return false;
    }
}
