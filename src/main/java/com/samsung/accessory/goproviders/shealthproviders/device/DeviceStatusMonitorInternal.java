/*
 * Tracks the wearable devices listed by a device-registry content provider and reports their
 * registration and connection changes to SessionManager. One eagerly created instance loads the
 * device list, watches the provider URI and listens for peer-agent add and remove events from
 * HealthSAgent. Provider notifications and agent events both lead to onChangeReceived, which
 * re-reads the provider, compares the result with the stored list by device id and sends only the
 * differences. A row the provider marks connected counts as connected only when its bt_id is among
 * the known peer agent ids. Both lists are guarded by one lock object, and outside callers can
 * flip suspended-mode bits through setSuspendedStatus. Shortly after construction a posted message
 * replays the full register and connection state.
 */
package com.samsung.accessory.goproviders.shealthproviders.device;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.accessory.goproviders.shealthproviders.constants.Constants;
import com.samsung.accessory.goproviders.shealthproviders.healthconnectivity.SessionManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.accessory.goproviders.shealthproviders.wearableconnection.HealthSAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton whose instance is built during class initialization, on whichever thread first touches
 * the class; that thread's Looper also receives the startup message from DataSendHandler.
 */
public class DeviceStatusMonitorInternal {
    private static final String TAG = "SHealth_Provider - " + DeviceStatusMonitorInternal.class.getSimpleName();
    /**
     * Provider URI that is both queried for the device list and observed for changes, with
     * descendant URIs included in the observation.
     */
    private static final String CP_ADDRESS = "content://com.samsung.android.uhm.framework.appregistry.BaseContentProvider.provider/Device";

    /**
     * Guards both mDeviceInfoList and mAvailablePeerAgentIdList; every read and write of them in
     * this class happens inside it. onReceiveAgentUpdateEvent calls onChangeReceived while already
     * holding it, which works because Java monitors are reentrant.
     */
    private final Object mDeviceListLockObject = new Object();
    /**
     * Current device snapshot. The constructor replaces this synchronized wrapper with the plain
     * list from getDeviceListFromCp, so consistency depends on mDeviceListLockObject rather than
     * on the wrapper.
     */
    private List<DeviceInfo> mDeviceInfoList = Collections.synchronizedList(new ArrayList<DeviceInfo>());
    /**
     * Peer agent ids reported by HealthSAgent as added and not yet removed, kept without
     * duplicates. getDeviceListFromCp matches them against bt_id to decide whether a connected row
     * is reported as connected.
     */
    private List<String> mAvailablePeerAgentIdList = new ArrayList<>();
    private static DeviceStatusMonitorInternal mInstance = new DeviceStatusMonitorInternal();

