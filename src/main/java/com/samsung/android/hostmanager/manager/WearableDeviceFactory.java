package com.samsung.android.hostmanager.manager;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.notification.NotificationHandler;
import com.samsung.android.hostmanager.notification.util.BroadcastUtil;
import com.samsung.android.hostmanager.service.IUHostManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The watches that are connected now: their type ("Gear") and how each is reached (1 Bluetooth,
 * 2 remote), kept as HMSAPProviderService accepts and loses their connections.
 */
public class WearableDeviceFactory {
    private static WearableDeviceFactory sInstance;

    private final Map<String, String> mTypes = new ConcurrentHashMap<>();
    private final Map<String, Integer> mConnectedTypes = new ConcurrentHashMap<>();

    public static synchronized WearableDeviceFactory getInstance() {
        if (sInstance == null) {
            sInstance = new WearableDeviceFactory();
        }
        return sInstance;
    }

    public void onConnected(String deviceId, String type, int connectedType) {
        mTypes.put(deviceId, type);
        mConnectedTypes.put(deviceId, connectedType);
        // The watch's notification service may have had its app list built before the watch was known here, when its
        // notifications were refused (NSHostManager looks them up for the connected watch): they sync now.
        NotificationHandler notifications = ManagerUtils.getNotificationManager(deviceId);
        if (notifications != null && notifications.getAppListManager().isListCreated()) {
            BroadcastUtil.notifyListCreated(HMApplication.getAppContext());
        }
    }

    public void onDisconnected(String deviceId) {
        mTypes.remove(deviceId);
        mConnectedTypes.remove(deviceId);
    }

    /** The id of a connected watch of this type, or null when none is connected. */
    public String getConnectedDeviceIdByType(String type) {
        for (Map.Entry<String, String> entry : mTypes.entrySet()) {
            if (entry.getValue().equals(type)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public String getDeviceType(String deviceId) {
        return deviceId == null ? null : mTypes.get(deviceId);
    }

    public List<String> getConnectedDeviceIds() {
        return new ArrayList<>(mTypes.keySet());
    }

    /** 1 for a watch on Bluetooth, 2 for one reached remotely, 0 when it is not connected. */
    public int getConnectedType(String deviceId) {
        Integer type = deviceId == null ? null : mConnectedTypes.get(deviceId);
        return type == null ? 0 : type;
    }

    /** The manager of a connected watch; any other id is not supported. */
    public DeviceManager getDeviceManager(String deviceId) throws DeviceNotSupportedException {
        if (deviceId == null || !mTypes.containsKey(deviceId)) {
            throw new DeviceNotSupportedException(deviceId);
        }
        return new DeviceManager(deviceId);
    }

    public static class DeviceManager {
        private final String mDeviceId;

        DeviceManager(String deviceId) {
            mDeviceId = deviceId;
        }

        public StatusManager getStatusManager() {
            return new StatusManager(mDeviceId);
        }
    }

    public static class StatusManager {
        private final String mDeviceId;

        StatusManager(String deviceId) {
            mDeviceId = deviceId;
        }

        public DeviceInfo getWearableStatus() {
            return IUHostManager.getInstance().getWearableStatus(mDeviceId);
        }
    }
}
