/*
 * Mutable holder for the strings a request can carry: secondary device IMEI, model and software
 * version; auth code, token and OpenID state; an address and a redirect URL; and an MSISDN and OTP
 * code. Fields are protected so subclasses can read them directly, as RefreshPushTokenRequest's
 * IMEI check does. Values come from the ten-argument constructor or the setters. The has methods
 * report presence by treating null and the empty string alike.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import android.text.TextUtils;

public class Request {
    protected String mSecondaryDeviceImei;
    protected String mSecondaryDeviceModel;
    protected String mSecondaryDeviceSwVersion;

    protected String mAuthCode;
    protected String mAcToken;
    protected String mOpenIdState;

    protected String mEsAddress;
    protected String mRedirectUrl;

    protected String mMsisdn;
    protected String mOtpCode;

    /**
     * Leaves every field null, so every has method returns false until the matching setter is
     * called.
     */
    public Request() {}

    /**
     * The parameter named secondaryDeviceSVVersion is stored as the software version field
     * returned by getSecondaryDeviceSwVersion().
     */
    public Request(String secondaryDeviceIMEI, String secondaryDeviceModel, String secondaryDeviceSVVersion,
                   String authCode, String acToken, String openIdState, String esAddress, String redirectUrl, String msisdn, String otpCode) {
        mSecondaryDeviceImei = secondaryDeviceIMEI;
        mSecondaryDeviceModel = secondaryDeviceModel;
        mSecondaryDeviceSwVersion = secondaryDeviceSVVersion;
        mAuthCode = authCode;
        mAcToken = acToken;
        mOpenIdState = openIdState;
        mEsAddress = esAddress;
        mRedirectUrl = redirectUrl;
        mMsisdn = msisdn;
        mOtpCode = otpCode;
    }

    public void setAcToken(String acToken) {
        mAcToken = acToken;
    }

    public void setAuthCode(String authCode) {
        mAuthCode = authCode;
    }

    public void setEsAddress(String esAddress) {
        mEsAddress = esAddress;
    }

    public void setMsisdn(String msisdn) {
        mMsisdn = msisdn;
    }

    public void setOpenIdState(String openIdState) {
        mOpenIdState = openIdState;
    }

    public void setOtpCode(String otpCode) {
        mOtpCode = otpCode;
    }

    public void setRedirectUrl(String redirectUrl) {
        mRedirectUrl = redirectUrl;
    }

    public void setSecondaryDeviceImei(String secondaryDeviceImei) {
        mSecondaryDeviceImei = secondaryDeviceImei;
    }

    public void setSecondaryDeviceModel(String secondaryDeviceModel) {
        mSecondaryDeviceModel = secondaryDeviceModel;
    }

    public void setSecondaryDeviceSwVersion(String secondaryDeviceSwVersion) {
        mSecondaryDeviceSwVersion = secondaryDeviceSwVersion;
    }

    public String getSecondaryDeviceImei() {
        return mSecondaryDeviceImei;
    }

    public String getSecondaryDeviceModel() {
        return mSecondaryDeviceModel;
    }

    public String getSecondaryDeviceSwVersion() {
        return mSecondaryDeviceSwVersion;
    }

    public String getAuthCode() {
        return mAuthCode;
    }

    public String getAcToken() {
        return mAcToken;
    }

    public String getOpenIdState() {
        return mOpenIdState;
    }

    public String getEsAddress() { return mEsAddress; }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public String getMsisdn() {
        return mMsisdn;
    }

    public String getOtpCode() { return mOtpCode; }

    /**
     * True only for a non-null, non-empty value; nothing is trimmed, so a single space counts as
     * present. The other has methods below follow the same rule.
     */
    public boolean hasAuthCode() {
        if (mAuthCode != null && ! mAuthCode.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean hasAcToken() {
        if (mAcToken != null && ! mAcToken.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean hasOpenIdState() {
        if (mOpenIdState != null && ! mOpenIdState.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean hasEsAddress() {
        if (mEsAddress != null && ! mEsAddress.isEmpty()) {
            return true;
        }
        return false;
    }

    public boolean hasMsisdn() {
        if (mMsisdn != null && ! mMsisdn.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * TextUtils.isEmpty is true for null or a zero-length string, so this gives the same presence
     * rule as the other has methods.
     */
    public boolean hasOtpCode() {
        if (!TextUtils.isEmpty(mOtpCode)) {
            return true;
        }
        return false;
    }

    public boolean hasRedirectUrl() {
        if (mRedirectUrl != null && ! mRedirectUrl.isEmpty()) {
            return true;
        }
        return false;
    }
}
