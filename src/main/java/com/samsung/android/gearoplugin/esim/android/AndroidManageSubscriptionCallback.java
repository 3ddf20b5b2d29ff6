/*
 * Bridge object exposed to a WebView's JavaScript so the page can end the hosting activity. A
 * completed plan selection or a dismissal finishes mParent, setting a canceled result in some
 * cases. The constructor casts its context directly, so it must be an Activity.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

public class AndroidManageSubscriptionCallback {
    private static final String TAG = AndroidManageSubscriptionCallback.class.getSimpleName();
    private Activity mParent;
    private int mWebviewType;

    public AndroidManageSubscriptionCallback(Context context, int webviewType) {
        mParent = (Activity)context;
        mWebviewType = webviewType;
        EsimLog.dw(TAG, "AndroidManageSubscriptionCallback() - mWebviewType : " + mWebviewType);
    }

    /**
     * For webview type 4 the parent returns RESULT_CANCELED with "error_code" 4013 in the extras.
     * Other types finish without setting a result here. The profile values are only logged.
     */
    @JavascriptInterface
    public void onPlanSelectionCompleted(int selection, int serviceResult, String profileIccid, String ProfileSmdpAddress, String ProfileActivationCode) {
        // the activation code is a credential, so only its presence is logged
        EsimLog.dw(TAG, "AndroidManageSubscriptionCallback() - onPlanSelectionCompleted() - selection : " + selection
                + " / serviceResult : " + serviceResult + " / profileIccid : " + profileIccid + " / ProfileSmdpAddress : " + ProfileSmdpAddress + " / ProfileActivationCode : " + (ProfileActivationCode == null ? "null" : "(hidden)"));

        if (mWebviewType == 4) {
            Intent data = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("error_code", 4013);
            data.putExtras(bundle);
            mParent.setResult(Activity.RESULT_CANCELED, data);
            mParent.finish();
        } else {
            mParent.finish();
        }
    }

    /**
     * Always cancels, with a result intent that carries no extras.
     */
    @JavascriptInterface
    public void dismissFlow() {
        EsimLog.dw(TAG, "dismissFlow()");
        Intent data = new Intent();
        mParent.setResult(Activity.RESULT_CANCELED, data);
        mParent.finish();
    }
}
