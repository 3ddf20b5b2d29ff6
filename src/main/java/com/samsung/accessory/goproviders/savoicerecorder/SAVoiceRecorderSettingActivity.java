/*
 * Hosts the voice recorder settings screen and guards its storage permission. onCreate asks every
 * activity in the application's shared activity list to finish its affinity, ignoring any failure,
 * then shows the setting layout and, on a fresh start only, puts a SAVoiceRecorderSettingFragment
 * in its container. Each onResume calls checkStoragePermission, which either raises the system
 * prompt with request code 1 or opens the app-settings dialog. onRequestPermissionsResult finishes
 * the activity when that request is denied, and onDestroy broadcasts a kill-process action.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;

public class SAVoiceRecorderSettingActivity extends Activity {
    private static final String TAG = "SAVoiceRecorderSettingActivity";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.v(TAG, "onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "onCreate");

        // Uses the same fade pair as finish, so entering and leaving the screen animate alike.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        final Context context = this;
        LayoutInflater inflater = LayoutInflater.from(context);

        // Fully opaque color (alpha 255) handed to the branding glow helper before any view is
        // shown.
        int glow_color = Color.argb(255, 255, 238, 194);
        SAVoiceRecorderVRUtils.brandGlowEffect(context, glow_color);
        // Inflated with no parent; it becomes the content view only after super.onCreate has run.
        View v = inflater.inflate(R.layout.activity_voice_recorder_setting, null);

        // A null or empty list skips the loop, and a failure on any one activity is swallowed so
        // the rest are still reached.
        ArrayList<Activity> actList = GoProviderApplication.getActivityList();

        if (actList != null) {
            int numAct = actList.size();

            if (numAct > 0) {
                for (int i = 0; i < numAct; i++) {
                    try {
                        actList.get(i).finishAffinity();
                    } catch (Exception e) {
                    }
                }
            }
        }

        super.onCreate(savedInstanceState);

        setContentView(v);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // After a restore the fragment manager brings back the earlier fragment itself, so
        // committing a new one here would stack a second copy.
        if (savedInstanceState != null) {
            return;
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        Fragment dashboardFragment = new SAVoiceRecorderSettingFragment();
        fragmentTransaction.replace(R.id.setting_view_fragment, dashboardFragment, null);
        fragmentTransaction.commit();

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    @Override
    protected void onDestroy() {
        // Sent on every destroy, including the one that follows finish in
        // onRequestPermissionsResult.
        BroadcastHelper.sendBroadcast(this, new Intent("android.intent.action.KILL_PROCCESS_ACTION"));
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume");
        // The false result is only logged, because the request or the settings dialog has already
        // been started inside the check.
        if (!checkStoragePermission(this)) {
            Log.i(TAG, "Storage permission is not granted!!");
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult");
        // Code 1 is the one checkStoragePermission passes. An empty result array, which a
        // cancelled request yields, counts as a denial.
        if (requestCode == 1) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // Close the activity if the permission was not granted
                Log.i(TAG, "Storage permission is not granted - finish activity");
                finish();
            }
        }
    }

    /**
     * Reached only from checkStoragePermission, after the permission was asked for before and the
     * rationale flag is false.
     */
    private void runApplicationSettings() {
        Log.i(TAG, "runApplicationSettings");
        // Storage Permission has not been granted. 
        // Provide a button to open App Settings for the user to grant permissions.
        SAVoiceRecorderPermissionDialogFragment.setArguments(Manifest.permission.READ_EXTERNAL_STORAGE)
                .show(getFragmentManager(), "FRAGMENT_DIALOG");

    }

    /**
     * Returns true only when READ_EXTERNAL_STORAGE is granted.
     * shouldShowRequestPermissionRationale is false both before the first request and after a
     * permanent denial, so the activity's preferences record that it was requested: the
     * app-settings dialog is shown only after a permanent denial, else the system prompt.
     */
    public boolean checkStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Activity-private preferences, keyed by the permission name, record whether a request
            // was already made.
            SharedPreferences requestedBefore = activity.getPreferences(MODE_PRIVATE);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    && requestedBefore.getBoolean(Manifest.permission.READ_EXTERNAL_STORAGE, false)) {
                runApplicationSettings();
            } else {
                Log.i(TAG, "Request Storage Permissions");
                // The flag is written before the request so the next resume can tell a refusal
                // from never having asked. Example: on the first resume the flag is false, so the
                // prompt shows and the flag becomes true; the user denies with do-not-ask-again;
                // on the next resume the rationale is false and the flag is true, so the settings
                // dialog shows.
                requestedBefore.edit().putBoolean(Manifest.permission.READ_EXTERNAL_STORAGE, true).apply();
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        1);
            }
            // False even though a request is pending; the answer arrives later in
            // onRequestPermissionsResult.
            return false;
        }
        return true;
    }
}
