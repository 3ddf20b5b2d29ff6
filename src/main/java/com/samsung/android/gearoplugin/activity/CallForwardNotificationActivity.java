/*
 * Portrait activity without a title bar. When launched with the failed-share notification action,
 * it shows a notice whose OK button closes it. Any other action leaves it without a content view.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class CallForwardNotificationActivity extends Activity {

    private static final String TAG = CallForwardNotificationActivity.class.getSimpleName();
    private static final String INTENT_FAILED_TSHARE_ACTION = "UHM.ACTION_SHOW_FAILED_TSHARE_NOTIFICATION";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate()");

        super.onCreate(savedInstanceState);

        HostManagerUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // requestWindowFeature has to run before setContentView, which is why it precedes the
        // action check.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        String action = intent.getAction();

        Log.i(TAG, "action = " + action);

        if (INTENT_FAILED_TSHARE_ACTION.equals(action)) {

            setContentView(R.layout.activity_callforward_notify);

            TextView btnOk = (TextView) findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "closeActivity()");
                    finish();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        // Applies fade-in and fade-out animations to the transition into this activity.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy()");
        super.onDestroy();
    }

}
