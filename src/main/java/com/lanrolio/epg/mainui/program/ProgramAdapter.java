/*
 * Supplies the leanback presenter and view holders for the program list. Each row shows a
 * program's name and its start time as HH:mm. updateTitle lets the focus listener switch the
 * name's MenuUtil.setHorseRaceLamp effect on or off as focus moves.
 */
package com.lanrolio.epg.mainui.program;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.lanrolio.epg.R;
import com.lanrolio.epg.entity.ProgramGroup;
import com.lanrolio.epg.ui.recyclerview.ItemListAdapter;
import com.lanrolio.epg.utils.MenuUtil;
import com.lanrolio.epg.utils.ProgramUtil;

public class ProgramAdapter extends ItemListAdapter {

	@Override
	protected Presenter createPresenter() {
		return new ProgramPresenter();
	}

	/**
	 * Only the holder's current focus decides the result. is_current and is_select are accepted
	 * but never read, so the effect is on exactly while the row view has focus.
	 */
	public void updateTitle(Presenter.ViewHolder viewHolder, boolean is_current, boolean is_select, Object item) {

		if (item == null || viewHolder == null) {
			return;
		}

		ProgramViewHolder holder = (ProgramViewHolder) viewHolder;

		if (holder.view.hasFocus()) {
			MenuUtil.setHorseRaceLamp(holder.mProName, true);
		}else {
			MenuUtil.setHorseRaceLamp(holder.mProName, false);
		}

	}

	class ProgramPresenter extends Presenter {

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.program_item_layout, parent, false);
			return new ProgramViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ViewHolder viewholder, Object item) {

			if (viewholder == null || item == null) {
				return;
			}
			ProgramViewHolder holder = (ProgramViewHolder) viewholder;

			if (item instanceof ProgramGroup.Program) {
				ProgramGroup.Program programItem = (ProgramGroup.Program) item;

				holder.mProName.setText(programItem.getName());
				// Start time is held in seconds. Casting to long before multiplying by 1000 keeps
				// a value such as 1700000000 from overflowing int when it becomes milliseconds.
				holder.mProTime.setText(
						ProgramUtil.formatProgramDate((long) programItem.getStartTime() * 1000, "HH:mm"));

			}

		}

		@Override
		public void onUnbindViewHolder(ViewHolder viewholder) {
		}

	}

	class ProgramViewHolder extends Presenter.ViewHolder {
		private TextView mProName;
		private TextView mProTime;

		public ProgramViewHolder(View view) {
			super(view);

			mProName = view.findViewById(R.id.program_item_name);
			mProTime = view.findViewById(R.id.program_item_time);
		}
	}

}
