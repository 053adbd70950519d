/*
 * Turns leanback ItemBridgeAdapter callbacks into item-level click, touch-click, long-click, focus
 * and key events. Each onBind records the holder and installs listeners on the presenter's view.
 * Those listeners read the listener fields when an event arrives, so setters take effect without a
 * rebind. onUnbind undoes the focus wrap and drops the holder. For an item inside a
 * VerticalGridView, arrow keys move across a grid of mNumberOfColumns columns; otherwise
 * FocusFinder picks the next item. A move past an edge is reported to the OverstepBorderListener
 * as 0 left, 1 up, 2 right and 3 down. Each lifecycle callback is also passed on to an optional
 * mProxy.
 */
package com.lanrolio.epg.ui.recyclerview;

import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrolio.epg.ui.recyclerview.interfaces.IClickFocusInterface;
import com.lanrolio.epg.ui.recyclerview.interfaces.IItemKeyInterface;
import com.lanrolio.epg.ui.recyclerview.interfaces.IOverstepBorderInterface;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemKeyListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewClickedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewFocusedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewLongClickedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OverstepBorderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Listen to item events, click listen events...</p>
 * - 对item的事件进行监听，点击监听事件等.
 * <p>
 * 1. 焦点事件(对ItemBridgeAdapter的FocusChange进行了二次封装)
 * 2. 按键事件及越界回调
 * 3. 点击事件
 * 4. 单击和长按点击
 * 5. item viewHolder itemView Item等的监听
 * 6. item viewHolder提供getContainerView(从ItemView) 获取ItemView的container view
 * <p>
 * </p>
 */