    /**
     * The Handler is bound to the main looper, so provider notifications, and the provider query
     * and status sends they trigger, run on the main thread.
     */
    private ContentObserver mWearableConnectedObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange);
            WLOG.i(TAG, "mWearableConnectedObserver_onChange() : " + uri);
            // A notification without a URI is ignored and causes no reload.
            if (uri == null) {
                WLOG.e(TAG, "uri is null");
                return;
            }
            // Any provider change, for any descendant URI, leads to a full re-read and diff rather
            // than an update of one row.
            onChangeReceived();
        }
    };

    /**
     * The observer is registered before the first load, so a provider change that lands during
     * that load still produces a later reload; the reload waits on the lock until the constructor
     * releases it.
     */
    private DeviceStatusMonitorInternal() {
        WLOG.i(TAG, "DeviceStatusMonitorInternal()");
        addCpObserve(CP_ADDRESS);
        synchronized (mDeviceListLockObject) {
            // The peer agent list is still empty here, so every row marked connected loads with
            // status 1 until HealthSAgent reports its agent.
            mDeviceInfoList = getDeviceListFromCp();
        }

        // Agent events arrive through this listener; status 1 means added and 2 means removed, as
        // handled in onReceiveAgentUpdateEvent.
        HealthSAgent.setAgentUpdateListener(new HealthSAgent.AgentUpdateListener() {
            @Override
            public void onUpdated(int status, String peerAgentId) {
                onReceiveAgentUpdateEvent(status, peerAgentId);
            }
        });
        // The message is handled asynchronously after the constructor returns, so getInstance() in
        // DataSendHandler already sees the assigned instance.
        new DataSendHandler().sendEmptyMessage(0);
    }

    public static DeviceStatusMonitorInternal getInstance() {
        return mInstance;
    }

    /**
     * Handle agent status event (1: added, 2: removed)
     */
    private void onReceiveAgentUpdateEvent(int status, String peerAgentId) {
        boolean installedPeerAgent = false;
        synchronized (mDeviceListLockObject) {
            if (status == 1) {
                // Duplicate check: an id already in the list sets installedPeerAgent, so a
                // repeated add event changes nothing and triggers no reload.
                Iterator<String> i = mAvailablePeerAgentIdList.iterator();
                while (i.hasNext()) {
                    String oldPeerAgentId = i.next();
                    if (oldPeerAgentId.equals(peerAgentId)) {
                        installedPeerAgent = true;
                    }
                }
                if (!installedPeerAgent) {
                    WLOG.i(TAG, "onReceiveAgentUpdateEvent() added : " + peerAgentId);
                    mAvailablePeerAgentIdList.add(peerAgentId);
                    // Reloading now lets a row with this bt_id that the provider marks connected
                    // move from status 1 to 2, which onChangeReceived reports.
                    onChangeReceived();
                }
            } else if (status == 2) {
                // Only the first matching id is removed; the return ends the scan and releases the
                // lock.
                for (int i = 0; i < mAvailablePeerAgentIdList.size(); i++) {
                    if (mAvailablePeerAgentIdList.get(i).equals(peerAgentId)) {
                        WLOG.i(TAG, "onReceiveAgentUpdateEvent() removed : " + peerAgentId);
                        mAvailablePeerAgentIdList.remove(i);
                        // After removal a connected row with this id loads as status 1, so the
                        // reload reports a disconnection.
                        onChangeReceived();
                        return;
                    }
                }
            } else {
                WLOG.e(TAG, "onReceiveAgentUpdateEvent() invalid : " + status);
            }
        }
    }

    /**
     * Register changed event
     */
    private boolean onReceiveRegisterChangeEvent(DeviceInfo deviceInfo, int status) {
        // Both outcomes return false; callers in this class ignore the result.
        if (deviceInfo == null) {
            WLOG.e(TAG, "Invalid deviceInfo. ");
            return false;
        }
        // Status values used by callers are 10 for unregistered and 12 for registered.
        sendRegisterStatus(deviceInfo, status);
        return false;
    }

    /**
     * Device Connection changed event
     */
    private boolean onReceiveConnectionChangeEvent(DeviceInfo deviceInfo, int status) {
        // Like onReceiveRegisterChangeEvent, this returns false whether or not it sends anything.
        if (deviceInfo == null) {
            WLOG.e(TAG, "Invalid deviceInfo. ");
            return false;
        }
        sendDeviceStatus(deviceInfo, status);
        return false;
    }

    /**
     * Returns the first stored device in list order that is connected (status 2) and has the given
     * type, or null when none matches. The returned object is the instance held in the stored
     * list.
     */
    public DeviceInfo getConnectedDevice(int deviceType) {
        synchronized (mDeviceListLockObject) {
            Iterator<DeviceInfo> i = mDeviceInfoList.iterator();
            while (i.hasNext()) {
                DeviceInfo deviceInfo = i.next();
                // connection status 2: connected
                if (deviceInfo.getConnectionStatus() == 2
                        && deviceInfo.getDeviceType() == deviceType) {
                    return deviceInfo;
                }
            }
            return null;
        }
    }

    /**
     * Builds a new list holding the stored DeviceInfo objects whose status is 2; the stored list
     * itself is not exposed.
     */
    public List<DeviceInfo> getConnectedDeviceList() {
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        synchronized (mDeviceListLockObject) {
            Iterator<DeviceInfo> i = mDeviceInfoList.iterator();
            while (i.hasNext()) {
                DeviceInfo deviceInfo = i.next();
                if (deviceInfo.getConnectionStatus() == 2) {
                    deviceInfoList.add(deviceInfo);
                }
            }
        }
        WLOG.i(TAG, "getConnectedDeviceList() deviceInfoList.size() : " + deviceInfoList.size());

        // An empty result starts a background check of the provider; the caller is not made to
        // wait and still receives the empty list.
        if (deviceInfoList.size() == 0) {
            WLOG.i(TAG, "getConnectedDeviceList() Check cp");

            // A new single-thread executor is created per call; shutdown() lets the submitted task
            // finish and then lets the thread end.
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new Runnable() {
                public void run() {
                    // True when at least one row passes the package and name filters with status 1
                    // or 2, even if that row is disconnected; then a full reload and diff runs on
                    // the executor thread.
                    if(getDeviceListFromCpForLog()) {
                        onChangeReceived();
                    }
                }
            });
            executorService.shutdown();
        }

        return deviceInfoList;
    }

    /**
     * Send connection status
     */
    private void sendDeviceStatus(DeviceInfo deviceInfo, int connectionStatus) {
        // The device id is logged only in masked form.
        WLOG.i(TAG, "sendDeviceStatus() deviceInfo : " + FunctionUtil.getUnidentifiableString(deviceInfo.getId())
                + ", connectionStatus : " + connectionStatus + ", getSuspendedMode : " + deviceInfo.getSuspendedMode());
        // The device's current suspended mode travels with the connection status, so a
        // suspended-mode change is reported through this same call.
        SessionManager.getInstance().sendConnectionStatus(deviceInfo.getId(), deviceInfo.getSupportPackageName(), connectionStatus, deviceInfo.getSuspendedMode(), true);
    }

    /**
     * Send to RegisterStatus
     */
    private void sendRegisterStatus(DeviceInfo deviceInfo, int status) {
        WLOG.i(TAG, "sendRegisterStatus()  registerStatus : " + status);
        SessionManager.getInstance().sendRegisterStatus(deviceInfo.getName(), deviceInfo.getId(), deviceInfo.getSupportPackageName(), status);
    }

    /**
     * Send to current device status
     */
    public void sendCurrentDeviceStatus() {
        // Sends every stored device's status, disconnected ones included, while holding the lock.
        synchronized (mDeviceListLockObject) {
            WLOG.i(TAG, "sendCurrentDeviceStatus ");
            Iterator<DeviceInfo> i = mDeviceInfoList.iterator();
            while (i.hasNext()) {
                DeviceInfo deviceInfo = i.next();
                SessionManager.getInstance().sendConnectionStatus(deviceInfo.getId(),
                        deviceInfo.getSupportPackageName(), deviceInfo.getConnectionStatus(), deviceInfo.getSuspendedMode(), true);
            }
        }
    }

    /**
     * Send to current device register status
     */
    public void sendCurrentRegisterStatus() {
        // Every stored device is reported as registered, whatever its connection status.
        synchronized (mDeviceListLockObject) {
            WLOG.i(TAG, "sendCurrentRegisterStatus ");
            Iterator<DeviceInfo> i = mDeviceInfoList.iterator();
            while (i.hasNext()) {
                DeviceInfo deviceInfo = i.next();
                // register status 12: registered
                SessionManager.getInstance().sendRegisterStatus(deviceInfo.getName(), deviceInfo.getId(),
                        deviceInfo.getSupportPackageName(), 12);
            }
        }
    }

    /**
     * Set deviceInfo Suspended Status
     */
    public void setSuspendedStatus(String deviceId, int suspendedStatus, boolean isOn) {
        // Flips the given suspended bits on each stored device with this id and reports a
        // connection event only when the mode really changes. Example: mode 0, suspendedStatus 4,
        // isOn true gives 4 and a report; repeating the call gives 4 again and no report.
        synchronized (mDeviceListLockObject) {
            WLOG.i(TAG, "setSuspendedStatus() deviceId : " + FunctionUtil.getUnidentifiableString(deviceId)
                    + ", checkSuspendedStatus : " + suspendedStatus + ", isOn : " + isOn);
            if (deviceId == null) {
                WLOG.e(TAG, "setSuspendedStatus() device id is null");
                return;
            }

            // The loop does not stop at the first match, so every stored entry with this id is
            // updated.
            for (int i = 0; i < mDeviceInfoList.size(); i++) {
                if (deviceId.equals(mDeviceInfoList.get(i).getId())) {
                    int status = getCheckedSuspendedStatus(mDeviceInfoList.get(i).getSuspendedMode(), suspendedStatus, isOn);
                    if (mDeviceInfoList.get(i).getSuspendedMode() != status) {
                        mDeviceInfoList.get(i).setSuspendedMode(status);
                        // The connection status is sent unchanged; only the suspended mode differs
                        // from the previous report.
                        onReceiveConnectionChangeEvent(mDeviceInfoList.get(i),
                                mDeviceInfoList.get(i).getConnectionStatus());
                    }
                }
            }
        }
    }

    /**
     * Get checked flag status
     */
    private int getCheckedSuspendedStatus(int oldSuspendedStatus, int newSuspendedStatus, boolean isOn) {
        // isOn sets the given bits with OR, otherwise clears them with AND NOT, leaving other bits
        // untouched. Example: old 1, new 4, on gives 5; old 5, new 4, off gives 5 & ~4 = 1.
        WLOG.i(TAG, "getCheckedSuspendedStatus() prevSuspendStatus : " + oldSuspendedStatus
                + ", checkSuspendedStatus : " + newSuspendedStatus + ", isOn : " + isOn);
        int ret;
        if (isOn) {
            ret = oldSuspendedStatus | newSuspendedStatus;
        } else {
            ret = oldSuspendedStatus & ~newSuspendedStatus;
        }
        return ret;
    }

    /**
     * Reads all provider rows into a new list, keeping only rows for the current plugin package
     * that have a device name, a fixed name and a bt_id, with status 1 or 2. The DeviceInfo name
     * is the model name derived from device_fixed_name, not device_name.
     */
    private List<DeviceInfo> getDeviceListFromCp() {
        WLOG.i(TAG, "getDeviceListFromCp : " + CP_ADDRESS);
        Uri uri = Uri.parse(CP_ADDRESS);
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = ShealthProvidersApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);
            // A null cursor yields an empty list, which onChangeReceived treats as every stored
            // device having gone away.
            if (cursor == null) {
                WLOG.w(TAG, "getDeviceListFromCp : cursor is null or 0");
                return deviceInfoList;
            }
            while (cursor.moveToNext()) {
                String wearablePkgName = cursor.getString(cursor
                        .getColumnIndex("package_name"));
                String wearableName = cursor.getString(cursor.getColumnIndex("device_name"));
                String wearableId = cursor.getString(cursor.getColumnIndex("bt_id"));
                int lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
                int deviceStatus = cursor.getInt(cursor.getColumnIndex("connected"));
                String wearableFixedName = FunctionUtil.getModelName(cursor.getString(cursor
                        .getColumnIndex("device_fixed_name")));
                String wearableReservedStatus = cursor.getString(cursor.getColumnIndex("reserved_a"));

                // Rows whose package_name differs from the current plugin package name are
                // skipped.
                if (!FunctionUtil.getCurrentPluginPackageName().equals(wearablePkgName)) {
                    WLOG.i(TAG, "getDeviceListFromCp() This device is not current manager "
                            + "support device. wearableFixedName : " + wearableFixedName + ", wearablePkgName : " + wearablePkgName);
                    continue;
                }
                // device_name is only checked for null here; it is not stored in DeviceInfo.
                if (wearableName == null || wearableFixedName == null) {
                    WLOG.w(TAG, "getDeviceListFromCp() wearableName is null " + wearableName + ", " + wearableFixedName);
                    continue;
                }
                // Dropping rows without bt_id means every device in the returned list carries a
                // provider id for the id comparisons in onChangeReceived.
                if (wearableId == null) {
                    WLOG.w(TAG, "getDeviceListFromCp() wearableId is null ");
                    continue;
                }
                WLOG.i(TAG, "getDeviceListFromCp() wearablePkgName : " + wearablePkgName + ", wearableFixedName : " + wearableFixedName
                        + ", deviceStatus : " + deviceStatus + ", wearableReservedStatus : " + wearableReservedStatus
                        + ", wearableId : " + FunctionUtil.getUnidentifiableString(wearableId)
                        + ", lastLaunch : " + lastLaunch + ", wearableName : " + wearableName);
                DeviceInfo deviceInfo = null;
                // device status 1: disconnected, 2: connected
                if (deviceStatus == 1) {
                    deviceInfo = getDeviceInfo(wearableFixedName, wearableId, getDeviceType(wearableFixedName),
                            wearablePkgName, 1,
                            getSuspendedStatus(wearableReservedStatus));
                } else if (deviceStatus == 2) {
                    // The provider's connected flag alone is not enough: the bt_id must also be a
                    // known peer agent id.
                    boolean isSamsungHealthInstalled = false;
                    Iterator<String> i = mAvailablePeerAgentIdList.iterator();
                    while (i.hasNext()) {
                        String peerAgentId = i.next();
                        if (wearableId.equals(peerAgentId)) {
                            isSamsungHealthInstalled = true;
                            break;
                        }
                    }
                    // A connected device without a matching peer agent is kept, but with status 1,
                    // so it is still listed and counted as registered.
                    if (!isSamsungHealthInstalled) {
                        WLOG.e(TAG, "getDeviceListFromCp() Current device is not installed samsung health : "
                                + FunctionUtil.getUnidentifiableString(wearableId));
                        deviceInfo = getDeviceInfo(wearableFixedName, wearableId, getDeviceType(wearableFixedName),
                                wearablePkgName, 1,
                                getSuspendedStatus(wearableReservedStatus));
                    } else {
                        deviceInfo = getDeviceInfo(wearableFixedName, wearableId, getDeviceType(wearableFixedName),
                                wearablePkgName, 2,
                                getSuspendedStatus(wearableReservedStatus));
                    }
                } else {
                    // Any other connected value drops the row entirely.
                    WLOG.i(TAG, "getDeviceListFromCp() This device status is invalid. "
                            + "wearableFixedName : " + wearableFixedName + ", deviceStatus : " + deviceStatus);
                    continue;
                }
                WLOG.i(TAG, "getDeviceListFromCp() Add DeviceList."
                        + " deviceType : " + deviceInfo.getDeviceType()
                        + ", Name(BT Device) : " + deviceInfo.getName()
                        + ", Id  : " + FunctionUtil.getUnidentifiableString(deviceInfo.getId())
                        + ", getSupportPackageName  : " + deviceInfo.getSupportPackageName()
                        + ", getConnectionStatus  : " + deviceInfo.getConnectionStatus()
                        + ", getSuspendedMode  : " + deviceInfo.getSuspendedMode());
                deviceInfoList.add(deviceInfo);
            }
        } catch (Exception e) {
            // On an exception the rows collected so far are still returned, so a failure midway
            // gives a partial list.
            WLOG.logThrowable(TAG, e);
        } finally {
            // The cursor is closed on every path, including the early return for a null cursor,
            // which has nothing to close.
            if (cursor != null) {
                cursor.close();
            }
        }
        return deviceInfoList;
    }

    /**
     * Maps the provider's reserved_a text to a suspended-mode bit: "SCS" gives 4; null or any
     * other value gives 0.
     */
    private int getSuspendedStatus(String wearableReservedStatus) {
        int ret = 0;
        if (wearableReservedStatus == null) {
            return ret;
        }

        switch (wearableReservedStatus) {
            case "SCS":
                ret = 4;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Same query and filters as getDeviceListFromCp, but it keeps no list and only reports whether
     * any usable row exists. It skips the bt_id null check and the peer agent check, so a
     * connected row counts here even without a matching agent.
     */
    private boolean getDeviceListFromCpForLog() {
        WLOG.i(TAG, "getDeviceListFromCpForLog() . For debug : " + CP_ADDRESS);
        Uri uri = Uri.parse(CP_ADDRESS);

        boolean isActive = false;
        Cursor cursor = null;
        try {
            cursor = ShealthProvidersApplication.getAppContext().getContentResolver().query(uri, null, null, null, null);

            if (cursor == null) {
                WLOG.w(TAG, "getDeviceListFromCpForLog : cursor is null or 0");
                return false;
            }
            while (cursor.moveToNext()) {
                String wearablePkgName = cursor.getString(cursor
                        .getColumnIndex("package_name"));
                String wearableName = cursor.getString(cursor.getColumnIndex("device_name"));
                String wearableId = cursor.getString(cursor.getColumnIndex("bt_id"));
                int lastLaunch = cursor.getInt(cursor.getColumnIndex("last_launch"));
                int deviceStatus = cursor.getInt(cursor.getColumnIndex("connected"));
                String wearableFixedName = FunctionUtil.getModelName(cursor.getString(cursor
                        .getColumnIndex("device_fixed_name")));
                String wearableReservedStatus = cursor.getString(cursor.getColumnIndex("reserved_a"));

                if (!FunctionUtil.getCurrentPluginPackageName().equals(wearablePkgName)) {
                    WLOG.i(TAG, "getDeviceListFromCpForLog() This device is not current manager "
                            + "support device. wearableFixedName : " + wearableFixedName + ", wearablePkgName : " + wearablePkgName);
                    continue;
                }
                // No bt_id check follows, so a row without an id still counts toward the result.
                if (wearableName == null || wearableFixedName == null) {
                    WLOG.w(TAG, "getDeviceListFromCpForLog() wearableName is null " + wearableName + ", " + wearableFixedName);
                    continue;
                }

                WLOG.i(TAG, "getDeviceListFromCpForLog() wearablePkgName : " + wearablePkgName + ", wearableFixedName : " + wearableFixedName
                        + ", deviceStatus : " + deviceStatus + ", wearableId : " + FunctionUtil.getUnidentifiableString(wearableId)
                        + ", lastLaunch : " + lastLaunch + ", wearableName : " + wearableName);
                DeviceInfo deviceInfo = null;
                if (deviceStatus == 1) {
                    deviceInfo = getDeviceInfo(wearableFixedName, wearableId, getDeviceType(wearableFixedName),
                            wearablePkgName, 1,
                            getSuspendedStatus(wearableReservedStatus));
                } else if (deviceStatus == 2) {
                    // Unlike getDeviceListFromCp, status 2 is taken as is here.
                    deviceInfo = getDeviceInfo(wearableFixedName, wearableId, getDeviceType(wearableFixedName),
                            wearablePkgName, 2,
                            getSuspendedStatus(wearableReservedStatus));
                } else {
                    WLOG.i(TAG, "getDeviceListFromCpForLog() This device status is invalid. "
                            + "wearableFixedName : " + wearableFixedName + ", deviceStatus : " + deviceStatus);
                    continue;
                }

                WLOG.i(TAG, "getDeviceListFromCpForLog() Add DeviceList."
                        + " deviceType : " + deviceInfo.getDeviceType()
                        + ", Name(BT Device) : " + deviceInfo.getName()
                        + ", Id  : " + FunctionUtil.getUnidentifiableString(deviceInfo.getId())
                        + ", getSupportPackageName  : " + deviceInfo.getSupportPackageName()
                        + ", getConnectionStatus  : " + deviceInfo.getConnectionStatus()
                        + ", getSuspendedMode  : " + deviceInfo.getSuspendedMode());
                // Set at the first surviving row; the loop continues only to log the remaining
                // rows.
                isActive = true;
            }
        } catch (Exception e) {
            // On an exception the method returns whatever isActive held at that point.
            WLOG.e(TAG, "getDeviceListFromCpForLog() exception. e : " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return isActive;
    }

    /**
     * Looks up the model name in DeviceInformationBackward first and then in DeviceInformation;
     * the first match wins, so a name present in both takes the backward entry's health device
     * type.
     */
    private int getDeviceType(String modelName) {
        Constants.DeviceInformationBackward[] deviceTypeBackward = Constants.DeviceInformationBackward
                .values();
        for (Constants.DeviceInformationBackward dt : deviceTypeBackward) {
            if (dt.getModelName().equals(modelName)) {
                return dt.getHealthDeviceType();
            }
        }

        Constants.DeviceInformation[] deviceTypes = Constants.DeviceInformation.values();
        for (Constants.DeviceInformation dt : deviceTypes) {
            if (dt.getModelName().equals(modelName)) {
                return dt.getHealthDeviceType();
            }
        }
        // -1 marks a model name found in neither table; getConnectedDevice then matches it only
        // when asked for type -1.
        return -1;
    }

    /**
     * Shorthand for a connected device (status 2) with suspended mode 0.
     */
    private DeviceInfo getDeviceInfo(String name, String id, int type, String package_name) {
        return getDeviceInfo(name, id, type, package_name, 2, 0);
    }

    /**
     * Shorthand for a connected device (status 2) with the given suspended mode.
     */
    private DeviceInfo getDeviceInfo(String name, String id, int type, String package_name, int suspendedMode) {
        return getDeviceInfo(name, id, type, package_name, 2, suspendedMode);
    }

    /**
     * Builds a DeviceInfo and sets its connection status and suspended mode explicitly.
     */
    private DeviceInfo getDeviceInfo(String name, String id, int type, String package_name, int status, int suspendedMode) {
        DeviceInfo deviceInfo = new DeviceInfo(name, id, type, package_name);
        deviceInfo.setConnectionStatus(status);
        deviceInfo.setSuspendedMode(suspendedMode);
        return deviceInfo;
    }

    /**
     * Returns true once the observer is registered; a null address or a registration exception
     * returns false.
     */
    private boolean addCpObserve(String cpAddress) {
        WLOG.i(TAG, "addCPObserve : " + cpAddress);
        boolean result = false;
        if (cpAddress != null) {
            try {
                // notifyForDescendants is true, so changes under child paths of the Device URI
                // also reach the observer.
                ShealthProvidersApplication.getAppContext().getContentResolver().registerContentObserver(Uri.parse(cpAddress), true, mWearableConnectedObserver);
                result = true;
            } catch (Exception e) {
                WLOG.e(TAG, "Exception happen. in addCPObserve : " + cpAddress + " : " + e.getMessage());
            }
        }
        return result;
    }

    /**
     * Re-reads the provider and compares the result with the stored list by device id. Every
     * missing device and every new device is reported, and each matching id is checked for
     * connection or suspended-flag changes. In every case the stored list is then
     * replaced by the fresh one.
     */
    private void onChangeReceived() {
        synchronized (mDeviceListLockObject) {
            List<DeviceInfo> resultDeviceInfoList = getDeviceListFromCp();
            // Removal pass: a stored id missing from the fresh list is reported as disconnected,
            // if it was connected, and then as unregistered.
            if (!mDeviceInfoList.isEmpty()) {
                Iterator<DeviceInfo> i = mDeviceInfoList.iterator();
                while (i.hasNext()) {
                    DeviceInfo stored = i.next();
                    boolean bRemoved = true;
                    Iterator<DeviceInfo> resultInfoList = resultDeviceInfoList.iterator();
                    while (resultInfoList.hasNext()) {
                        DeviceInfo resultInfo = resultInfoList.next();
                        if (stored.getId().equals(resultInfo.getId())) {
                            bRemoved = false;
                        }
                    }

                    if (bRemoved) {
                        // The disconnection is sent before the unregistration so the receiver sees
                        // the device go offline first.
                        if (stored.getConnectionStatus() == 2) {
                            onReceiveConnectionChangeEvent(stored, 1);
                        }
                        // register status 10: unregistered
                        onReceiveRegisterChangeEvent(stored, 10);
                    }
                }
            }
            // Addition pass: a fresh id not in the stored list is reported as registered (12) and,
            // if connected, its connection status follows.
            if (!resultDeviceInfoList.isEmpty()) {
                Iterator<DeviceInfo> i = resultDeviceInfoList.iterator();
                while (i.hasNext()) {
                    DeviceInfo resultInfo = i.next();
                    boolean bAdded = true;
                    Iterator<DeviceInfo> storedInfoList = mDeviceInfoList.iterator();
                    while (storedInfoList.hasNext()) {
                        DeviceInfo stored = storedInfoList.next();
                        if (stored.getId().equals(resultInfo.getId())) {
                            bAdded = false;
                        }
                    }
                    if (bAdded) {
                        onReceiveRegisterChangeEvent(resultInfo, 12);
                        if (resultInfo.getConnectionStatus() == 2) {
                            onReceiveConnectionChangeEvent(resultInfo, resultInfo.getConnectionStatus());
                        }
                    }
                }
            }
            // Change pass for ids in both lists. Fresh rows only carry suspended mode 0 or 4, so
            // bit 4 is taken from the fresh row and every other bit is kept from the stored mode.
            if (!mDeviceInfoList.isEmpty()) {
                Iterator<DeviceInfo> i = mDeviceInfoList.iterator();
                while (i.hasNext()) {
                    DeviceInfo stored = i.next();
                    Iterator<DeviceInfo> t = resultDeviceInfoList.iterator();
                    while (t.hasNext()) {
                        DeviceInfo resultInfo = t.next();

                        if (stored.getId().equals(resultInfo.getId())) {
                            if (stored.getConnectionStatus() != resultInfo.getConnectionStatus()) {
                                // A connection change is always reported, with the merged
                                // suspended mode attached.
                                resultInfo.setSuspendedMode(getCheckedSuspendedStatus(stored.getSuspendedMode(), 4, 4 == resultInfo.getSuspendedMode()));
                                onReceiveConnectionChangeEvent(resultInfo, resultInfo.getConnectionStatus());
                            } else {
                                // suspended flag 4 comes from the "SCS" reserved status
                                int newSuspendedStatus = getCheckedSuspendedStatus(stored.getSuspendedMode(),
                                        4,
                                        4 == resultInfo.getSuspendedMode());
                                resultInfo.setSuspendedMode(newSuspendedStatus);
                                // Without a connection change, a report goes out only if the
                                // merged mode differs. Example: stored 5 and a fresh row without
                                // "SCS" gives 5 & ~4 = 1, which differs from 5, so it is reported.
                                if (newSuspendedStatus != stored.getSuspendedMode()) {
                                    onReceiveConnectionChangeEvent(resultInfo, resultInfo.getConnectionStatus());
                                } else {
                                    WLOG.i(TAG, "Current device is not changed. " + FunctionUtil.getUnidentifiableString(resultInfo.getId()));
                                }
                            }
                        }
                    }
                }
            }
            // The fresh objects, now carrying the merged suspended modes, become the stored list,
            // which is cleared and refilled in place rather than replaced.
            mDeviceInfoList.clear();
            Iterator<DeviceInfo> i = resultDeviceInfoList.iterator();
            while (i.hasNext()) {
                mDeviceInfoList.add(i.next());
            }
        }
    }

    /**
     * Bound to the Looper of the thread that creates the instance; it replays the whole stored
     * state once, with register statuses first and connection statuses second.
     */
    private static class DataSendHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DeviceStatusMonitorInternal.getInstance().sendCurrentRegisterStatus();
            DeviceStatusMonitorInternal.getInstance().sendCurrentDeviceStatus();
        }
    }
}
