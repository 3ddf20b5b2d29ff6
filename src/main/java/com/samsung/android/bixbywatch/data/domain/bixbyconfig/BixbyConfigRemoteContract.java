/*
 * Declares the remote contract for Bixby configuration. It mirrors the local contract but is
 * mostly callback-driven: setters such as setBixbyHiddenSetting and setOnDeviceTesting take a
 * callback that receives the stored object. Setting values follow a trigger-and-observe pair
 * instead, where loadSettingValue starts the fetch and getSettingValue exposes the LiveData that
 * receives it.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig;

import androidx.lifecycle.LiveData;

import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.BixbyHiddenSetting;
import com.samsung.android.bixbywatch.entity.OnBoarding;
import com.samsung.android.bixbywatch.entity.OnBoardingFinished;
import com.samsung.android.bixbywatch.entity.OnDeviceTesting;
import com.samsung.android.bixbywatch.entity.PluginProvisioning;
import com.samsung.android.bixbywatch.entity.SettingValue;
import com.samsung.android.bixbywatch.entity.Summary;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfo;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfoV2;

import java.util.List;

public interface BixbyConfigRemoteContract {
    /**
     * The callback receives a BixbyHiddenSetting, giving the caller the result of the write rather
     * than only success.
     */
    void setBixbyHiddenSetting(BixbyHiddenSetting bixbyHiddenSetting, BaseCallback.Callback<BixbyHiddenSetting> setCallback);
    void getBixbyHiddenSetting(BaseCallback.Callback<BixbyHiddenSetting> getHiddenSettingCallback);
    /**
     * The name says the status comes from the device rather than from a server.
     */
    void getPluginProvisioningStatusFromDevice(BaseCallback.Callback<PluginProvisioning> statusCallback);
    void getProvisioningOnBoarding(String language, BaseCallback.Callback<OnBoarding> OnBoardingCallback);
    void getBixbyClientInfo(BaseCallback.Callback<BixbyClientInfo> getClientInfoCallback);
    void getBixbyClientInfoV2(BaseCallback.Callback<BixbyClientInfoV2> getClientInfoCallback);
    /**
     * forceSync is passed straight through; the local setForceProvisioningSync takes the same kind
     * of flag.
     */
    void setProvisioningSync(boolean forceSync);
    /**
     * errorCode travels with the flag, so the caller must supply one even when reporting success.
     */
    void setOnBoardingStatus(boolean isOnBoarded, String errorCode);
    void loadOnBoardingStatus(BaseCallback.Callback<OnBoardingFinished> loadCallback);
    void loadSettingValue();
    /**
     * Empty until loadSettingValue has been called and has completed.
     */
    LiveData<SettingValue> getSettingValue();
    void setSettingValue(SettingValue settingValue);
    void setOnDeviceTesting(OnDeviceTesting onDeviceTesting, BaseCallback.Callback<OnDeviceTesting> setCallback);
    void getOnDeviceTesting(BaseCallback.Callback<OnDeviceTesting> getCallback);
    void getSummaryList(BaseCallback.Callback<List<Summary>> summaryCallback);
    void setBTAliasName(String btName);
}