public class ItemAdapterListener extends ItemBridgeAdapter.AdapterListener implements IClickFocusInterface,
        IItemKeyInterface, IOverstepBorderInterface {

    /**
     * Holders currently bound, in bind order. onBind adds them and onUnbind removes them, and the
     * position lookups scan this list, so an item without a bound holder gives no match.
     */
    private List<ItemBridgeAdapter.ViewHolder> mViewHolders = new ArrayList<>();
    private ItemBridgeAdapter.AdapterListener mProxy;
    private OnItemViewFocusedListener mOnItemViewFocusedListener;
    private OnItemKeyListener mOnItemKeyListener;
    private OnItemViewClickedListener mOnItemViewClickedListener;
    private OnItemViewClickedListener mOnItemViewTouchClickListener;
    private OnItemViewLongClickedListener mOnItemViewLongClickedListener;
    /**
     * Read on every grid key press; a value of zero or less turns off grid arrow handling and
     * leaves those keys to default focus search.
     */
    private int mNumberOfColumns = 1;
    private OverstepBorderListener mOverstepBorderListener;

    /**
     * The column count matters only for items in a VerticalGridView; the no-argument form uses 1.
     */
    public ItemAdapterListener(int numberOfColumns) {
        mNumberOfColumns = numberOfColumns;
    }

    public ItemAdapterListener() {
        this(1);
    }

    public List<ItemBridgeAdapter.ViewHolder> getViewHolders(){
        return mViewHolders;
    }

    public static View getContainerView(ItemBridgeAdapter.ViewHolder viewHolder) {
        // Returns the parent of the holder's itemView, which is the list holding it once attached,
        // or null when the holder is null or the view has no parent.
        return viewHolder != null ? (View) viewHolder.itemView.getParent() : null;
    }

    /**
     * Compares presenter holders by identity and returns the adapter position of the match, or -1
     * when the holder is not currently bound.
     */
    public int getPosition(Presenter.ViewHolder viewHolder) {
        if (mViewHolders != null && mViewHolders.size() > 0) {
            for (ItemBridgeAdapter.ViewHolder holder : mViewHolders) {
                if (holder != null) {
                    if (holder.getViewHolder() == viewHolder) {
                        return holder.getPosition();
                    }
                }
            }
        }
        return -1;
    }

    @Override
    public void onBind(ItemBridgeAdapter.ViewHolder viewHolder) {
        super.onBind(viewHolder);
        // onUnbind removes the holder again; a holder rebound in place is listed once.
        if (!mViewHolders.contains(viewHolder)) {
            mViewHolders.add(viewHolder);
        }
        View view = viewHolder.getViewHolder().view;

        // 统一设置可点击、可聚焦和可选中
        view.setClickable(true);
        view.setFocusable(true);
        view.setSelected(true);
        view.setFocusableInTouchMode(true);

        // A tap counts as a touch click when the finger lifts less than 50 px from where it went
        // down on both axes. Down at (100, 200) and up at (130, 240) gives 30 and 40, so it fires;
        // up at (160, 200) gives 60, so it does not.
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mDownX, mDownY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mDownX = event.getX();
                    mDownY = event.getY();
                }
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(Math.abs(mDownX - event.getX())<50 && Math.abs(mDownY - event.getY())<50){
                        if(mOnItemViewTouchClickListener!=null){
                            mOnItemViewTouchClickListener.onItemClicked(getContainerView(viewHolder),viewHolder.getPosition(),viewHolder.getViewHolder(),viewHolder.getItem());
                        }
                    }
                }
                // Returning false leaves the event to the view's normal handling, so the same tap
                // can also reach the click or long-click listeners below.
                return false;
            }
        });

        // The long-click listener's result decides whether the press is consumed; with no listener
        // set, false is returned and the later release can still count as a click.
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (mOnItemViewLongClickedListener != null) {
                    return mOnItemViewLongClickedListener.onItemLongClicked(getContainerView(viewHolder), viewHolder.getPosition(), viewHolder.getViewHolder(), viewHolder.getItem());
                }
                return false;
            }
        });

        // Unlike the touch click above, this also fires when the view is clicked from a key, as
        // long as the key listener below passes that key on.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mOnItemViewClickedListener != null) {
                    mOnItemViewClickedListener.onItemClicked(getContainerView(viewHolder), viewHolder.getPosition(), viewHolder.getViewHolder(), viewHolder.getItem());
                }
            }
        });

        // 包装原有的焦点监听，同时回调 mOnItemViewFocusedListener
        View.OnFocusChangeListener original = view.getOnFocusChangeListener();
        // A view rebound in place still holds the proxy of its last bind: its original is wrapped.
        if (original instanceof ProxyOnFocusChangeListener) {
            original = ((ProxyOnFocusChangeListener) original).getProxy();
        }
        // The item focus listener runs before the original listener that super forwards to, and
        // both receive the same view and focus flag.
        ProxyOnFocusChangeListener proxyOnFocusChangeListener = new ProxyOnFocusChangeListener(original) {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (mOnItemViewFocusedListener != null) {
                    mOnItemViewFocusedListener.onItemFocusChanged(getContainerView(viewHolder), viewHolder.getViewHolder(), viewHolder.getItem(), viewHolder.getPosition(), hasFocus);
                }

                super.onFocusChange(view, hasFocus);
            }
        };
        // The view's original focus listener is kept inside the proxy so that onUnbind can put it
        // back.
        view.setOnFocusChangeListener(proxyOnFocusChangeListener);

        // 父容器为 VerticalGridView 时按网格处理方向键
        VerticalGridView verticalGridView = null;
        // The parent is checked once per bind, and it decides which of the two key listeners the
        // view keeps until its next bind.
        if (view.getParent() instanceof VerticalGridView) {
            verticalGridView = (VerticalGridView) view.getParent();
        }

        if (verticalGridView != null) {
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    int position = viewHolder.getPosition();
                    // The item key listener sees every key event first, both down and up;
                    // returning true consumes the event and skips all arrow handling.
                    if (mOnItemKeyListener != null && mOnItemKeyListener.onKeyEvent(getContainerView(viewHolder),
                            position, event, keyCode, viewHolder.getViewHolder(), viewHolder.getItem())) {
                        return true;
                    }
                    ViewParent parent = viewHolder.itemView.getParent();
                    // Grid moves happen only on key down and only while an overstep listener is
                    // set; otherwise false leaves the key to default focus search. The parent is
                    // read again at key time rather than taken from bind.
                    if ((mOverstepBorderListener != null) && event.getAction() == KeyEvent.ACTION_DOWN && parent instanceof VerticalGridView) {
                        VerticalGridView verticalGridView = (VerticalGridView) parent;
                        // 每行最大的列数
                        int gridColumns = mNumberOfColumns;
                        // 最大的item count
                        int maxCount = verticalGridView.getLayoutManager().getItemCount();
                        if (gridColumns > 0) {
                            switch (keyCode) {
                                // With 4 columns, position 2 is in the first row and reports
                                // overstep 1, while position 6 selects 2, one row up. Up is
                                // consumed either way.
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    // 是否在第一行
                                    if (position < gridColumns) {
                                        // 第一行向上越界
                                        mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(), 1);
                                    } else {
                                        // 其它情况为向上选择
                                        verticalGridView.setSelectedPosition(position - gridColumns);
                                    }
                                    return true;
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    //此处的item个数对行列数取余来保证如果是最后一行，往下键无法跳下一行逻辑
                                    int left = maxCount % gridColumns;
                                    if (left > 0) {
                                        // gridColumns is changed only for the last-row check;
                                        // moving down and the other keys use the full column
                                        // count.
                                        gridColumns = left;
                                    } else if (maxCount <= gridColumns) {
                                        gridColumns = maxCount;
                                    }
                                    if (position >= maxCount - gridColumns) {
                                        mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(), 3);
                                    } else {
                                        // 其它情况为向下选择: one row down, or the last item
                                        // when the row below is shorter
                                        verticalGridView.setSelectedPosition(Math.min(position + mNumberOfColumns, maxCount - 1));
                                    }
                                    return true;
                                case KeyEvent.KEYCODE_DPAD_LEFT:
                                    // With 4 columns, positions 0, 4 and 8 start a row and report
                                    // overstep 0; at any other position the break returns false,
                                    // so default focus search moves left.
                                    if (position % gridColumns == 0) {
                                        mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(), 0);
                                        return true;
                                    }
                                    break;
                                case KeyEvent.KEYCODE_DPAD_RIGHT:
                                    // With 4 columns, positions 3, 7 and 11 end a row and report
                                    // overstep 2. The last item of a shorter last row, such as 9
                                    // of 10, does not report, and right is left to default focus
                                    // search.
                                    if ((position + 1) % gridColumns == 0) {
                                        mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(), 2);
                                        return true;
                                    }
                                    break;
                            }
                        }
                    }
                    return false;
                }
            });
        } else {
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    int position = viewHolder.getPosition();
                    if (mOnItemKeyListener != null && mOnItemKeyListener.onKeyEvent(getContainerView(viewHolder),
                            position, event, keyCode, viewHolder.getViewHolder(), viewHolder.getItem())) {
                        return true;
                    }

                    // Only key down is handled here. Each arrow asks FocusFinder for the next
                    // focusable view in that direction within the parent list, and overstep is
                    // reported only when none is found. All four arrows are consumed even if
                    // nothing moves.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        View next;
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                next = FocusFinder.getInstance().findNextFocus((RecyclerView) v.getParent(), v, View.FOCUS_LEFT);
                                if (next != null) {
                                    next.requestFocus();
                                } else if (mOverstepBorderListener != null) {
                                    mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(), 0);
                                }
                                return true;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                next = FocusFinder.getInstance().findNextFocus((RecyclerView) v.getParent(), v, View.FOCUS_RIGHT);
                                if (next != null) {
                                    next.requestFocus();
                                } else if (mOverstepBorderListener != null) {
                                    mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(), 2);
                                }
                                return true;
                            case KeyEvent.KEYCODE_DPAD_UP:
                                next = FocusFinder.getInstance().findNextFocus((RecyclerView) v.getParent(), v, View.FOCUS_UP);
                                if (next != null) {
                                    next.requestFocus();
                                } else if (mOverstepBorderListener != null) {
                                    mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(), 1);
                                }
                                return true;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                next = FocusFinder.getInstance().findNextFocus((RecyclerView) v.getParent(), v, View.FOCUS_DOWN);
                                if (next != null) {
                                    next.requestFocus();
                                } else if (mOverstepBorderListener != null) {
                                    mOverstepBorderListener.onOverstepBorder(getContainerView(viewHolder), viewHolder.getViewHolder(), 3);
                                }
                                return true;
                        }
                    }
                    // Key-up events and non-arrow keys fall through to the view's own handling.
                    return false;
                }
            });
        }

        // The proxy's onBind runs after these listeners are installed, so any listener it sets on
        // the view replaces the one set here.
        if (mProxy != null) {
            mProxy.onBind(viewHolder);
        }
    }

    /**
     * Returns the presenter holder of the first bound holder at that adapter position, or null
     * when no bound holder has that position.
     */
    public Presenter.ViewHolder getViewHolder(int position) {
        if (mViewHolders != null && mViewHolders.size() > 0) {
            for (ItemBridgeAdapter.ViewHolder holder : mViewHolders) {
                if (holder != null) {
                    if (holder.getPosition() == position) {
                        return holder.getViewHolder();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same scan as getViewHolder but returns the bound item, so it also gives null for a position
     * without a bound holder.
     */
    public Object getItem(int position) {
        if (mViewHolders != null && mViewHolders.size() > 0) {
            for (ItemBridgeAdapter.ViewHolder holder : mViewHolders) {
                if (holder != null) {
                    if (holder.getPosition() == position) {
                        return holder.getItem();
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onUnbind(ItemBridgeAdapter.ViewHolder viewHolder) {
        super.onUnbind(viewHolder);
        View view = viewHolder.getViewHolder().view;
        View.OnFocusChangeListener focusListener = view.getOnFocusChangeListener();
        // Putting the original focus listener back means a later bind of this view wraps the
        // original again, instead of building a chain of proxies.
        if (focusListener instanceof ProxyOnFocusChangeListener) {
            view.setOnFocusChangeListener(((ProxyOnFocusChangeListener) focusListener).getProxy());
        }
        // The proxy is told before the holder leaves mViewHolders, so lookups made from its
        // onUnbind still find this holder.
        if (mProxy != null) {
            mProxy.onUnbind(viewHolder);
        }
        mViewHolders.remove(viewHolder);
    }

    @Override
    public void onAddPresenter(Presenter presenter, int type) {
        // Each lifecycle forward calls super first and then the proxy, if one is set.
        super.onAddPresenter(presenter, type);
        if (mProxy != null) {
            mProxy.onAddPresenter(presenter, type);
        }
    }

    @Override
    public void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
        super.onCreate(viewHolder);
        if (mProxy != null) {
            mProxy.onCreate(viewHolder);
        }
    }

    @Override
    public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder viewHolder) {
        super.onAttachedToWindow(viewHolder);
        if (mProxy != null) {
            mProxy.onAttachedToWindow(viewHolder);
        }
    }

    @Override
    public void onDetachedFromWindow(ItemBridgeAdapter.ViewHolder viewHolder) {
        super.onDetachedFromWindow(viewHolder);
        if (mProxy != null) {
            mProxy.onDetachedFromWindow(viewHolder);
        }
    }

    public int getNumberOfColumns() {
        return mNumberOfColumns;
    }

    public void setNumberOfColumns(int numberOfColumns) {
        // Takes effect on the next key press without a rebind, since the key listener reads the
        // field each time; the grid's own column setting is not touched.
        this.mNumberOfColumns = numberOfColumns;
    }

    public ItemBridgeAdapter.AdapterListener getProxy() {
        return mProxy;
    }

    public void setProxy(ItemBridgeAdapter.AdapterListener proxy) {
        // The proxy receives only callbacks made after it is set; binds already done are not
        // replayed to it.
        this.mProxy = proxy;
    }

    public OnItemViewClickedListener getOnItemViewClickedListener() {
        return mOnItemViewClickedListener;
    }

    @Override
    public void setOnItemViewClickedListener(OnItemViewClickedListener onItemViewClickedListener) {
        mOnItemViewClickedListener = onItemViewClickedListener;
    }

    @Override
    public void setOnItemViewLongClickedListener(OnItemViewLongClickedListener onItemViewLongClickedListener) {
        mOnItemViewLongClickedListener = onItemViewLongClickedListener;
    }

    public OnItemViewFocusedListener getOnItemViewFocusedListener() {
        return mOnItemViewFocusedListener;
    }

    @Override
    public void setOnItemViewFocusedListener(OnItemViewFocusedListener onItemViewFocusedListener) {
        this.mOnItemViewFocusedListener = onItemViewFocusedListener;
    }

    public OnItemKeyListener getItemKeyListener() {
        return mOnItemKeyListener;
    }

    @Override
    public void setItemKeyListener(OnItemKeyListener itemKeyListener) {
        this.mOnItemKeyListener = itemKeyListener;
    }

    @Override
    public void setOnItemViewTouchClickListener(OnItemViewClickedListener onItemViewTouchClickedListener) {
        // Separate from the click listener: this one gets only the short taps detected by the
        // touch listener, while the click listener gets every click.
        this.mOnItemViewTouchClickListener = onItemViewTouchClickedListener;
    }

    public OverstepBorderListener getOverstepBorderListener() {
        return mOverstepBorderListener;
    }

    @Override
    public void setOverstepBorderListener(OverstepBorderListener listener) {
        this.mOverstepBorderListener = listener;
    }

    /**
     * Wraps a focus listener, which may be null, and forwards to it; onBind and onUnbind call
     * getProxy to unwrap it, so only one layer wraps the original.
     */
    public static class ProxyOnFocusChangeListener implements View.OnFocusChangeListener {
        private final View.OnFocusChangeListener mProxy;

        public ProxyOnFocusChangeListener(View.OnFocusChangeListener proxy) {
            this.mProxy = proxy;
        }

        public View.OnFocusChangeListener getProxy() {
            return mProxy;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // A view that had no focus listener before binding leaves this null, and the forward
            // is skipped.
            if (mProxy != null) {
                mProxy.onFocusChange(view, hasFocus);
            }
        }
    }
}
