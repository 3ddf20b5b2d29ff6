/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.wearablemessage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Carries wearable messages from a watch to Samsung Health as broadcasts to its package, with the
 * message in the "message" bundle (sender, receiver, version, device, sequence_num, type, body).
 * Samsung Health is not rebuilt here, so no results come back to the registered listeners.
 */
public class WearableMessageLibManager {
    private static final String SHEALTH_PACKAGE = "com.sec.android.app.shealth";
    private static final WearableMessageLibManager sInstance = new WearableMessageLibManager();

    public static WearableMessageLibManager getInstance() {
        return sInstance;
    }

    public void registerListener(Context context, long nonce, String deviceType, IResultLibListener listener) {
    }

    public void requestMessage(Context context, int sequenceNumber, String sender, String receiver, String device,
            double version, String type, String body) {
        send(context, "com.samsung.tizengear.shealth.REMOTE_REQUEST", sequenceNumber, sender, receiver, device, version, type, body);
    }

    public void responseMessage(Context context, int sequenceNumber, String sender, String receiver, String device,
            double version, String type, String body) {
        send(context, "com.samsung.tizengear.shealth.REMOTE_RESPONSE", sequenceNumber, sender, receiver, device, version, type, body);
    }

    /** Tells Samsung Health that a message to the watch could not be delivered, and why. */
    public void errorMessage(Context context, String sender, String receiver, String device, double version, String errorReason) {
        send(context, "com.samsung.tizengear.shealth.REMOTE_RESPONSE", 0, sender, receiver, device, version, "ERROR", errorReason);
    }

    private static void send(Context context, String action, int sequenceNumber, String sender, String receiver,
            String device, double version, String type, String body) {
        Bundle bundle = new Bundle();
        bundle.putString("sender", sender);
        bundle.putString("receiver", receiver);
        bundle.putDouble("version", version);
        bundle.putString("device", device);
        bundle.putInt("sequence_num", sequenceNumber);
        bundle.putString("type", type);
        bundle.putString("body", body);
        Intent intent = new Intent(action);
        intent.setPackage(SHEALTH_PACKAGE);
        intent.putExtra("message", bundle);
        context.sendBroadcast(intent);
    }
}
