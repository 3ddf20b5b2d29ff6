/*
 * Asks the store's update-check service which watch apps have updates and records the answer in
 * preferences. Creating an instance binds to the service at once. onServiceConnected then sends
 * the watch's model and OS version with mUpdateCountReceiver as the callback. That callback writes
 * tip count, badge and tip flags and package/version pairs, tells AppUpdateCheckListener the
 * outcome, and unbinds. The flow is one-shot: one instance serves one request and releases the
 * binding from whichever callback ends it.
 */
package com.samsung.android.gearoplugin.activity.pm.appupdatecheck;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.activity.inlinecue.setting.InlineCueUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.WatchAppInfo;
import com.samsung.android.uhm.framework.BaseHostManagerInterface;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheck;
import com.sec.android.app.samsungapps.updateCheck.aidl.IUpdateCheckResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GetUpdateAppListForSamsung {
    private static final String TAG = "PM:" + GetUpdateAppListForSamsung.class.getSimpleName();
    /**
     * Device whose model and OS version are sent; if it is empty, the connection is dropped
     * without a request and without notifying listeners.
     */
    private String mDeviceId;
    private Context mContext;

    public GetUpdateAppListForSamsung(Context context, String deviceId) {
        Log.i(TAG, "GetUpdateAppListForSamsung");
        this.mContext = context;
        this.mDeviceId = deviceId;
        // Binding here means constructing the object alone starts the whole check.
        bindToSamsungStoreClient();
    }

    private void bindToSamsungStoreClient() {
        Log.i(TAG, "bindToSamsungStoreClient");
        Intent intent = new Intent("com.sec.android.app.samsungapps.UpdateCheckSVC");
        intent.setPackage("com.sec.android.app.samsungapps");
        Intent explicitIntent = null;
        if(mContext != null) {
            // The action plus package is resolved to an explicit component, since bindService on
            // current Android rejects implicit service intents.
            explicitIntent = convertImplicitToExplicitIntent(mContext, intent);
        } else {
            Log.i(TAG, "bindToSamsungStoreClient mContext is null");
        }
        // If no service resolves, nothing is bound and no listener is ever notified.
        if(mContext != null && explicitIntent != null) {
            mContext.bindService(explicitIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    private void unBindFromSamsungStoreClient() {
        Log.i(TAG, "unBindFromSamsungStoreClient");
        mContext.unbindService(mServiceConnection);
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected");
            // Empty device id: unbind right away, with no request and no listener callback.
            if (TextUtils.isEmpty(mDeviceId)) {
                unBindFromSamsungStoreClient();
            } else {
                IUpdateCheck iUpdateCheck = IUpdateCheck.Stub.asInterface(service);
                try {
                    String fakeName = HostManagerUtils.getGearFakeModel(mDeviceId);
                    String gearOSVersion = HostManagerUtils.getGearOSVersion(mDeviceId);
                    Log.i(TAG, "fakeName [" + fakeName + "], gearOSVersion [" + gearOSVersion + "]");
                    // The result arrives later on mUpdateCountReceiver, which does the unbinding
                    // on its success and failure paths.
                    iUpdateCheck.updatecheckGearInfoList(fakeName, gearOSVersion, mUpdateCountReceiver);
                    Log.i(TAG, "update requested");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    // On a failed remote call, listeners get false before the binding is released.
                    AppUpdateCheckListener.getInstance().notifyAllListener(false);
                    unBindFromSamsungStoreClient();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected");
        }
    };

    //update catched app count and setting status
    private IUpdateCheckResult.Stub mUpdateCountReceiver = new IUpdateCheckResult.Stub() {
        @Override
        public void onUpdateCheckSuccess(int updatedCount) throws RemoteException {
            Log.i(TAG, "onUpdateCheckSuccess, updateCount [" + updatedCount + "]");
            unBindFromSamsungStoreClient();
        }

        @Override
        public void onUpdateCheckSuccessWithInfoList(int updatedCount, String updatedAppPkgNames) throws RemoteException {
            BaseHostManagerInterface hostManagerInterface = BaseHostManagerInterface.getObject();
            // Host manager missing or unavailable: nothing is stored, listeners get false, and the
            // unbind after this block still runs.
            if (hostManagerInterface == null || !hostManagerInterface.IsAvailable()) {
                //notify listener
                AppUpdateCheckListener.getInstance().notifyAllListener(false);
            } else {
                // Preferences are keyed by the current device id, not mDeviceId.
                String deviceId = HostManagerUtils.getCurrentDeviceID(mContext);
                // Records the next check time with a success flag of true.
                InlineCueUtils.setNextCheckingTime(mContext, deviceId, true ,
                        "pmsharedprefernece", 1);
                // The temp file is cleared first so it holds only packages from this result.
                HostManagerInterface.getInstance().clearPreference("updateAppList_tempfile");
                final SharedPreferences.Editor prefTipAppShow = mContext.getSharedPreferences(
                        "pmsharedprefernece", Context.MODE_PRIVATE).edit();

                // Zero updates: writes a tip count of "0" and turns the tip and badge flags off.
                // commit is synchronous, so its result decides whether listeners hear true or
                // false.
                if (updatedCount == 0) {
                    HostManagerInterface.getInstance().HMlogging(TAG, "onUpdateCheckSuccessWithInfoList , update List is empty.");
                    HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, "bnr_hm_shared_preference",
                            "app_update_tip_app_count_show", String.valueOf(0));
                    prefTipAppShow.putBoolean("app_update_tip_show", false);
                    prefTipAppShow.putBoolean("update_badge_flag", false);
                    // notify listener
                    if(prefTipAppShow.commit()) {
                        AppUpdateCheckListener.getInstance().notifyAllListener(true);
                    } else {
                        AppUpdateCheckListener.getInstance().notifyAllListener(false);
                    }
                } else {
                    // Parsed from the package string, so the stored count is the number of
                    // distinct parsed packages, not updatedCount.
                    Set<Map.Entry<String, WatchAppInfo>> autoUpdateOnly = setUpdateAppList(updatedAppPkgNames);
                    if (autoUpdateOnly != null) {
                        Iterator<Map.Entry<String, WatchAppInfo>> it = autoUpdateOnly.iterator();
                        if (autoUpdateOnly.size() == 1 && it.hasNext()) {
                            WatchAppInfo watchObject = it.next().getValue();
                            prefTipAppShow.putString("app_update_app_name", watchObject.getmPackageName());
                            HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, "updateAppList_tempfile",
                                    watchObject.getmPackageName(), watchObject.getVersionName());
                        }
                        HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, "bnr_hm_shared_preference",
                                "app_update_tip_app_count_show", String.valueOf(autoUpdateOnly.size()));
                        prefTipAppShow.putBoolean("app_update_tip_show", true);
                        prefTipAppShow.putBoolean("update_badge_flag", true);
                        while (it.hasNext()) {
                            WatchAppInfo watchObject = it.next().getValue();
                            HostManagerInterface.getInstance().setPreferenceWithFilename(deviceId, "updateAppList_tempfile",
                                    watchObject.getmPackageName(), watchObject.getVersionName());
                            HostManagerInterface.getInstance().HMlogging(TAG, "onUpdateCheckSuccessWithInfoList" +
                                    " :" + watchObject.getmPackageName());
                        }
                        // apply writes in the background, so listeners get true whatever the write
                        // outcome, unlike the commit in the zero branch.
                        prefTipAppShow.apply();
                        // notify listener
                        AppUpdateCheckListener.getInstance().notifyAllListener(true);
                    }
                }
            }
            // Runs after every branch of this callback, so the service is released once the list
            // is handled.
            unBindFromSamsungStoreClient();
        }

        @Override
        public void onUpdateCheckFailed(int errorCode) throws RemoteException {
            // Failure: listeners get false and the next check time is recorded with a success flag
            // of false.
            HostManagerInterface.getInstance().HMlogging(TAG, "onUpdateCheckFailed, resultCode [" + errorCode + "]");
            String mainDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);

            // notify listener
            AppUpdateCheckListener.getInstance().notifyAllListener(false);

            InlineCueUtils.setNextCheckingTime(mContext, mainDeviceId, false ,
                    "pmsharedprefernece", 1);
            unBindFromSamsungStoreClient();
        }

        // Purchased-app results are ignored by this receiver.
        @Override
        public void onPurchasedAppCheckSuccess(int updatedCount) throws RemoteException {
        }

        @Override
        public void onPurchasedAppCheckSuccessWithInfoList(int updatedCount, String updatedAppPkgNames) throws RemoteException {
        }

        @Override
        public void onPurchasedAppCheckFailed(int errorCode) throws RemoteException {
        }
    };

    /**
     * Uses the first service that resolves the intent and returns a copy of the intent with that
     * component set, or null when nothing resolves.
     */
    private Intent convertImplicitToExplicitIntent(Context context, Intent implicitIntent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() == 0) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);

        return explicitIntent;
    }

    private Set<Map.Entry<String, WatchAppInfo>> setUpdateAppList(String updatedAppPkgNames) {
        Map<String, WatchAppInfo> tempenetList = new HashMap<>();
        if (updatedAppPkgNames != null) {
            String tempValue1[] = updatedAppPkgNames.split("\\|\\|");
            if (tempValue1 != null) {
                Log.i(TAG, "add tempValue1 length : <" + tempValue1.length + ">");
                for (int i = 0; i < tempValue1.length; i++) {
                    String tempValue2[] = tempValue1[i].split("@");
                    if (tempValue2 != null) {
                        WatchAppInfo updateObject = new WatchAppInfo(null, tempValue2[2],
                                tempValue2[0], false, null);
                        HostManagerInterface.getInstance().HMlogging(TAG, "add packageName : <" + tempValue2[0] + ">, VersionName : <" +tempValue2[2] + ">");
                        // A repeated package name overwrites the earlier entry, so the last one
                        // wins.
                        tempenetList.put(tempValue2[0], updateObject);
                    } else {
                        Log.i(TAG, "tempValue2 is null.");
                    }
                }
            } else {
                Log.i(TAG, "tempValue1 is null.");
            }
        } else {
            Log.i(TAG, "values is null.");
        }
        // Entry set view of a fresh map; it is empty when the input is null.
        return tempenetList.entrySet();
    }
}
