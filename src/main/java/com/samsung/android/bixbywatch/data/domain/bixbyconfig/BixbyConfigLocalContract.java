/*
 * Declares the local contract for Bixby configuration: hidden settings, client info, plugin
 * provisioning, onboarding, on-device testing, summaries, privacy policy, and setting values. It
 * mixes callback-based getters with synchronous getters that return a value directly. For example,
 * getBixbyClientInfo and getBixbyClientInfoV2 each come in both forms. The interface extends
 * BaseCallback parameterized by its own nested Listener, which is how language-change
 * notifications are typed.
 */
package com.samsung.android.bixbywatch.data.domain.bixbyconfig;

import androidx.lifecycle.LiveData;

import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.BixbyHiddenSetting;
import com.samsung.android.bixbywatch.entity.BixbyLanguageSpeaking;
import com.samsung.android.bixbywatch.entity.OnBoarding;
import com.samsung.android.bixbywatch.entity.OnBoardingFinished;
import com.samsung.android.bixbywatch.entity.OnDeviceTesting;
import com.samsung.android.bixbywatch.entity.PluginProvisioning;
import com.samsung.android.bixbywatch.entity.PrivacyPolicy;
import com.samsung.android.bixbywatch.entity.SettingValue;
import com.samsung.android.bixbywatch.entity.Summary;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfo;
import com.samsung.android.bixbywatch.entity.parameters.BixbyClientInfoV2;

import java.util.List;

public interface BixbyConfigLocalContract extends BaseCallback<BixbyConfigLocalContract.Listener> {
    void setBixbyHiddenSetting(BixbyHiddenSetting bixbyHiddenSetting);
    /**
     * The callback form lets the value arrive asynchronously; the setter above takes no callback.
     */
    void getBixbyHiddenSetting(BaseCallback.Callback<BixbyHiddenSetting> getCallback);
    BixbyLanguageSpeaking getLanguageSpeaking();
    void getBixbyClientInfo(BaseCallback.Callback<BixbyClientInfo> getCallback);
    void getBixbyClientInfoV2(BaseCallback.Callback<BixbyClientInfoV2> getCallback);
    String getSaAppId();
    String getVoiceAppVersion();
    void loadPluginProvisioning(BaseCallback.Callback<PluginProvisioning> loadCallback);
    /**
     * The language string selects which onboarding content is requested.
     */
    void getProvisioningOnBoarding(String language, BaseCallback.Callback<OnBoarding> getCallback);
    void getOnDeviceTesting(BaseCallback.Callback<OnDeviceTesting> getCallback);
    void loadOnBoardingStatus(BaseCallback.Callback<OnBoardingFinished> loadCallback);
    void setOnDeviceTesting(OnDeviceTesting onDeviceTesting);
    /**
     * Takes only a boolean, while the remote setOnBoardingStatus also needs an errorCode.
     */
    void setOnBoardingStatus(boolean isOnBoarded);
    OnBoardingFinished getOnBoardingStatus();
    String getProvisioningAppVersion();
    PrivacyPolicy getPrivacyPolicy();
    String getAppVersion();
    void getSummary(BaseCallback.Callback<List<Summary>> getCallback);
    /**
     * Synchronous overloads of the callback versions above; they return whatever value the
     * implementation already holds.
     */
    BixbyClientInfo getBixbyClientInfo();
    BixbyClientInfoV2 getBixbyClientInfoV2();
    void setBTAliasName(String aliasName);
    /**
     * With fromServer true the implementation may ask the remote side before publishing; the
     * result is always observed as LiveData.
     */
    LiveData<SettingValue> getSettingValue(boolean fromServer);
    void setSettingValue(SettingValue settingValue);
    void setForceProvisioningSync(boolean forceProvisioningSync);

    /**
     * The single callback type registered through the BaseCallback supertype; it receives the new
     * language as a String.
     */
    interface Listener {
        void onLanguageChanged(String language);
    }
}
