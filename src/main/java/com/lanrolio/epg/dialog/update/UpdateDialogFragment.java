/*
 * Shows an install prompt for a downloaded APK, with a version title, feature text, and confirm
 * and cancel buttons that grow and turn bold while focused. newInstance packs the file path,
 * version name, feature text and force flag into the arguments, and initView reads them back when
 * the view is created. Confirm passes the path to ApkUpdateManager.installApk. Cancel, shown only
 * when the update is optional, dismisses the dialog. A forced update finishes the host activity
 * whenever the dialog is dismissed.
 */
package com.lanrolio.epg.dialog.update;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrolio.epg.R;
import com.lanrolio.epg.base.BaseDialogFragment;
import com.lanrolio.epg.update.ApkUpdateManager;

public class UpdateDialogFragment extends BaseDialogFragment implements View.OnFocusChangeListener, View.OnClickListener {
    public static final String TAG = UpdateDialogFragment.class.getSimpleName();

    private static final String FILE_PATH = "file_path";

    private static final String VERSION_NAME = "version_name";

    private static final String FEATURE_CONTENT = "feature_content";

    private static final String IS_FORCE_UPDATE = "is_force_update";

    private String mFilePath;

    private boolean mIsForceUpdate;

    /**
     * Use this factory rather than the constructor, because initView dismisses the dialog when
     * there are no arguments.
     */
    public static UpdateDialogFragment newInstance(String filePath, String versionName, String featureContent, boolean isForceUpdate) {
        UpdateDialogFragment dialogFragment = new UpdateDialogFragment();
        dialogFragment.setStyle(STYLE_NORMAL, R.style.DialogTheme);
        Bundle bundle = new Bundle();
        bundle.putString(FILE_PATH, filePath);
        bundle.putString(VERSION_NAME, versionName);
        bundle.putString(FEATURE_CONTENT, featureContent);
        bundle.putBoolean(IS_FORCE_UPDATE, isForceUpdate);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.upgrade_layout, null);
        initView(view);
        return view;
    }

    @Override
    public void initView(View myView) {
        Bundle bundle = getArguments();
        // Without arguments there is no file to install, so the dialog closes instead of showing
        // empty text.
        if (null == bundle) {
            dismissAllowingStateLoss();
            return;
        }
        mFilePath = bundle.getString(FILE_PATH);
        mIsForceUpdate = bundle.getBoolean(IS_FORCE_UPDATE);
        TextView updataVersion = myView.findViewById(R.id.update_version);
        TextView updateContent = myView.findViewById(R.id.update_content);
        Button updateConfirmBtn = myView.findViewById(R.id.btn_upgrade_confirm);
        Button updateCancelBtn = myView.findViewById(R.id.btn_upgrade_cancel);
        updateConfirmBtn.requestFocus();
        updateConfirmBtn.requestFocusFromTouch();
        // Called directly because the focus listener is attached only afterwards, so the initial
        // focus would not resize the confirm button.
        showFocusedBtn(updateConfirmBtn, true);
        updateConfirmBtn.setOnFocusChangeListener(this);
        updateConfirmBtn.setOnClickListener(this);
        updateCancelBtn.setOnFocusChangeListener(this);
        updateCancelBtn.setOnClickListener(this);
        // A forced update offers no cancel button, so confirm is the only choice.
        if (mIsForceUpdate) {
            updateCancelBtn.setVisibility(View.GONE);
        }
        // The title is the update_title resource followed directly by the version name; no
        // separator is added here.
        updataVersion.setText(getContext().getString(R.string.update_title) + bundle.getString(VERSION_NAME));
        updateContent.setText(bundle.getString(FEATURE_CONTENT));
    }

    private void showFocusedBtn(Button btn, boolean isFocused) {
        // Focused buttons scale to 110% on both axes, and unfocused ones return to 100%.
        btn.setScaleX(isFocused ? 1.1f : 1.0f);
        btn.setScaleY(isFocused ? 1.1f : 1.0f);
        btn.setTypeface(isFocused ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_upgrade_cancel:
                dismissAllowingStateLoss();
                break;

            case R.id.btn_upgrade_confirm:
                // Unlike cancel, this branch leaves the dialog open.
                ApkUpdateManager.installApk(getContext(), mFilePath);
                break;

            default:
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (v instanceof Button) {
            showFocusedBtn((Button) v, hasFocus);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        //强制更新，退出应用
        if (mIsForceUpdate && null != getActivity()) {
            getActivity().finish();
        }

    }

}
