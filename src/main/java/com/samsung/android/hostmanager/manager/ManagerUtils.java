package com.samsung.android.hostmanager.manager;

import android.os.HandlerThread;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.notification.NotificationHandler;
import com.samsung.android.hostmanager.setup.SetupManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the per-watch managers of the host manager.
 */
public class ManagerUtils {
    private static final Map<String, SetupManager> sSetupManagers = new HashMap<>();

    /** The setup manager of this watch, made on first use. */
    public static synchronized SetupManager getSetupMgr(String deviceId) {
        SetupManager manager = sSetupManagers.get(deviceId);
        if (manager == null) {
            manager = new SetupManager(deviceId);
            sSetupManagers.put(deviceId, manager);
        }
        return manager;
    }

    /** The status manager of a connected watch. */
    public static WearableDeviceFactory.StatusManager getStatusManager(String deviceId)
            throws com.samsung.android.hostmanager.exception.DeviceNotSupportedException {
        return WearableDeviceFactory.getInstance().getDeviceManager(deviceId).getStatusManager();
    }

    private static final Map<String, NotificationHandler> sNotificationManagers = new HashMap<>();

    /** The notification manager of this watch, or null when none was created. */
    public static synchronized NotificationHandler getNotificationManager(String deviceId) {
        return sNotificationManagers.get(deviceId);
    }

    /** Makes the watch's notification manager on its own thread and loads its settings and app list. */
    public static synchronized void createNotificationManager(String deviceId, String type) {
        if (deviceId == null || sNotificationManagers.containsKey(deviceId)) {
            return;
        }
        HandlerThread thread = new HandlerThread("NotificationHandler_" + type);
        thread.start();
        NotificationHandler handler = new NotificationHandler(HMApplication.getAppContext(), deviceId, thread.getLooper());
        sNotificationManagers.put(deviceId, handler);
        handler.init(WearableDeviceFactory.getInstance().getConnectedType(deviceId));
    }

    public static synchronized void destroyNotificationManager(String deviceId) {
        NotificationHandler handler = sNotificationManagers.remove(deviceId);
        if (handler != null) {
            handler.destroy();
        }
    }
}
