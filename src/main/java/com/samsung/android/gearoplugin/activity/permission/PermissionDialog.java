package com.samsung.android.gearoplugin.activity.permission;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;

/**
 * Asks the user to grant a special permission (notification access, drawing over other apps): a
 * title, an explanation, and a Settings button that opens the system screen named by the action.
 */
public class PermissionDialog extends AlertDialog {
    private static final String TAG = "PermissionDialog";

    public PermissionDialog(final Context context, String title, String description, final String settingsAction) {
        super(context);
        setTitle(title);
        setMessage(description);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.settings), (dialog, which) -> {
            Intent intent = new Intent(settingsAction);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "no settings screen for " + settingsAction);
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
    }
}
