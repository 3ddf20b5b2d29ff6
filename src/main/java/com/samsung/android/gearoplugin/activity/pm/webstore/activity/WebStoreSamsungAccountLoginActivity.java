package com.samsung.android.gearoplugin.activity.pm.webstore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.gearoplugin.activity.connection.SAWebViewActivity;
import com.samsung.android.gearoplugin.activity.pm.webstore.MobileWebStoreUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.samsungaccount.SARequestAppInfo;

/**
 * Signs in to the Samsung account for the web store (the store page asked for it, or the watch
 * did), then opens the store again with the config it had ("bundle"). While the sign-in runs the
 * store waits for the account's token (MobileWebStoreConfig.doSendHttpPostTask); when the user
 * does not sign in the store goes on without one.
 */
public class WebStoreSamsungAccountLoginActivity extends Activity {
    private static final String TAG = "PM:WebStoreSamsungAccountLoginActivity";
    private static final int REQUEST_SIGN_IN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MobileWebStoreUtils.setProgressSignning(true);
            Intent intent = new Intent(this, SAWebViewActivity.class);
            intent.putExtra("requestMode", SARequestAppInfo.REQUEST_MODE.GET_TOKEN_ALL_FOR_SCS);
            startActivityForResult(intent, REQUEST_SIGN_IN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "sign-in result " + resultCode);
        if (resultCode != RESULT_OK) {
            MobileWebStoreUtils.setProgressSignning(false);
        }
        Intent store = new Intent(this, WebStoreWebViewActivity.class);
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            store.putExtra("bundle", bundle);
        }
        store.putExtra("mBTAddress", getIntent().getStringExtra("deviceId"));
        startActivity(store);
        finish();
    }
}
