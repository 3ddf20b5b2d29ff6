/*
 * Answers a wearable's barometer status request. When the request string matches, it checks for a
 * pressure sensor, starts the SAP service and sends a WearableResponseData through an internal
 * intent. The response has code 0 and a TRUE or FALSE status message. The SensorManager is fetched
 * once in the constructor and stays null if the application context was unavailable then.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseData;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgent;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgentManager;

public class BarometerStatusSyncConnector {

    private static final String TAG = "SHealth_Provider - " + BarometerStatusSyncConnector.class.getSimpleName();
    SensorManager mSensorManager;
    /**
     * Keeps its value between requests: it starts false and is not updated when mSensorManager is
     * null, so that case reports the previous result.
     */
    private boolean isBarometerSupported;

    public BarometerStatusSyncConnector() {

        Context context = ShealthProvidersApplication.getAppContext();
        if (context != null) {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }
    }

    private void startSAPService() {
        WLOG.i(TAG, "startSAPService()");
        Intent intent = new Intent(ShealthProvidersApplication.getAppContext(), HealthSAgent.class);
        HealthSAgentManager.getInstance().startSAPServiceV2(System.currentTimeMillis(), intent);

    }

    private void checkBarometerStatus() {
        WLOG.i(TAG, "checkBarometerStatus()");

        if (mSensorManager != null) {
            // The barometer counts as supported when a default TYPE_PRESSURE sensor exists.
            isBarometerSupported = mSensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE) != null;
            WLOG.i(TAG, "checkBarometerStatus() : isBarometerSupported = " + isBarometerSupported);
        } else {
            WLOG.e(TAG, "checkBarometerStatus() : SensorManager is Null");
        }

        // The service is started, with the current time and an intent for HealthSAgent, before the
        // response is built and dispatched.
        startSAPService();

        WearableResponseData wearableResponseData = new WearableResponseData();
        wearableResponseData.setReponseCode(0L);

        if (isBarometerSupported) {
            wearableResponseData.setResponseMessage("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_TRUE");
        } else {
            wearableResponseData.setResponseMessage("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_FALSE");
        }

        WLOG.i(TAG, "checkBarometerStatus() : WearableResponseData = " + wearableResponseData);

        Intent intent = new Intent("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_STATUS_INTERNAL");
        intent.putExtra("DATA_TYPE_HOST_TO_GEAR2_BAROMETER_EXTRA_DATA", wearableResponseData);
        FunctionUtil.sendDataToInternal(intent);
    }

    public void parseIncomingMessage(WearableRequestData message) {
        WLOG.i(TAG, "parseIncomingMessage() : RequestMessage = " + message.getRequestMessage());

        // Any other request message is ignored, and no response is sent.
        if (message.getRequestMessage().equals("DATA_TYPE_GEAR2_TO_HOST_BAROMETER_STATUS_REQUEST")) {
            checkBarometerStatus();
        }
    }
}
