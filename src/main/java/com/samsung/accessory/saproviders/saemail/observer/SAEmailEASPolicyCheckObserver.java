package com.samsung.accessory.saproviders.saemail.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.samsung.accessory.saproviders.saemail.backend.SAEmailDataEmail;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailProviderImpl;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the e-mail app's IT policy table: on a change, the policies of every EAS account go to the
 * watch (email-itpolicy-ind).
 */
public class SAEmailEASPolicyCheckObserver extends ContentObserver {
    private static final String TAG = "SAEmailEASPolicyCheckObserver";
    private final Context mContext;

    public SAEmailEASPolicyCheckObserver(Handler handler, Context context) {
        super(handler);
        mContext = context;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        SAEmailNotiLogs.LogI(TAG, "policy changed : " + uri);
        sendPolicy();
    }

    /** Sends the policy of each EAS account that has one. */
    public void sendPolicy() {
        SAEmailProviderImpl provider = SAEmailProviderImpl.getInstance();
        if (provider == null) {
            return;
        }
        SAEmailDataEmail dataEmail = new SAEmailDataEmail(mContext);
        List<SAEmailJsonDM_GearAndDevice.ITPolicyIndMessageParam> params = new ArrayList<>();
        for (int accountId : dataEmail.getEasAccountIds()) {
            SAEmailJsonDM_DeviceToGear.PolicyDataSet policy = dataEmail.getAccountEASpolicy(accountId);
            if (policy != null) {
                params.add(new SAEmailJsonDM_GearAndDevice.ITPolicyIndMessageParam(accountId, policy,
                        dataEmail.getAccountNamebyId(accountId)));
            }
        }
        provider.sendEASPolicyData(params);
    }

    /** True when an EAS account's policy requires device encryption. */
    public boolean isAppliedDeviceEncryption() {
        SAEmailDataEmail dataEmail = new SAEmailDataEmail(mContext);
        for (int accountId : dataEmail.getEasAccountIds()) {
            SAEmailJsonDM_DeviceToGear.PolicyDataSet policy = dataEmail.getAccountEASpolicy(accountId);
            try {
                if (policy != null && ((JSONObject) policy.toJSON())
                        .optBoolean(SAEmailJsonDM_DeviceToGear.PolicyDataSet.POLICY_REQUIRE_DEVICE_ENCRYPTION)) {
                    return true;
                }
            } catch (JSONException e) {
                SAEmailNotiLogs.LogE(TAG, "isAppliedDeviceEncryption : " + e);
            }
        }
        return false;
    }
}
