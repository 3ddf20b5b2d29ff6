/*
 * Holds a request to start a subscription for a secondary device. It keeps the scenario type,
 * ICCID list, IMSI and EID here, while the IMEI, model, software version and authentication values
 * are stored by the parent Request. isValidReqeust checks that the required identifiers are
 * present.
 */
package com.samsung.android.esimmanager.subscription.uimediator.message;

import com.samsung.android.esimmanager.subscription.uimediator.message.data.ScenarioType;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.ArrayList;
import java.util.List;

public class StartSubscriptionRequest extends Request {
    private ScenarioType mScenarioType;
    private List<String> mSecondaryDeviceIccid;
    private String mSecondaryDeviceImsi;
    private String mSecondaryDeviceEID;

    public ScenarioType getScenarioType() {
        return mScenarioType;
    }

    public List<String> getSecondaryDeviceIccid() {
        return mSecondaryDeviceIccid;
    }

    public String getSecondaryDeviceImsi() {
        return mSecondaryDeviceImsi;
    }

    public String getSecondaryDeviceEID() {
        return mSecondaryDeviceEID;
    }
    
    public StartSubscriptionRequest(ScenarioType scenarioType, List<String> secondaryDeviceIccid,
            String secondaryDeviceImsi, String secondaryDeviceImei, String secondaryDeviceEID,
            String secondaryDeviceModel, String secondaryDeviceSwVersion, String authCode, String acToken,
            String openIdState, String esAddress, String redirectUrl, String msisdn, String otpCode) {
        // Device details and authentication values go to the parent; the IMEI read in
        // isValidReqeust comes from there.
        super(secondaryDeviceImei, secondaryDeviceModel, secondaryDeviceSwVersion, authCode, acToken,
                openIdState, esAddress, redirectUrl, msisdn, otpCode);
        this.mScenarioType = scenarioType;
        this.mSecondaryDeviceIccid = secondaryDeviceIccid;
        this.mSecondaryDeviceImsi = secondaryDeviceImsi;
        this.mSecondaryDeviceEID = secondaryDeviceEID;
    }

    /**
     * Unlike getSecondaryDeviceIccid, this never returns null. A null list is replaced by a new
     * empty one that is kept, so later calls to either getter return that same list and additions
     * made through it persist.
     */
    public List<String> getIccidList() {
        if(mSecondaryDeviceIccid == null) {
            mSecondaryDeviceIccid = new ArrayList<>();
        }
        return mSecondaryDeviceIccid;
    }

    /**
     * Checks only the scenario type, IMEI and EID, stopping at the first failure and logging which
     * one failed. The ICCID list and IMSI may be null or empty and still pass.
     */
    public boolean isValidReqeust() {    
        if(mScenarioType == null) {
            SubsLog.d("incorrect scenarioType");
            return false;
        }
        
        if(mSecondaryDeviceImei == null || mSecondaryDeviceImei.isEmpty()) {
            SubsLog.d("incorrect secondaryDeviceIMEI");
            return false;
        }
        
        if(mSecondaryDeviceEID == null || mSecondaryDeviceEID.isEmpty()) {
            SubsLog.d("incorrect secondaryDeviceEID");
            return false;
        }
        return true;
    }
}
