/*
 * Supplies a list adapter whose presenter draws one row per ItemEntity, showing its weekday and
 * name between a top and a bottom connecting line. createPresenter hands ItemListAdapter the inner
 * presenter. onCreateViewHolder inflates and sizes each row, and WeekSubViewHolder caches its four
 * child views, so binding only sets text and visibility. Binding asks the adapter for getItemCount
 * and for the item's position to decide which connecting lines to hide.
 */
package com.lanrolio.epg.mainui.hotprogram;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.ItemEntity;
import com.lanrolio.epg.ui.recyclerview.ItemListAdapter;
import com.lanrolio.epg.utils.DateUtils;

public class HotWeekSubAdapter extends ItemListAdapter {

    Context mContext;
    public HotWeekSubAdapter(Context context){
        mContext = context;
    }

    @Override
    protected Presenter createPresenter() {
        return new WeekSubPresenter();
    }

    class WeekSubPresenter extends Presenter {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.week_sub_item_layout, parent, false);
            // The p_80 dimension is read in pixels, truncated to int, then passed through
            // ScaleCalculator.scaleHeight so the row height follows the screen scale.
            int height = ScaleCalculator.getInstance().scaleHeight((int) parent.getContext().getResources().getDimension(R.dimen.p_80));
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            // An inflated row usually already carries layout params, and then only its height is
            // overwritten; new params are built only when it has none.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(height, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                lp.height = height;
            }
            view.setLayoutParams(lp);
            return new WeekSubViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, Object item) {
            if (viewHolder == null || item == null) {
                return;
            }

            // Hides the top line on the first row and the bottom line on the last, so the lines
            // only join neighbouring rows. Only totals of one to three rows are handled; with more
            // rows all lines show.
            int itemTotalCount = getItemCount();
            WeekSubViewHolder holder = (WeekSubViewHolder)viewHolder;
            // Both lines are reset to visible first because holders are recycled, so a holder that
            // once showed the first row would otherwise keep its hidden top line.
            holder.mTopLine.setVisibility(View.VISIBLE);
            holder.mBottomLine.setVisibility(View.VISIBLE);
            // The index is taken from the bound item through the adapter, not from the holder;
            // with three rows, index 1 keeps both lines so the middle row joins both neighbours.
            int itemPosition = getPosition(item);
            if(itemTotalCount == 1){
                if(itemPosition == 0){
                    holder.mTopLine.setVisibility(View.INVISIBLE);
                    holder.mBottomLine.setVisibility(View.INVISIBLE);
                }
            }else if(itemTotalCount == 2){
                if(itemPosition == 0){
                    holder.mTopLine.setVisibility(View.INVISIBLE);
                }else{
                    holder.mBottomLine.setVisibility(View.INVISIBLE);
                }
            }else if(itemTotalCount == 3){
                if(itemPosition == 0){
                    holder.mTopLine.setVisibility(View.INVISIBLE);
                }else if(itemPosition == 2){
                    holder.mBottomLine.setVisibility(View.INVISIBLE);
                }
            }

            // Items of any other type still get their line visibility, but they keep whatever text
            // the recycled holder showed last.
            if(item instanceof ItemEntity){
                // The long literal makes the product long, so seconds values above about 2.1
                // million cannot overflow the way int arithmetic would when turned into
                // milliseconds for DateUtils.
                holder.mWeekSubDay.setText(DateUtils.getTimeDayOfWeek(((ItemEntity)item).getTime() * 1000L));
                holder.mWeekSubPogram.setText(((ItemEntity)item).getName());
            }
        }

        /**
         * Nothing is released on unbind; the holder keeps its text and line states until the next
         * bind overwrites them.
         */
        @Override
        public void onUnbindViewHolder(ViewHolder viewHolder) {

        }
    }

    /**
     * Holds the child views looked up once from week_sub_item_layout, so each bind avoids repeated
     * findViewById calls.
     */
    class WeekSubViewHolder extends Presenter.ViewHolder {

        TextView mWeekSubDay;
        TextView mWeekSubPogram;
        View mTopLine;
        View mBottomLine;
        public WeekSubViewHolder(View view) {
            super(view);

            mWeekSubDay = view.findViewById(R.id.week_sub_day);
            mWeekSubPogram = view.findViewById(R.id.week_sub_program);
            mTopLine = view.findViewById(R.id.week_sub_top_line);
            mBottomLine = view.findViewById(R.id.week_sub_bottom_line);
        }
    }
}
