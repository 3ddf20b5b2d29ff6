/*
 * Decides whether the default-messaging guide should be shown and launches the guide activity.
 * isNeedDefaultGuideForTmo combines the default-app check, a shown-once preference and the sales
 * code with a carrier test that reads an eSIM profile list stored as JSON in a per-device
 * encrypted preferences file and looks for the PROVIDER_T_MOBILE name.
 * startDefaultMsgGuideActivity sets that preference after launching, so later checks return false.
 */
package com.samsung.accessory.saproviders.samessage.utils;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.accessory.saproviders.samessage.common.SalesCode;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DefaultMsgGuideUtil {

    public static final String TAG = "GM/DefaultMsgGuideUtil";

    private static final String CLASS_DEFAULT_GUIDE_ACTIVITY =
            "com.samsung.accessory.saproviders.samessage.ui.DefaultMsgGuideActivity";

    private static final String PREF_FILE_ESIM_ACTIVATION = "_esim_activation";
    private static final String PREF_KEY_PROFILE_LIST = "esim_profile_list";
    private static final String PROVIDER_T_MOBILE = "T-Mobile";
    private static final String JSON_PROVIDER_NAME = "providerName";

    /**
     * Launches by explicit component in this app's own package; the shown flag is saved only when
     * startActivity returns, so a missing activity leaves it unset.
     */
    public static void startDefaultMsgGuideActivity(Context context) {
        try {
            Intent intent =
                    new Intent().setComponent(new ComponentName(context.getPackageName(),
                            CLASS_DEFAULT_GUIDE_ACTIVITY));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            SAAccessoryPreference.setDefaultMsgGuideDialog(context, true);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "startDefaultMsgGuideActivity e : " + e.toString());
        }
    }

    public static boolean isNeedDefaultGuideForTmo(Context context, String deviceId) {
        // All four must hold; evaluation stops at the first false one, so the eSIM preferences are
        // read only when the earlier checks pass.
        return SAMessageDefaultChecker.getInstance(context).isPreloadAndroidMessageDefault()
                && !SAAccessoryPreference.getDefaultMsgGuideDialog(context)
                && SalesCode.isTmoGroup() && isCarrierTMobile(context, deviceId);
    }

    private static boolean isCarrierTMobile(Context context, String address) {
        Set<String> providerList = getProviderNames(getEsimProfile(context, address));
        // Exact, case-sensitive match against PROVIDER_T_MOBILE.
        return providerList.contains(PROVIDER_T_MOBILE);
    }

    private static JSONArray getEsimProfile(Context context, String address) {
        return convertStringToJSONArray(getProfileListPreference(context, address));
    }

    private static String getProfileListPreference(Context context, String address) {
        // The deviceId is the prefix of the preferences file name, so each device keeps its own
        // profile list; a missing key gives the empty string.
        String profile = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences( address + PREF_FILE_ESIM_ACTIVATION, Context.MODE_PRIVATE)
                .getString(PREF_KEY_PROFILE_LIST, "");
        Log.i(TAG, "profile : " + profile);
        return profile;
    }

    private static JSONArray convertStringToJSONArray(String jsonString) {
        if (jsonString != null) {
            try {
                // An empty or malformed string throws JSONException and yields null, e.g. the
                // default "" leads to null, an empty provider set and a false carrier check.
                return new JSONArray(jsonString);
            } catch (JSONException e) {
                Log.e(TAG, "convertStringToJSONArray JSONArray is wrong : " + jsonString);
            }
        }
        return null;
    }

    private static Set<String> getProviderNames(JSONArray list) {
        Set<String> set = new HashSet<>();
        // Null is treated as an empty list; elements that are not objects or lack providerName are
        // skipped, e.g. [{"providerName":"X"},{"x":1}] yields {X}. The logged size counts array
        // entries, not collected names.
        int listSize = (list != null ? list.length() : 0);
        for (int i = 0; i < listSize; i++) {
            try {
                String providerName = getProviderName(list.getJSONObject(i));
                if (!TextUtils.isEmpty(providerName)) {
                    set.add(providerName);
                }
            } catch (JSONException e) {
                Log.e(TAG, "getProviderNames e : " + e.toString());
            }
        }
        Log.i(TAG, "getProviderNames completed size : " + listSize);
        return set;
    }

    private static String getProviderName(JSONObject state) {
        String providerName = "";
        try {
            // A missing key throws and leaves the empty string, which getProviderNames discards.
            providerName = state.getString(JSON_PROVIDER_NAME);
        } catch (JSONException e) {
            Log.e(TAG, "getProviderName e : " + e.toString());
            e.printStackTrace();
            Log.i(TAG, "getProviderName : " + providerName);
        }
        return providerName;
    }
}
