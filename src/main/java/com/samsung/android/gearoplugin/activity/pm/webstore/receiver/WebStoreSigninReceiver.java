/*
 * Receives broadcasts that ask the phone to open web store screens and starts the matching
 * activity. One action opens the account login activity, passing on the device ID and an optional
 * bundle. The other opens the web store page, passing the app ID, category ID and device ID. Any
 * other or missing action is only logged.
 */
package com.samsung.android.gearoplugin.activity.pm.webstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.activity.pm.webstore.activity.WebStoreSamsungAccountLoginActivity;
import com.samsung.android.gearoplugin.activity.pm.webstore.activity.WebStoreWebViewActivity;
import com.samsung.android.gearoplugin.util.Log;

public class WebStoreSigninReceiver extends BroadcastReceiver {

    private static final String TAG = "PM:" + WebStoreSigninReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent ) {

        // Either being null means there is nothing to read or launch from, so the broadcast is
        // dropped.
        if (intent == null || context == null) {
            Log.d(TAG, "Received broadcast with invalid intent (null).");
            return;
        }

        String action = intent.getAction();

        if (action != null) {
            // Actions are matched exactly and case-sensitively, so each sender must use these
            // strings as written.
            if (action.equals("com.samsung.android.gerOPlugin.LaunchWebStoreSamsungAccountLoginActivity")) {
                Log.d(TAG,"Launching the WebStroeLogininActivity");
                String mBTAddress  = intent.getStringExtra("deviceId");
                // A receiver has no activity task, so FLAG_ACTIVITY_NEW_TASK is needed for
                // startActivity to succeed from the application context.
                Intent openIntent = new Intent(context.getApplicationContext(), WebStoreSamsungAccountLoginActivity.class);
                Bundle dataBundle = intent.getBundleExtra("bundle");
                // The bundle is copied only when present; the device ID is always put, even when
                // null.
                if (dataBundle != null) {
                    openIntent.putExtra("bundle",dataBundle);
                }
                openIntent.putExtra("deviceId",mBTAddress );
                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.getApplicationContext().startActivity(openIntent);
            }
            else if (action.equals("com.samsung.android.gearOplugin.Launch_WEBSTORE")) {
                Log.d(TAG, "Launching the Webstore request from gear");
                String mBTAddress  = intent.getStringExtra("deviceId");
                String appID = intent.getStringExtra("appID");
                String categoryID =  intent.getStringExtra("categoryID");
                Log.d(TAG, "appID =" + appID);
                Log.d(TAG, "categoryID =" + categoryID);

                // Extras are passed on even when null; the device ID moves from the "deviceId" key
                // to "mBTAddress", which the web view activity reads.
                Intent openIntent = new Intent(context , WebStoreWebViewActivity.class);
                openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                openIntent.putExtra("appID",appID);
                openIntent.putExtra("categoryID",categoryID);
                openIntent.putExtra("mBTAddress",mBTAddress );
                context.startActivity(openIntent);

            } else {
                Log.d(TAG, "Invalid action.");
            }
        } else {
            Log.d(TAG, "Action is null.");
        }
    }
}
