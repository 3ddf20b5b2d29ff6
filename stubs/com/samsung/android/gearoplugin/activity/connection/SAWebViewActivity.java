package com.samsung.android.gearoplugin.activity.connection;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the Samsung Account web sign-in page that phones without the Samsung Account app
 * open (a sign-in service, not rebuilt here). It signs nobody in: it answers RESULT_CANCELED at
 * once, so the caller's onActivityResult takes its "not signed in" path.
 */
public class SAWebViewActivity extends Activity {
    private static final String TAG = "SAWebViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "sign-in requested, mode " + getIntent().getSerializableExtra("requestMode"));
        setResult(RESULT_CANCELED);
        finish();
    }
}
