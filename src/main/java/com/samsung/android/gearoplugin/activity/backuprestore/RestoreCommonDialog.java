/*
 * Shows a restore progress dialog built on CommonDialog. createDialog inflates the restore
 * template, builds an AppCompat alert dialog that swallows key presses and keeps the screen on,
 * shows it, and then sets the restore title and message. The other methods read and update the
 * progress bar and percentage text held by CommonDialog.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.Log;

import java.text.NumberFormat;

public class RestoreCommonDialog extends CommonDialog {
    private Context mContext = null;
    private static final String TAG = RestoreCommonDialog.class.getSimpleName();
    public RestoreCommonDialog(Context context) {
        super(context, 1, 5, 0);
        this.mContext = context;
    }

    @Override
    public void createDialog() {
        Log.i(TAG, "createDialog()");

        // With no context nothing is built or shown, and mDialog is left as it was.
        if (mContext == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.common_dialog_restoretemplate, null);

        getResourceID(dialogView);
        makeDialogForm();
        // The androidx AlertDialog.Builder needs an AppCompat theme, so the activity theme is set
        // before the builder reads it.
        if (mContext instanceof Activity) {
            ((Activity) mContext).setTheme(R.style.Theme_AppCompat_DayNight);
        }
        mDialog = new AlertDialog.Builder(mContext).setView(dialogView).create();
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        // Consume every key event so the dialog cannot be dismissed while restoring
        mDialog.setOnKeyListener(
            new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    return true;
                }
            });
        mDialog.setOnDismissListener(mOnDismissListener);
        mDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // Keeps the display awake while the dialog window is showing.
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setDialogWindowForm();
        mDialog.show();

        setTitle(mContext.getString(R.string.button_restore));
        setMessage(mContext.getString(R.string.setting_restoring));
    }
    public void updateProgressOnProgressBar(int progress) {
        mProgressBar.setProgress(progress);
    }

    public void updateProgressOnTextView(int progress) {
        // Formats the number with the configured locale so its digits match the user's language
        // before "%" is appended; in an English locale, 45 becomes "45%".
        String progressNum = NumberFormat.getNumberInstance(mContext.getResources().getConfiguration().locale).format(progress);
        String text = progressNum + "%";
        mProgressBarPercentTV.setText(text);
    }

    public int getProgress() {
        return mProgressBar.getProgress();
    }

    public void setIndeterminate(boolean flag) {
        mProgressBar.setIndeterminate(flag);
    }
}
