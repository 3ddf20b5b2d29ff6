package com.samsung.accessory.saweather.connection;

import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.weather.infrastructure.debug.SLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Holds the one open connection to the watch weather app and sends on its channel.
 */
public class SAWeatherSocketManager {
    public static final int WEATHER_CHANNEL_ID = 105;

    private static final SAWeatherSocketManager INSTANCE = new SAWeatherSocketManager();

    private SASocket mSocket;

    private SAWeatherSocketManager() {
    }

    public static SAWeatherSocketManager get() {
        return INSTANCE;
    }

    /** The newest connection replaces the one held before. */
    public synchronized void setSocket(SASocket socket) {
        mSocket = socket;
    }

    public synchronized boolean isConnected() {
        return mSocket != null && mSocket.isConnected();
    }

    /** False when no watch is connected or the send fails. */
    public synchronized boolean send(String message) {
        if (!isConnected()) {
            SLog.d("", "no watch connected, dropped : " + message);
            return false;
        }
        try {
            mSocket.send(WEATHER_CHANNEL_ID, message.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            SLog.e("", "send failed : " + e.getLocalizedMessage());
            return false;
        }
    }

    public synchronized void close() {
        if (mSocket != null) {
            mSocket.close();
            mSocket = null;
        }
    }
}
