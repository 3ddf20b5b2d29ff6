/*
 * Obtains an EAP-AKA token for the calling app on Android smart-device builds through one of three
 * routes. The first is the EapAkaHotPlugin plugin, used when it is registered and the app has
 * privileged phone-state permission or carrier privileges, or the preload service package is
 * installed. The second is a broadcast request to another SDK app found by EapSdkRequestManager.
 * Otherwise the request fails. The request parameters and the listener live in static fields, so
 * the plugin callback and processSdkEapResponse, which handles a broadcast reply, both report to
 * the most recently registered listener.
 */
package com.att.halox.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.att.halox.common.SdkConfiguration;
import com.att.halox.common.beans.EapAkaError;
import com.att.halox.common.beans.EapAkaToken;
import com.att.halox.common.conf.EapAkaSIM;
import com.att.halox.common.conf.ReleaseID;
import com.att.halox.common.core.EapAkaTokenListener;
import com.att.halox.common.core.HaloXPluginManager;
import com.dalvarel.IProtocol.bridge.PluginCallBack;
import com.dalvarel.IProtocol.bridge.ResponseListener;
import com.dalvarel.IProtocol.log.UniversalLogSupporter;

import java.util.Arrays;

class EapAkaTokenManager {
    /**
     * The plugin callback reads these static values when its parameter methods are called, so a
     * later launch overwrites what an earlier pending request would read.
     */
    private static String deviceImsi = "";
    private static String deviceId = "";
    /**
     * Zero means no createForSubscriptionId call is made, so the default TelephonyManager is used.
     */
    private static int subIdSIM = 0;
    private static EapAkaTokenListener akaTokenListener;
    /**
     * Set to "STAGE" for SIM_LAB and to "PROD" otherwise. It is passed as the apiID to
     * invokePlugin and to the broadcast request.
     */
    private static String env_sim = "PROD";
    public static final String EAP_AKA_PLUGIN_ID = "EapAkaHotPlugin";
    private static final String PRELOAD_UTILITY_SERVICE = "com.att.csoiam.mobilekey.EapService.MyEapService";
    private static final String PRELOAD_UTILITY_PACKAGE_NAME = "com.att.csoiam.mobilekey";

    private static final String PRIVILEGED_PERMISSION = "android.permission.READ_PRIVILEGED_PHONE_STATE";

    static void LaunchEapAkaTokenLogic(Context context, EapAkaTokenListener eapAkaTokenListener,
                                       EapAkaSIM sim, String mkSIMImsi, String mkDeviceId,
                                       String[] otherMKSdkApps, int subIdInMultiSIMDevice) {
        // The reason text is chosen in this order: OS version, then null arguments, then release
        // mismatch. These failures go to the caller's listener, or to the previously registered
        // listener, if there is one, when none is passed.
        if (Build.VERSION.SDK_INT < 24 || !(SdkConfiguration.make_Release.equals(ReleaseID.DROID_SMART_DEVICE))
                || context == null || sim == null || eapAkaTokenListener == null) {
            String errReason = "";
            if (Build.VERSION.SDK_INT < 24)
                errReason = "OS version is less than 24";
            else if ((context == null || eapAkaTokenListener == null) || sim == null)
                errReason = "null arguments passed";
            else
                errReason = "Could not invoke EAP";
            if (eapAkaTokenListener != null)
                setAkaTokenListener(eapAkaTokenListener);
            failEAPCall(errReason);
            return;
        }
        LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "in EapAkaTokenManager.LauchEapAkaTokenLogic");
        deviceImsi = mkSIMImsi;
        deviceId = mkDeviceId;
        env_sim = sim.equals(EapAkaSIM.SIM_LAB) ? "STAGE" : "PROD";

