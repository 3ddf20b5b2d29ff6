/*
 * Reads and writes key/value settings in Android SharedPreferences files. Most methods open files
 * through the context returned by FileEncryptionUtils.getEncryptionContext, the "Ce" methods go
 * through HMApplication.getAppContext(), and the last group uses the caller's context as given.
 * Many methods share the "bnr_hm_shared_preference" file: updatePreference stores booleans there
 * as strings, and getPreference parses them back, so both sides must use the same file. Some
 * string reads fall back to "bnr_dual_clock_city_pref" when the first file has no value, and
 * reading one key sends a broadcast. Every write uses apply(), so the change is queued and may not
 * be on disk when the method returns.
 */
package com.samsung.android.hostmanager.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;

public class PrefUtils {
    private static final String TAG = PrefUtils.class.getSimpleName();
    /**
     * Evaluated once at class load. It gates most value logging below.
     */
    public static final boolean DEBUG = SharedCommonUtils.isEngBuild();

    /**
     * Stores the boolean as the string "true" or "false", not as a native boolean. Read it back
     * with getPreferenceBoolean or getPreference; calling SharedPreferences.getBoolean on the same
     * key would throw ClassCastException.
     */
    public static void updatePreferenceBoolean(Context context, String deviceID, String key, boolean value) {
        updatePreference(context, deviceID, key, String.valueOf(value));
    }

    /**
     * Reads through the three-argument getPreference: first bnr_hm_shared_preference, then
     * bnr_dual_clock_city_pref if the first value is empty. Returns false for a null context.
     */
    public static boolean getPreferenceBoolean(Context context, String deviceID, String key) {
        if (context == null) {
            return false;
        }
        String value = getPreference(context, deviceID, key);
        // An empty string, meaning the key is missing from both files, maps to false. Otherwise
        // Boolean.valueOf is true only for "true" in any letter case, so "TRUE" gives true while
        // "1" or "yes" give false.
        boolean result = value.length() == 0 ? false : Boolean.valueOf(value).booleanValue();
        if (DEBUG) {
            Log.d(TAG, "getPreferenceBoolean:key=" + key + " value=" + result);
        }
        return result;
    }

