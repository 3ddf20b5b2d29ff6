/*
 * Exposes methods to a web page's JavaScript that drive an eSIM profile download and end the host
 * activity. Either profileReady call sends a download request for the device and records that
 * download info was received. finishFlow returns RESULT_OK with a next UI step or an error code
 * based on that record, and dismissFlow returns RESULT_CANCELED; both finish the activity.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;

public class ODSAServiceFlow {
    private static final String TAG = ODSAServiceFlow.class.getSimpleName();
    private Activity mParent;
    private String mDeviceId;
    private boolean mIsDownloadInfo;
    private int mWebviewType;
    private boolean mProfileBackgroundDownload;

    public ODSAServiceFlow(final Context context, final String deviceId, final int webviewType, final boolean profileBackgroundDownload) {
        EsimLog.dw(TAG, "ODSAServiceFlow() - webviewType : " + webviewType + ", profileBackgroundDownload : " + profileBackgroundDownload);
        // The context must be an Activity, or the cast throws. This activity receives the result
        // and is finished.
        mParent = (Activity) context;
        mDeviceId = deviceId;
        mIsDownloadInfo = false;
        mWebviewType = webviewType;
        mProfileBackgroundDownload = profileBackgroundDownload;
    }

    @JavascriptInterface
    public void profileReadyWithActivationCode(String activationCode) {
        // The activation code reaches the log only through convertLog.
        EsimLog.dw(TAG, "profileReadyWithActivationCode() - activationCode : " + eSIMUtil.convertLog(activationCode));
        mIsDownloadInfo = true;
        eSIMUtil.sendProfileDownload(mDeviceId, "activation_code", activationCode);
    }

    @JavascriptInterface
    public void profileReadyWithDefaultSmdp(String defaultSmdpAddress, String iccid) {
        // The iccid is only logged; only the address is sent with the download request.
        EsimLog.dw(TAG, "profileReadyWithDefaultSmdp() - defaultSmdpAddress : " + defaultSmdpAddress + ", iccid : " + eSIMUtil.convertLog(iccid));
        mIsDownloadInfo = true;
        eSIMUtil.sendProfileDownload(mDeviceId, "smdp_address", defaultSmdpAddress);
    }

    @JavascriptInterface
    public void finishFlow() {
        EsimLog.dw(TAG, "finishFlow() - mIsDownloadInfo : " + mIsDownloadInfo);
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        // Result data is filled only for webview type 1; other types return RESULT_OK with an
        // empty bundle. Without an earlier profileReady call, message 7804 is sent and error 4012
        // is returned. Otherwise the next step depends on the background-download flag.
        if (mWebviewType == 1) {
            if (!mIsDownloadInfo) {
                HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 7804, "");
                bundle.putInt("error_code", 4012);
            } else {
                if (mProfileBackgroundDownload) {
                    bundle.putSerializable("next_UI_step", UIStep.UI_DOWNLOAD_PROFILE);
                } else {
                    bundle.putSerializable("next_UI_step", UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
                }
            }
        }
        resultIntent.putExtras(bundle);
        mParent.setResult(Activity.RESULT_OK, resultIntent);
        mParent.finish();
    }

    @JavascriptInterface
    public void dismissFlow() {
        EsimLog.dw(TAG, "dismissFlow()");
        Intent resultIntent = new Intent();
        mParent.setResult(Activity.RESULT_CANCELED, resultIntent);
        mParent.finish();
    }

    @JavascriptInterface
    public void deleteToken() {
        EsimLog.dw(TAG, "deleteToken()");
        // Sends message 7803 with an empty body and leaves the activity open.
        HostManagerInterface.getInstance().sendJSONDataFromApp(mDeviceId, 7803, "");
    }
}
