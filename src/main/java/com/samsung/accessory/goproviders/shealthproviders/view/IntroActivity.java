/*
 * Routes the launch without showing any UI of its own. When started with the expected action, it
 * opens the clock settings screen if FROM_CLOCKS is true, or the general settings screen
 * otherwise, and it finishes itself in every case.
 */
package com.samsung.accessory.goproviders.shealthproviders.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class IntroActivity extends Activity {
    public static final String TAG = "SHealth_Provider - " + IntroActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WLOG.i(TAG, "action : " + "***************** ***************************");
        Intent intent = null;
        try {
            String action = getIntent().getAction();
            WLOG.i(TAG, "action : " + action);
            // An intent with no action makes this line throw; the catch logs the error and the
            // finally block still finishes, so nothing is opened. An action that does not match
            // also opens nothing.
            if (action.equals(getString(R.string.activity_start_action))) {
                boolean isFromClock = getIntent().getBooleanExtra("FROM_CLOCKS", false);
                WLOG.i(TAG, "isFromClock : " + isFromClock);
                if (isFromClock) {
                    intent = new Intent(IntroActivity.this, GMShealthProvidersClockActivity.class);
                } else {
                    intent = new Intent(IntroActivity.this, GMShealthProvidersSettingActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception exception) {
            WLOG.e(TAG, exception.getMessage());
        } finally {
            finish();
        }
    }

}
