/*
 * Supplies the date column of the guide. Each item shows a ProgramDateItem's mWeek, and
 * updateTitle enlarges and recolours the selected date. The short week labels of an item's
 * neighbours feed captions shown beside the column. The caller records the last selected position
 * with setPreSelectPosition, so it can tell a real date change from focus returning to the same
 * item.
 */
package com.lanrolio.epg.mainui.program;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.lanrolio.epg.R;
import com.lanrolio.epg.ui.recyclerview.ItemListAdapter;
import com.lanrolio.epg.utils.MenuUtil;

public class ProgramDateAdapter extends ItemListAdapter {

	private Context mContext;
	/**
	 * Placeholder colours only; the constructor replaces both with resource colours before any
	 * item is bound.
	 */
	private int mTextColorSelect = 0x86;
	private int mTextColorNormal = 0x86;

	/**
	 * Starts at 0 and is only changed through setPreSelectPosition by the caller.
	 */
	private int mPreSelectPosition = 0;

	public ProgramDateAdapter(Context context) {
		mContext = context;
		mTextColorNormal = mContext.getResources().getColor(R.color.colorTextTitle);
		mTextColorSelect = mContext.getResources().getColor(R.color.white_100);
	}

	@Override
	protected Presenter createPresenter() {
		return new ProgramDatePresenter();
	}

	/**
	 * Only is_select changes the look. Selected dates are scaled to 1.5 with the selector
	 * background and select colour, and all others return to scale 1 with the normal colour.
	 * is_current and programFocus are not read.
	 */
	public void updateTitle(Presenter.ViewHolder viewHolder, boolean is_current, boolean is_select, boolean programFocus) {

		if (viewHolder == null) {
			return;
		}
		ProgramDateViewHolder holder = (ProgramDateViewHolder) viewHolder;
		if (is_select) {
			MenuUtil.scaleView(holder.mDate, 1.5f);
			holder.mDate.setBackgroundResource(R.drawable.shape_date_circle_selector_bg);
			holder.mDate.setTextColor(mTextColorSelect);

		} else {
			holder.mDate.setBackgroundResource(R.drawable.shape_date_circle_default_bg);
			MenuUtil.scaleView(holder.mDate, 1f);
			holder.mDate.setTextColor(mTextColorNormal);
		}

	}

	public void setPreSelectPosition(int position){
		mPreSelectPosition=position;
	}
	public int getPreSelectPosition(){

		return mPreSelectPosition;
	}

	/**
	 * Returns mShortWeek of the item after position. It returns an empty string when position lies
	 * outside 0..count-1 or when getItem gives null.
	 */
	public String getNextShortWeek(int position) {

		if (position>=0&&position < getItemCount()) {
			Object object = getItem(position+1);
			if (object == null) {
				return "";
			}
			ProgramDateItem item = (ProgramDateItem) object;
			return item.mShortWeek;
		}

		return "";
	}

	/**
	 * Mirror of getNextShortWeek for the item before position, with the same empty-string results
	 * for out-of-range positions or a null item.
	 */
	public String getPreShortWeek(int position) {

		if (position >=0 &&position < getItemCount()) {
			Object object = getItem(position-1);
			if (object == null) {
				return "";
			}
			ProgramDateItem item = (ProgramDateItem) object;
			return item.mShortWeek;
		}

		return "";
	}

	class ProgramDatePresenter extends Presenter {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_date_item_layout, parent,
					false);
			return new ProgramDateViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder viewholder, Object item) {
			if (viewholder == null || item == null) {
				return;
			}
			ProgramDateViewHolder holder = (ProgramDateViewHolder) viewholder;
			if (item instanceof ProgramDateItem) {
				ProgramDateItem programItem = (ProgramDateItem) item;
				holder.mDate.setText(programItem.mWeek);
			}

		}

		@Override
		public void onUnbindViewHolder(ViewHolder viewholder) {
		}

	}

	class ProgramDateViewHolder extends Presenter.ViewHolder {
		private TextView mDate;

		public ProgramDateViewHolder(View view) {
			super(view);

			mDate = view.findViewById(R.id.program_item_date);
		}
	}

}
