/*
 * Bridges a web page's plan-selection and token callbacks, exposed to page script through
 * @JavascriptInterface, to the hosting activity for one device. The constructor binds the bridge
 * to a single activity. That activity is both the Activity whose result is set and which is
 * finished, and the listener that receives token data. onPlanSelectionCompleted and
 * onProfileDownloadBackground turn the page's selection and profile fields into a download request
 * through eSIMUtil.sendProfileDownload, an activity result carrying a next UI step, ICCID or error
 * code, or both. The profileBackgroundDownload flag fixed at construction decides which of these
 * two callbacks may start a download.
 */
package com.samsung.android.gearoplugin.esim.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.samsung.android.gearoplugin.esim.android.Common.eSIMUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;
import com.samsung.android.gearoplugin.esim.android.model.UIStep;

public class AndroidSubscriptionManager {
    private static final String TAG = AndroidSubscriptionManager.class.getSimpleName();

    private LoadUrlListener mListener;

    private Activity mParent = null;
    private String mDeviceId;
    /**
     * Fixed at construction. When true, onPlanSelectionCompleted only reports the next UI step and
     * onProfileDownloadBackground sends the download request.
     */
    private boolean mProfileBackgroundDownload = false;

    public AndroidSubscriptionManager(Context context, String deviceId, boolean profileBackgroundDownload) {
        EsimLog.dw(TAG, "AndroidSubscriptionManager() - profileBackgroundDownload : " + profileBackgroundDownload);
        // The context must be a SetupWizardNetworkSubscriptionActivity, or this cast throws
        // ClassCastException; the same object is kept again as mParent.
        this.mListener = (SetupWizardNetworkSubscriptionActivity) context;
        this.mParent = (Activity) context;
        this.mDeviceId = deviceId;
        this.mProfileBackgroundDownload = profileBackgroundDownload;
    }

