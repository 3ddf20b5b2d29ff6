/*
 * Holds the values used to set operator info: a slot index, primary MCC and MNC, operator data,
 * and four descriptive strings. It stands apart from Request. isValidRequest checks the slot first
 * and then the three required strings in order, logging the first failure.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class SetOperatorInfoRequest {
    private int mSlotIndex;
    private String mPrimaryMcc;
    private String mPrimaryMnc;
    private String mOperatorData;

    private String mGmAppName;
    private String mGmVersion;
    private String mSecondaryDeviceNickName;
    private String mSecondaryDeviceModel;

    public void setGmAppName(String gmAppName) {
        mGmAppName = gmAppName;
    }

    public void setGmVersion(String gmVersion) {
        mGmVersion = gmVersion;
    }

    public void setOperatorData(String operatorData) {
        mOperatorData = operatorData;
    }

    public void setPrimaryMcc(String primaryMcc) {
        mPrimaryMcc = primaryMcc;
    }

    public void setPrimaryMnc(String primaryMnc) {
        mPrimaryMnc = primaryMnc;
    }

    public void setSecondaryDeviceModel(String secondaryDeviceModel) {
        mSecondaryDeviceModel = secondaryDeviceModel;
    }

    public void setSecondaryDeviceNickName(String secondaryDeviceNickName) {
        mSecondaryDeviceNickName = secondaryDeviceNickName;
    }

    public void setSlotIndex(int slotIndex) {
        mSlotIndex = slotIndex;
    }

    /**
     * Takes all eight values at once; any of them can still be replaced by a setter, so validity
     * should be checked after the last change.
     */
    public SetOperatorInfoRequest(int slotIndex, String primaryMcc, String primaryMnc,
                                  String operatorData, String gmAppName, String gmVersion,
                                  String secondaryDeviceNickName, String secondaryDeviceModel) {
        mSlotIndex = slotIndex;
        mPrimaryMcc = primaryMcc;
        mPrimaryMnc = primaryMnc;
        mOperatorData = operatorData;
        mGmAppName = gmAppName;
        mGmVersion = gmVersion;
        mSecondaryDeviceNickName = secondaryDeviceNickName;
        mSecondaryDeviceModel = secondaryDeviceModel;
    }

    public int getSlotIndex() { return mSlotIndex; }
    public String getPrimaryMcc() { return mPrimaryMcc; }
    public String getPrimaryMnc() { return mPrimaryMnc; }
    public String getOperatorData() { return mOperatorData; }

    public String getGmAppName() { return mGmAppName; }
    public String getGmVersion() { return mGmVersion; }
    public String getSecondaryDeviceNickName() { return mSecondaryDeviceNickName; }
    public String getSecondaryDeviceModel() { return mSecondaryDeviceModel; }

    /**
     * The slot must be exactly 0 or 1, so 2 or -1 fails. MCC, MNC and operator data must each be
     * non-null and non-empty. The app name, version, nickname and model are not checked, so null
     * values there still pass.
     */
    public boolean isValidRequest () {
        if (mSlotIndex != 0 && mSlotIndex != 1) {
            // Only this failure logs the offending value; the checks below log just the field
            // name.
            SubsLog.d("incorrect slotIndex : " + mSlotIndex);
            return false;
        }

        if (mPrimaryMcc == null || mPrimaryMcc.isEmpty()) {
            SubsLog.d("incorrect primaryMcc");
            return false;
        }

        if (mPrimaryMnc == null || mPrimaryMnc.isEmpty()) {
            SubsLog.d("incorrect primaryMnc");
            return false;
        }

        if (mOperatorData == null || mOperatorData.isEmpty()) {
            SubsLog.d("incorrect operatorData");
            return false;
        }

        return true;
    }
}
