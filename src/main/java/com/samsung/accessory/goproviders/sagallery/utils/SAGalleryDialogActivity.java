/*
 * Asks whether the file named in the launching intent should be replaced, and reports the answer
 * as a local broadcast. onCreate reads the path extra and builds the dialog. Each button sends the
 * _ALL or _ONE variant of its action, depending on the apply-to-all check box, then dismisses the
 * dialog and finishes. Cancelling the dialog instead finishes at once and sends CANCEL_SEND 100 ms
 * later through a handler.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;

public class SAGalleryDialogActivity extends Activity {
    private static final String TAG = SAGalleryDialogActivity.class.getSimpleName();

    private SAGalleryTransferAlertDialog mDialog;
    private LocalBroadcastManager mLocalBroadCastManager;

    /**
     * Sends CANCEL_SEND for any message it receives; the cancel listener posts one with a 100 ms
     * delay.
     */
    private Handler mCancelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendDuplicateFileBroadCast(SAGalleryAppFeatures.CANCEL_SEND);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applies the fade animations on entry; finish applies them again on exit.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        super.onCreate(savedInstanceState);

        // On API 21 and later the translucent status flag is cleared and the status bar colour is
        // set to 0, which is fully transparent, so the window draws the bar background itself.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(1280);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0);
        }
        Log.i(TAG, "onCreate");
        final Intent intent = getIntent();
        // The path extra must be present. Only the part after the last "/" is shown, so
        // "/DCIM/Camera/a.jpg" appears as "a.jpg".
        String path = intent.getStringExtra("path");
        mDialog = new SAGalleryTransferAlertDialog(this);
        mDialog.setTitle(getString(R.string.sagallery_image_replace_dialog_title));
        mDialog.setMessage(getString(R.string.sagallery_image_replace_dialog_message,
                path.substring(path.lastIndexOf("/") + 1)));
        mDialog.setCheckMessage(getString(R.string.apply_to_all_items));
        // Touches outside the dialog do not close it, so the dialog ends only through a button or
        // the dialog's own cancel.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setPositiveButton(getString(R.string.replace),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            // The check box decides between the _ALL and the _ONE action.
                            if (mDialog.isChecked()) {
                                Log.i(TAG, "onClick replace REPLACE_ALL");
                                sendDuplicateFileBroadCast(
                                        SAGalleryAppFeatures.REPLACE_ALL);
                            } else {
                                Log.i(TAG, "onClick replace REPLACE_ONE");
                                sendDuplicateFileBroadCast(
                                        SAGalleryAppFeatures.REPLACE_ONE);
                            }
                            mDialog.dismiss();
                            finish();
                        }

                    }
                });
        mDialog.setNegativeButton(getString(R.string.cancel),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mDialog != null) {
                            if (mDialog.isChecked()) {
                                Log.i(TAG, "onClick replace CANCEL_ALL");

                                sendDuplicateFileBroadCast(
                                        SAGalleryAppFeatures.CANCEL_ALL);
                            } else {
                                Log.i(TAG, "onClick replace CANCEL_ONE");
                                sendDuplicateFileBroadCast(
                                        SAGalleryAppFeatures.CANCEL_ONE);
                            }
                            mDialog.dismiss();
                            finish();
                        }
                    }
                });
        mDialog.setOnDialogCancelListener(new SAGalleryTransferAlertDialog.OnDialogCancelListener() {

            @Override
            public void onCancel() {
                Log.i(TAG, "OnDialogCancelListener onCancel CANCEL_SEND");
                // The broadcast is delayed through mCancelHandler, so finish runs before
                // CANCEL_SEND is sent.
                mCancelHandler.sendEmptyMessageDelayed(0, 100);
                finish();
            }
        });
        mDialog.show();

    }

    /**
     * Gets the LocalBroadcastManager on first use. The intent carries only the action, with no
     * extras.
     */
    private void sendDuplicateFileBroadCast(String action) {
        if (mLocalBroadCastManager == null) {
            mLocalBroadCastManager = LocalBroadcastManager.getInstance(this);
        }
        Intent intent = new Intent(action);
        mLocalBroadCastManager.sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy");
        // Dismisses a dialog that is still showing when the activity is destroyed by any path
        // other than a button.
        if (mDialog != null) {
            mDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * Overridden so every finish call also applies the fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }
}
