package com.samsung.android.gearoplugin.activity.connection;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.samsung.android.gearoplugin.activity.HMSALoginActivity;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;

/**
 * Gets the phone's Samsung account tokens to a watch that connects remotely (SCS): the account
 * screen (HMSALoginActivity) is asked for them in the GET_TOKEN_ALL_FOR_SCS mode and hands them on
 * to the watch. Remote connection also needs the app to run in the background, which
 * checkBatteryOptimizingSetting checks.
 */
public class SATokenProcess {
    private static final String TAG = SATokenProcess.class.getSimpleName();
    public static final int REQUEST_SA_TOKEN_FOR_SCS = 4004;

    private final String mDeviceId;
    private final Activity mActivity;

    public SATokenProcess(String deviceId, Activity activity) {
        mDeviceId = deviceId;
        mActivity = activity;
    }

    /** Asks the account screen for the tokens; forceRefresh is logged with the request. */
    public void startSATokenProcess(boolean forceRefresh) {
        Log.i(TAG, "startSATokenProcess " + mDeviceId + " force " + forceRefresh);
        Intent intent = new Intent(mActivity, HMSALoginActivity.class);
        intent.putExtra("requestCode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS.toValue());
        intent.putExtra("deviceId", mDeviceId);
        mActivity.startActivityForResult(intent, REQUEST_SA_TOKEN_FOR_SCS);
    }

    /** Whether the app is left out of battery optimization, so that the remote connection keeps running. */
    public boolean checkBatteryOptimizingSetting() {
        PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
        boolean ignoring = pm != null && pm.isIgnoringBatteryOptimizations(mActivity.getPackageName());
        Log.i(TAG, "checkBatteryOptimizingSetting ignoring optimizations: " + ignoring);
        return ignoring;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SA_TOKEN_FOR_SCS) {
            Log.i(TAG, "SA token for " + mDeviceId + (resultCode == Activity.RESULT_OK ? " received" : " not received"));
        }
    }
}
