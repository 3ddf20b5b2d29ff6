/*
 * Holds the data behind the history screens: a wear-status flag and two history lists, each
 * published through MutableLiveData. Wear status is read from shared preferences on request and
 * also updated by a broadcast receiver that is registered in the constructor and unregistered in
 * onCleared. Histories are fetched from NSHostManager for the stored device id, so
 * setNSHostManagerInterface and setDeviceId must be called before any load method. All values are
 * sent with postValue, so observers receive them later on the main thread.
 */
package com.samsung.android.gearoplugin.activity.notification.hidden;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.NSHostManager;
import com.samsung.android.gearoplugin.activity.notification.util.logging.NSLog;
import com.samsung.android.hostmanager.aidl.NotificationHistory;

import java.util.ArrayList;

public class NotificationHistoryViewModel extends AndroidViewModel {
    private static final String TAG = "NotificationHistoryViewModel";

    private NSHostManager nSHostManagerInterface;
    private String deviceId;
    private MutableLiveData<Boolean> watchWearStatus = new MutableLiveData<>();
    private MutableLiveData<ArrayList<NotificationHistory>> notificationHistoryLiveData = new MutableLiveData<>();
    private MutableLiveData<ArrayList<NotificationHistory>> notificationHistoryByPackageLiveData = new MutableLiveData<>();

    /**
     * Maps the int extra "value" to a boolean: 1 becomes true, and any other value, or a missing
     * extra (default 0), becomes false.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action == null) {
                return;
            }
            NSLog.d(TAG, "onReceive", "action: " + action);

            switch (action) {
                case "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE":
                    int watchWearStatus = intent.getIntExtra("value", 0);
                    NSLog.d(TAG, "onReceive", "watchWearStatus: " + watchWearStatus);
                    // Qualified because the local int above hides the LiveData field of the same
                    // name.
                    NotificationHistoryViewModel.this.watchWearStatus.postValue(watchWearStatus == 1);
                    break;
            }
        }
    };

    public NotificationHistoryViewModel(Application application) {
        super(application);

        registerBroadcastReceiver();
    }


    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE");
        // Registered on the application context so the receiver lives as long as this view model
        // rather than any one screen.
        getApplication().registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onCleared() {
        // Pairs with the registration in the constructor; without it the application context would
        // keep delivering broadcasts to a cleared view model.
        getApplication().unregisterReceiver(mBroadcastReceiver);
        super.onCleared();
    }

    public void setNSHostManagerInterface(NSHostManager nSHostManagerInterface) {
        this.nSHostManagerInterface = nSHostManagerInterface;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    MutableLiveData<Boolean> getWatchWearStatus() {
        return watchWearStatus;
    }

    MutableLiveData<ArrayList<NotificationHistory>> getNotificationHistoryData() {
        return notificationHistoryLiveData;
    }

    public MutableLiveData<ArrayList<NotificationHistory>> getNotificationHistoryByPackageData() {
        return notificationHistoryByPackageLiveData;
    }

    void loadWatchWearStatus() {
        // Falls back to the application context when no encryption context is available
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(getApplication());
        // Uses the same encoding as the broadcast: key "value", with 1 meaning worn and 0 as the
        // default when nothing is stored yet.
        SharedPreferences settings = (encryptionContext == null ? getApplication() : encryptionContext).getSharedPreferences("pref_gear_wear_status", Context.MODE_MULTI_PROCESS);
        int wearState = settings.getInt("value", 0);
        watchWearStatus.postValue(wearState == 1);
    }

    void loadHistories() {
        // Runs on the calling thread and needs the host manager to have been set first; the
        // result, even if null or empty, is posted as is and filtered by the observer.
        ArrayList<NotificationHistory> histories = nSHostManagerInterface.getAllNotificationHistories(deviceId);
        notificationHistoryLiveData.postValue(histories);
    }

    public void loadAllHistoriesByPackage(int userId, String packageName) {
        // Same pattern as loadHistories, but narrowed to one user and package and published on its
        // own LiveData so it does not replace the full list.
        ArrayList<NotificationHistory> histories = nSHostManagerInterface.getAllHistoriesByPackage(deviceId, userId, packageName);
        notificationHistoryByPackageLiveData.postValue(histories);
    }
}
