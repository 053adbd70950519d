/*
 * Binds ranked program entries into tiles of a leanback grid. The inner presenter inflates and
 * sizes each tile, updateItemContent fills it by list position, and updateTitle restyles it when
 * focus moves. The list position drives the rank badge, the rank text and a cycling background
 * colour. pType, set by the owner before data arrives, decides which of a PrimeTimeEntity's names
 * goes to the main title and which to the subtitle. Items that are not PrimeTimeEntity get a fixed
 * default colour and a visible icon instead of titles.
 */
package com.lanrolio.epg.mainui.hotprogram;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.PrimeTimeEntity;
import com.lanrolio.epg.ui.recyclerview.ItemListAdapter;
import com.lanrolio.epg.utils.MenuUtil;

public class HotProgramAdapter extends ItemListAdapter {

    /**
     * Values for pType: P_HOT puts the program name in the main title and the channel in the
     * subtitle, and P_GOD swaps the two.
     */
    public static final int P_HOT = 17;//热门
    public static final int P_GOD = 18;//黄金
    private int pType;
    private int mNumTextFirstColor;//第一名的颜色
    private int mNumTextDefaultColor;//剩余的颜色
    private int mSubTextSelectColor;//小标题选中的颜色
    private int mSubTextDefaultColor;//小标题默认的颜色
    private int mNumImageFirst;
    private int mNumImageDefault;
    private Context mContext;
    /**
     * Background colours are picked by position modulo six, so the hot_colors array needs at least
     * six entries.
     */
    private int[] mIntColor;

    public void setType(int type) {
        pType = type;
    }

    public int getType() {
        return pType;
    }

    /**
     * Colours are resolved once here, so binding does no resource lookups per item; mNumImageFirst
     * and mNumImageDefault hold drawable ids, not loaded drawables.
     */
    public HotProgramAdapter(Context context) {
        mContext = context;
        mSubTextSelectColor = mContext.getResources().getColor(R.color.white_80);
        mSubTextDefaultColor = mContext.getResources().getColor(R.color.white_50);
        mNumTextFirstColor = mContext.getResources().getColor(R.color.colorFirst);
        mNumTextDefaultColor = mContext.getResources().getColor(R.color.white_100);
        mNumImageFirst = R.drawable.hot_program_bg;
        mNumImageDefault = R.drawable.hot_program_default_bg;
        mIntColor = mContext.getResources().getIntArray(R.array.hot_colors);
    }

    @Override
    protected Presenter createPresenter() {
        return new HotProgramPresent();
    }

    /**
     * Caches the tile's child views found by id, so binding and focus updates don't search the
     * layout again.
     */
    class HotViewHolder extends Presenter.ViewHolder {
        private TextView mMainTitle;
        private TextView mSubTitle;
        private TextView mNumTitle;
        private ImageView mNumImage;
        private ImageView mIconImage;
        private FrameLayout mOrderFrame;
        private FrameLayout mContentFrame;
        private FrameLayout mItemBgFrame;

        public HotViewHolder(View view) {
            super(view);
            mMainTitle = view.findViewById(R.id.hot_main_title);
            mSubTitle = view.findViewById(R.id.hot_sub_title);
            mNumTitle = view.findViewById(R.id.hot_num);
            mNumImage = view.findViewById(R.id.hot_image_bg);
            mIconImage = view.findViewById(R.id.hot_icon_pic);
            mOrderFrame = view.findViewById(R.id.hot_order_id);
            mContentFrame = view.findViewById(R.id.hot_content_bg);
            mItemBgFrame = view.findViewById(R.id.hot_item_bg);
        }

    }

