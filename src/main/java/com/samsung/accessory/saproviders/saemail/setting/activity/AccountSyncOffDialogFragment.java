/*
 * Shows a cancelable confirmation dialog for turning account sync off. The positive button calls
 * the current Callback's onSyncOffStart, and the negative button and cancel do nothing. Until
 * setCallback is called, the callback is a shared no-op, so a confirm click has no effect. A
 * fragment rebuilt through the no-argument constructor starts with that no-op callback again.
 */
package com.samsung.accessory.saproviders.saemail.setting.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.accessory.saproviders.R;

public class AccountSyncOffDialogFragment extends DialogFragment {

    /**
     * Starts as the no-op instance, so a click before setCallback does nothing instead of
     * dereferencing an unset field.
     */
    private Callback mCallback;
    public static final String TAG = "AccountSyncOffDialogFragment";

    /**
     * Each call makes a new dialog for the fragment passed in, so no dialog of another screen is
     * reused.
     */
    public static AccountSyncOffDialogFragment newInstance(SAEmailSettingFragment target){
        AccountSyncOffDialogFragment fragment = new AccountSyncOffDialogFragment();

        fragment.setTargetFragment(target, 0);

        return fragment;
    }

    public AccountSyncOffDialogFragment(){
        mCallback = SyncOffCallback.INSTANCE;
    }

    public void setCallback(Callback cb){
        mCallback = cb;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.disable_email_account_sync_off_dlg_body)
                .setPositiveButton(R.string.disable_email_account_sync_off_dlg_button_ok, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int id){
                        // The field is read at click time, so a callback set after the dialog is
                        // shown still receives the click.
                        mCallback.onSyncOffStart();
                    }
                })
                .setNegativeButton(R.string.disable_email_account_sync_off_dlg_button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // No need to implement anything here.
                    }
                })
                .setCancelable(true).create();
    }

    public interface Callback{
        void onSyncOffStart();
    }

    private static class SyncOffCallback implements Callback{
        /**
         * Stateless, so one shared instance serves every dialog.
         */
        public static final Callback INSTANCE = new SyncOffCallback();
        @Override
        public void onSyncOffStart() {
        }
    }
}
