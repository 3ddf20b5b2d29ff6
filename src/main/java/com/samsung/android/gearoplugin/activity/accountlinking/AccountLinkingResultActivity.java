package com.samsung.android.gearoplugin.activity.accountlinking;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.gearoplugin.util.GMLog;

public class AccountLinkingResultActivity extends Activity {
    private static final String TAG = AccountLinkingResultActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        GMLog.d(TAG, "onCreate");
        // A null intent, no data, or a uri that is not a deep link leaves the activity with
        // nothing to do.
        final Uri uri = getDeepLinkingUriFromIntent(getIntent());
        if (uri != null) {
            GMLog.d(TAG, "onCreate", "deep linking has triggered");
            startAccountLinkingActivityForResult(uri);
        }
    }

    /**
     * Returns the intent's data uri when it is a deep linking uri.
     * @param intent Intent from onCreate()
     * @return Uri of deep linked, otherwise return null
     */
    private Uri getDeepLinkingUriFromIntent(Intent intent) {
        Uri uri;
        if (intent != null) {
            uri = intent.getData();

            if (uri != null && AccountLinkingUtil.isDeepLinkingUri(uri)) {
                GMLog.d(TAG, "getDeepLinkingUriFromIntent - [uri] : " + uri);
                return uri;
            }
        }

        return null;
    }

    /**
     * Pass the response parsed from the deep link back to {@link AccountLinkingActivity}.
     *
     * @param uri the deep linking uri
     */
    private void startAccountLinkingActivityForResult(Uri uri) {
        GMLog.d(TAG, "startAccountLinkingActivityForResult", "uri - " + uri.toString());

        Bundle b = new Bundle();
        AccountLinkingResponse response = AccountLinkingResponse.fromUri(uri);
        // The receiver must unwrap the Bundle under "EXTRA_LINKING_RESULT", then the parcelable
        // under "result".
        b.putParcelable("result", response);

        Intent intent = new Intent(this, AccountLinkingActivity.class);
        intent.setAction("com.samsung.android.gearOplugin.SEND_RESULT");
        intent.putExtra("EXTRA_LINKING_RESULT", b);
        // With both flags, an AccountLinkingActivity already in the task is brought to the front
        // and gets this intent through onNewIntent. Activities above it are finished.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
