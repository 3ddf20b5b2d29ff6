/*
 * Three overloads forward a String, a JWearableData or an Intent payload to the health app through
 * the MobileConnectionManager singleton. The lazily created instance captures that singleton once
 * in its constructor.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Intent;

import com.google.gson.Gson;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.MobileConnectionManager;
import com.samsung.accessory.goproviders.shealthproviders.util.PerformanceLogUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JWearableData;

/**
 * Helper that sends parsed data of different types to S Health.
 */
public class DataCommunicationUtil {
    private static final String TAG = "SHealth_Provider - DataCommunicationUtil";
    private static DataCommunicationUtil sInstance;
    private MobileConnectionManager mMobileConnectionManager;

    private DataCommunicationUtil() {
        if(mMobileConnectionManager == null) {
            mMobileConnectionManager = MobileConnectionManager.getInstance();
        }
    }

    public static DataCommunicationUtil getInstance() {
        if (sInstance == null) {
            sInstance = new DataCommunicationUtil();
        }
        return sInstance;
    }

    public void sendParsedData(String gearData) {
        WLOG.i(TAG, "sendParsedData(String) : GearData = " + gearData);
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        byte[] dataGear = gearData.getBytes();
        mMobileConnectionManager.sendDataToShealth(dataGear);
    }

    public void sendParsedData(JWearableData gearData) {
        WLOG.i(TAG, "sendParsedData(JWearableData)");
        // JWearableData is serialized to JSON with Gson before encoding; with the Performtest flag
        // on, the payload's byte length is passed to the performance log before sending.
        byte[] dataGear = new Gson().toJson(gearData).getBytes();
        if(ShealthProvidersSettingVariables.Performtest) {
            PerformanceLogUtil.ManageFlowTimeDuration(2, dataGear.length, false);
        }
        mMobileConnectionManager.sendDataToShealth(dataGear);
    }

    public void sendParsedData(Intent intent) {
        WLOG.i(TAG, "sendParsedData(Intent)");
        // Intents are passed through without conversion.
        mMobileConnectionManager.sendDataToShealth(intent);
    }
}
