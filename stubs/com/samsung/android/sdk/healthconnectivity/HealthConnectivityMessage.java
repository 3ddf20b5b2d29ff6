/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity;

/** Wearable messages on an open session; none is open without the app, so nothing is sent. */
public class HealthConnectivityMessage {
    public interface MessageListener {
        void onReceived(byte[] data, int length);
    }

    public static boolean requestMessage(String sessionId, int sequenceNumber, String sender, String receiver,
            String deviceType, double version, String type, String data) {
        return false;
    }

    public static boolean responseMessage(String sessionId, int sequenceNumber, String sender, String receiver,
            String deviceType, double version, String type, String data) {
        return false;
    }

    public static boolean requestMessage(String sessionId, int sequenceNumber, String sender, String receiver,
            String sourceNode, String destinationNode, double version, String type, String data) {
        return false;
    }

    public static boolean responseMessage(String sessionId, int sequenceNumber, String sender, String receiver,
            String sourceNode, String destinationNode, double version, String type, String data) {
        return false;
    }
}
