package com.samsung.accessory.fotaprovider;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.fotaagent.FotaIntentInterface;
import com.samsung.android.fotaagent.ProcessFOTA;
import com.samsung.android.fotaagent.ProcessRegister;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.fotaprovider.FotaProviderInitializer;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;
import com.welveza.db.file.AccessoryInfoAdapter;
import com.welveza.db.file.XDBFumoAdp;

/**
 * Events of the host application for the FOTA provider.
 */
public final class FotaProviderEventHandler {
    public static final String EXTRA_CONNECTED = "connected";

    private FotaProviderEventHandler() {
    }

    /** The watch connected or disconnected: told to BluetoothConnectionReceiver. */
    public static void deviceConnectionChanged(Context context, boolean connected) {
        Log.I("device connection changed: " + connected);
        context.sendBroadcast(new Intent(FotaIntentInterface.INTENT_DEVICE_CONNECTION)
                .setPackage(context.getPackageName()).putExtra(EXTRA_CONNECTED, connected));
    }

    /** Set-up of the watch is done: it is registered with the server. */
    public static void setupWizardCompleted(Context context) {
        ensureInit(context);
        if (!FotaProviderState.isDeviceRegisteredDB()) {
            new ProcessRegister().registerDeviceOnBackground();
        }
    }

    /** The user asked for a software update of the watch. */
    public static void softwareUpdate(Context context) {
        ensureInit(context);
        if (FotaProviderState.isDeviceRegisteredDB()) {
            new ProcessFOTA().updateByCurrentStatus();
        } else {
            new ProcessRegister().registerDeviceOnBackground();
        }
    }

    /** The host asks for the last update: the watch's firmware and update step are broadcast. */
    public static void lastUpdate(Context context) {
        ensureInit(context);
        context.sendBroadcast(new Intent(FotaIntentInterface.INTENT_LAST_UPDATE_INFO).setPackage(context.getPackageName())
                .putExtra("firmwareVersion", new AccessoryInfoAdapter().getFirmwareVersion())
                .putExtra("fumoStatus", XDBFumoAdp.xdbGetFUMOStatus()));
    }

    private static void ensureInit(Context context) {
        if (FotaProviderInitializer.getContext() == null) {
            FotaProviderApplication.init(context);
        }
    }
}
