package com.samsung.android.hostmanager.service;

import com.samsung.android.hostmanager.connection.HMSAPSASocket;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The state of each watch's link: its socket, and whether its first exchange of data after
 * connecting is done (MSG_INITIAL_DONE).
 */
public class SAPHolder {
    private static final Set<String> sInitialed = ConcurrentHashMap.newKeySet();

    public static HMSAPSASocket getSocketByDeviceId(String deviceId) {
        return JSONSender.getInstance().getSocketByDeviceId(deviceId);
    }

    public static boolean isGearInitialed(String deviceId) {
        return deviceId != null && sInitialed.contains(deviceId);
    }

    public static void setGearInitialed(String deviceId, boolean initialed) {
        if (deviceId == null) {
            return;
        }
        if (initialed) {
            sInitialed.add(deviceId);
        } else {
            sInitialed.remove(deviceId);
        }
    }

    /** Ends the watch's connection from the phone's side. */
    public static void disconnectDevice(String deviceId) {
        HMSAPSASocket socket = JSONSender.getInstance().getSocketByDeviceId(deviceId);
        if (socket != null) {
            socket.close();
        }
    }
}