        setAkaTokenListener(eapAkaTokenListener);
        subIdSIM = subIdInMultiSIMDevice;
        // All three route checks run before a route is chosen, even when one of them turns out not
        // to matter.
        boolean hasPrivileges = arePrivilegesAvailable(context, subIdInMultiSIMDevice);
        boolean mkxEapPluginJarExists = DefaultPluginManager.getHaloXPluginManager(context)
                .isPluginAvaiable(EAP_AKA_PLUGIN_ID);
        boolean hasPrivPkgInstalled = queryInstalledPackagesForPreloadService(context);
        String packageName = context.getPackageName();
        // Stays empty when otherMKSdkApps is null or contains this app's package, which rules out
        // the broadcast route.
        String hsimPkgName = "";
        // avoid checking package installations if current app is in H SIM list
        if (otherMKSdkApps != null && !Arrays.asList(otherMKSdkApps).contains(packageName)) {
            hsimPkgName = EapSdkRequestManager.queryInstalledPackagesForEAPReceiver(context,
                    otherMKSdkApps, packageName);
        }
        // Example: the plugin is registered, the permission and carrier privileges are both
        // absent, and the preload package is installed, so the plugin route is taken. If the
        // plugin is missing but hsimPkgName is non-empty, the broadcast route is taken.
        if (mkxEapPluginJarExists && (hasPrivileges || hasPrivPkgInstalled)) {
            // if mkx.eap jar exists and the app either has priv permission or the preload service pkg exists
            callMkxEapPlugin(context);
        } else if (!TextUtils.isEmpty(hsimPkgName)) {
            EapSdkRequestManager.sendBroadcastRequestToOtherSdkInstance(context, hsimPkgName, env_sim, subIdSIM);
        } else {
            failEAPCall("No options available for performing EAP");
        }
    }

    // reports the failure to the registered listener, if any
    private static void failEAPCall(String errReason) {
        // With no listener registered, the failure is dropped.
        if (getAkaTokenListener() != null)
            getAkaTokenListener().onFailed(new EapAkaError(errReason));
    }

    private static void callMkxEapPlugin(final Context context) {
        PluginCallBack pluginCallback = new PluginCallBack() {
            @Override
            public ResponseListener loadListener() {
                return new ResponseListener() {
                    @Override
                    public void onResponse(Object resp) {
                        // A null response fails with a fixed reason. A response whose text
                        // contains "aka_error_start" fails with that whole text as the reason.
                        // Anything else becomes the token through string concatenation.
                        if (resp == null)
                            failEAPCall("MkxEap plugin did not return AKA token");
                        else if (("" + resp).contains("aka_error_start"))
                            failEAPCall("" + resp);
                        else
                            getAkaTokenListener().onSuccess(new EapAkaToken(resp + ""));
                    }
                };
            }

            @Override
            public UniversalLogSupporter logProvider() {
                return DefaultPluginManager.LOG_SUPPORTER;
            }

            @Override
            public String parameter1() {
                return deviceImsi;
            }

            @Override
            public String parameter2() {
                return deviceId;
            }

            @Override
            public String parameter3() {
                return context.getPackageName();
            }

            @Override
            public String parameter4() {
                return Integer.toString(subIdSIM);
            }
        };
        HaloXPluginManager pluginManager = DefaultPluginManager.getHaloXPluginManager(context);
        // env_sim travels as the apiID, which tells the plugin whether to use stage or production.
        pluginManager.invokePlugin(context, EAP_AKA_PLUGIN_ID, env_sim, pluginCallback);
    }

    /**
     * Both status and token must be non-empty, and status must equal "success" ignoring case. For
     * example, status "SUCCESS" with token "abc" succeeds, while status "success" with an empty
     * token fails.
     */
    static void processSdkEapResponse(Bundle bundle) {
        if (bundle != null && !bundle.isEmpty()) {
            String status = bundle.getString("status");
            String token = bundle.getString("token");
            if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(token)) {
                if(status.equalsIgnoreCase("success")) {
                    LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "successful response from other SDK instance");
                    if (getAkaTokenListener() != null)
                        getAkaTokenListener().onSuccess(new EapAkaToken(token));
                } else {
                    LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "failure response from other SDK instance");
                    failEAPCall("Failed EapAka Token response");
                }
            } else {
                LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "failure response from other SDK instance");
                failEAPCall("Failed EapAka Token response");
            }
        } else {
            LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "empty response from other SDK instance");
            failEAPCall("Invalid EapAka Token response");
        }
    }

    /**
     * A granted READ_PRIVILEGED_PHONE_STATE returns true without any telephony lookup. Otherwise
     * the result is the carrier-privilege check for the given subscription, and any exception
     * yields false. createForSubscriptionId exists from API 24, which the launch path's version
     * gate guarantees.
     */
    static boolean arePrivilegesAvailable(Context context, int subIdInMultiSIMDevice) {
        boolean isPrivileged = false;
        try {
            int permResult = ContextCompat.checkSelfPermission(context, PRIVILEGED_PERMISSION);
            if(permResult != PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (subIdInMultiSIMDevice != 0) {
                    tm = tm.createForSubscriptionId(subIdInMultiSIMDevice);
                }
                isPrivileged = tm.hasCarrierPrivileges();
                if (isPrivileged)
                    LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "hasCarrierPrivileges is true");
                else
                    LogUtils.d(EapAkaTokenManager.class.getSimpleName(), "hasCarrierPrivileges is false");
            } else {
                isPrivileged = true;
            }
        } catch(Exception e) {
            LogUtils.e(EapAkaTokenManager.class.getSimpleName(), e.getMessage());
        }

        return isPrivileged;
    }

    /**
     * Returns true only when the package is installed and the text of its declared services
     * contains the service class name. A missing package throws and yields false; null services
     * render as "null" and also yield false.
     */
    static boolean queryInstalledPackagesForPreloadService(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(PRELOAD_UTILITY_PACKAGE_NAME, PackageManager.GET_SERVICES);
            return Arrays.toString(packageInfo.services).contains(PRELOAD_UTILITY_SERVICE);
        } catch (Exception exc) {
            return false;
        }
    }

    /**
     * A single static slot: each launch with a non-null listener replaces the previous one.
     */
    private static void setAkaTokenListener(EapAkaTokenListener eapAkaTokenListener) {
        akaTokenListener = eapAkaTokenListener;
    }

    private static EapAkaTokenListener getAkaTokenListener() {
        return akaTokenListener;
    }
}
