/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity;

/** Wearable messages on an open session of Samsung Health (FakeSamsungHealth); false when the session is not open. */
public class HealthConnectivityMessage {
    public interface MessageListener {
        void onReceived(byte[] data, int length);
    }

    public static boolean requestMessage(String sessionId, int sequenceNumber, String sender, String receiver,
            String deviceType, double version, String type, String data) {
        return FakeSamsungHealth.receive(sessionId, "REQUEST", sender, receiver, type, data);
    }

    public static boolean responseMessage(String sessionId, int sequenceNumber, String sender, String receiver,
            String deviceType, double version, String type, String data) {
        return FakeSamsungHealth.receive(sessionId, "RESPONSE", sender, receiver, type, data);
    }

    public static boolean requestMessage(String sessionId, int sequenceNumber, String sender, String receiver,
            String sourceNode, String destinationNode, double version, String type, String data) {
        return FakeSamsungHealth.receive(sessionId, "REQUEST", sender, receiver, type, data);
    }

    public static boolean responseMessage(String sessionId, int sequenceNumber, String sender, String receiver,
            String sourceNode, String destinationNode, double version, String type, String data) {
        return FakeSamsungHealth.receive(sessionId, "RESPONSE", sender, receiver, type, data);
    }
}
