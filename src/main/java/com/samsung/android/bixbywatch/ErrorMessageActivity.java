/*
 * Shows a title-less, non-cancelable dialog carrying the account-deactivated string resource. Its
 * only button starts BixbyMainActivity with new-task and clear-top flags and dismisses the dialog.
 * The dialog is kept in mDialog so that onDestroy can dismiss it if it is still visible.
 */
package com.samsung.android.bixbywatch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.samsung.android.bixbywatch.util.PLog;

public class ErrorMessageActivity extends Activity{
    final Context context = this;
    private static final String TAG = ErrorMessageActivity.class.getSimpleName();
    private Dialog mDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PLog.i(TAG, "onCreate", ">> Enter");
        super.onCreate(savedInstanceState);
        final Dialog dialog = new Dialog(context, R.style.Theme_Design_NoActionBar);
        mDialog = dialog;
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel disabled, back and outside touches are ignored, so the button is the only
        // exit.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.layout_custom_dialogue_box);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView text = (TextView) dialog.findViewById(R.id.text_dialog);
        text.setText(R.string.bixby_common_account_deactivated_dialogbox_text);
        Button dialogCloseButton = (Button) dialog.findViewById(R.id.button_dialog);
        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PLog.i(TAG, "onClick Ok button alertDialog box, exiting bixby", ">> Enter");
                Intent intent = new Intent(context, BixbyMainActivity.class);
                // CLEAR_TOP removes activities above an existing instance of the target in its
                // task, rather than adding another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // The field is nulled after dismissal, so the dialog is not held once the activity is
        // destroyed.
        mDialog = null;
        super.onDestroy();
    }
}
