/*
 * Shows a privacy consent dialog that the back key cannot close. The two protocol links open
 * PrivacyActivity, and only the agree button records consent and dismisses the dialog.
 * onCreateView inflates the layout and passes it to initView, which routes clicks on all three
 * text views to this fragment.
 */
package com.lanrolio.epg.dialog.privacy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrolio.epg.R;
import com.lanrolio.epg.activity.PrivacyActivity;
import com.lanrolio.epg.base.BaseDialogFragment;
import com.lanrolio.epg.utils.SPUtil;

public class PrivacyDialogFragment extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    public static final String TAG = PrivacyDialogFragment.class.getSimpleName();

    private TextView userProtocol;

    private TextView secretProtocol;

    private TextView agreeAndContinue;

    /**
     * Created in initView only when a Context is available; onClick uses it to store consent.
     */
    private SPUtil mSp;

    public PrivacyDialogFragment() {
        // Applies the DialogBase theme from the constructor, before the dialog is built.
        setStyle(STYLE_NORMAL, R.style.DialogBase);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.privace_layout, null);
        initView(view);
        return view;
    }

    @Override
    public void initView(View myView) {
        if (getContext() != null) {
            mSp = new SPUtil(getContext(), "epg");
        }
        // Routes the dialog's key events to onKey, which swallows the back key.
        getDialog().setOnKeyListener(this);
        userProtocol = myView.findViewById(R.id.dialog_agree_user_protocol_tv);
        secretProtocol = myView.findViewById(R.id.dialog_agree_secret_protocol_tv);
        agreeAndContinue = myView.findViewById(R.id.dialog_user_agree_continue_tv);
        // Key navigation starts on the agree button.
        agreeAndContinue.requestFocus();
        userProtocol.setOnClickListener(this);
        secretProtocol.setOnClickListener(this);
        agreeAndContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == secretProtocol || v == userProtocol) {
            getActivity().startActivity(new Intent(getContext(), PrivacyActivity.class));
        } else if (v == agreeAndContinue) {
            // Records consent before dismissing; dismissAllowingStateLoss avoids an exception if
            // state has already been saved.
            mSp.putBoolean("EPG_PRIVACY_AGREE", true);
            dismissAllowingStateLoss();

        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
