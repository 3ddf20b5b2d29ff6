/*
 * Request subclass that forwards all ten strings to Request unchanged and adds a validity check
 * that requires only the secondary device IMEI.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class RefreshPushTokenRequest extends Request {
    public RefreshPushTokenRequest(String secondaryDeviceIMEI, String secondaryDeviceModel,
                                   String secondaryDeviceSVVersion, String authCode, String acToken, String openIdState, String esAddress, String redirectUrl, String msisdn, String otpCode) {
        super(secondaryDeviceIMEI, secondaryDeviceModel, secondaryDeviceSVVersion, authCode, acToken, openIdState, esAddress, redirectUrl, msisdn, otpCode);
    }

    /**
     * Logs and returns false when the IMEI is null or empty; the other nine fields are not
     * checked, so a request with only an IMEI passes.
     */
    public boolean isValidReqeust() {

        if (mSecondaryDeviceImei == null || mSecondaryDeviceImei.isEmpty()) {
            SubsLog.d("incorrect secondaryDeviceIMEI");
            return false;
        }

        return true;
    }
}
