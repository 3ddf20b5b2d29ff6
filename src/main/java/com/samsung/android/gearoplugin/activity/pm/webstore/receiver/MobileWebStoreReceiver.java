/*
 * Receives broadcasts and, depending on the action string, starts one of two web store activities
 * in a new task, copying selected extras from the incoming intent. The login action forwards
 * "deviceId" and an optional "bundle" extra. The web store action forwards "appID" and
 * "categoryID", and sends the "deviceId" value under the key "mBTAddress". Any other action, or a
 * null context, intent or action, is logged and ignored.
 */
package com.samsung.android.gearoplugin.activity.pm.webstore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.activity.pm.webstore.activity.WebStoreSamsungAccountLoginActivity;
import com.samsung.android.gearoplugin.activity.pm.webstore.activity.WebStoreWebViewActivity;
import com.samsung.android.gearoplugin.util.Log;

public class MobileWebStoreReceiver extends BroadcastReceiver {

    private static final String TAG = "PM:" + MobileWebStoreReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null || context == null) {
            Log.i(TAG, "Received broadcast with invalid intent (null).");
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            Log.i(TAG, "Action is null.");
            return;
        }
        // The "bundle" extra is copied only when present, but "deviceId" is always put, even when
        // it is null.
        if (action.equals("com.samsung.android.gearplugin.launch.WEB_STORE_LOGIN_ACTIVITY")) {
            Log.i(TAG, "Launching the WebStroeLogininActivity");
            String deviceName = intent.getStringExtra("deviceId");
            Intent loginIntent = new Intent(context.getApplicationContext(),
                    WebStoreSamsungAccountLoginActivity.class);

            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                loginIntent.putExtra("bundle", bundle);
            }
            loginIntent.putExtra("deviceId", deviceName);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver's
            // context, which is not an activity.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.getApplicationContext().startActivity(loginIntent);

        } else if (action.equals("com.samsung.android.gearplugin.launch.WEB_STORE")) {

            Log.i(TAG, "Launching the Webstore request from gear");

            String deviceName = intent.getStringExtra("deviceId");
            String appId = intent.getStringExtra("appID");
            String categoryID = intent.getStringExtra("categoryID");
            Log.i(TAG, "appID =" + appId);
            Log.i(TAG, "categoryID =" + categoryID);
            Intent launchWebView = new Intent(context, WebStoreWebViewActivity.class);
            launchWebView.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchWebView.putExtra("appID", appId);
            launchWebView.putExtra("categoryID", categoryID);
            // The same device value arrives as "deviceId" but is handed on under a different key,
            // "mBTAddress", so the receiving activity must read that key.
            launchWebView.putExtra("mBTAddress", deviceName);
            context.startActivity(launchWebView);
        } else {
            Log.i(TAG, "Invalid action.");
        }
    }
}
