/*
 * Dialog base class that closes on an outside touch and tracks whether it is currently added, so
 * showSelf does not add the same fragment twice. show and showSelf set the flag and onDismiss
 * clears it. showSelf commits with state loss allowed, so it can run after the host has saved its
 * state.
 */
package com.lanrolio.epg.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public abstract class BaseDialogFragment extends DialogFragment {
    private boolean mIsAdd = false;

    public abstract void initView(View view);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        if(dialog != null){
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        mIsAdd = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
        mIsAdd = true;
    }

    public void showSelf(FragmentManager manager, String tag){
        if(manager != null){
            try {
                // A destroyed manager cannot take a transaction, so nothing is added. A Throwable
                // from the check is only printed, and the add still proceeds.
                if(manager.isDestroyed()) {
                    return;
                }
            } catch (Throwable e){
                e.printStackTrace();
            }
            // Without this guard, a second call before dismissal would add the same fragment
            // again.
            if(!mIsAdd) {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commitAllowingStateLoss();
                mIsAdd = true;
            }

        }
    }

}
