package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * Answer to CheckEligibility: whether the companion app may subscribe the watch, or the page
 * that tells the user why not.
 */
@Getter
public class CheckEligibilityResponse extends Response {
    @SerializedName("result")
    private int result;
    @SerializedName("companion_app_eligibility")
    private int companionAppEligibility;
    @SerializedName("not_enabled_url")
    private String notEnabledUrl;
    @SerializedName("not_enabled_user_data")
    private String notEnabledUserData;
    @SerializedName("not_enabled_content_type")
    private String notEnabledContentType;
}
