package com.samsung.android.esimmanager.subscription.rest.sgc.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.ToString;

/**
 * One operator entry of the operator list that the host hands over (SGC lookup data).
 */
@Getter
@ToString
public class SgcGetOperatorInfoResponse {
    @SerializedName("name")
    private String name;
    @SerializedName("esSenderId")
    private String esSenderId;
    @SerializedName("CnbHttpPort")
    private String cnbHttpPort;
    @SerializedName("subscriptionIdPolicy")
    private String subscriptionIdPolicy;
    @SerializedName("subscriptionPriority")
    private SubscriptionPriority subscriptionPriority;
    @SerializedName("issuerIdentifierNumbers")
    private List<String> issuerIdentifierNumbers;
    @SerializedName("statusCallFork")
    private int statusCallFork;
    @SerializedName("statusMsgSync")
    private int statusMsgSync;
    @SerializedName("statusLogSync")
    private int statusLogSync;
    @SerializedName("smdpTestUrl")
    private List<String> smdpTestUrl = new ArrayList<>();
    @SerializedName("smdpUrl")
    private List<String> smdpUrl = new ArrayList<>();
    @SerializedName("smdsUrl")
    private List<String> smdsUrl = new ArrayList<>();
    @SerializedName("supportedNetworkInfo")
    private List<SupportedNetworkInfo> supportedNetworkInfo = new ArrayList<>();
    @SerializedName("targetModels")
    private List<String> targetModels;
    @SerializedName("entiltmentServer")
    private int entitlementServerVendor;
    @SerializedName("entitlementSupported")
    private boolean entitlementSupported;
    @SerializedName("entitlementUrl")
    private List<String> entitlementUrl = new ArrayList<>();
    @SerializedName("entitlementLabUrl")
    private List<String> entitlementLabUrl = new ArrayList<>();
    @SerializedName("entitlementAuthentication")
    private List<EntitlementAuthentication> entitlementAuthentication;
    @SerializedName("entitlementOptionalParam")
    private List<EntitlementOptionalParam> entitlementOptionalParam;
    @SerializedName("entitlementAuthenticationGenericParam")
    private boolean entitlementAuthenticationGenericParam;
    @SerializedName("entitlementVersion")
    private String entitlementVersion;
    @SerializedName("extendedPath")
    private String extendedPath;
    @SerializedName("gmFeature")
    private String gmFeature;

    public static Gson createGson() {
        return new GsonBuilder().create();
    }

    @Getter
    @ToString
    public static class SupportedNetworkInfo {
        @SerializedName("mcc")
        private String mcc;
        @SerializedName("mnc")
        private String mnc;
        @SerializedName("gid1")
        private String gid1;
        @SerializedName("subset")
        private String subset;
    }

    @Getter
    @ToString
    public static class SubscriptionPriority {
        @SerializedName("online")
        private int online;
        @SerializedName("qrCode")
        private int qrCode;
        @SerializedName("offline")
        private int offline;
    }

    @Getter
    @ToString
    public static class EntitlementOptionalParam {
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private String value;
    }
}
