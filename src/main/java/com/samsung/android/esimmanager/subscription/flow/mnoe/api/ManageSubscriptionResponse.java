package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * Answer to ManageSubscription: the carrier's subscription page, or the profile to download.
 */
@Getter
public class ManageSubscriptionResponse extends Response {
    @SerializedName("result")
    private int result;
    @SerializedName("subscription_result")
    private int subscriptionResult;
    @SerializedName("subscription_service_url")
    private String subscriptionServiceUrl;
    @SerializedName("subscription_service_user_data")
    private String subscriptionServiceUserData;
    @SerializedName("subscription_service_content_type")
    private String subscriptionServiceContentType;
    @SerializedName("download_info")
    private DownloadInfo downloadInfo;

    @Getter
    public static class DownloadInfo {
        @SerializedName("profile_iccid")
        private String profileIccid;
        @SerializedName("profile_smdp_address")
        private String profileSmdpAddress;
        @SerializedName("profile_activation_code")
        private String profileActivationCode;
    }
}
