/*
 * Carries six values gathered for onboarding: three version strings, an app id, an app version,
 * and two objects of other entity types, all set once by the constructor. No setters exist, so
 * each getter returns exactly what was passed in, null included.
 */
package com.samsung.android.bixbywatch.entity;

public class OnBoarding {
    private String voiceAppVersion;
    private String appId;
    private BixbyLanguageSpeaking languageSpeaking;
    private PrivacyPolicy privacyPolicy;
    private String appVersion;
    private String provisioningAppVersion;

    /**
     * Arguments are stored without checks or copies, so a null argument stays null.
     */
    public OnBoarding(String voiceAppVersion, String appId, BixbyLanguageSpeaking languageSpeaking, PrivacyPolicy privacyPolicy, String appVersion, String provisioningAppVersion) {
        this.voiceAppVersion = voiceAppVersion;
        this.appId = appId;
        this.languageSpeaking = languageSpeaking;
        this.privacyPolicy = privacyPolicy;
        this.appVersion = appVersion;
        this.provisioningAppVersion = provisioningAppVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getAppId() {
        return appId;
    }

    public BixbyLanguageSpeaking getLanguageSpeaking() {
        return languageSpeaking;
    }

    public PrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getVoiceAppVersion() {
        return voiceAppVersion;
    }

    public String getProvisioningAppVersion() {
        return provisioningAppVersion;
    }
}
