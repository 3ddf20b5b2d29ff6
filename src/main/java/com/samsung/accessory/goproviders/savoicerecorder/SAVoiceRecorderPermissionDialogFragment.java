package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.accessory.goproviders.R;

/**
 * Tells the user that a permission is off and opens this app's settings page to turn it on;
 * declining closes the screen that needs it.
 */
public class SAVoiceRecorderPermissionDialogFragment extends DialogFragment {
    private static final String KEY_PERMISSION = "permission";

    public static SAVoiceRecorderPermissionDialogFragment setArguments(String permission) {
        SAVoiceRecorderPermissionDialogFragment fragment = new SAVoiceRecorderPermissionDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PERMISSION, permission);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        return new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.permission_noti_title, activity.getString(R.string.auto_transfer)))
                .setMessage(activity.getString(R.string.permission_noti_body, activity.getString(R.string.auto_transfer))
                        + "\n - " + getArguments().getString(KEY_PERMISSION))
                .setPositiveButton(R.string.action_settings, (dialog, which) -> {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivity(intent);
                    activity.finish();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> activity.finish())
                .create();
    }
}
