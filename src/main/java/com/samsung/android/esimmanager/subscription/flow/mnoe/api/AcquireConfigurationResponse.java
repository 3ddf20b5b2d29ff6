package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import com.google.gson.annotations.SerializedName;

import lombok.Getter;

/**
 * Answer to AcquireConfiguration: the state of each watch profile the carrier knows.
 */
@Getter
public class AcquireConfigurationResponse extends Response {
    @SerializedName("result")
    private int result;
    @SerializedName("companion_configurations")
    private CompanionConfiguration[] companionConfigurations;

    @Getter
    public static class CompanionConfiguration {
        @SerializedName("iccid")
        private String iccid;
        @SerializedName("service_status")
        private int serviceStatus;
        @SerializedName("call_fork_status")
        private int callForkStatus;
        @SerializedName("log_sync_status")
        private int logSyncStatus;
        @SerializedName("msg_sync_status")
        private int msgSyncStatus;
    }
}
