/*
 * Stand-in for Samsung Health's side of the health connectivity SDK (Samsung Health is another app, a
 * host that no registry serves and that is not rebuilt). A caller (a test, a run) starts it; the SDK stand-ins then bind to it, open the
 * sessions that the program asks for and hand it what the program sends: the watches' connection and
 * registration states, wearable messages and the data socket's bytes. It sends a wearable message on an
 * open session as Samsung Health does. Callbacks into the program are posted to the main Looper; a
 * Robolectric test idles it, and calls reset() between tests (the program hears that the service is gone).
 */
package com.samsung.android.sdk.healthconnectivity;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FakeSamsungHealth {
    private static volatile boolean sRunning;
    private static volatile HealthConnectivityConnection.ServiceConnectionListener sClient;
    /** Open sessions by the seed that the program gave: the program's message listener. */
    private static final Map<String, HealthConnectivityMessage.MessageListener> sSessions = new ConcurrentHashMap<>();

    /** What the program told it of its watches: "connection <device id> <status> <suspended mode>" and "register <device id> <model> <status>". */
    public static final List<String> deviceStates = new CopyOnWriteArrayList<>();
    /** Wearable messages that the program sent: "<session seed> <REQUEST|RESPONSE> <sender> <receiver> <type> <body>". */
    public static final List<String> messages = new CopyOnWriteArrayList<>();
    /** What the program sent on the data socket, one entry a send. */
    public static final List<byte[]> socketData = new CopyOnWriteArrayList<>();

    private FakeSamsungHealth() {
    }

    /** Samsung Health runs: its service can be bound and its data socket connected. */
    public static void start() {
        sRunning = true;
    }

    public static boolean isRunning() {
        return sRunning;
    }

    /** The open sessions' seeds (the program's package name, or a watch's id). */
    public static List<String> sessions() {
        return new ArrayList<>(sSessions.keySet());
    }

    /** Samsung Health sends a wearable message (its JSON form) on the session opened with this seed. */
    public static void sendMessage(String sessionIdSeed, String json) {
        HealthConnectivityMessage.MessageListener listener = sSessions.get(sessionIdSeed);
        if (listener == null) {
            throw new IllegalStateException("no session " + sessionIdSeed);
        }
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        post(() -> listener.onReceived(data, data.length));
    }

    /** Samsung Health stops: a bound program hears that the service disconnected. */
    public static void reset() {
        HealthConnectivityConnection.ServiceConnectionListener client = sClient;
        sClient = null;
        sRunning = false;
        sSessions.clear();
        deviceStates.clear();
        messages.clear();
        socketData.clear();
        if (client != null) {
            client.onDisConnected();
        }
    }

    static void bind(HealthConnectivityConnection.ServiceConnectionListener listener) {
        if (sRunning) {
            sClient = listener;
            post(listener::onConnected);
        }
    }

    static boolean isBound() {
        return sRunning && sClient != null;
    }

    static void openSession(String sessionIdSeed, HealthConnectivitySession.SessionListener sessionListener,
            HealthConnectivityMessage.MessageListener messageListener) throws RemoteException {
        if (!isBound()) {
            throw new RemoteException("Samsung Health service is not bound");
        }
        sSessions.put(sessionIdSeed, messageListener);
        post(() -> sessionListener.onConnected(sessionId(sessionIdSeed)));
    }

    static String sessionId(String sessionIdSeed) {
        return "session:" + sessionIdSeed;
    }

    /** Records a message sent on an open session; false when the session is not open. */
    static boolean receive(String sessionId, String messageType, String sender, String receiver, String type, String body) {
        for (String seed : sSessions.keySet()) {
            if (sessionId(seed).equals(sessionId)) {
                messages.add(seed + " " + messageType + " " + sender + " " + receiver + " " + type + " " + body);
                return true;
            }
        }
        return false;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
