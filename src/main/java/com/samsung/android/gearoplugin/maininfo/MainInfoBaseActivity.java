/*
 * Base activity for the main info screens. It closes itself when a stealth-finish broadcast names
 * another device, and on destroy it can kill its own process. onCreate registers the broadcast
 * receiver under a host manager permission, and onDestroy unregisters it along with the content
 * observer. The observer clears the device data cache and recounts paired devices on each change.
 * The receiver sets the isFinishedByUser flag, and canDestroyPlugin reads it in onDestroy to
 * decide on the process kill. The protected mDeviceId, initialized empty, feeds both the
 * receiver's comparison and the action bar title lookup.
 */
package com.samsung.android.gearoplugin.maininfo;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.BaseActivity;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.gearoplugin.util.SALoggingHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;
import com.samsung.android.uhm.framework.ui.base.DataCacheManager;

import java.util.ArrayList;
import java.util.List;

public class MainInfoBaseActivity extends BaseActivity {
    private static String TAG = "MainInfoBaseActivity";
    /**
     * Holds cached device registry lists; removeAllCachedData resets all three of its caches
     * together.
     */
    private DataCacheManager mDataCacheManager = new DataCacheManager();
    protected String mDeviceId = "";
    protected boolean isFinishedByUser = false;
    protected boolean isSaveInstanceState  = false;
    /**
     * Compared with a fresh count in the observer; -1 can never equal a count, which is always
     * zero or more.
     */
    private int mNumOfPackage = -1;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra gives null, and TextUtils.equals treats null as unequal to the empty
            // default id, so such a broadcast also finishes the activity.
            final String deviceId = intent.getStringExtra("device_id");
            Log.d(TAG, "BaseActivity STEALTH_FINISH received. deviceId : " + deviceId + " MyDeviceId : " + mDeviceId);

