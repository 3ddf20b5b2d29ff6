/*
 * Reacts to the device-connection broadcast by reading its connected flag and dispatching to a
 * connect or disconnect routine. On connect it opens the accessory connection and, if the device
 * is registered in the DB, starts polling, registers push if needed and checks for an update,
 * otherwise it starts background registration; on disconnect it releases the connection, stops
 * alarms for a registered device and removes any UI.
 */
package com.samsung.android.fotaagent;

import com.samsung.accessory.fotaprovider.AccessoryController;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;

public class BluetoothConnectionReceiver extends SafeBroadcastReceiver {
    @Override
    public void handle() {

        Log.D("Receive broadcast message:" + action);

        if (FotaIntentInterface.INTENT_DEVICE_CONNECTION.equals(action)) {

            // A missing extra defaults to false, so it is handled as a disconnect.
            boolean isConnected = intent.getBooleanExtra("connected", false);

            if (isConnected) {
                Log.I("BT is connected");
                processForConnectedBluetooth();
            } else {
                Log.I("BT is disconnected");
                processForDisconnectedBluetooth();
            }
        }
    }

    private void processForDisconnectedBluetooth() {

        ProcessExtra pe = new ProcessExtra();

        // inform welveza disconnected
        AccessoryController.getInstance().getConnectionController().releaseConnection();

        // Alarms are only stopped for a registered device, while the UI below is removed either
        // way.
        if (FotaProviderState.isDeviceRegisteredDB()) {
            Log.I("Device is registered, so stop everything");

            // stop install confirm postpone alarm and polling alarm
            pe.stopInstallConfirmPostponeAlarm();
            pe.stopPollingAlarm();
        }

        // remove dialog once watch is disconnected
        pe.removeUI();
    }

    private void processForConnectedBluetooth() {

        ProcessExtra pe = new ProcessExtra();

        // inform welveza connected
        AccessoryController.getInstance().getConnectionController().makeConnection();

        if (FotaProviderState.isDeviceRegisteredDB()) {
            Log.I("Device is registered, so start everything");

            // start polling alarm
            pe.startPollingAlarm();

            // register push if needed
            ProcessRegister pr = new ProcessRegister();
            pr.registerPushIfNeeded();

            // check update immediately.
            ProcessFOTA pf = new ProcessFOTA();
            pf.updateByCurrentStatus();

        } else {
            Log.I("Device is not registered, so register first");
            ProcessRegister pr = new ProcessRegister();
            pr.registerDeviceOnBackground();
        }

        // Runs after either branch, so the connection is reported whether or not the device was
        // registered.
        pe.notifyConnectionToWelveza();
    }
}
