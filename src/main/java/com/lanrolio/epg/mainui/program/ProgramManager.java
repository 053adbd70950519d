/*
 * Drives the program guide panel: a seven-day date column and the selected day's program list,
 * both found under the parent view passed in. Focusing a new date, or calling updateChannel, asks
 * ProgramUtil for that channel and day. Requests closer than 300 ms apart are folded into one
 * delayed retry through a Handler. Each reply is applied 300 ms later, and only if its channel and
 * date are still current. Clicking a program opens the collection dialog, and focus crosses
 * between the columns through the overstep border listeners and the IMenu callback.
 */
package com.lanrolio.epg.mainui.program;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import com.lanrolio.epg.R;
import com.lanrolio.epg.dialog.collection.CollectionDialogFragment;
import com.lanrolio.epg.dialog.collection.CollectionEnum;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.entity.ProgramGroup;
import com.lanrolio.epg.mainui.imenu.IMenu;
import com.lanrolio.epg.mainui.menu.BaseContentView;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewClickedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OnItemViewFocusedListener;
import com.lanrolio.epg.ui.recyclerview.interfaces.OverstepBorderListener;
import com.lanrolio.epg.utils.DateUtils;
import com.lanrolio.epg.utils.EpgInfo;
import com.lanrolio.epg.utils.MenuUtil;
import com.lanrolio.epg.utils.ProgramUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ProgramManager extends BaseContentView {

    private LinearLayout mContainer;
    private FrameLayout mNullDataLayout;
    private VerticalGridView mProgramGridView;
    private VerticalGridView mProDateGridView;
    private TextView mTopDateTv;
    private TextView mBottomDateTv;
    private ProgramAdapter mProgramAdapter;
    private ProgramDateAdapter mProDateAdapter;
    private List<ProgramDateItem> programDateItems;
    /**
     * Channel whose programs are shown. It is null until the first updateChannel, and while it is
     * null no request or dialog is made.
     */
    private ChannelGroup.Channel mCurChannel;

    private IMenu mIProgram;

    /**
     * Network time read once at construction; the seven dates are fixed from it and never rebuilt.
     */
    private long mCurrentTime;

    private ViewGroup mParent;

    private boolean mOperateDate;
    private View mMainContainer;

    private Context mContext;
    FragmentManager mFragmentManager;


    public ProgramManager(Context context, IMenu program, ViewGroup parent, FragmentManager fragmentManager) {
        mContext = context;
        mParent = parent;
        mIProgram = program;
        mFragmentManager = fragmentManager;
        init();
    }

    private void init() {

        mMainContainer = mParent.findViewById(R.id.main_program);
        mContainer = mParent.findViewById(R.id.program_content_id);
        mNullDataLayout = mParent.findViewById(R.id.program_no_id);
        mProgramGridView = mParent.findViewById(R.id.program_id);
        mProDateGridView = mParent.findViewById(R.id.program_date_id);

        mProgramAdapter = new ProgramAdapter();
        mProgramGridView.setAdapter(mProgramAdapter);

        mProgramAdapter.setOverstepBorderListener(new OverstepBorderListener() {

            @Override
            public boolean onOverstepBorder(View view, Presenter.ViewHolder viewHolder, int direction) {

                // leaving the program list on the left side returns focus to the date list
                if (direction == 0) {
                    mProDateGridView.requestFocus();
                }
                return false;

            }
        });

        mProgramAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
            @Override
            public void onItemFocusChanged(View itemView, Presenter.ViewHolder viewHolder, Object item, int position,
                                           boolean foucs) {

                if (foucs) {
                    mProgramAdapter.updateTitle(viewHolder, true, true, item);

                } else {

                    mProgramAdapter.updateTitle(viewHolder, position == mProgramGridView.getSelectedPosition(), false, item);

                }

            }
        });

        mProgramAdapter.setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(View itemView, int position, Presenter.ViewHolder viewHolder, Object item) {
                showCollectionReservationDialog((ProgramGroup.Program) item);
            }
        });
        initDateGridView();
    }

    private void initDateGridView() {

        mTopDateTv = mParent.findViewById(R.id.tv_date_top);
        mBottomDateTv = mParent.findViewById(R.id.tv_date_bottom);

        mCurrentTime = EpgInfo.getInstance().getNetTime();
        mProDateAdapter = new ProgramDateAdapter(mContext);
        mProDateGridView.setAdapter(mProDateAdapter);
        mProDateAdapter.setOverstepBorderListener(new OverstepBorderListener() {
            @Override
            public boolean onOverstepBorder(View view, Presenter.ViewHolder viewHolder, int direction) {

                // With an IMenu attached, every border crossing is reported to it and consumed by
                // returning true. Direction 2 also hands focus to the program list, but only while
                // that list is visible, since an empty day hides it.
                if (mIProgram != null) {
                    mIProgram.overstepBorderProgram(direction);
                    if (direction == 2) {
                        if (mProgramGridView.getVisibility() == View.VISIBLE) {
                            mProgramGridView.requestFocus();
                        }
                    }
                    return true;
                }


                return false;
            }
        });

        mProDateAdapter.setOnItemViewFocusedListener(new OnItemViewFocusedListener() {
            @Override
            public void onItemFocusChanged(View itemView, Presenter.ViewHolder viewHolder, Object item, int position,
                                           boolean isSelect) {

                // On gaining focus the captions are refreshed. The list is requested only when the
                // position differs from the last recorded one, so refocusing the same date does
                // not refetch. The position is then recorded for the next comparison.
                if (isSelect) {
                    if (item == null || viewHolder == null) {
                        return;
                    }
                    mProDateAdapter.updateTitle(viewHolder, true, true, mProgramGridView.hasFocus());
                    dateFocus();
                    if (position != mProDateAdapter.getPreSelectPosition()) {
                        mOperateDate = true;
                        requestProgramList(mCurChannel, position);
                    }

                    mProDateAdapter.setPreSelectPosition(position);

                } else {
                    mProDateAdapter.updateTitle(viewHolder, position == mProDateGridView
                            .getSelectedPosition(), false, mProgramGridView.hasFocus());

                }

            }
        });

        initSetDates();

    }

    /**
     * Builds seven days ending tomorrow. The calendar starts six days back and is advanced before
     * each item, so with today as day 0 the items are days -5 to +1. Index 5 (size - 2) is today,
     * and it is selected.
     */
    private void initSetDates() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCurrentTime);
        calendar.add(Calendar.DAY_OF_YEAR, -6);

        programDateItems = new ArrayList<>();

        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            ProgramDateItem date = new ProgramDateItem();
            date.mWeek = DateUtils.getDayOfWeek(calendar);
            date.mShortWeek = DateUtils.getDayOfShortWeek(calendar);
            date.mProgramDate = ProgramUtil.formatProgramDate(calendar.getTimeInMillis(), "yyyyMMdd");
            programDateItems.add(date);
        }

        mProDateAdapter.setData(programDateItems);
        mProDateGridView.setSelectedPosition(programDateItems.size() - 2);

    }

    private void dateFocus() {

        // Uses the grid's selected position, so this must run after the selection has moved to the
        // new date.
        int position = mProDateGridView.getSelectedPosition();
        mTopDateTv.setText(mProDateAdapter.getPreShortWeek(position));
        mBottomDateTv.setText(mProDateAdapter.getNextShortWeek(position));

        // Both captions are scaled by 2.86 on every call.
        MenuUtil.scaleView(mTopDateTv, 2.86f);
        MenuUtil.scaleView(mBottomDateTv, 2.86f);

    }


    /**
     * Does nothing until a channel has been set.
     */
    private void showCollectionReservationDialog(ProgramGroup.Program program) {
        if (mCurChannel != null) {
            CollectionDialogFragment fragment = CollectionDialogFragment.newInstance(CollectionEnum.PROGRAMME);
            fragment.setChannel(mCurChannel);
            fragment.setProgram(program);
            fragment.show(mFragmentManager, "CollectionDialogFragment");
        }
    }


    /**
     * Resets the date column to today and refetches, unless today is already selected for this
     * same channel, so repeated calls with the current channel do no work. mCurChannel is assigned
     * after the request. The delayed reply check and the deferred retry both read mCurChannel
     * later, and they compare against this new value.
     */
    public void updateChannel(ChannelGroup.Channel channel) {

        mOperateDate = false;

        if (mProDateGridView.getSelectedPosition() != programDateItems.size() - 2 || mCurChannel == null || !mCurChannel.equals(channel)) {
            mProDateGridView.setSelectedPosition(programDateItems.size() - 2);
            dateFocus();
            requestProgramList(channel, mProDateGridView.getSelectedPosition());

        }
        mCurChannel = channel;
    }

    private Handler mHandler;
    private long mPreTimeMillis = 0;

    /**
     * Each call first cancels any pending retry, so a burst of calls leaves at most one queued.
     */
    private void requestProgramList(ChannelGroup.Channel channel, int position) {
        if (mHandler != null) {
            mHandler.removeMessages(REFRESH_PROGRAM_LIST);
        }
        long timeMillis = System.currentTimeMillis();

        // True only on the first call, while mPreTimeMillis is still 0. It is then set to now,
        // giving a timer of 0, which is not deferred.
        if (mPreTimeMillis < 300L) {
            mPreTimeMillis = timeMillis;
        }


        // requests arriving faster than 300 ms apart are deferred
        long timer = timeMillis - mPreTimeMillis;
        // Example: calls at 1000 and 1100 ms give a timer of 100, so the second call is deferred
        // and retried at about 1450 ms. That retry sees a gap of about 350 ms and goes through,
        // using the channel and date current at that moment. A gap of exactly 0 is not deferred.
        if (timer < 300L && timer > 0L) {
            mPreTimeMillis = timeMillis;
            handFastSwitchChannel();
            return;
        }
        mPreTimeMillis = timeMillis;

        if (channel == null) {
            return;
        }
        // position indexes programDateItems, so it must be 0 to 6.
        ProgramDateItem date = programDateItems.get(position);
        final ChannelGroup.Channel requestChannel = channel;
        final int requestPosition = position;

        ProgramUtil.getInstance().requestProgram(channel.getId(), date.mProgramDate, new ProgramUtil.ProgramListener() {
            @Override
            public void result(final ProgramGroup.ProgramChannel channel) {
                // The result is applied 300 ms later through the parent view, so it lands on the
                // UI thread, and only while its channel and date are still the ones shown, so a
                // slower earlier response cannot overwrite a newer one.
                mParent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (requestChannel.equals(mCurChannel) && requestPosition == mProDateGridView.getSelectedPosition()) {
                            setCurrentProgramList(channel);
                        }
                    }
                }, 300L);
            }
        });
    }

    private static final int REFRESH_PROGRAM_LIST = 0x10;

    /**
     * A null or empty reply shows the no-data layout and hides the list, leaving the adapter's
     * previous items in place. A reply with programs makes both the list and the content container
     * visible before loading them.
     */
    private void setCurrentProgramList(ProgramGroup.ProgramChannel currentChannel) {

        if (currentChannel == null || currentChannel.getProgramsList().isEmpty()) {
            mNullDataLayout.setVisibility(View.VISIBLE);
            mProgramGridView.setVisibility(View.GONE);
        } else {
            mNullDataLayout.setVisibility(View.GONE);
            mProgramGridView.setVisibility(View.VISIBLE);

            mContainer.setVisibility(View.VISIBLE);
            mProgramAdapter.setData(currentChannel.getProgramsList());
        }

    }

    /**
     * Creates the handler on first use. The no-argument Handler binds to the looper of the thread
     * that first gets here. Its retry rereads mCurChannel and the selected date, not the arguments
     * of the deferred call.
     */
    private void handFastSwitchChannel() {

        if (mHandler == null) {
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    if (msg.what == REFRESH_PROGRAM_LIST) {
                        requestProgramList(mCurChannel, mProDateGridView.getSelectedPosition());

                    }

                }

            };
        }
        // 350 ms exceeds the 300 ms window, so the retry is not deferred again unless another
        // request arrives in between.
        mHandler.sendEmptyMessageDelayed(REFRESH_PROGRAM_LIST, 350);

    }

    /**
     * Focus goes to the date column only when the content container is visible; the return value
     * is always false.
     */
    @Override
    public boolean requestFocus() {
        if (mContainer.getVisibility() == View.VISIBLE) {
            mProDateGridView.requestFocus();
        }

        return false;
    }

    /**
     * Toggles the whole panel's container; like show, it always returns false.
     */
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