    /**
     * Sets the activity result from the page's outcome, and the activity is finished in every
     * branch. In background mode only selection matters: 1 returns RESULT_OK with
     * UI_DOWNLOAD_PROFILE and sends no download request here.
     */
    @JavascriptInterface
    public void onPlanSelectionCompleted(int selection, int serviceResult, String ProfileIccid,
                                         String ProfileSmdpAddress, String ProfileActivationCode) {

        EsimLog.dw(TAG,
                "onPlanSelectionCompleted() - selection : " + selection + " / serviceResult : " + serviceResult
                        + " / profileIccid : " + eSIMUtil.convertLog(ProfileIccid)
                        + " / ProfileSmdpAddress : " + ProfileSmdpAddress + " / ProfileActivationCode : "
                        + ProfileActivationCode + " / mProfileBackgroundDownload : " + mProfileBackgroundDownload);

        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();

        if (mProfileBackgroundDownload) {
            if (selection == 1) {
                bundle.putSerializable("next_UI_step", UIStep.UI_DOWNLOAD_PROFILE);
                resultIntent.putExtras(bundle);
                mParent.setResult(Activity.RESULT_OK, resultIntent);
            } else {
                mParent.setResult(Activity.RESULT_CANCELED, resultIntent);
            }
        } else {

            if (selection == 1) {

                // The activation code takes priority over the SM-DP address when both are present.
                // Either one sends a download request and sets the next step to
                // UI_PREPARE_DOWNLOAD_PROFILE.
                if (!TextUtils.isEmpty(ProfileActivationCode)) {

                    eSIMUtil.sendProfileDownload(mDeviceId, "activation_code",
                            ProfileActivationCode);
                    bundle.putSerializable("next_UI_step", UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
                } else if (!TextUtils.isEmpty(ProfileSmdpAddress)) {

                    String smdpAddress = removeHttpPrefix(ProfileSmdpAddress);
                    eSIMUtil.sendProfileDownload(mDeviceId, "smdp_address", smdpAddress);
                    bundle.putSerializable("next_UI_step", UIStep.UI_PREPARE_DOWNLOAD_PROFILE);
                } else {
                    // With neither a code nor an address, the result is still RESULT_OK. It
                    // carries the stored ICCID when the reuse check and the prefix match both
                    // pass, and error_code 4010 otherwise.
                    if (isProfileReuseCase(ProfileIccid, ProfileSmdpAddress, ProfileActivationCode)) {

                        String ICCID = setProfileReuseICCID(ProfileIccid);
                        if (ICCID != null) {
                            bundle.putString("profile_iccid", ICCID);
                        } else {
                            bundle.putInt("error_code", 4010);
                        }
                    } else {
                        bundle.putInt("error_code", 4010);
                    }
                }

                resultIntent.putExtras(bundle);
                mParent.setResult(Activity.RESULT_OK, resultIntent);
            } else {

                // Any selection other than 1 cancels. error_code 4012 is attached only for
                // selection 2 or serviceResult 9, so selection 0 with serviceResult 0 returns
                // RESULT_CANCELED with no extras.
                if (selection == 2 || serviceResult == 9) {
                    bundle.putInt("error_code", 4012);
                    resultIntent.putExtras(bundle);
                }
                mParent.setResult(Activity.RESULT_CANCELED, resultIntent);
            }

        }
        mParent.finish();
    }

    /**
     * Sends a download only in background mode with selection 1, and on that path sets no result
     * and leaves the activity open. Every other case cancels and finishes.
     */
    @JavascriptInterface
    public void onProfileDownloadBackground(int selection, int ServiceStatus, String ProfileIccid,
                                            String ProfileSmdpAddress, String ProfileActivationCode) {

        EsimLog.dw(TAG,
                "onProfileDownloadBackground() - selection : " + selection + " / serviceStatus : "
                        + ServiceStatus + " / profileIccid : " + eSIMUtil.convertLog(ProfileIccid)
                        + " / ProfileSmdpAddress : " + ProfileSmdpAddress + " / ProfileActivationCode : "
                        + ProfileActivationCode + " / mProfileBackgroundDownload : " + mProfileBackgroundDownload);

        Intent resultIntent = new Intent();

        if (mProfileBackgroundDownload) {

            if (selection == 1) {

                // Here the SM-DP address takes priority, the reverse of onPlanSelectionCompleted.
                // When the address is empty, the activation code is sent as given, even if it is
                // empty too.
                if (!TextUtils.isEmpty(ProfileSmdpAddress)) {

                    String smdpAddress = removeHttpPrefix(ProfileSmdpAddress);
                    eSIMUtil.sendProfileDownload(mDeviceId, "smdp_address", smdpAddress);
                } else {

                    eSIMUtil.sendProfileDownload(mDeviceId, "activation_code",
                            ProfileActivationCode);

                }
            } else {
                mParent.setResult(Activity.RESULT_CANCELED, resultIntent);
                mParent.finish();
            }
        } else {

            mParent.setResult(Activity.RESULT_CANCELED, resultIntent);
            mParent.finish();
        }
    }

    @JavascriptInterface
    public void onAccessToken(String tokenName, String tokenValue) {
        EsimLog.dw(TAG, "onAccessToken() - tokenName : " + tokenName);

        // Empty names or values, and any name other than the two accepted ones, are ignored.
        // Matching ignores case, but the listener always receives the lowercase key, so
        // "Access_Token" is forwarded as "access_token".
        if (!TextUtils.isEmpty(tokenName) && !TextUtils.isEmpty(tokenValue)) {

            if ("access_token".equalsIgnoreCase(tokenName)) {
                EsimLog.dw(TAG, "success access_token");
                mListener.sendUrlData("access_token", tokenValue);
            } else if ("authorization_code".equalsIgnoreCase(tokenName)) {
                EsimLog.dw(TAG, "success authorization_code");
                mListener.sendUrlData("authorization_code", tokenValue);
            }
        }
    }

    /**
     * True only when the address and activation code are both empty, the page's ICCID has at least
     * 19 characters, and eSIMUtil returns a non-empty ICCID for this device. The length check
     * ensures the page value can supply the 18-character prefix taken in setProfileReuseICCID.
     */
    private boolean isProfileReuseCase(String ProfileIccid, String ProfileSmdpAddress,
                                       String ProfileActivationCode) {

        boolean isProfileReuseCase = false;
        if (TextUtils.isEmpty(ProfileSmdpAddress) && TextUtils.isEmpty(ProfileActivationCode)
                && !TextUtils.isEmpty(ProfileIccid) && ProfileIccid.length() >= 19) {
            String profileIccid = eSIMUtil.getProfileICCID(mDeviceId);
            if (profileIccid != null && !TextUtils.isEmpty(profileIccid)) {
                isProfileReuseCase = true;
            }
        }
        return isProfileReuseCase;
    }

    // Returns the stored ICCID if its first 18 digits match the given one, otherwise null.
    private String setProfileReuseICCID(String ProfileIccid) {

        String Iccid = eSIMUtil.getProfileICCID(mDeviceId);

        // For example, a stored and a page ICCID that share their first 18 characters but differ
        // in a later digit still match, and the stored value is returned.
        if (!Iccid.substring(0, 18).equals(ProfileIccid.substring(0, 18))) {
            Iccid = null;
        }
        return Iccid;
    }

    private String removeHttpPrefix(String address) {

        if (address.startsWith("http://")) {
            address = address.substring(7, address.length());
        } else if (address.startsWith("https://")) {
            address = address.substring(8, address.length());
        }

        return address.endsWith("/") ? address.substring(0, address.length() - 1) : address;
    }

}
