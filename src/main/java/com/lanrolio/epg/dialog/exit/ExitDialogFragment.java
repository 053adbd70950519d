/*
 * Shows an exit confirmation dialog with the app version and, when an address is given, a QR code
 * built from it. newInstance stores the address, and onCreateView runs initView, which wires both
 * buttons for clicks and focus styling and then posts QR generation to the view's message queue.
 * Confirming stops the EPG web socket manager and finishes the host activity, while cancelling
 * only dismisses the dialog.
 */
package com.lanrolio.epg.dialog.exit;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.dianshijia.uicompat.scale.ScaleCalculator;
import com.lanrolio.epg.R;
import com.lanrolio.epg.base.BaseDialogFragment;
import com.lanrolio.epg.utils.AppInfoUtil;
import com.lanrolio.epg.utils.QRUtil;
import com.lanrolio.epg.utils.SPUtil;
import com.lanrolio.epg.websocket.EpgWebSocketManager;

public class ExitDialogFragment extends BaseDialogFragment implements View.OnFocusChangeListener, View.OnClickListener {
    public static final String TAG = "ExitDialogFragment";
    private String mQrStr;
    private static final String CONTACT_US = "tv_guide_qr";

    private View mParentView;
    private ImageView mIvExitQr;
    private boolean mIsAudit = true;
    private SPUtil mSp;
    private String mQrAddress;

    public static ExitDialogFragment newInstance(String qrAddress){
        ExitDialogFragment fragment = new ExitDialogFragment();
        fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
        fragment.mQrStr = qrAddress;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.exit_layout, null);
        mParentView = view;
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        mSp = new SPUtil(getContext().getApplicationContext(), "epg");
        mIsAudit = mSp.getBoolean("EPG_AUDIT", true);
        mIvExitQr = view.findViewById(R.id.qr_image);
        // initView copies the address from newInstance into the field that generateQrCode reads.
        mQrAddress = mQrStr;
        Button btnOk = view.findViewById(R.id.btn_exit_confirm);
        Button btnCancel = view.findViewById(R.id.btn_exit_cancel);
        // Focus is requested before the focus listener is attached, so that first change never
        // reaches onFocusChange and the confirm button has to be styled by hand here.
        btnOk.requestFocus();
        btnOk.requestFocusFromTouch();
        showFocusedBtn(btnOk, true);
        btnOk.setOnFocusChangeListener(this);
        btnCancel.setOnFocusChangeListener(this);

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        TextView tvAppVersion=view.findViewById(R.id.app_version);
        // The label is the version name prefixed with "v_".
        tvAppVersion.setText("v_" + AppInfoUtil.getVersionName());

        generateQrCode();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * A focused button is shown 10% larger and in bold, and loses both when focus leaves.
     */
    private void showFocusedBtn(Button button, boolean focused) {
        button.setScaleX(focused ? 1.1f : 1f);
        button.setScaleY(focused ? 1.1f : 1f);
        button.setTypeface(focused ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_exit_confirm:
                // The dialog is dismissed before the socket is stopped and the activity finished;
                // the finish call is skipped if the fragment is no longer attached.
                dismissAllowingStateLoss();
                EpgWebSocketManager.getInstance().stop();
                FragmentActivity fragmentActivity = getActivity();
                if (fragmentActivity != null){
                    fragmentActivity.finish();
                }
                break;
            case R.id.btn_exit_cancel:
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Both buttons share this listener, and the instanceof check keeps the cast safe for any
        // other view.
        if (view instanceof Button) {
            showFocusedBtn((Button) view, hasFocus);
        }
    }

    private void generateQrCode(){
        // Posting defers bitmap creation until after initView returns; an empty or null address
        // leaves the image view unset.
        mParentView.post(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(mQrAddress)){
                    // The 256 base size goes through ScaleCalculator, so the QR bitmap matches the
                    // screen's scaled height, and it is drawn with a transparent color argument.
                    int QRSize = ScaleCalculator.getInstance().scaleHeight(256);
                    Bitmap qrBitmap = QRUtil.createQRCode(mQrAddress, QRSize, Color.TRANSPARENT);
                    mIvExitQr.setImageBitmap(qrBitmap);
                }
            }
        });
    }

}
