package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class CheckEligibleOnlyRequest extends Request {
    public CheckEligibleOnlyRequest(String secondaryDeviceIMEI, String secondaryDeviceModel,
                                    String secondaryDeviceSVVersion, String authCode, String acToken, String openIdState, String esAddress, String redirectUrl, String msisdn, String otpCode) {
        super(secondaryDeviceIMEI, secondaryDeviceModel, secondaryDeviceSVVersion, authCode, acToken, openIdState, esAddress, redirectUrl, msisdn, otpCode);
    }

    public boolean isValidRequest() {
        if (mSecondaryDeviceImei == null || mSecondaryDeviceImei.isEmpty()) {
            SubsLog.d("incorrect secondaryDeviceIMEI");
            return false;
        }
        return true;
    }
}
