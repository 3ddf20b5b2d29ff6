/*
 * Holds one eSIM profile's fields as plain state, which ProfileManager fills from stored JSON and
 * per-profile preferences. Most members are getters and setters. The logic sits in three places:
 * setPlmn splits a numeric PLMN into MCC and MNC, the string form of setEnabled accepts only the
 * exact words in ENABLED and DISABLED, and toString formats the object for logging. The
 * no-argument constructor sets empty strings and "UNKNOWN" states, while the five-argument one
 * leaves every other String field null.
 */
package com.samsung.android.hostmanager.eSimManager.profile;

import com.samsung.android.hostmanager.eSimManager.EsimUtil;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

/**
 * do NOT change variable names.
 */
public class ProfileInfo {
    private static final String TAG = ProfileInfo.class.getSimpleName();
    private int mPpr;
    private boolean mEnabled;
    public static final String ENABLED = "enabled";
    public static final String DISABLED = "disabled";
    private String mProfileId;
    private String mProfileName;
    private String mProfileNickname;
    private String mCarrierName;
    private String mMcc;
    private String mMnc;
    private String mOneNumberState;
    private String mSubscriptionState;
    private String mNetworkActivated;
    private String mDisplayName;
    private String mProvisioning;
    private String mPrimaryDeviceIMSI;

    public static String getTAG() {
        return TAG;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    /**
     * Gives the getters non-null values before parsing. parseProfileList relies on this when a
     * JSON entry stops partway, because the fields it never reached keep these values.
     * mCarrierName and mProfileNickname are not set here and stay null.
     */
    public ProfileInfo() {
        mProfileId = "";
        mProfileName = "";
        mDisplayName = "";
        mMcc = "";
        mMnc = "";
        mEnabled = false;
        mOneNumberState = "UNKNOWN";
        mSubscriptionState = "UNKNOWN";
        mNetworkActivated = "UNKNOWN";
        mProvisioning = "";
        mPrimaryDeviceIMSI = "";
    }

    /**
     * Sets only the five given fields, so the state strings stay null. With these,
     * isOneNumberSupported returns false and getSubscriptionState returns null.
     */
    public ProfileInfo(String profileId, String profileName, String mcc, String mnc, boolean enabled) {
        this.mProfileId = profileId;
        this.mProfileName = profileName;
        this.mMcc = mcc;
        this.mMnc = mnc;
        this.mEnabled = enabled;
    }

    public String getProfileId() {
        return mProfileId;
    }

    public void setProfileId(String profileId) {
        this.mProfileId = profileId;
    }

    public String getProfileName() {
        return mProfileName;
    }

    public String getProfileNickname() {
        return mProfileNickname;
    }

    public void setProfileName(String profileName) {
        this.mProfileName = profileName;
    }

    public void setProfileNickname(String profileNickname) {
        this.mProfileNickname = profileNickname;
    }

    public String getCarrierName() {
        return mCarrierName;
    }

    public void setCarrierName(String carrierName) {
        this.mCarrierName = carrierName;
    }


    /**
     * The whole value must parse as an int, or both MCC and MNC become null; a null plmn takes
     * that path too, because Integer.parseInt throws NumberFormatException on it. A value longer
     * than three characters is split: "310260" gives MCC "310" and MNC "260". A value of three or
     * fewer characters goes wholly to MCC and leaves MNC at its previous value, e.g. "45" sets MCC
     * "45" only.
     */
    public void setPlmn(String plmn) {
        // set MCC : first 3 digits, set MNC : left string.
        try {
            Integer.parseInt(plmn);
        } catch (NumberFormatException e){
            EsimLog.e(TAG, "setPlmn() - plmn value is not Integer : " + plmn);
            this.mMcc = null;
            this.mMnc = null;
            return;
        }
        if (plmn.length() > 3) {
            this.mMcc = plmn.substring(0, 3);
            this.mMnc = plmn.substring(3);
        } else {
            this.mMcc = plmn;
            EsimLog.e(TAG, "setPlmn() - plmn value is not correct : " + plmn);
        }
    }

    public String getMcc() {
        return mMcc;
    }

    public void setMcc(String mcc) {
        this.mMcc = mcc;
    }

    public String getMnc() {
        return mMnc;
    }

    public void setMnc(String mnc) {
        this.mMnc = mnc;
    }


    public boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Returns the same words that setEnabled(String) accepts, so the flag round-trips through the
     * stored JSON "enabled" field.
     */
    public String getEnabled() {
        return mEnabled ? ENABLED : DISABLED;
    }

    // If SUPPORT -> return true, other : false
    public boolean isOneNumberSupported() {

        // The comparison ignores case and is false for a null state, so an object from the
        // five-argument constructor reports unsupported.
        return "SUPPORT".equalsIgnoreCase(mOneNumberState);
    }

    public String getOneNumberState() {
        return mOneNumberState;
    }

    public void setOneNumberState(String state) {
        mOneNumberState = state;
    }


    public String getSubscriptionState() {
        return mSubscriptionState;
    }

    public void setSubscriptionState(String state) {
        mSubscriptionState = state;
    }

    public String getNetworkActivated() {
        return mNetworkActivated;
    }

    public void setNetworkActivated(String state) {
        mNetworkActivated = state;
    }


    public void setEnabled(boolean mEnabled) {
        this.mEnabled = mEnabled;
    }

    /**
     * The match is exact and case-sensitive: "Enabled" or "" returns false and leaves mEnabled
     * unchanged. A true result means the flag was set.
     */
    public boolean setEnabled(String enable) {
        if (ENABLED.equals(enable)) {
            this.mEnabled = true;
        } else if (DISABLED.equals(enable)) {
            this.mEnabled = false;
        } else {
            return false;
        }
        return true;
    }


    public int getPpr() {
        return mPpr;
    }

    public void setPpr(int ppr) {

        this.mPpr = ppr;
    }

    public void setProvisioning(String value) {

        this.mProvisioning = value;
    }

    public String getProvisioning() {
        return this.mProvisioning;
    }

    public void setPrimaryDeviceIMSI(String value) {

        this.mPrimaryDeviceIMSI = value;
    }

    public String getPrimaryDeviceIMSI() {
        return this.mPrimaryDeviceIMSI;
    }

    @Override
    public String toString() {
        // Only the profile ID passes through EsimUtil.convertLog; nickname, subscription state,
        // provisioning and IMSI are not printed at all.
        return "{ ProfileId : " + EsimUtil.convertLog(mProfileId) + ", ProfileName : " + mProfileName +
                ", CarrierName : " + mCarrierName + ", DisplayName : " + mDisplayName + ", Mcc : " + mMcc
                + ", Mnc : " + mMnc + ", Enabled : " + mEnabled + ", OneNumberActivated : " + mOneNumberState
                + ", Ppr : " + mPpr + ", NetworkActivated : " + mNetworkActivated + "}";
    }
}