    /**
     * Unlike the string-backed helpers, this reads a native boolean from the named file and
     * defaults to false. A key stored there as a string would make getBoolean throw
     * ClassCastException. There is no null-context check.
     */
    public static boolean getPreferenceBooleanWithFileName(Context context, String prefName, String key) {
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefName, 0);
        boolean result = sharedPreferences.getBoolean(key, false);
        return result;
    }

    /**
     * Parses the same way as the three-argument overload, but goes through the two-argument
     * getPreference. Keys containing "_isFileLoadedStatus" or equal to "ups_mode_status_pref"
     * therefore get that method's special handling, including its broadcast.
     */
    public static boolean getPreferenceBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        String value = getPreference(context, key);
        boolean result = value.length() == 0 ? false : Boolean.valueOf(value).booleanValue();
        if (DEBUG) {
            Log.d(TAG, "getPreferenceBoolean:key=" + key + " value=" + result);
        }
        return result;
    }

    /**
     * Resolves a string by key. It always reads bnr_hm_shared_preference first. Keys containing
     * "_isFileLoadedStatus" then take the value from the "FileLoadedStatus" file instead, which is
     * "" if absent there even when the first file had a value. The key "ups_mode_status_pref" (any
     * case) keeps the first value and also broadcasts. Any other key falls back to
     * bnr_dual_clock_city_pref only when the first value is empty. Returns "" for a null context.
     */
    public static String getPreference(Context context, String key) {
        if (context == null) {
            Log.e(TAG, "getPreference :: context is NULL");
            return "";
        }
        String value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).getString(key, "");
        // This is a substring match, so a key such as "a_isFileLoadedStatus_b" also takes this
        // branch.
        if (key.contains("_isFileLoadedStatus")) {
            Log.d(TAG, "inside"+ "key.contains(isFileLoadedStatus)");
            value =  FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("FileLoadedStatus", 0).getString(key, "");
            Log.d(TAG, "getPreference:key=" + key + " value=" + value);
        } else if (key.equalsIgnoreCase("ups_mode_status_pref")) {
            Log.d(TAG, "inside" + "key.equalsIgnoreCase(ups_mode_status_pref)");
            Log.d(TAG, "getPreference:key=" + key + " value=" + value);
            // Reading this key has a side effect. The value "2" (any case) sends the upsmode
            // broadcast. Every other value, including "" for a missing key, sends upsmode_off, so
            // each read sends exactly one broadcast. The broadcast goes through
            // HMApplication.getAppContext(), not the passed context.
            if (value.equalsIgnoreCase("2")) {
                Intent gearOnClick = new Intent("com.samsung.android.gearoplugin.wearable.upsmode");
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), gearOnClick);
                Log.d(TAG, "handleUPSModeStatusRequest broadcast upsmode;");
            } else {
                Intent gearOnClick = new Intent("com.samsung.android.gearoplugin.wearable.upsmode_off");
                BroadcastHelper.sendBroadcast(HMApplication.getAppContext(), gearOnClick);
                Log.d(TAG, "handleUPSModeStatusRequest broadcast upsmode off");
            }
        } else {
            // The fallback file is consulted only when the primary file has no value or stores "";
            // a non-empty primary value always wins.
            if (value.isEmpty()) {
                value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_dual_clock_city_pref", 0).getString(key, "");
            }
        }
        if (DEBUG) {
            Log.d(TAG, "getPreference:key=" + key + " value=" + value);
        }
        return value;
    }

    /**
     * For the device ID "HOSTMANAGER_GLOBAL_PREFERENCE", the value is written to both the
     * HOSTMANAGER_GLOBAL_PREFERENCE file and bnr_hm_shared_preference. Any other device ID writes
     * only the latter. The getPreference readers read bnr_hm_shared_preference, so the second
     * write is what they see. There is no null-context check.
     */
    public static void updatePreference(Context context, String deviceID, String key, String value) {
        if ("HOSTMANAGER_GLOBAL_PREFERENCE".equals(deviceID)) {
            Log.d(TAG, "updatePreference:deviceID=" + deviceID + ", key=" + key + " value=" + value);
            SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("HOSTMANAGER_GLOBAL_PREFERENCE", 0).edit();
            editor.putString(key, value);
            editor.apply();
        }
        // Runs for every deviceID, the global one included, so a global update is logged and
        // stored twice.
        Log.d(TAG, "updatePreference:deviceID=" + deviceID + ", key=" + key + " value=" + value);
        SharedPreferences.Editor editor2 = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).edit();
        editor2.putString(key, value);
        editor2.apply();
    }

    /**
     * Does the same two-file lookup as the last branch of the two-argument overload, but has no
     * special keys and sends no broadcast. deviceID does not change which files are read or what
     * is returned. Returns "" for a null context.
     */
    public static String getPreference(Context context, String deviceID, String key) {
        if (context == null) {
            Log.e(TAG, "getPreference :: context is NULL");
            return "";
        }
        if ("HOSTMANAGER_GLOBAL_PREFERENCE".equals(deviceID)) {
        }
        String value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).getString(key, "");
        if (value.isEmpty()) {
            value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_dual_clock_city_pref", 0).getString(key, "");
        }
        if (DEBUG) {
            Log.d(TAG, "getPreference:key=" + key + " value=" + value);
        }
        return value;
    }

    /**
     * Stores a native int. Reading this key with a getString-based method such as getPreference
     * would throw ClassCastException, so pair it with getPreferenceInt.
     */
    public static void updatePreferenceInt(Context context, String key, int value) {
        Log.d(TAG, "updatePreference:key=" + key + " value=" + value);
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * -1 stands for both a null context and a missing key, so a stored -1 cannot be told apart
     * from absence.
     */
    public static int getPreferenceInt(Context context, String key) {
        if (context == null) {
            Log.e(TAG, "getPreference :: context is NULL");
            return -1;
        }
        int result = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).getInt(key, -1);
        if (DEBUG) {
            Log.d(TAG, "getPreference:key=" + key + " value=" + result);
        }
        return result;
    }

    /**
     * Reads the FOTAPROVIDER_PREFERENCE file through HMApplication.getAppNormalContext(), not the
     * encryption context used elsewhere. Returns the stored badge count as an unparsed string, or
     * null when the key is missing.
     */
    public static String getFotaBadgeCount() {
        android.util.Log.d(TAG, "getFotaBadgeCount inside");
        String resource_id = null;
        SharedPreferences preferences = HMApplication.getAppNormalContext().getSharedPreferences("FOTAPROVIDER_PREFERENCE", Context.MODE_PRIVATE);
        if (preferences != null) {

            // The registration token itself is not logged, only whether it is present
            android.util.Log.d(TAG, "getFotaBadgeCount: " + "FOTAPROVIDER_FCM_REG_ID" + " " + (preferences.getString("FOTAPROVIDER_FCM_REG_ID",null) != null ? "present" : "null"));
            android.util.Log.d(TAG, "getFotaBadgeCount: " + "FOTAPROVIDER_FOTA_BADGECOUNT" + " " + preferences.getString("FOTAPROVIDER_FOTA_BADGECOUNT",null));
            resource_id = preferences.getString("FOTAPROVIDER_FOTA_BADGECOUNT",null);
        }
        return resource_id;
    }

    /**
     * Same as getPreferenceInt but reads a caller-named file. Returns -1 for a null context or a
     * missing key.
     */
    public static int getPreferenceInt(Context context, String prefName, String key) {
        if (context == null) {
            Log.e(TAG, "getPreference :: context is NULL");
            return -1;
        }
        int result = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefName, 0).getInt(key, -1);
        if (DEBUG) {
            Log.d(TAG, "getPreference:" + "file=" + prefName + "key=" + key + " value=" + result);
        }
        return result;
    }

    /**
     * Returns null for a null context or a missing key. It also returns null when the stored value
     * is not a string: getString throws ClassCastException, the exception is caught and printed,
     * and value stays null.
     */
    public static String getPreferenceWithFilename(Context context, String deviceID, String prefFileName, String key) {
        if (context == null) {
            Log.e(TAG, "getPreferenceWithFilename() - context is null.");
            return null;
        }
        String value = null;
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0);
        if (sharedPreferences != null) {
            try {
                value = sharedPreferences.getString(key, null);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "getPreferenceWithFilename prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        return value;
    }

    /**
     * Reads a native boolean from the named file. Returns false when the key is missing or the
     * context is null.
     */
    public static boolean getPreBooleanWithFilename(Context context, String deviceID, String prefFileName, String key) {
        if (context == null) {
            return false;
        }
        Boolean value = null;
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0);
        if (sharedPreferences != null) {
             value = sharedPreferences.getBoolean(key,false);
        }
        if (DEBUG) {
            Log.d(TAG, "getPreferenceWithFilename prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        }
        // Runs on every build, unlike the DEBUG-gated line above.
        android.util.Log.d(TAG, "getPreferenceWithFilename " + "deviceID" + deviceID + "prefFileName" + prefFileName + "key" + key + "value=" + value);
        return value;
    }

    /**
     * Reads a native int from the named file. Returns 0 for a null context or a missing key, which
     * differs from the -1 default of getPreferenceInt.
     */
    public static int getPrefIntWithFilename(Context context, String PrefFileName, String key) {
        if (context == null) {
            return 0;
        }
        int value = 0;
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(PrefFileName, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            value = sharedPreferences.getInt(key, 0);
        }
        return value;
    }

    /**
     * Queues removal of one key from the named file; removing a missing key changes nothing. The
     * context is not null-checked.
     */
    public static void removePref(Context context, String prefFileName, String key) {
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName,Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
                if (sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.remove(key);
                editor.apply();
            }
        }
    }

    /**
     * Reads a native boolean from bnr_hm_shared_preference with the caller's default, but a null
     * context gives false whatever defValue is. Keys written by updatePreferenceBoolean hold
     * strings, and getBoolean on them throws ClassCastException, so this suits only keys stored
     * with putBoolean.
     */
    public static boolean getHMPrefBoolean(Context context, String deviceID, String key, boolean defValue) {
        if (context == null) {
            return false;
        }
        Boolean value = null;
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            value = sharedPreferences.getBoolean(key, defValue);
        }
        if (DEBUG) {
            Log.d(TAG, "getPreferenceWithFilename prefFileName = " + "bnr_hm_shared_preference" + ", key = " + key + " value=" + value);
        }
        android.util.Log.d(TAG, "getPreferenceWithFilename " + "deviceID" + deviceID + "prefFileName" + "bnr_hm_shared_preference" + "key" + key + "value=" + value);
        return value;
    }

    /**
     * This method and the two overloads below are chosen by the compile-time type of value. Each
     * stores that native type, so the reader must use the matching getter. A null context writes
     * nothing.
     */
    public static void setPreferenceWithFilename(Context context, String deviceID, String prefFileName, String key, String value) {
        if (context == null) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "setPreferenceWithFilename prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        }
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Stores a native boolean; read it with getPreBooleanWithFilename or
     * getPreferenceBooleanWithFileName.
     */
    public static void setPreferenceWithFilename(Context context, String deviceID, String prefFileName, String key, boolean value) {
        if (context == null) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "setPreferenceWithFilename prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        }
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Stores a native int; read it with getPrefIntWithFilename or the three-argument
     * getPreferenceInt.
     */
    public static void setPreferenceWithFilename(Context context, String deviceID, String prefFileName, String key, int value) {
        if (context == null) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "setPreferenceWithFilename prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        }
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Writes value to the named file, converted according to valueType, which is matched ignoring
     * case: "boolean", "int", "float" or "long"; anything else, or null, stores a string. Returns
     * false without writing when context, deviceID or prefFileName is null, or when
     * StatusUtils.getDeviceType returns null or "" for deviceID. Returns true once the write is
     * queued.
     */
    public static boolean setPreference(Context context, String deviceID, String prefFileName, String key, String value, String valueType) {
        Log.i(TAG, "setPreference() deviceID = " + deviceID + ", prefFileName = " + prefFileName + ", key = " + key + " value=" + value + "valueType=" + valueType);
        if (context == null) {
            Log.e(TAG, "setPreference() context is Null.!!!");
            return false;
        } else if (deviceID == null) {
            Log.e(TAG, "setPreference() deviceID is Null.!!!");
            return false;
        } else if (prefFileName == null) {
            Log.e(TAG, "setPreference() prefFileName is Null.!!!");
            return false;
        }
        String deviceType = StatusUtils.getDeviceType(deviceID);
        Log.i(TAG, "setPreference() deviceType = " + deviceType);
        // Only a non-empty device type lets the write go ahead; the type itself does not affect
        // which file or key is written.
        if (deviceType == null || deviceType.length() < 1) {
            Log.e(TAG, "setPreference() prefFileName is Null.!!!");
            return false;
        } else {
            SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefFileName, 0).edit();
            if (valueType == null) {
                Log.e(TAG, "setPreference() valueType is Null");
                editor.putString(key, value);
                editor.apply();
            } else if (valueType.equalsIgnoreCase("boolean")) {
                // Boolean.valueOf gives false for anything but "true" in any case, so value "1"
                // stores false.
                editor.putBoolean(key, Boolean.valueOf(value).booleanValue());
                editor.apply();
            } else if (valueType.equalsIgnoreCase("int")) {
                // parseInt, parseFloat and parseLong throw NumberFormatException on malformed or
                // null text, for example "1.5" with "int". The exception leaves the method before
                // apply(), so nothing is stored.
                editor.putInt(key, Integer.parseInt(value));
                editor.apply();
            } else if (valueType.equalsIgnoreCase("float")) {
                editor.putFloat(key, Float.parseFloat(value));
                editor.apply();
            } else if (valueType.equalsIgnoreCase("long")) {
                editor.putLong(key, Long.parseLong(value));
                editor.apply();
            } else {
                editor.putString(key, value);
                editor.apply();
            }
            return true;
        }
    }

    /**
     * The file name is CommonUtils.getGearModelName() followed by "_last_apps_for_you_pref". A
     * different model name therefore reads and writes a different file.
     */
    public static void updateLastAppForYouPreference(Context context, String key, String value) {
        Log.d(TAG, "updateLastAppForYouPreference key:: " +key+" value:: "+value);
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(CommonUtils.getGearModelName() + "_last_apps_for_you_pref", 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns "0" for a null context or a missing key.
     */
    public static String getLastAppForYouPreference(Context context, String key) {
        if (context == null) {
            Log.e(TAG, "getPreference :: context is NULL");
            return "0";
        }
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(CommonUtils.getGearModelName() + "_last_apps_for_you_pref", 0).getString(key, "0");
    }

    /**
     * Resets the listed keys in the current model's file by overwriting them, not removing them.
     * Text fields become "", and the two prices become "0.0" from Double.toString(0.0). Afterwards
     * getLastAppForYouPreference returns "" or "0.0" for these keys rather than its "0" default.
     */
    public static void clearAppsForYouSHaredPreference() {
        Log.d(TAG, "Clearing shared preference apps for you");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_product_id", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_product_name", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_happ_id", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_wapp_id", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_screenshot_img", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_product_icon", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_currency_unit", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_price", Double.toString(0.0));
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_discount_price", Double.toString(0.0));
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_discount_flag", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_average_rating", "");
        updateLastAppForYouPreference(HMApplication.getAppContext(), "afy_seller_name", "");
    }

    /**
     * Reads the same file as getPreference, but with no fallback file and no special keys. Returns
     * "" for a null context or a missing key.
     */
    public static String getWebStoreDomianPref(Context context, String key) {
        if (context == null) {
            Log.d(TAG, "getWebStoreDomianPref :: Context is NULL");
            return "";
        }
        return FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).getString(key, "");
    }

    /**
     * Writes only when the context is non-null; otherwise it logs and returns.
     */
    public static void updateWebStoreDomainPref(Context context, String key, String value) {
        Log.d(TAG, "updateWebStoreDomainPref:key=" + key + " value=" + value);
        if (context != null) {
            SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).edit();
            editor.putString(key, value);
            editor.apply();
            return;
        }
        Log.d(TAG, "updateWebStoreDomainPref Context is null");
    }

    /**
     * Reads an int toggle from pref_gear_wear_status. Returns 0 for a null context or a missing
     * key.
     */
    public static int getGearWearOnOffPref(Context context, String key) {
        if (context == null) {
            Log.d(TAG, "getGearWearOnOffPref :: Context is NULL");
            return 0;
        }
        int toggleValue = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("pref_gear_wear_status", 0).getInt(key, 0);
        return toggleValue;
    }

    /**
     * Stores a native int that getGearWearOnOffPref reads back. The context is not null-checked.
     */
    public static void updateGearWearOnOffPref(Context context, String key, int value) {
        Log.d(TAG, "updateGearWearOnOffPref:key=" + key + " value=" + value);
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("pref_gear_wear_status", 0).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Parses like getPreferenceBoolean, but a missing or empty value, or a null context, gives
     * true. A stored "false" or "no" gives false. Only bnr_hm_shared_preference is read; there is
     * no fallback file.
     */
    public static boolean getPreferenceDefaultTrue(Context context, String key) {
        if (context == null) {
            return true;
        }
        String value = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("bnr_hm_shared_preference", 0).getString(key, "");
        boolean result = true;
        if (value == null || value.length() == 0) {
            Log.d(TAG, "getPreferenceDefaultTrue: value is null");
        } else {
            Log.d(TAG, "getPreferenceDefaultTrue: value is not null");
            result = Boolean.valueOf(value).booleanValue();
        }
        // Same test as DEBUG, but evaluated on each call.
        if (SharedCommonUtils.isEngBuild()) {
            Log.d(TAG, "getPreferenceDefaultTrue : key = " + key + " value=" + result);
        }
        return result;
    }

    /**
     * Queues removal of every key in the named file, opened through the encryption context.
     */
    public static void clearPreference(Context context, String prefName) {
        Log.d(TAG, "clearPreference() - prefName : " + prefName);
        SharedPreferences sharedPreferences = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(prefName,0);
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
        } else {
            Log.d(TAG, "clearPreference() - " + prefName + " is null");
        }
    }

    public static void clearPreferenceFromCe(Context context, String prefName) {
        // Opens the file through HMApplication.getAppContext() rather than the encryption context
        // that clearPreference uses; the context argument is not consulted.
        SharedPreferences sharedPreferences = HMApplication.getAppContext().getSharedPreferences(prefName,Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            sharedPreferences.edit().clear().apply();
            Log.d(TAG, "clearPreferenceFromCe() completed");
        } else {
            Log.d(TAG, "clearPreferenceFromCe :" + prefName + "is null");
        }
    }

    /**
     * The context argument is only checked for null; the read goes through
     * HMApplication.getAppContext(). Returns false for a missing key. It also returns false for a
     * non-boolean value, because the ClassCastException is caught and printed.
     */
    public static boolean getPreferenceBooleanFromCe(Context context, String prefFileName, String key) {
        if (context == null) {
            return false;
        }
        boolean value = false;
        SharedPreferences sharedPreferences = HMApplication.getAppContext().getSharedPreferences(prefFileName, 0);
        if (sharedPreferences != null) {
            try {
                value = sharedPreferences.getBoolean(key, false);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        if (DEBUG) {
            Log.d(TAG, "getPreferenceBooleanFromCe:key=" + key + " value=" + value);
        }
        return value;
    }

    /**
     * Returns null for a null context, a missing key, or a non-string value, since the
     * ClassCastException is caught.
     */
    public static String getPreferenceStringFromCe(Context context, String prefFileName, String key) {
        if (context == null) {
            return null;
        }
        String value = null;
        SharedPreferences sharedPreferences = HMApplication.getAppContext().getSharedPreferences(prefFileName, 0);

        if (sharedPreferences != null) {
            try {
                value = sharedPreferences.getString(key, null);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        if (DEBUG) {
            Log.d(TAG, "getPreferenceStringFromCe:key=" + key + " value=" + value);
        }

        return value;
    }

    /**
     * Writes a boolean through HMApplication.getAppContext(), the same context used by
     * getPreferenceBooleanFromCe and clearPreferenceFromCe.
     */
    public static void setPreferenceToCe(Context context, String prefFileName, String key, boolean value) {
        if (context == null) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "setPreferenceToCe prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        }
        SharedPreferences.Editor editor = HMApplication.getAppContext().getSharedPreferences(prefFileName, 0).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Writes a string through HMApplication.getAppContext(); getPreferenceStringFromCe reads it
     * back.
     */
    public static void setPreferenceToCe(Context context, String prefFileName, String key, String value) {
        if (context == null) {
            return;
        }
        if (DEBUG) {
            Log.d(TAG, "setPreferenceToCe prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        }
        SharedPreferences.Editor editor = HMApplication.getAppContext().getSharedPreferences(prefFileName, 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getModelSpecificPrefName(String prefName, String btAddress, String modelNumber) {
        // Joins the parts with "_" and then replaces every "-" and ":" with "_". For example,
        // model "AB-1", address "01:02:03:04:05:06" and name "x" give "AB_1_01_02_03_04_05_06_x".
        // A null part becomes the text "null".
        String preferenceName = (modelNumber + "_" + btAddress + "_" + prefName).replaceAll("-", "_").replaceAll(":", "_");
        Log.d(TAG, "getModelSpecificPrefName: model number: " + modelNumber + " btAddress: " + btAddress + " preferenceName: " + preferenceName);
        return preferenceName;
    }

    /**
     * This method and the ones below use ctx directly, with no encryption context and no null
     * check, so a null ctx throws NullPointerException. Returns 0 for a missing key.
     */
    public static long getPrefLong(Context ctx, String prefName, String key) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, 0);
        long value = pref.getLong(key, 0);
        return value;
    }

    public static void putPrefString(Context ctx, String prefName, String key, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(prefName, 0).edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * defValue is returned when the key is missing. A non-string value under the key makes
     * getString throw ClassCastException.
     */
    public static String getPrefString(Context ctx, String prefName, String key, String defValue) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, 0);
        return pref.getString(key, defValue);
    }

    /**
     * Returns true for a key stored with any value type.
     */
    public static boolean hasPrefKey(Context ctx, String prefName, String key) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, 0);
        return pref.contains(key);
    }

    public static void putPrefInt(Context ctx, String prefName, String key, int value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(prefName, 0).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Returns 0 for a missing key, so a stored 0 looks the same as absence.
     */
    public static int getPrefInt(Context ctx, String prefName, String key) {
        SharedPreferences pref = ctx.getSharedPreferences(prefName, 0);
        return pref.getInt(key, 0);
    }

    /**
     * Stores a native long that getPrefLong reads back.
     */
    public static void putPrefLong(Context ctx, String prefName, String key, long value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(prefName, 0).edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
