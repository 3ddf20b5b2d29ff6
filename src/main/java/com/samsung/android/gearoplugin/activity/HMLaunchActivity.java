package com.samsung.android.gearoplugin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setupwizard.OnSetupWizardBackKeyListener;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.RestoreFragment;
import com.samsung.android.gearoplugin.activity.setupwizard.fragment.SetupWizardConnectFragment;
import com.samsung.android.gearoplugin.maininfo.MainInfoActivity;
import com.samsung.android.gearoplugin.util.Log;

/**
 * The set-up wizard's screen (started by HostManagerUtils.startSetupwizardWithAddress with the
 * extras "deviceid", "MODEL_NAME" and "without_connect"). It shows the connect step first; the
 * wizard's steps then move it on with updateFragment. Of the steps, this program holds the connect
 * and the restore screens: the terms steps (2003, 2014) and the account step (2004, a sign-in
 * service that is not rebuilt) go on to the restore screen, and the steps whose screens it does not
 * hold (2005 contacts, 2007 battery, 2010 no backup, 2011 accessibility) end the wizard.
 */
public class HMLaunchActivity extends FragmentActivity {
    private static final String TAG = HMLaunchActivity.class.getSimpleName();
    public static final int STEP_TERMS = 2003;
    public static final int STEP_ACCOUNT = 2004;
    public static final int STEP_CHINA_TERMS = 2014;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.general_layout);
        setContentView(container);
        if (savedInstanceState == null) {
            showFragment(new SetupWizardConnectFragment());
        }
    }

    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.general_layout, fragment).commitAllowingStateLoss();
    }

    /** Moves the wizard to a step; params become the step screen's arguments. */
    public void updateFragment(int step, Bundle params) {
        Log.i(TAG, "updateFragment " + step);
        switch (step) {
            case STEP_TERMS:
            case STEP_CHINA_TERMS:
            case STEP_ACCOUNT:
                // The restore screen reads the device from this activity's intent.
                RestoreFragment restoreFragment = new RestoreFragment();
                restoreFragment.setArguments(params == null ? new Bundle() : params);
                showFragment(restoreFragment);
                break;
            default:
                launchCompleteActivity();
                break;
        }
    }

    /** Ends the wizard on the main screen, which gets the wizard's extras (the device address). */
    public void launchCompleteActivity() {
        Intent intent = new Intent(getIntent());
        intent.setClass(this, MainInfoActivity.class);
        intent.setFlags(0);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.general_layout);
        if (current instanceof OnSetupWizardBackKeyListener && ((OnSetupWizardBackKeyListener) current).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
