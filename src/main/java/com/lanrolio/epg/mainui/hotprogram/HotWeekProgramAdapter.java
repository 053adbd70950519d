/*
 * Binds weekend hot-channel entries into tiles, each holding a channel title, a rank badge and a
 * nested grid of that channel's programs fed by its own HotWeekSubAdapter. The presenter inflates
 * week_item_layout and hands binding to updateItemContent. That method sizes the nested grid to at
 * most three rows, fills it, then styles the badge and background by list position. updateTitle,
 * called from the owner's focus listener, switches the selected background and scale.
 */
package com.lanrolio.epg.mainui.hotprogram;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.ReBoEntity;
import com.lanrolio.epg.ui.recyclerview.ItemListAdapter;
import com.lanrolio.epg.utils.MenuUtil;

public class HotWeekProgramAdapter extends ItemListAdapter {
    Context mContext;
    private int mNumTextFirstColor;
    private int mNumTextDefaultColor;
    private int mNumImageFirst;
    private int mNumImageDefault;
    /**
     * Colours are picked by position modulo four, so hot_weekend_colors needs at least four
     * entries.
     */
    private int[] mIntColor;

    public HotWeekProgramAdapter(Context context) {
        mContext = context;
        mNumTextFirstColor = mContext.getResources().getColor(R.color.colorFirst);
        mNumTextDefaultColor = mContext.getResources().getColor(R.color.white_100);
        mNumImageFirst = R.drawable.hot_program_bg;
        mNumImageDefault = R.drawable.hot_program_default_bg;
        mIntColor = mContext.getResources().getIntArray(R.array.hot_weekend_colors);

    }

    @Override
    protected Presenter createPresenter() {
        return new WeekPresenter();
    }

    /**
     * Selected tiles get the selected background and a 1.04 scale of the content container; the
     * state passed to setHorseRaceLamp comes from the item view's own hasFocus().
     */
    public void updateTitle(Presenter.ViewHolder viewHolder, boolean hasFocus, boolean isSelected, Object obj) {
        if (viewHolder == null) {
            return;
        }
        HotWeekProgramAdapter.WeekViewHolder weekViewHolder = (HotWeekProgramAdapter.WeekViewHolder) viewHolder;

        if (isSelected) {
            weekViewHolder.mOuterContainer.setBackgroundResource(R.drawable.shape_week_program_selected_bg);
            MenuUtil.scaleView(weekViewHolder.mContentContainer, 1.04f);
        } else {
            weekViewHolder.mOuterContainer.setBackgroundResource(0);
            MenuUtil.scaleView(weekViewHolder.mContentContainer, 1f);
        }

        MenuUtil.setHorseRaceLamp(weekViewHolder.mWeekTitleName, weekViewHolder.view.hasFocus());

    }

    class WeekPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.week_item_layout, viewGroup, false);

            return new WeekViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object o) {
            if (viewHolder == null || o == null)
                return;
            updateItemContent(viewHolder, o);
        }

        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    class WeekViewHolder extends Presenter.ViewHolder {
        /**
         * Created on the first bind of this holder and reused when the holder is rebound to
         * another channel.
         */
        HotWeekSubAdapter mWeekSubAdapter;
        FrameLayout mOuterContainer;
        FrameLayout mContentContainer;
        TextView mWeekTitleName;
        VerticalGridView mWeekGridView;
        ImageView mWeekImageBg;
        FrameLayout mOrderFrameBg;
        TextView mWeekNum;


        public WeekViewHolder(View view) {
            super(view);
            mOuterContainer = view.findViewById(R.id.week_out_container);
            mContentContainer = view.findViewById(R.id.week_content_container);
            mWeekTitleName = view.findViewById(R.id.week_title_name);
            mWeekGridView = view.findViewById(R.id.week_sub_grid);
            mWeekImageBg = view.findViewById(R.id.week_image_bg);
            mOrderFrameBg = view.findViewById(R.id.week_order_id);
            mWeekNum = view.findViewById(R.id.week_num);

        }

    }


    private void updateItemContent(Presenter.ViewHolder viewHolder, Object o) {

        HotWeekProgramAdapter.WeekViewHolder weekViewHolder = (HotWeekProgramAdapter.WeekViewHolder) viewHolder;
        if (o instanceof ReBoEntity) {
            if (weekViewHolder.mWeekSubAdapter == null) {
                weekViewHolder.mWeekSubAdapter = new HotWeekSubAdapter(mContext);
            }

            ReBoEntity data = (ReBoEntity) o;
            int maxRows = 3;
            int rowHeight = 80;
            // The nested grid is rows times 80 tall before scaling: five programs are capped at
            // three rows and give scaleHeight(240), while two programs give scaleHeight(160).
            int rows = data.getPrograms().size() > maxRows ? maxRows : data.getPrograms().size();

            // The cast requires the nested grid to sit inside a LinearLayout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) weekViewHolder.mWeekGridView.getLayoutParams();
            int height = ScaleCalculator.getInstance().scaleHeight(rows * rowHeight);
            params.height = height;
            weekViewHolder.mWeekGridView.setLayoutParams(params);

            weekViewHolder.mWeekTitleName.setText(data.getChannelName());
            // The sub adapter's data is replaced first, then the adapter is set on the nested grid
            // again.
            weekViewHolder.mWeekSubAdapter.setData(data.getPrograms());
            weekViewHolder.mWeekGridView.setAdapter(weekViewHolder.mWeekSubAdapter);
        }

        // Badge styling runs for any item type, even when the ReBoEntity branch was skipped:
        // position 0 uses the first-place colour and image, 1 and 2 the defaults, and 3 onward
        // hides the badge.
        int position = getPosition(o);

        if (position < 3) {
            weekViewHolder.mOrderFrameBg.setVisibility(View.VISIBLE);
            if (position < 1) {
                weekViewHolder.mWeekNum.setTextColor(mNumTextFirstColor);
                weekViewHolder.mWeekImageBg.setImageResource(mNumImageFirst);
            } else {
                weekViewHolder.mWeekNum.setTextColor(mNumTextDefaultColor);
                weekViewHolder.mWeekImageBg.setImageResource(mNumImageDefault);
            }
        } else {
            weekViewHolder.mOrderFrameBg.setVisibility(View.GONE);
        }

        // mutate keeps this colour change to this tile; for example, position 5 picks
        // mIntColor[1].
        GradientDrawable drawable = (GradientDrawable) weekViewHolder.mContentContainer.getBackground().mutate();
        drawable.setColor(mIntColor[position % 4]);

        // The rank is one-based, so position 0 shows 1.
        weekViewHolder.mWeekNum.setText(position + 1 + "");
    }
}
