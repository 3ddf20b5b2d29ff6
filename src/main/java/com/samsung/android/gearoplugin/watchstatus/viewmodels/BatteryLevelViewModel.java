/*
 * Exposes a watch's battery status to the UI as two LiveData values, display text and an integer
 * level. init configures the shared DeviceStatusHelper singleton and installs a listener that
 * posts each result into the LiveData. getBatteryLevel only starts a request, and values arrive
 * later through those LiveData. init must run before any other method, because the helper field is
 * set only there.
 */
package com.samsung.android.gearoplugin.watchstatus.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

public class BatteryLevelViewModel extends ViewModel {
    private static final String TAG = BatteryLevelViewModel.class.getSimpleName();
    private String mDeviceId;
    private DeviceStatusHelper deviceStatusHelper;
    private MutableLiveData<String> batteryLevel = new MutableLiveData<>();
    private MutableLiveData<Integer> batteryLevelInt = new MutableLiveData<>();
    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops the helper's refresh cycle and drops its listener, which affects every user of the
        // shared helper.
        deviceStatusHelper.destroy();
    }

    public MutableLiveData<String> getBatteryLevelLiveData() {
        return batteryLevel;
    }

    public MutableLiveData<Integer> getBatteryLevelIntegerLiveData() {
        return batteryLevelInt;
    }

    public void getBatteryLevel() {
        deviceStatusHelper.getBatteryUsageData();
    }

    /**
     * The setters run before prepare because prepare may start fetching at once, and it reads the
     * device id, mode and listener. The helper is a singleton, so this listener replaces any
     * listener set earlier by another caller.
     */
    public void init(String deviceId) {
        mDeviceId = deviceId;
        deviceStatusHelper = DeviceStatusHelper.getInstance();
        deviceStatusHelper.setContext(HostManagerApplication.getAppContext());
        deviceStatusHelper.setDeviceId(mDeviceId);
        deviceStatusHelper.setUPSMode(HostManagerUtils.getUPSMode(HostManagerApplication.getAppContext()));
        deviceStatusHelper.setListener(new DeviceStatusHelper.OnDeviceStatusHelperListener() {
            @Override
            public void onGetBatteryUsageData(String betteryLevel) {
                // postValue lets the listener hand off a result from any thread.
                batteryLevel.postValue(betteryLevel);
            }

            @Override
            public void onGetBatteryUsageDataInt(int betteryLevel) {
                batteryLevelInt.postValue(betteryLevel);
            }
        });
        deviceStatusHelper.prepare();
    }

    public void setUPSMode(boolean value) {
        deviceStatusHelper.setUPSMode(value);
    }
}
