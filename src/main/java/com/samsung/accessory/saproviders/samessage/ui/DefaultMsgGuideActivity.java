/*
 * Shows a non-cancelable dialog asking the user to switch the default messaging app, then ends the
 * activity whichever way the user answers. The dialog is built in onCreate; the switch button
 * sends a role-manager popup request to the messaging package, while cancel and the back key only
 * finish. The other lifecycle callbacks only log and delegate.
 */
package com.samsung.accessory.saproviders.samessage.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;

public class DefaultMsgGuideActivity extends Activity {
    private static final String ACTION_REQ_FOR_ROLE_MANAGER_POPUP =
            "com.samsung.android.messaging.action.REQ_FOR_ROLE_MANAGER_POPUP";
    private static final String EXTRA_IS_REQ_FOR_CHANGE_HOT_SEAT =
            "EXTRA_IS_REQ_FOR_CHANGE_HOT_SEAT";
    private static final String EXTRA_REQ_FOR_ROLE_MANAGER_POPUP =
            "EXTRA_IS_REQ_FOR_ROLE_MANAGER_POPUP";

    private static final String TAG = "GM/DefaultMsgGuide";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);

        // The activity has no other content; it stays open until one of the dialog actions calls
        // finish.
        showDefaultMessageGuideDialog();
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume()");
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();
    }

    private void showDefaultMessageGuideDialog() {
        Log.d(TAG, "showDefaultMessageGuideDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so outside touches and the back key do not dismiss it on their own; the
        // key listener below supplies the back-key handling.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.switch_button, (dialog, which) -> {
                Log.d(TAG, "showDefaultMessageGuideDialog change");
                // The request is issued before finish, and finish runs whether or not the request
                // succeeded.
                callMessageRoleManagerPopup();
                finish();
        });
        builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            Log.d(TAG, "showDefaultMessageGuideDialog cancel");
            finish();
        });
        builder.setTitle(R.string.switch_samsung_message);
        builder.setMessage(R.string.use_samsung_message_for_experience);
        AlertDialog mDialog = builder.create();
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean ret = false;
                // Acts only on key-up, so the down event returns false and one back press finishes
                // once; a null event is ignored.
                if(event != null && event.getAction() == KeyEvent.ACTION_UP
                    && keyCode == KeyEvent.KEYCODE_BACK){
                    Log.d(TAG, "showDefaultMessageGuideDialog back key up");
                    finish();
                    ret = true;
                }
                return ret;
            }
        });
        mDialog.show();
    }

    private void callMessageRoleManagerPopup() {
        Intent intent = new Intent(ACTION_REQ_FOR_ROLE_MANAGER_POPUP);
        intent.setPackage(SAPackageInfo.getMessagePackageName());
        // NEW_TASK lets the target open in its own task; CLEAR_TOP removes activities above an
        // existing instance of it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_REQ_FOR_ROLE_MANAGER_POPUP, true);
        intent.putExtra(EXTRA_IS_REQ_FOR_CHANGE_HOT_SEAT, true);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, intent.getAction() + " doesn't exist. and occurred Error = " + e);
            SAWatchRelay.requestChangeDefaultSM(getApplicationContext());
        }
    }
}
