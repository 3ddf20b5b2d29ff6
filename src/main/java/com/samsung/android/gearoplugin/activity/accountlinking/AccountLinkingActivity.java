package com.samsung.android.gearoplugin.activity.accountlinking;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.gearoplugin.activity.accountlinking.customtabs.BrowserAttributes;
import com.samsung.android.gearoplugin.activity.accountlinking.customtabs.BrowserFinder;
import com.samsung.android.gearoplugin.activity.accountlinking.data.AuthData;
import com.samsung.android.gearoplugin.util.GMLog;

/**
 * Runs one account linking. Started (for a result) with the user's auth data and the service's
 * client id, it opens the linking page in a browser. The browser's deep link comes back through
 * AccountLinkingResultActivity as action SEND_RESULT; the response is then handed back to the
 * starter as JSON (AccountLinkingUtil.generateAccountLinkingJsonResponse) under "result".
 */
public class AccountLinkingActivity extends Activity {
    private static final String TAG = AccountLinkingActivity.class.getSimpleName();
    public static final String EXTRA_AUTH_DATA = "auth_data";
    public static final String EXTRA_CLIENT_ID = "client_id";
    public static final String EXTRA_APP_ID = "app_id";
    /** The watch app that asked for the linking; named as "to" in the result. */
    public static final String EXTRA_WHERE = "where";

    private String mWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mWhere = intent.getStringExtra(EXTRA_WHERE);
        if (intent.getAction() != null && AccountLinkingUtil.isResultIntent(intent)) {
            deliverResult(intent);
        } else if (savedInstanceState == null) {
            startLinking(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getAction() != null && AccountLinkingUtil.isResultIntent(intent)) {
            deliverResult(intent);
        }
    }

    private void startLinking(Intent intent) {
        AuthData authData = intent.getParcelableExtra(EXTRA_AUTH_DATA);
        String clientId = intent.getStringExtra(EXTRA_CLIENT_ID);
        String appId = intent.getStringExtra(EXTRA_APP_ID);
        if (authData == null || clientId == null) {
            GMLog.e(TAG, "startLinking", "no auth data or client id");
            finishWith(RESULT_CANCELED, null);
            return;
        }
        AccountLinkingRequest request = appId == null
                ? AccountLinkingUtil.generateAccountLinkingRequest(authData, clientId)
                : AccountLinkingUtil.generateAccountLinkingRequest(authData, clientId, appId);
        Uri uri = request.toUri();
        if (uri == null) {
            GMLog.e(TAG, "startLinking", "no account server");
            finishWith(RESULT_CANCELED, null);
            return;
        }
        Intent browse = new Intent(Intent.ACTION_VIEW, uri);
        BrowserAttributes browser = BrowserFinder.getBrowserToUse(this, null);
        if (browser != null) {
            browse.setPackage(browser.mPackageName);
        }
        try {
            startActivity(browse);
        } catch (ActivityNotFoundException e) {
            GMLog.e(TAG, "startLinking", "no browser");
            finishWith(RESULT_CANCELED, null);
        }
    }

    private void deliverResult(Intent intent) {
        Bundle bundle = intent.getBundleExtra("EXTRA_LINKING_RESULT");
        AccountLinkingResponse response = bundle == null ? null : bundle.getParcelable("result");
        if (response == null) {
            finishWith(RESULT_CANCELED, null);
            return;
        }
        String json = (mWhere == null
                ? AccountLinkingUtil.generateAccountLinkingJsonResponse(response)
                : AccountLinkingUtil.generateAccountLinkingJsonResponse(response, mWhere)).toString();
        GMLog.d(TAG, "deliverResult", json);
        finishWith(RESULT_OK, json);
    }

    private void finishWith(int resultCode, String json) {
        Intent data = new Intent();
        if (json != null) {
            data.putExtra("result", json);
        }
        setResult(resultCode, data);
        finish();
    }
}
