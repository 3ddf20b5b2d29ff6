package com.samsung.android.gearoplugin.activity.setupwizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;

/**
 * The set-up wizard's end when a step outside the wizard's own screens finishes it (the eSIM
 * mobile plan set-up): as HMLaunchActivity.launchCompleteActivity does, the main screen opens with the
 * wizard's extras ("deviceid").
 */
public class SetupWizardCompleteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getIntent());
        intent.setClass(this, MainInfoActivity.class);
        intent.setFlags(0);
        startActivity(intent);
        finish();
    }
}
