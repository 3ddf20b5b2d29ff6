/*
 * Exchanges capability JSON between this plugin and the mobile health app. Incoming capability
 * objects are stored in shared preferences under their package_name. Outgoing ones are built by
 * sendCapability and handed to the SessionManager singleton as the application-health pass type.
 * capabilityReceived stores a capability and, for requests, may answer with a response.
 * checkAndSendCapability sends a request only when nothing usable is stored for the health app
 * package. getSharedPreference and getBooleanDataFromJson read stored data back, returning an
 * empty object or false instead of throwing.
 */
package com.samsung.accessory.goproviders.shealthproviders.capability;

import com.samsung.accessory.goproviders.shealthproviders.healthconnectivity.SessionManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.SharedPreferencesHelper;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

import org.json.JSONException;
import org.json.JSONObject;

public class ManagerToShealthCapability {
    private static final String TAG = "SHealth_Provider - ManagerToShealthCapability";

    /**
     * For a request, the capability is saved before anything else. If health connectivity is
     * supported, the result is false even when saving succeeded, and no response goes out.
     * Otherwise the result is true only when both the save and the response succeed. For a
     * non-request, the result is simply whether the save succeeded.
     */
    public static boolean capabilityReceived(JSONObject receiveCapabilityInfo, boolean isRequest) {
        if (isRequest) {
            boolean ret = saveReceivedCapability(receiveCapabilityInfo);
            if (FunctionUtil.isSupportHealthConnectivity()) {
                WLOG.i(TAG, "This S health support HCLib. Don't send manager capability to use Broad cast.");
                return false;
            } else if (!ret || !responseCapability("shealth")) {
                return false;
            } else {
                return true;
            }
        } else {
            return saveReceivedCapability(receiveCapabilityInfo);
        }
    }

    /**
     * Sends a response-type capability addressed to the given receiver name and returns
     * sendCapability's result.
     */
    public static boolean responseCapability(String packageName) {
        return sendCapability("com.samsung.shealth.RESPONSE_CAPABILITY", packageName, true);
    }

    /**
     * A stored object of length 0 means either nothing was saved for that package or the saved
     * text did not parse; both cases lead to a fresh request. Otherwise the method returns true
     * without sending anything.
     */
    public static boolean checkAndSendCapability() {
        if (getSharedPreference("com.sec.android.app.shealth").length() == 0) {
            WLOG.i(TAG, "Don't have samsung health capability");
            return requestCapability();
        }
        WLOG.i(TAG, "Already set");
        return true;
    }

    public static boolean requestCapability() {
        return sendCapability("com.samsung.shealth.REQUEST_CAPABILITY", "shealth", true);
    }

    /**
     * If package_name is missing, getString throws. The exception is printed and packageName stays
     * null, so the method returns false and stores nothing.
     */
    private static boolean saveReceivedCapability(JSONObject capabilityInfoJsonObject) {
        String packageName = null;
        try {
            packageName = capabilityInfoJsonObject.getString("package_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (packageName == null) {
            WLOG.e(TAG, "Invalid package name");
            return false;
        }
        saveSharedPreference(packageName, capabilityInfoJsonObject);
        return true;
    }

    /**
     * Builds the outgoing object: a fixed sender, the given receiver, and this plugin's package,
     * type, name and manufacturer. It adds health_connectivity and wearable_message, each
     * serialized to a string before being put in, so readers must parse those values a second
     * time.
     */
    private static boolean sendCapability(String capabilityType, String appName, boolean supportHealthConnectivity) {
        JSONObject capabilityInfoJsonObject = new JSONObject();
        try {
            capabilityInfoJsonObject.put("capability_type", capabilityType);
            capabilityInfoJsonObject.put("sender", "wearable_manager");
            capabilityInfoJsonObject.put("receiver", appName);
            capabilityInfoJsonObject.put("package_name", FunctionUtil.getCurrentPluginPackageName());
            capabilityInfoJsonObject.put("application_type", FunctionUtil.getCurrentApplicationType());
            capabilityInfoJsonObject.put("application_name", FunctionUtil.getCurrentApplicationName());
            capabilityInfoJsonObject.put("application_manufacturer", "Samsung Electronics");
            JSONObject healthConnectivity = new JSONObject();
            healthConnectivity.put("support", true);
            capabilityInfoJsonObject.put("health_connectivity", healthConnectivity.toString());
            JSONObject wearableMessageInfo = new JSONObject();
            wearableMessageInfo.put("message_support", true);
            wearableMessageInfo.put("message_version", 5.03d);
            wearableMessageInfo.put("message_compression", true);
            wearableMessageInfo.put("message_compression_format", "gzip");
            wearableMessageInfo.put("message_size", 10000);
            capabilityInfoJsonObject.put("wearable_message", wearableMessageInfo.toString());
            // The SessionManager result is only logged. Once the send has been attempted, this
            // branch returns true.
            if (supportHealthConnectivity) {
                boolean result = SessionManager.getInstance().sendCapability(SessionManager.CapabilityPassType.APPLICATION_HEALTH, FunctionUtil.getCurrentPluginPackageName(), capabilityInfoJsonObject.toString());
                WLOG.i(TAG, "sendCapability() result : " + result + ", Data : " + capabilityInfoJsonObject.toString());
                return true;
            }
            WLOG.e(TAG, "Invalid state.");
            return false;
        } catch (JSONException e) {
            WLOG.logThrowable(TAG, e);
            return false;
        }
    }

    private static void saveSharedPreference(String id, JSONObject capability) {
        WLOG.i(TAG, "Id : " + id + ", capability : " + capability.toString());
        SharedPreferencesHelper.getInstance().setMobileSamsungHealthCapability(id, capability.toString());
    }

    /**
     * Returns the stored capability for id, or a new empty JSONObject when the helper returns an
     * empty string or the stored text is not valid JSON. No path returns null.
     */
    public static JSONObject getSharedPreference(String id) {
        String capabilityData = SharedPreferencesHelper.getInstance().getMobileSamsungHealthCapability(id);
        if ("".equals(capabilityData)) {
            WLOG.e(TAG, "capability is null, id : " + id);
            return new JSONObject();
        }
        WLOG.i(TAG, "id : " + id + ", capability : " + capabilityData);
        try {
            return new JSONObject(capabilityData);
        } catch (JSONException e) {
            WLOG.logThrowable(TAG, e);
            return new JSONObject();
        }
    }

    /**
     * Reads the boolean at stored[jsonObjectPropertyKey][key] for the package. It returns false
     * for a null property key, an absent key, or any exception, since every exception is caught
     * and logged. Example: with stored {"a":{"b":true}}, property "a" and key "b" give true, and
     * key "c" gives false.
     */
    public static boolean getBooleanDataFromJson(String mPackageName, String jsonObjectPropertyKey, String key) {
        boolean value = false;
        if (jsonObjectPropertyKey == null) {
            return false;
        }
        try {
            JSONObject jsonObject = getSharedPreference(mPackageName).getJSONObject(jsonObjectPropertyKey);
            if (jsonObject == null) {
                WLOG.e(TAG, "jsonObjectPropertyKey is invalid : " + jsonObjectPropertyKey);
                return false;
            }
            // The has check makes an absent key return the default false instead of throwing.
            if (jsonObject.has(key)) {
                value = jsonObject.getBoolean(key);
            }
        } catch (Exception e) {
            WLOG.logThrowable(TAG, e);
        }
        WLOG.i(TAG, "getDataFromJson() key : " + key + ", value : " + value);
        return value;
    }
}
