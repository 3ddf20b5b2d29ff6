/*
 * Shows a portrait, title-less notice dialog whose content depends on the launching intent's
 * action. For either of the two recognised actions it hides the image and the left button, shows a
 * fixed expiry message, and wires OK to finish this activity and open the SOS-sending settings
 * screen. The two actions differ only in how that screen is opened. Any other action leaves the
 * inflated layout as it is, with no click handling added here.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSendSOSesFragment;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;

public class SafetyNotificationActivity extends Activity
{
    private final static String TAG = SafetyNotificationActivity.class.getSimpleName();
    private TextView buttonOk;
    private TextView buttonLeft;
    private ImageView image;

    static private CommonDialog mProgressDialog = null;

    private String mAction;
    private final static String PACKAGE_NAME_SAFETY_S1_NOTI =
            "kr.co.s1.safeservice.gearmobile.notify";
    private final static String PACKAGE_NAME_SAFETY_S1_RES =
            "kr.co.s1.safeservice.gearmobile.response";
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.i(TAG, "OnCreate starts");
        super.onCreate(savedInstanceState);

        // Orientation and the no-title feature are set before setContentView, because the platform
        // rejects requestWindowFeature once content has been added.
        HostManagerUtils.setRequestedOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_callforward_notify);
        image = (ImageView) findViewById(R.id.dialogImageLayout);
        buttonOk = (TextView) findViewById(R.id.btn_ok);
        buttonLeft = (TextView) findViewById(R.id.btn_left);

        TextView notifyMessage = (TextView) findViewById(R.id.textView_message);

        Intent intent = getIntent();
        // The branch below is chosen by the action, not by an extra. A null action matches neither
        // constant, because equals is called on the constant.
        mAction = intent.getAction();
        Log.i(TAG, "cfAction = " + mAction);

        if (PACKAGE_NAME_SAFETY_S1_NOTI.equals(mAction)) {
            image.setVisibility(View.GONE);
            notifyMessage.setText("s1 service is expired. You can not use s1 services via the Send SOS requests");
            buttonLeft.setVisibility(View.GONE);
            buttonOk.setText(R.string.bnr_ok);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish only schedules teardown, so the navigation call below still runs.
                    // That call gets the application context rather than this finishing activity,
                    // an extra "s1" set to "false", and a true flag.
                    closeActivity();
                    Navigator.startSecondLvlFragment(getApplicationContext(), HMSettingSendSOSesFragment.class,
                            new Navigator.IntentHandler() {
                                @Override
                                public void addDataToIntent(Intent intent) {
                                    intent.putExtra("s1", "false");
                                }
                            }, true);

                }
            });
        } else if (PACKAGE_NAME_SAFETY_S1_RES.equals(mAction)) {

            image.setVisibility(View.GONE);
            notifyMessage.setText("s1 service is expired. You can not use s1 services via the Send SOS requests");
            buttonOk.setText(R.string.bnr_ok);
            buttonLeft.setVisibility(View.GONE);
            buttonOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                    // Opens the same settings screen as the notify action, but through the
                    // outside-entry variant with no extra added.
                    Navigator.startSecondLvlFragmentFromOutside(getApplicationContext(), HMSettingSendSOSesFragment.class);
                }
            });
        }
        Log.i(TAG, "OnCreate ends");
    }

    @Override
    protected void onResume()
    {
        Log.i(TAG, "onResume starts");
        // Applies the fade animations to the transition into this activity, before the superclass
        // resume runs.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        super.onResume();
        Log.i(TAG, "onResume ends");
    }

    @Override
    protected void onDestroy()
    {
        Log.i(TAG, "onDestroy starts");
        super.onDestroy();
        Log.i(TAG, "onDestroy ends");
    }

    private void closeActivity()
    {
        Log.i(TAG, "closeActivity starts");
        finish();
        Log.i(TAG, "closeActivity ends");

    }
}
