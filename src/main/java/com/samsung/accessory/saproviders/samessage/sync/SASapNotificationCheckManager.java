/*
 * A singleton that binds to two host-manager AIDL services in this app's own package and uses them
 * to answer notification and feature queries about the connected wearable. doBindService starts
 * both binds. The ServiceConnection callbacks then fill mIUHostManager and mICHostManager. Each
 * query first checks its proxy: if it is still null, the query returns a fixed fallback and clears
 * that service's bound flag, so the next bind call tries again. The feature lookups scan the app
 * info lists reported for each wearable. isSupportNewSyncConcept can be answered from a value
 * stored with setNewNotiSyncConcept instead of asking the wearable.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SASapNotificationCheckManager {
    /**
     * FEATURE is a prefix that feature keys must start with. FEATURE_ID is the key, inside each
     * feature's map, whose value is compared with the requested feature id.
     */
    private static final String FEATURE = "feature";
    private static final String FEATURE_ID = "id";
    private static final String MESSAGES_APP_NAME = "messages";
    public static final String MESSAGING_PROTOCOL_VER = "Messaging/ProtocolVer";
    public static final String MESSAGING_SYNC_NOTIFICATION = "Messaging/Support/MessageSyncWONotification";
    /**
     * These are the values for newNotiSyncConcept. NEW_NOTISYNC_NONE (-1) means no stored answer,
     * so isSupportNewSyncConcept asks the wearable.
     */
    public static final int NEW_NOTISYNC_DISABLE = 0;
    public static final int NEW_NOTISYNC_ENABLE = 1;
    public static final int NEW_NOTISYNC_NONE = -1;
    private static final String ONE_NUMBER_SUPPORT = "SUPPORT";
    public static final int PONTE_PROTOCOL_VER = 2;
    private static final String TAG = "GM/NotiCheckManager";
    public static final int WC1_PROTOCOL_VER = 3;
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls share one
     * instance.
     */
    private static SASapNotificationCheckManager instance = null;
    private ICHostManagerInterface mICHostManager;
    private IUHostManagerInterface mIUHostManager;
    private Context mContext;
    /**
     * The bound flags store the result of bindService, which only says a bind was requested. The
     * matching proxy field stays null until onServiceConnected runs, so callers check both.
     */
    boolean mIsBound = false;
    boolean mIsCHMBound = false;
    private int newNotiSyncConcept = -1;

    /**
     * On disconnect the proxy is cleared, the binding is dropped and mIsBound is reset. A later
     * doUHMBindService then starts a fresh bind.
     */
    private final ServiceConnection mHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "IU::onServiceDisconnected()");
            mIUHostManager = null;
            // An Android binding stays registered after onServiceDisconnected. Unbinding here
            // means reconnection happens only through an explicit rebind.
            mContext.unbindService(mHMServiceConn);
            mIsBound = false;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            Log.d(TAG, "IU::onServiceConnected()");
            mIUHostManager = IUHostManagerInterface.Stub.asInterface(service);
        }
    };

    private final ServiceConnection mConnetionHMServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "ICHM::onServiceDisconnected()");
            mICHostManager = null;
            mContext.unbindService(mConnetionHMServiceConn);
            mIsCHMBound = false;
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            Log.d(TAG, "ICHM::onServiceConnected()");
            mICHostManager = ICHostManagerInterface.Stub.asInterface(service);
        }
    };

    private SASapNotificationCheckManager() {
        Log.d(TAG, "calling constructor register listener of Manager");
        // All bindService and unbindService calls go through this context.
        mContext = SAProvidersApp.getApplication();
    }

    public static synchronized SASapNotificationCheckManager getInstance(){
        if (instance == null) {
            instance = new SASapNotificationCheckManager();
        }
        return instance;
    }

    public void doBindService() {
        doUHMBindService();
        doCHMBindService();
    }

    public void doUnbindService() {
        doUHMUnbindService();
        doCHMUnbindService();
    }

    public void doUHMBindService() {
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        Log.d(TAG, "mIsBound = " + mIsBound);
        // The bind runs again whenever the proxy is still null, even while an earlier bind is
        // pending. Calling this twice before connection therefore issues two bindService requests
        // with the same connection.
        if (!mIsBound || this.mIUHostManager == null) {
            Log.d(TAG, "do IUHostManager bind service");
            // setPackage makes the intent resolve only within this app's package; recent Android
            // versions reject implicit intents for bindService.
            intent.setPackage(this.mContext.getPackageName());
            // Flags are 0, not BIND_AUTO_CREATE, so the service is not created by this call. The
            // connection arrives only once the service is running.
            this.mIsBound = this.mContext.bindService(intent, this.mHMServiceConn, 0);
        }
    }

    public void doUHMUnbindService() {
        Log.d(TAG, "IUHostManager unbind called");
        if (mIsBound && mContext != null) {
            try {
                // The flag is cleared before unbindService, so it stays false even if the unbind
                // throws.
                mIsBound = false;
                Log.d(TAG, "do IUHostManager unbind");
                mContext.unbindService(mHMServiceConn);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    public void doCHMBindService() {
        Log.d(TAG, "mIsCHMBound = " + mIsCHMBound);
        if (!mIsCHMBound || this.mICHostManager == null) {
            Log.d(TAG, "do ICHostManager bind service");
            Intent intent = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
            intent.setPackage(this.mContext.getPackageName());
            this.mIsCHMBound = this.mContext.bindService(intent, this.mConnetionHMServiceConn, 0);
        }
    }

    public void doCHMUnbindService() {
        Log.d(TAG, "ICHostManager unbind called");
        if (mIsCHMBound && mContext != null) {
            try {
                mIsCHMBound = false;
                Log.d(TAG, "do ICHostManager unbind");
                mContext.unbindService(mConnetionHMServiceConn);
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
    }

    /**
     * Returns the inverse of the show-while-using-phone setting. The result stays true when the
     * proxy is missing or the remote call fails.
     */
    public boolean getLimitNotificationSetting() {
        if (this.mIUHostManager == null) {
            Log.e(TAG, "mIUHostManager IS NULL");
            mIsBound = false;
            return true;
        }
        boolean bLimitNotification = true;

        try {
            bLimitNotification = !this.mIUHostManager.getShowWhileUsingPhoneSetting(null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "LimitNotification [" + bLimitNotification + "]");
        return bLimitNotification;
    }

    /**
     * Returns 0 when the current connected device id is in the "messages" send list, compared
     * ignoring case. For example, the list ["AB12"] with current device "ab12" gives 0. It returns
     * 2 when there is no current device, no list, or no match, and 1 when the proxy is null.
     */
    public int getMessageNotificaionEnabled() {
        if (this.mIUHostManager == null) {
            Log.e(TAG, "mIUHostManager IS NULL");
            mIsBound = false;
            return 1;
        }
        int ret = 0;
        List<String> list = null;
        try {
            // Every exception is caught here, so a failed call leaves list null, and a known
            // current device then gets 2.
            list = this.mIUHostManager.getDevicesToSend("messages");
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        }

        String currDevice = SAAccessoryConfig.getCurrentConnectedDevice();
        if (currDevice == null) {
            Log.i(TAG, "noti disabled, currDevice is null");
            ret = 2;
        } else if (list != null) {
            for (String devcieId : list) {
                if (devcieId != null && devcieId.equalsIgnoreCase(currDevice)) {
                    // Only hash codes of device ids are logged, never the ids themselves.
                    Log.v(TAG, "noti enabled, devcieId : " + devcieId.hashCode());
                    return 0;
                }
            }
            Log.d(TAG, "currDevice is not found, currDevice : " + currDevice.hashCode());
            ret = 2;
        } else {
            Log.d(TAG, "noti disabled, currDevice : " + currDevice.hashCode());
            ret = 2;
        }

        return ret;
    }

    /**
     * Defaults to true when the proxy is null, no wearable id is found, or the remote call throws.
     */
    public boolean getShowWhileWearingGear() {
        if (this.mICHostManager == null) {
            Log.e(TAG, "mICHostManager IS NULL");
            mIsCHMBound = false;
            return true;
        }
        boolean bShowWhileWearing = true;

        try {
            String deviceId = getGearDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                Log.d(TAG, "deviceId is empty");
            } else {
                bShowWhileWearing = this.mICHostManager.getShowWhileWearingGear(deviceId);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "bShowWhileWearingGear [" + bShowWhileWearing + "]");
        return bShowWhileWearing;
    }

    /**
     * True only when a wearable id exists and the remote support value equals ONE_NUMBER_SUPPORT
     * ignoring case. With an empty id, && skips the remote call.
     */
    public boolean isOneNumberServiceOn() {
        if (this.mICHostManager == null) {
            Log.e(TAG, "mICHostManager IS NULL");
            mIsCHMBound = false;
            return false;
        }
        boolean bOneNumberServiceOn = false;

        try {
            String deviceId = getGearDeviceId();
            if (!TextUtils.isEmpty(deviceId) && "SUPPORT".equalsIgnoreCase(this.mICHostManager.getWatchOneNumberSupportValue())) {
                bOneNumberServiceOn = true;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "isOneNumberServiceOn [" + bOneNumberServiceOn + "]");
        return bOneNumberServiceOn;
    }

    /**
     * Returns the first id in the connected wearable list. It returns "" when the proxy is null,
     * the call fails, the list is null or empty, or the first entry is null, so callers never get
     * null.
     */
    private String getGearDeviceId() {
        if (this.mICHostManager == null) {
            return "";
        }

        String deviceId = "";
        List<String> list = null;

        try {
            list = this.mICHostManager.getConnectedWearableDeviceID();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        if ((list == null || list.isEmpty()) ? false : true) {
            deviceId = list.get(0);
        }

        if (deviceId == null) {
            deviceId = "";
        }

        Log.d(TAG, "getDeviceId->" + deviceId.hashCode());
        return deviceId;
    }

    /**
     * Every exception is caught, so a null proxy or a failed remote call yields false.
     */
    public boolean isWatchInitialed() {
        try {
            String deviceId = SAAccessoryConfig.getCurrentConnectedDevice();
            return this.mICHostManager.isGearInitialed(deviceId);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns defValue only when the proxy or the device list is missing; when nothing matches, it
     * returns null. Example: an app feature entry "feature2" → {id: "Messaging/ProtocolVer",
     * feature2: "3"} with appFeatureId "messaging/protocolver" gives "3", because the value sits
     * in the inner map under the same key as the outer entry.
     */
    public String getAppFeatureWearable(final String appFeatureId, String defValue) {
        if (this.mIUHostManager == null) {
            Log.e(TAG, "mIUHostManager IS NULL");
            mIsBound = false;
            return defValue;
        }
        String featureValue = null;
        List<String> list = null;
        try {
            list = this.mIUHostManager.getDevicesToSend("messages");
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (list == null) {
            Log.d(TAG, "Unable to retrieve device list, so return");
            return defValue;
        }
        for (String devcieId : list) {
            // Null or empty ids are skipped before getWearableStatus is called.
            if (TextUtils.isEmpty(devcieId)) {
                continue;
            }
            try {
                DeviceInfo deviceInfo = this.mIUHostManager.getWearableStatus(devcieId);
                if (deviceInfo != null) {
                    ArrayList<AppInfo> appInfoList = deviceInfo.getAppInfoList();
                    if (appInfoList != null) {
                        for (AppInfo info : appInfoList) {
                            for (String key : info.getFeatures().keySet()) {
                                if (key.startsWith(FEATURE) && ((String) ((HashMap) info.getFeatures().get(key)).get(FEATURE_ID)).equalsIgnoreCase(appFeatureId)) {
                                    featureValue = (String) ((HashMap) info.getFeatures().get(key)).get(key);
                                    // This break and the one below leave only the key and app
                                    // loops. The device loop keeps going, so a match on a later
                                    // device overwrites featureValue.
                                    break;
                                }
                            }
                            if (featureValue != null) {
                                break;
                            }
                        }
                    }
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return featureValue;
    }

    /**
     * Same matching as getAppFeatureWearable, but it walks every wearable from
     * getAllWearableStatus rather than the "messages" send list. A match on a later device
     * overwrites an earlier one.
     */
    public String getAppSyncFeatureWearable(final String appFeatureId, String defValue) {
        if (this.mIUHostManager == null) {
            Log.e(TAG, "mIUHostManager IS NULL");
            mIsBound = false;
            return defValue;
        }
        String featureValue = null;
        List<DeviceInfo> deviceInfoList = null;
        try {
            deviceInfoList = this.mIUHostManager.getAllWearableStatus();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (deviceInfoList == null) {
            Log.d(TAG, "Unable to retrieve device list, so return");
            return defValue;
        }
        for (DeviceInfo deviceInfo : deviceInfoList) {
            if (deviceInfo != null) {
                try {
                    // Each status from the full list is fetched again by its device id, and the
                    // fresh copy is the one scanned.
                    deviceInfo = this.mIUHostManager.getWearableStatus(deviceInfo.getDeviceID());
                    if (deviceInfo != null) {
                        ArrayList<AppInfo> appInfoList = deviceInfo.getAppInfoList();
                        if (appInfoList != null) {
                            for (AppInfo info : appInfoList) {
                                for (String key : info.getFeatures().keySet()) {
                                    if (key.startsWith(FEATURE) && ((String) ((HashMap) info.getFeatures().get(key)).get(FEATURE_ID)).equalsIgnoreCase(appFeatureId)) {
                                        featureValue = (String) ((HashMap) info.getFeatures().get(key)).get(key);
                                        Log.v(TAG, "getAppFeatureWearable(), appFeatureId = " + appFeatureId + ", value = " + featureValue);
                                        break;
                                    }
                                }
                                if (featureValue != null) {
                                    break;
                                }
                            }
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return featureValue;
    }

    /**
     * True when the feature value parses to an int of at least commVer. With commVer 3, "2" gives
     * false and "3" gives true. Since defValue is commVer itself, a missing proxy or device list
     * gives true, while no match (null) gives false.
     */
    public boolean isSupport(final String appFeatureId, int commVer) {
        String val = getAppFeatureWearable(appFeatureId, String.valueOf(commVer));
        if (!TextUtils.isEmpty(val) && Integer.valueOf(val).intValue() >= commVer) {
            return true;
        }
        return false;
    }

    /**
     * Expected to be one of NEW_NOTISYNC_DISABLE, NEW_NOTISYNC_ENABLE or NEW_NOTISYNC_NONE.
     */
    public void setNewNotiSyncConcept(int value) {
        this.newNotiSyncConcept = value;
    }

    /**
     * The stored value overrides the lookup only for MESSAGING_SYNC_NOTIFICATION. Otherwise the
     * wearable's value must be exactly "1". Because defValue is String.valueOf(commVer), a missing
     * proxy with commVer 1 gives "1" and so true, while commVer 2 gives false.
     */
    public boolean isSupportNewSyncConcept(final String appFeatureId, int commVer) {
        if (appFeatureId.equals(MESSAGING_SYNC_NOTIFICATION) && this.newNotiSyncConcept != -1) {
            return this.newNotiSyncConcept == 1;
        }
        String val = getAppSyncFeatureWearable(appFeatureId, String.valueOf(commVer));
        if (val == null) {
            return false;
        }
        return val.equals("1");
    }
}