    class HotProgramPresent extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.hot_program_item_layout, viewGroup, false);
            // The tile height is the p_220 dimension scaled through ScaleCalculator; an existing
            // layout params object keeps its width and only takes the new height.
            int value = (int) viewGroup.getContext().getResources().getDimension(R.dimen.p_220);
            int height = ScaleCalculator.getInstance().scaleHeight(value);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(height, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                layoutParams.height = height;
            }
            view.setLayoutParams(layoutParams);
            return new HotViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object o) {
            // A null holder or item leaves the view as it was last bound.
            if (viewHolder == null || o == null)
                return;
            updateItemContent(viewHolder, o);
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    private void updateItemContent(Presenter.ViewHolder viewHolder, Object o) {

        HotProgramAdapter.HotViewHolder hotViewHolder = (HotProgramAdapter.HotViewHolder) viewHolder;

        // Rank styling by position: position 0 shows the badge with the first-place colour and
        // image, positions 1 and 2 show it with the default ones, and position 3 onward hides the
        // badge.
        int position = getPosition(o);
        if (position < 3) {
            hotViewHolder.mOrderFrame.setVisibility(View.VISIBLE);
            if (position < 1) {
                hotViewHolder.mNumTitle.setTextColor(mNumTextFirstColor);
                hotViewHolder.mNumImage.setImageResource(mNumImageFirst);
            } else {
                hotViewHolder.mNumTitle.setTextColor(mNumTextDefaultColor);
                hotViewHolder.mNumImage.setImageResource(mNumImageDefault);
            }
        } else {
            hotViewHolder.mOrderFrame.setVisibility(View.GONE);
        }

        // mutate gives this tile its own drawable state, so the colour change does not spread to
        // other tiles sharing the background; for example, position 7 takes mIntColor[1].
        GradientDrawable drawable = (GradientDrawable) hotViewHolder.mContentFrame.getBackground().mutate();
        drawable.setColor(mIntColor[position % 6]);

        // Ranks are shown one-based, so position 0 reads 1.
        hotViewHolder.mNumTitle.setText(position + 1 + "");

        // If pType is neither value, the titles keep whatever text the reused holder showed
        // before.
        if (o instanceof PrimeTimeEntity) {
            if (pType == P_GOD) {
                hotViewHolder.mMainTitle.setText(((PrimeTimeEntity) o).getChannelName());
                hotViewHolder.mSubTitle.setText(((PrimeTimeEntity) o).getProgramName());
            } else if (pType == P_HOT) {
                hotViewHolder.mSubTitle.setText(((PrimeTimeEntity) o).getChannelName());
                hotViewHolder.mMainTitle.setText(((PrimeTimeEntity) o).getProgramName());
            }
            hotViewHolder.mIconImage.setVisibility(View.GONE);

        } else {
            // Overrides the cycling colour set above; this is how non-PrimeTimeEntity items, such
            // as the placeholder strings, are drawn.
            drawable.setColor(mContext.getResources().getColor(R.color.colorHotDefault));
            hotViewHolder.mIconImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called from the owner's focus listener. isSelected picks the highlighted background, a 1.05
     * scale of the content frame and the brighter subtitle colour. The state passed to
     * setHorseRaceLamp comes from the item view's own hasFocus().
     */
    public void updateTitle(Presenter.ViewHolder viewHolder, boolean hasFocus, boolean isSelected, Object obj) {
        if (viewHolder == null) {
            return;
        }
        HotProgramAdapter.HotViewHolder hotViewHolder = (HotProgramAdapter.HotViewHolder) viewHolder;

        if (isSelected) {
            hotViewHolder.mItemBgFrame.setBackgroundResource(R.drawable.shape_hot_program_selected_bg);
            MenuUtil.scaleView(hotViewHolder.mContentFrame, 1.05f);
            hotViewHolder.mSubTitle.setTextColor(mSubTextSelectColor);
        } else {
            // Resource id 0 clears the highlighted background.
            hotViewHolder.mItemBgFrame.setBackgroundResource(0);
            MenuUtil.scaleView(hotViewHolder.mContentFrame, 1f);
            hotViewHolder.mSubTitle.setTextColor(mSubTextDefaultColor);
        }
        MenuUtil.setHorseRaceLamp(hotViewHolder.mMainTitle, hotViewHolder.view.hasFocus());
    }

}