            // Finish when the request carries a device id other than this activity's
            if (!TextUtils.equals(deviceId, mDeviceId)) {
                // Marks the finish as user-driven so that canDestroyPlugin can allow the process
                // kill in onDestroy.
                isFinishedByUser = true;
                finish();
            }
        }
    };

    private final ContentObserver dbObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, "dbObserver.onChange(), selfChange : " + selfChange);

            // The cache is cleared first so the count below reads fresh registry data, not stale
            // cached lists.
            removeAllCachedData();

            int rePackageCount = getNumOfRegisteredDevices();
            if (mNumOfPackage != rePackageCount) {
                Log.d(TAG, "dbObserver.onChange() device added or removed, update spinner list" + selfChange);
            }

            super.onChange(selfChange);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate() starts");
        super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.uhm.action.STEALTH_FINISH");
        // Only senders holding the host manager permission can deliver this broadcast to the
        // receiver.
        registerReceiver(mReceiver, filter, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER", null);

        SALogUtil.registerStatusPreference(this);
        SALoggingHelper.getInstance(getApplicationContext());
        Log.d(TAG, "onCreate ends");
    }

    protected void onDestroy() {
        Log.d(TAG, "onDestroy starts");
        unregisterReceiver(mReceiver);
        Log.d(TAG, "unregisterContentObserver");
        getContentResolver().unregisterContentObserver(dbObserver);

        super.onDestroy();
        // Checked after super.onDestroy so the activity teardown completes before the process may
        // be killed.
        if (canDestroyPlugin()) {
            Log.d(TAG, "BaseActivity fully destroy!!");
            System.gc();
            System.runFinalization();
            // Collection and finalization are forced first; after killProcess, the log line below
            // is not guaranteed to run.
            Process.killProcess(Process.myPid());
        }
        Log.d(TAG, "onDestroy ends");
    }

    protected boolean canDestroyPlugin() {
        // True only when the finish was marked user-driven and the foreground task's top activity
        // belongs to another package. A null top process also counts as another package, because
        // equals(null) is false.
        return getFinishByUser() && !getPackageName().equals(getTopProcess(this));
    }

    protected boolean getFinishByUser() {
        return isFinishedByUser;
    }


    protected int getNumOfRegisteredDevices() {
        Log.d(TAG, "getNumOfRegisteredDevices starts");
        // Counts cached entries whose Bluetooth id is not reported as unpaired, so every other
        // pairing state counts. A null cache list returns 0.
        int counter = 0;
        ArrayList<DeviceRegistryData> allDevices = mDataCacheManager.getCachedAllDeviceData(this);
        if (allDevices != null) {
            Log.d(TAG, "getNumOfRegisteredPackage, count of plugins " + allDevices.size());
            for (DeviceRegistryData deviceRegistryData : allDevices) {
                Log.d(TAG, "getNumOfRegisteredDevices, plugin packageName[" + deviceRegistryData.packagename + "], deviceId ["
                        + deviceRegistryData.deviceBtID + "]");
                boolean isNotConnected = SharedCommonUtils.isPaired(deviceRegistryData.deviceBtID) == SharedCommonUtils.BT_UNPAIRED;
                if (!isNotConnected) {
                    counter++;
                }
            }
        }

        Log.d(TAG, "getNumOfPackage return " + counter);
        return counter;
    }

    /**
     * With Bluetooth on, the names come from the alias and the original Bluetooth name; otherwise
     * they come from the first cached registry entry for mDeviceId. When the original name is
     * non-empty and equals the alias, the simplified Bluetooth name is returned; otherwise the
     * alias is returned as is, which can be null.
     */
    protected String getDeviceNameForActionbarTitle() {
        String preName = null;
        String currentDeviceName = null;
        Log.d(TAG, "getDeviceNameForActionbarTitle() : mDeviceId = " + mDeviceId);
        if (HostManagerUtils.isBluetoothEnable()) {
            currentDeviceName = SharedCommonUtils.getAliasName(mDeviceId);
            preName = SharedCommonUtils.getOriginalBTName(mDeviceId);
        } else {
            List<DeviceRegistryData> data = mDataCacheManager.getCachedDeviceRegistryDataByDeviceId(this, mDeviceId);
            // An empty result leaves both names null, so the method returns null.
            if (!data.isEmpty()) {
                currentDeviceName = data.get(0).deviceName;
                preName = data.get(0).deviceFixedName;
            }
        }

        HostManagerInterface.getInstance().HMlogging(TAG, "getDeviceNameForActionbarTitle(), fixedName : " + preName + " AliasName : " + SharedCommonUtils.getMaskingText(currentDeviceName, 1));
        if (!TextUtils.isEmpty(preName) && TextUtils.equals(preName, currentDeviceName)) {
            return SharedCommonUtils.getSimpleBTName(currentDeviceName);
        } else {
            return currentDeviceName;
        }
    }

    private String getTopProcess(Context context) {
        String topProcess = null;
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // Asks only for the foreground task; returns null when the list is null or empty.
        List<ActivityManager.RunningTaskInfo> tasks = mActivityManager.getRunningTasks(1);
        if (tasks != null && tasks.size() > 0) {
            ComponentName topActivity = (tasks.get(0)).topActivity;
            topProcess = topActivity.getPackageName();
            Log.d(TAG, "CURRENT Activity [" + topActivity.getClassName() + "]");
            Log.d(TAG, "CURRENT Process [" + topProcess + "]");
        }
        Log.d(TAG, "Top Process [" + topProcess + "]");
        return topProcess;
    }

    private void removeAllCachedData() {
        Log.d(TAG, "removeAllCachedData starts");

        mDataCacheManager.resetCachedDeviceDataByPackageName();
        mDataCacheManager.resetCachedDeviceDataByDeviceId();
        mDataCacheManager.resetCachedAllDeviceData(this);

        Log.d(TAG, "removeAllCachedData ends");
    }
}
