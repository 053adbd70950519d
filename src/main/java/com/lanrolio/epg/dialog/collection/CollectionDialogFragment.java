/*
 * Shows an introduction dialog for either a TV channel or a single programme, with the mode chosen
 * by the CollectionEnum given to newInstance. The channel or programme must be passed in through
 * setChannel or setProgram before the view is created, because initView calls initData, which
 * reads them once. Channel text comes from a bundled JSON asset keyed by channel id, while
 * programme text is built from the programme's own times and name. In channel mode three buttons
 * save the channel as a favourite or a reservation through the SQLite managers, or switch
 * MainActivity to another menu item; programme mode hides the first two. Whenever text is filled
 * in, checkContentTextHeight then decides, after a delay, whether the text view may take focus.
 */
package com.lanrolio.epg.dialog.collection;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSON;
import com.lanrolio.epg.R;
import com.lanrolio.epg.base.BaseDialogFragment;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.entity.ChannelInfoEntity;
import com.lanrolio.epg.entity.ProgramGroup;
import com.lanrolio.epg.main.MainActivity;
import com.lanrolio.epg.manager.SqliteAppointManager;
import com.lanrolio.epg.manager.SqliteManager;
import com.lanrolio.epg.net.HttpEngine;
import com.lanrolio.epg.net.HttpUrl;
import com.lanrolio.epg.utils.IOUtil;
import com.lanrolio.epg.utils.ProgramUtil;
import com.lanrolio.epg.utils.StringUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class CollectionDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "CollectionDialogFragment";

    private Button mCollectionBtn;
    private Button mAppointmentBtn;
    private Button mContactBtn;
    private TextView mTvText;
    private TextView mTvTitle;
    private View mParent;
    private ChannelGroup.Channel mChannel;
    private ProgramGroup.Program mProgram;
    private CollectionEnum mType;

    /**
     * Applies the shared DialogTheme style and records the mode; the channel or programme is
     * supplied by separate setter calls afterwards.
     */
    public static CollectionDialogFragment newInstance(CollectionEnum type) {
        CollectionDialogFragment fragment = new CollectionDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
        fragment.mType = type;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collection_dialog_layout, null);

        initView(view);
        // Kept only so updateTextInfo can post its work through this view.
        mParent = view;
        return view;
    }

    @Override
    public void initView(View view) {
        mTvText = view.findViewById(R.id.text_info);
        mTvTitle = view.findViewById(R.id.collection_title);
        mCollectionBtn = view.findViewById(R.id.collection_btn);
        mAppointmentBtn = view.findViewById(R.id.appointment_btn);
        mContactBtn = view.findViewById(R.id.contact_btn);
        // Lets long introductions scroll inside the TextView, which only works once
        // checkContentTextHeight has made it focusable.
        mTvText.setMovementMethod(new ScrollingMovementMethod());
        mCollectionBtn.setOnClickListener(this);
        mAppointmentBtn.setOnClickListener(this);
        mContactBtn.setOnClickListener(this);
        // Channel mode starts on the collection button; programme mode moves focus to the contact
        // button in initData, because the other two buttons are hidden there.
        mCollectionBtn.requestFocus();
        initData();
    }

    /**
     * Runs once during view creation, so setChannel or setProgram called after the dialog is shown
     * has no effect on the text.
     */
    private void initData() {
        if (mType == CollectionEnum.CHANNEL) {
            if (mChannel != null) {
                loadLocalChannelIntroduction(mChannel.getId());
            }
        } else if (mType == CollectionEnum.PROGRAMME) {
            mAppointmentBtn.setVisibility(View.GONE);
            mCollectionBtn.setVisibility(View.GONE);
            mContactBtn.requestFocus();
            if (mProgram != null) {
                loadLocalProgrammeIntroduction(mProgram);
            }
        }
    }

    public void setChannel(ChannelGroup.Channel channel){
        this.mChannel = channel;
    }

    public void setProgram(ProgramGroup.Program program){
        this.mProgram = program;
    }


    private void loadChannelIntroduction(String id) {
        String url = HttpUrl.API_CHANNEL_INTRODUCTION.getDefaultURL();
        url += id;
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        HttpEngine.getInstance().enqueue(request, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                updateTextInfo(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String res = response.body().string();
                    if (response.isSuccessful()) {

                        ChannelInfoEntity entity = JSON.parseObject(res, ChannelInfoEntity.class);
                        if (mTvText != null && entity != null) {
                            updateTextInfo(entity);
                        }else {
                            updateTextInfo(null);
                        }

                    }else {
                        updateTextInfo(null);
                    }
                }catch (Throwable throwable){
                    updateTextInfo(null);
                }
            }
        });
    }

    private void loadLocalChannelIntroduction(String id) {
        String json = IOUtil.loadFromAssets("channel_introduction.json");
        Map jsonObject = (Map) JSON.parse(json);
        // Falls back to the no-introduction string when the asset can't be parsed or has no entry
        // for this id; unlike the other branch, it does not re-check the focus height.
        if (jsonObject == null || jsonObject.get(id) == null || StringUtil.isBlank(id)){
            mTvText.setText(getContext().getResources().getString(R.string.introduction_no));
        }else {
            // Appending "" turns whatever value the parsed JSON holds into its string form.
            mTvText.setText(jsonObject.get(id) + "");
            checkContentTextHeight();
        }
    }

    /**
     * Builds the text as a time-range label plus the name, then two newlines, then the
     * no-introduction string, which is drawn smaller.
     */
    private void loadLocalProgrammeIntroduction(ProgramGroup.Program program) {
        mTvTitle.setText(getContext().getResources().getString(R.string.introduction_title));
        String date = "播出内容：";
        // Times of 0 or less count as unknown and drop their part: with only a start time the text
        // ends in "HH:mm - " followed directly by the name, and with neither time it keeps the
        // plain content label.
        if (program.getStartTime() > 0) {
            // Start and end are scaled by 1000 before being formatted as HH:mm, with the
            // multiplication done in long arithmetic.
            long programStartTime = program.getStartTime() * 1000L;
            date = "播出时间：" + ProgramUtil.formatProgramDate(programStartTime, "HH:mm") + " - ";
        }
        if (program.getEndTime() > 0) {
            long programEndTime = program.getEndTime() * 1000L;
            date = date +""+ ProgramUtil.formatProgramDate(programEndTime, "HH:mm") + "  ";
        }
        String programName = program.getName();
        String value = date + programName + "\n\n";
        String desc = getContext().getResources().getString(R.string.program_no_introduction);
        value = value + desc;
        SpannableString str = new SpannableString(value);
        // The span covers exactly the trailing description characters, sized in pixels at the
        // view's current text size minus 10; for example, 30px text gives a 20px description.
        str.setSpan(new AbsoluteSizeSpan((int) mTvText.getTextSize()-10), value.length()-desc.length(),
                value.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTvText.setText(str);
        checkContentTextHeight();
    }

    /**
     * 设置是否能得到焦点
     */
    private void checkContentTextHeight() {
        // Waits 500 ms so the TextView has been laid out with its new text before its height is
        // read.
        mTvText.postDelayed(new Runnable() {
            @Override
            public void run() {
                // At 505 pixels or more the text can be focused and scrolled with the remote;
                // below that, focus skips it.
                if (mTvText.getHeight() >= 505){
                    mTvText.setFocusable(true);
                }else {
                    mTvText.setFocusable(false);
                }
            }
        }, 500);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        super.show(manager, tag);
    }

    @Override
    public void showSelf(@NonNull FragmentManager fm, @Nullable String tag) {
        super.showSelf(fm, tag);
    }

    /**
     * Re-enters the UI thread through View.post before touching the TextView, so it can be called
     * from a network callback; a null entity or blank data shows the no-introduction string.
     */
    private void updateTextInfo(final ChannelInfoEntity entity) {
        mParent.post(new Runnable() {
            @Override
            public void run() {
                if (entity == null || StringUtil.isBlank(entity.getData())) {
                    mTvText.setText(getContext().getResources().getString(R.string.introduction_no));
                } else {
                    mTvText.setText(entity.getData());
                }
                checkContentTextHeight();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id to the three buttons wired in initView; any other id is ignored.
        switch (view.getId()) {
            case R.id.collection_btn:
                doClickCollection();
                break;
            case R.id.appointment_btn:
                doClickAppointment();
                break;
            case R.id.contact_btn:
                doGotoContactUs();
                break;
        }
    }

    /**
     * Does nothing unless hosted by MainActivity; otherwise it dismisses itself first and then
     * asks the activity to switch its menu item.
     */
    private void doGotoContactUs() {
        if (getActivity() instanceof MainActivity){
            dismissAllowingStateLoss();
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.updateMenuItem(6);
        }
    }

    /**
     * Shows the success toast only when the favourite insert reports true, so a failed or refused
     * insert stays silent.
     */
    private void doClickCollection() {
        if (mChannel != null){
            if (SqliteManager.getInstance().insert(mChannel.getId(), mChannel.getName())){
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.collection_success), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same pattern as doClickCollection, but it stores the channel through the reservation table
     * manager.
     */
    private void doClickAppointment() {
        if (mChannel != null){
            if (SqliteAppointManager.getInstance().insert(mChannel.getId(), mChannel.getName())){
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.reservation_success), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
