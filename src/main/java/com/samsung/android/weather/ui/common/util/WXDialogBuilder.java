package com.samsung.android.weather.ui.common.util;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.weather.ui.common.R;

/**
 * Dialogs of the weather screens.
 */
public class WXDialogBuilder {
    private WXDialogBuilder() {
    }

    /** Asks to update the app in the store: the positive button updates, the negative one cancels. */
    public static AlertDialog createAppUpdateDialog(Activity activity, DialogInterface.OnClickListener onClick,
                                                    DialogInterface.OnCancelListener onCancel,
                                                    DialogInterface.OnDismissListener onDismiss) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_update_title)
                .setMessage(R.string.app_update_message)
                .setPositiveButton(R.string.app_update_update, onClick)
                .setNegativeButton(android.R.string.cancel, onClick)
                .setOnCancelListener(onCancel)
                .setOnDismissListener(onDismiss)
                .create();
    }
}
