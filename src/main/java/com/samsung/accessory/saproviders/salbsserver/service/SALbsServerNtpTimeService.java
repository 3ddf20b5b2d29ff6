package com.samsung.accessory.saproviders.salbsserver.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks an NTP server for the time (SNTP, RFC 4330) for the watch. The setting "ntp_server" in the
 * preferences "SALbsServerSettings" (host or host:port) replaces the server that the caller names.
 */
public class SALbsServerNtpTimeService {
    private static final String TAG = "SALbsServerNtpTimeService";
    /** The location provider's server settings: ntp_server, gps_plus_server_(chipset), here_map_server. */
    public static final String SETTINGS = "SALbsServerSettings";
    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    /** Seconds from 1900-01-01 (NTP) to 1970-01-01 (Java). */
    private static final long OFFSET_1900_TO_1970 = (365L * 70 + 17) * 24 * 60 * 60;

    private final Context mContext;
    private long mNtpTime;

    public SALbsServerNtpTimeService(Context context) {
        mContext = context;
    }

    /**
     * 1 when a network is connected, 0 when not.
     */
    public int isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 1 : 0;
    }

    /**
     * Queries the server, waiting at most timeoutMs; on success getNtpTime gives the server's time
     * corrected by half the round trip.
     */
    public boolean requestTime(String host, int timeoutMs) {
        String server = mContext.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE).getString("ntp_server", host);
        int port = NTP_PORT;
        int colon = server.lastIndexOf(':');
        if (colon > 0) {
            port = Integer.parseInt(server.substring(colon + 1));
            server = server.substring(0, colon);
        }
        if (TextUtils.isEmpty(server)) {
            return false;
        }
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(Math.max(timeoutMs, 1));
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            buffer[0] = 0x1b; // no leap warning, version 3, client mode
            long requestTime = System.currentTimeMillis();
            writeTimeStamp(buffer, 40, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, InetAddress.getByName(server), port));
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTime = System.currentTimeMillis();
            long receiveTime = readTimeStamp(buffer, 32);
            long transmitTime = readTimeStamp(buffer, 40);
            // offset = ((receive - request) + (transmit - response)) / 2
            long offset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;
            mNtpTime = responseTime + offset;
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "requestTime : " + e);
            return false;
        }
    }

    public long getNtpTime() {
        return mNtpTime;
    }

    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        return (seconds - OFFSET_1900_TO_1970) * 1000 + (fraction * 1000L) / 0x100000000L;
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xffL) << 24) | ((buffer[offset + 1] & 0xffL) << 16)
                | ((buffer[offset + 2] & 0xffL) << 8) | (buffer[offset + 3] & 0xffL);
    }

    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000 + OFFSET_1900_TO_1970;
        long fraction = (time % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
