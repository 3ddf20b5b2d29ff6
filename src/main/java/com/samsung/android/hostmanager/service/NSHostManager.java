/*
 * Serves a binder interface stub that hands per-device notification requests to the notification
 * manager that ManagerUtils looks up for a device id, and to that manager's app list, settings and
 * history database parts. Most methods share one shape: look up the manager, pass the call on, and
 * on any exception log it and return false, null or nothing, so the caller sees only that default
 * value. A HostManager has to be attached through setHostManager before the methods that use it
 * can work: the connected-device listing, getNotificationInfo and the wear on/off fallback. Number
 * sync state is read from per-device shared preferences instead of from a manager.
 */
package com.samsung.android.hostmanager.service;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.ConnectionManagerDeviceInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.MostFrequentApp;
import com.samsung.android.hostmanager.aidl.NSHostManagerInterface;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.aidl.NotificationHistory;
import com.samsung.android.hostmanager.aidl.NotificationInfo;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.aidl.SettingsSetup;
import com.samsung.android.hostmanager.exception.DeviceNotSupportedException;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.notification.define.NSConstants;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class NSHostManager extends NSHostManagerInterface.Stub {
    private static final String TAG = "NSHostManager";

    /**
     * Shared instance, created on the first getInstance call and not cleared anywhere in this
     * class.
     */
    private static NSHostManager mNSHostManager = null;

    /**
     * Stays null until setHostManager runs. getNotificationInfo dereferences it before its try
     * block, so it must be set before that call. getConnectedWearableDeviceID and
     * getAllWearableStatus return null while it is unset.
     */
    private HostManager mHostManager;

    /**
     * Lazily creates the shared instance. A new instance has no HostManager until setHostManager
     * is called on it.
     */
    public static NSHostManager getInstance() {
        if (mNSHostManager == null) {
            mNSHostManager = new NSHostManager();
        }
        Log.d(TAG, "value mNSHostManager:  " + mNSHostManager);
        return mNSHostManager;
    }

    public void setHostManager(HostManager manager) {
        mHostManager = manager;
    }

    /**
     * Reports whether the device's app list manager has built its list. If the lookup returns null
     * or throws, the resulting exception is logged and false is returned, so a caller cannot tell
     * "not created" from "no manager".
     */
    @Override
    public boolean isListCreated(String deviceId) {
        try {
            return ManagerUtils.getNotificationManager(deviceId).getAppListManager().isListCreated();
        } catch (Exception e) {
            NSLog.e(TAG, "isListCreated", e.getMessage());
        }
        return false;
    }

    /**
     * Returns false both when notifications are off for this type and filter and when the lookup
     * fails.
     */
    @Override
    public boolean isNotificationEnabled(String deviceId, int type, String filter) {
        try {
            return ManagerUtils.getNotificationManager(deviceId).isNotificationEnabled(type, filter);
        } catch (Exception e) {
            NSLog.e(TAG, "isNotificationEnabled", e.getMessage());
        }
        return false;
    }

    @Override
    public NotificationInfo getNotificationInfo(int notificationInfoID, String deviceID) {
        // The manager is looked up for the connected device, not the given one
        String connectedDeviceId = mHostManager.getConnectedDeviceId();
        try {
            return ManagerUtils.getNotificationManager(connectedDeviceId).getNotificationInfo(notificationInfoID, deviceID);
        } catch (Exception e) {
            NSLog.e(TAG, "getNotificationInfo", e.getMessage());
        }
        return null;
     }

    /**
     * Passes type, id, isCheck and id2 through unchanged. A failure is logged with a stack trace
     * and swallowed, so the caller gets no signal that the mark did not apply.
     */
    @Override
    public void setMarkedApp(String deviceId, int type, int id, boolean isCheck, int id2) {
        try {
            ManagerUtils.getNotificationManager(deviceId).getAppListManager()
                    .setMarkedApp(type, id, isCheck, id2);
        } catch (Exception e) {
            NSLog.e(TAG, "setMarkedApp", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns the app list manager's result, or false if the lookup or the call throws.
     */
    @Override
    public boolean setMarkedWatchApp(String deviceId, String packageName, boolean isCheck) {
        try {
            return ManagerUtils.getNotificationManager(deviceId).getAppListManager()
                    .setMarkedWatchApp(packageName, isCheck);
        } catch (Exception e) {
            e.printStackTrace();
            NSLog.e(TAG, "setMarkedWatchApp", e.getMessage());
        }
        return false;
    }

    /**
     * Marks or unmarks every app in the device's list with one call to the app list manager.
     */
    @Override
    public void setNotificationMarkAll(String deviceId, boolean isCheck) {
        try {
            ManagerUtils.getNotificationManager(deviceId).getAppListManager()
                    .setMarkedAll(isCheck);
        } catch (Exception e) {
            NSLog.e(TAG, "setNotificationMarkAll", e.getMessage());
        }
    }


    /**
     * Returns null when no settings can be read for the device.
     */
    @Override
    public NotificationSettings getNotificationSettings(String deviceId) {
        try {
            return ManagerUtils.getNotificationManager(deviceId).getSettingsValue();
        } catch (Exception e) {
            NSLog.e(TAG, "getNotificationSettings", e.getMessage());
        }
        return null;
    }

    /**
     * Finds the app by numeric id through the app list manager, unlike getNotificationApp, which
     * asks the notification manager directly by type and filter.
     */
    @Override
    public NotificationApp getNotificationAppByAppId(String deviceId, int id) {
        try {
            return ManagerUtils.getNotificationManager(deviceId).getAppListManager().getNotificationAppByAppId(id);
        } catch (Exception e) {
            NSLog.e(TAG, "getNotificationAppByAppId", e.getMessage());
        }
        return null;
    }

    @Override
    public NotificationApp getNotificationApp(String deviceId, int type, String filter) {
        try {
            return ManagerUtils.getNotificationManager(deviceId).getApp(type, filter);
        } catch (Exception e) {
            NSLog.e(TAG, "getNotificationApp", e.getMessage());
        }
        return null;
    }

    /**
     * Returns null only when no HostManager is attached. Otherwise it returns a list, possibly
     * empty, of the device addresses of the connected wearables, and each address serves as a
     * device id for the other methods.
     */
    @Override
    public List<String> getConnectedWearableDeviceID() {

        Log.d(TAG, "getConnectedWearableDeviceID()::mHostManager = " + mHostManager);

        if (mHostManager != null) {

            List<String> deviceIdList = new ArrayList<String>();
            ArrayList<ConnectionManagerDeviceInfo> deviceList = mHostManager.startGetConnectedWearableDevices();

            if (deviceList != null) {
                for (ConnectionManagerDeviceInfo deviceproxyInfo : deviceList) {

                    // Null entries and entries without an address are skipped. For example, three
                    // devices where one has a null address give a list of two ids.
                    if (deviceproxyInfo != null && deviceproxyInfo.getDeviceAddress() != null) {

                        deviceIdList.add(deviceproxyInfo.getDeviceAddress());
                        Log.d(TAG, "getConnectedWearableDeviceID():: added : " + deviceproxyInfo.getDeviceAddress());
                    }
                }
            }

            return deviceIdList;

        } else {
            return null;
        }
    }

    /**
     * This setter and the ones after it up to setNotificationIndicator apply one flag through the
     * device's settings manager, log any failure and return nothing.
     */
    @Override
    public void setTurnOnScreen(String deviceId, boolean isCheck) {
        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setTurnOnScreen(isCheck);
        } catch (Exception e) {
            NSLog.e(TAG, "setTurnOnScreen", e.getMessage());
        }
    }

    @Override
    public void setShowWithDetails(String deviceId, boolean isCheck) {
        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setShowWithDetails(isCheck);
        } catch (Exception e) {
            NSLog.e(TAG, "setShowWithDetails", e.getMessage());
        }

    }

    /**
     * The second argument is always false from this entry point.
     */
    @Override
    public void setNotificationOnOff(String deviceId, boolean isCheck) {
        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setNotificationOnOff(isCheck,false);
        } catch (Exception e) {
            NSLog.e(TAG, "setNotificationOnOff", e.getMessage());
        }
    }

    @Override
    public void setShowOnlyWhileWearing(String deviceId, boolean isCheck) {
        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setShowOnlyWhileWearing(isCheck);
        } catch (Exception e) {
            NSLog.e(TAG, "setShowOnlyWhileWearing", e.getMessage());
        }
    }

    /**
     * As in setNotificationOnOff, the second argument is fixed to false here.
     */
    @Override
    public void setAutoOpenAppsOnPhone(String deviceId, boolean isCheck) {
        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setAutoOpenAppsOnPhone(isCheck,false);
        } catch (Exception e) {
            NSLog.e(TAG, "setAutoOpenAppsOnPhone", e.getMessage());
        }
    }

    @Override
    public void setShowWhileUsingPhone(String deviceId, boolean isCheck) {
        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setShowWhileUsingPhone(isCheck);
        } catch (Exception e) {
            NSLog.e(TAG, "setShowWhileUsingPhone", e.getMessage());
        }
    }

    @Override
    public void setMuteConnectedPhone(String deviceId, boolean isCheck) {
        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setMuteConnectedPhone(isCheck);
        } catch (Exception e) {
            NSLog.e(TAG, "setMuteConnectedPhone", e.getMessage());
        }
    }

    @Override
    public void setTurnOnForNewApps(String deviceId, boolean isCheck) {
        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setTurnOnForNewApps(isCheck);
        } catch (Exception e) {
            NSLog.e(TAG, "setTurnOnForNewApps", e.getMessage());
        }
    }

    @Override
    public void setNotificationIndicator(String deviceId, boolean value) {
        try {
            ManagerUtils.getNotificationManager(deviceId).getSettingsManager().setNotificationIndicator(value);
        } catch (Exception e) {
            NSLog.e(TAG, "setNotificationIndicator", e.getMessage());
        }
    }

    /**
     * Uses WearableDeviceFactory's device manager and not ManagerUtils. Only
     * DeviceNotSupportedException is caught, which leaves the result null; any other exception
     * reaches the caller.
     */
    @Override
    public DeviceInfo getWearableStatus(String deviceId) {
        Log.d(TAG, "getWearableStatus deviceId : " + deviceId);
        DeviceInfo deviceStatus = null;

            try {
                deviceStatus = WearableDeviceFactory.getInstance().getDeviceManager(deviceId).getStatusManager().getWearableStatus();
            } catch (DeviceNotSupportedException e) {
                e.printStackTrace();
            }

        return deviceStatus;
    }


    /**
     * Wraps getNumberSyncOnOff so that any exception while reading the preference gives false.
     */
    @Override
    public boolean isNumbersyncOn(String deviceId) {
        boolean isOn = false;

        try {
            isOn = getNumberSyncOnOff(deviceId);
        } catch (Exception e) {
            Log.e(TAG, "Exception while isNumbersyncOn");
            e.printStackTrace();
        }

        return isOn;
    }

    /**
     * Reads "number_sync_state" from the device's "PrefSettings" preference file. Only a
     * case-insensitive "true" gives true: "True" gives true, while a missing value (null), "false"
     * or "1" all give false.
     */
    private boolean getNumberSyncOnOff(String deviceId) {
        boolean state = false;
        String stateData = PrefUtils.getPreferenceWithFilename(HMApplication.getAppContext(), deviceId,
                "PrefSettings", "number_sync_state");
        if ("true".equalsIgnoreCase(stateData)) {
            state = true;
        } else {
            state = false;
        }
        Log.d(TAG, "getNumberSyncOnOff() - state: " + state);
        return state;
    }

    /**
     * Has no try block, so anything SAPHolder throws reaches the caller.
     */
    @Override
    public boolean isGearInitialed(String deviceId) {
        return SAPHolder.isGearInitialed(deviceId);

    }

    /**
     * Returns null when the lookup fails, which differs from an empty list returned by the app
     * list manager.
     */
    @Override
    public List<NotificationApp> getNotificationList(String deviceId, int type, boolean onlyMarked) {
        List<NotificationApp> notificationAppList = null;
        try {
            notificationAppList = ManagerUtils.getNotificationManager(deviceId).getAppListManager()
                    .getNotificationList(type, onlyMarked);
        } catch (Exception e) {
            NSLog.e(TAG, "getNotificationList", e.getMessage());
        }
        return notificationAppList;
    }

    /**
     * Returns null when no HostManager is attached, or whatever the HostManager returns, which may
     * itself be null.
     */
    private  ArrayList<DeviceInfo> getAllWearableStatus() {
        Log.i(TAG, "getAllWearableStatus()");

        ArrayList<DeviceInfo> mDeviceInfoList = null;
        if (mHostManager != null) {
            mDeviceInfoList = mHostManager.startGetAllWearableStatus();
        } else {
            Log.d(TAG, "getAllWearableStatus() : mHostManager is null");
        }
        return mDeviceInfoList;
    }
    /**
     * Defaults to true and stays true when the device has no SettingsSetup or when any exception
     * occurs, including a failed lookup.
     */
    @Override
    public boolean getGearWearOnOffStatus(String deviceId) {
        boolean ret = true;
        int strStatus = -1;
        try {
            if(deviceId==null)
            {
                 // No device given: use the first wearable that has notification info
                ArrayList<DeviceInfo> alDeviceInfo = getAllWearableStatus();
                if (alDeviceInfo != null && alDeviceInfo.size() > 0) {
                    for (DeviceInfo info : alDeviceInfo) {
                        if (info != null && info.getNotification() != null) {
                            deviceId = info.getDeviceID();
                            break;
                        }
                    }
                }
            }
            // When deviceId was null and no wearable had notification info, the lookup runs with a
            // null id.
            SettingsSetup setupMgr = ManagerUtils.getSetupMgr(deviceId).getSettingsSetup();
            if (null != setupMgr) {
                strStatus = setupMgr.getGearWearOnOff();
                // Status values 0 and 1 give true. Any other value gives false, for example 2, or
                // -1 if the setup reports it.
                if (strStatus == 1 || strStatus == 0) {
                    ret = true;
                } else {
                    ret = false;
                }
            }
            Log.d(TAG, "getGearWearOnOffStatus() deviceId : " + deviceId + "  ret : " + ret);
        } catch (Exception e) {
            Log.e(TAG, "Exception while getGearWearOnOffStatus");
        }
        return ret;
    }

    /**
     * Runs the same history query as getMostRecentApps, but with the ALL history type instead of
     * RECENTLY.
     */
    @Override
    public List<NotificationHistory> getAllNotificationHistories(String deviceId) {
        try {
            return ManagerUtils.getNotificationManager(deviceId).getHistoryDataBase().getMostRecentApps(NSConstants.NotificationHistoryType.ALL);
        } catch (Exception e) {
            NSLog.e(TAG, "getAllNotificationHistories", e.getMessage());
        }
        return null;
    }

    /**
     * Passes type and packageName straight to the history database. Returns null when the lookup
     * fails.
     */
    @Override
    public List<NotificationHistory> getAllHistoriesByPackage(String deviceId, int type,String packageName) {
        try {
            return ManagerUtils.getNotificationManager(deviceId).getHistoryDataBase().getAllHistoriesByPackage(type, packageName);
        } catch (Exception e) {
            NSLog.e(TAG, "getAllHistoriesByPackage", e.getMessage());
        }
        return null;
    }

    /**
     * Uses the RECENTLY history type. It returns null, not an empty list, when the lookup fails.
     */
    @Override
    public List<NotificationHistory> getMostRecentApps(String deviceId) {
        try {
            return ManagerUtils.getNotificationManager(deviceId).getHistoryDataBase().getMostRecentApps(NSConstants.NotificationHistoryType.RECENTLY);
        } catch (Exception e) {
            NSLog.e(TAG, "getMostRecentApps", e.getMessage());
        }
        return null;
    }

    /**
     * Frequency data comes from the device's history database. Returns null when the lookup fails.
     */
    @Override
    public List<MostFrequentApp> getMostFrequentApps(String deviceId) {
        try {
            return ManagerUtils.getNotificationManager(deviceId).getHistoryDataBase().getFrequentNotificationApps();
        } catch (Exception e) {
            NSLog.e(TAG, "getMostFrequentApps", e.getMessage());
        }
        return null;
    }

    /**
     * Returns null when the lookup fails.
     */
    @Override
    public List<NotificationHistory> getRecentlyInstalledHistories(String deviceId) {
        try {
            return ManagerUtils.getNotificationManager(deviceId).getHistoryDataBase().getRecentlyInstalledHistories();
        } catch (Exception e) {
            NSLog.e(TAG, "getRecentlyInstalledHistories", e.getMessage());
        }
        return null;
    }

    /**
     * Returns one app's alert settings selected by type and data, or null when the lookup fails.
     */
    @Override
    public AlertSettings getAppAlertSetting(String deviceId, int type, String data){
        try {
            return ManagerUtils.getNotificationManager(deviceId).getAppListManager().getAppAlertSettings(type, data);
        } catch (Exception e) {
            NSLog.e(TAG, "getAppAlertSetting", e.getMessage());
        }
        return null;
    }

    /**
     * Returns the UI form of every app's alert settings, or null when the lookup fails.
     */
    @Override
    public ArrayList<AlertSettings> getAllAppsAlertSettings(String deviceId){
        try {
            return ManagerUtils.getNotificationManager(deviceId).getAppListManager().getAllAppsAlertSettingsForUi();
        } catch (Exception e) {
            NSLog.e(TAG, "getAllAppsAlertSettings", e.getMessage());
        }
        return null;
    }

    /**
     * This method and the four alert setters after it only print the stack trace on failure, with
     * no NSLog entry, and give the caller no result.
     */
    @Override
    public void setNotificationStyleOnWatch(String deviceId, String packageName, boolean newStyleOnWatch) {
        try {
            ManagerUtils.getNotificationManager(deviceId).getAppListManager().setNotificationStyleOnWatch(packageName, newStyleOnWatch);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAppAlertStyle(String deviceId, String packageName, int style){
        try {
            ManagerUtils.getNotificationManager(deviceId).getAppListManager().setAppAlertStyle(packageName,style);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAppAlertOnOff(String deviceId, String packageName, boolean isOn){
        try {
            ManagerUtils.getNotificationManager(deviceId).getAppListManager().setAppIsOnOff(packageName, isOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAppAlertSound(String deviceId, String packageName, int sound){
        try {
            ManagerUtils.getNotificationManager(deviceId).getAppListManager().setAppAlertSound(packageName,sound);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setAppAlertVibration(String deviceId, String packageName, int vibration){
        try {
            ManagerUtils.getNotificationManager(deviceId).getAppListManager().setAppAlertVibration(packageName,vibration);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the lookup returns a non-null manager. An exception during the lookup
     * is logged and gives false.
     */
    @Override
    public boolean isExistNotificationManager(String deviceId) {
        boolean ret = false;
        try {
            ret = (null != ManagerUtils.getNotificationManager(deviceId));
        } catch (Exception e) {
            NSLog.e(TAG, "isExistNotificationManager", e.getMessage());
        }
        return ret;
    }

    /**
     * Forwards deviceId and the type string unchanged to ManagerUtils. A failure is logged and not
     * reported to the caller.
     */
    @Override
    public void createNotificationManager(String deviceId, String type) {
        try {
            ManagerUtils.createNotificationManager(deviceId, type);
        } catch (Exception e) {
            NSLog.e(TAG, "createNotificationManager", e.getMessage());
        }
    }

    /**
     * Forwards to ManagerUtils. A failure is logged and swallowed, so the caller cannot tell
     * whether the manager was removed.
     */
    @Override
    public void destroyNotificationManager(String deviceId) {
        try {
            ManagerUtils.destroyNotificationManager(deviceId);
        } catch (Exception e) {
            NSLog.e(TAG, "destroyNotificationManager", e.getMessage());
        }
    }
}
