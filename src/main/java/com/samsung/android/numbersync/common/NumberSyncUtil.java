package com.samsung.android.numbersync.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Static helpers shared across NumberSync. Every preference is read and written through
 * FileEncryptionUtils' encryption context, so a value is only visible when accessed the same way.
 */
public final class NumberSyncUtil {

    private static final String SENDER_ID = "<FCM_SENDER_ID>";
    private static final String CLIENT_ID_PROD = "<CLIENT_ID_PROD>";
    private static final String CLIENT_ID_STAGING = "<CLIENT_ID_STAGING>";
    private static final String TAG = NumberSyncUtil.class.getName();

    public static boolean isEngBinary() {
        boolean isEngBinary = false;
        try {
            // True only for Build.TYPE "eng"; "userdebug" and "user" builds give false. A
            // NoSuchMethodError is logged and also treated as false.
            isEngBinary = Build.TYPE.equals("eng");
        } catch (NoSuchMethodError e) {
            NSLog.e(TAG, "isEngBinary", e.toString());
        }
        return isEngBinary;
    }

    /**
     * this method implements the wrapper to return firebase token
     *
     * @return firebase token
     */
    public static String getFirebaseMessagingServiceToken(Context context) {

        String firebaseMessagingServiceToken = "";

        // FirebaseApp must be initialized before FirebaseInstanceId.getInstance() is used.
        FirebaseApp.initializeApp(context);

        try {
            // On IOException the result stays "", so callers must treat an empty string as no
            // token.
            firebaseMessagingServiceToken = FirebaseInstanceId.getInstance().getToken(SENDER_ID, "FCM");
            NSLog.s(TAG, "getFirebaseMessagingServiceToken", "successfully received firebaseMessagingServiceToken: " + firebaseMessagingServiceToken);
        } catch (IOException e) {
            e.printStackTrace();
        }

        NSLog.s(TAG, "getFirebaseMessagingServiceToken", "returning firebaseMessagingServiceToken: " + firebaseMessagingServiceToken);

        return firebaseMessagingServiceToken;
    }

    /**
     * this method is required to get the current state of number Sync ON/OFF
     */
    public static boolean isNumberSyncOn(Context context) {
        String state = getPreferenceWithFilename(context, "PrefSettings", "number_sync_state");
        // Comparing from the literal makes a missing value (null) read as off. Any casing of
        // "true" reads as on.
        boolean numberSyncON_OFF = "true".equalsIgnoreCase(state);

        NSLog.i(TAG, "getNumberSyncOnOff()", "state: " + numberSyncON_OFF);
        return numberSyncON_OFF;
    }

    /**
     * this method is used to check if the device is Sonim or not
     *
     * @return true- if it is Sonim device
     */
    public static boolean isDeviceSonim() {
        // Only these three spellings are matched; any other casing returns false.
        if (Build.MANUFACTURER.contains("sonim") ||
                Build.MANUFACTURER.contains("SONIM") ||
                Build.MANUFACTURER.contains("Sonim")) {
            NSLog.i(TAG, "isDeviceSonim", "This is SONIM Device");
            return true;
        }
        return false;
    }

    private static String getPreferenceWithFilename(Context context, String prefFileName, String key) {
        String value = null;

        if (context == null) {
            NSLog.e(TAG, "getPreferenceWithFilename()", "context is null.");
            return null;
        }

        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences prefs = encryptionContext.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
        if (prefs != null) {
            try {
                // A value stored under this key with a non-string type throws ClassCastException,
                // and the method then returns null.
                value = prefs.getString(key, null);
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }

        NSLog.i(TAG, "getPreferenceWithFilename", "prefFileName = " + prefFileName + ", key = " + key + " value=" + value);
        return value;
    }

    /**
     * this method is used to check the network availability
     *
     * @return true - if network access is available
     */
    public static boolean isNetworkAvailable(Context context) {

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // Requires both available and connected, so a network still connecting counts as
        // unavailable. getActiveNetworkInfo is null when there is no default network.
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * this method is used to determine the Authorization server mode i.e PROD, DEV or STAGING
     */
    public static String getAuthServerMode(Context context) {

        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences prefs = encryptionContext.getSharedPreferences("AuthServerStatus", Context.MODE_PRIVATE);
        // An unset mode defaults to prod. Through this default, both getClientId and
        // HaloAdapter.getEnvironment fall back to production.
        return prefs.getString("FnNumberSyncAuthServerMode", "NumberSyncServerModeProd");
    }

    /**
     * this method is used to set the CLIENT ID according to authorization server mode param
     */
    public static String getClientId(Context context) {
        String clientID = "";
        String authServerMode = getAuthServerMode(context);
        NSLog.i(TAG, "getClientId", "authServerMode: " + authServerMode);
        // Dev and Staging both use the staging client id; every other value uses the prod id. The
        // labels must match HaloAdapter.getEnvironment.
        switch (authServerMode) {
            case "NumberSyncServerModeDev":
                clientID = CLIENT_ID_STAGING;
                NSLog.i(TAG, "getClientId", "DEV is selected but CLIENT_ID set to CLIENT_ID_STAGING");
                break;
            case "NumberSyncServerModeStaging":
                clientID = CLIENT_ID_STAGING;
                NSLog.i(TAG, "getClientId", "CLIENT_ID set to CLIENT_ID_STAGING");
                break;
            default:
                clientID = CLIENT_ID_PROD;
                NSLog.i(TAG, "getClientId", "CLIENT_ID set to CLIENT_ID_PROD");
                break;
        }
        return clientID;
    }

    /**
     * this method is used to parse the response sent by API call
     */
    public static JSONObject parseInputStream(InputStream responseStream) {
        // Lines are joined without newlines, which JSON tolerates. The stream is not closed here,
        // so the caller must close it. Any I/O or parse failure returns null, and so does a
        // top-level array, since it is not a JSONObject.
        BufferedReader br = new BufferedReader(new InputStreamReader(responseStream));
        StringBuilder responseString = new StringBuilder();
        String line;
        try {
            while ((line = br.readLine()) != null) {
                responseString.append(line);
            }
            JSONTokener jsonTokener = new JSONTokener(responseString.toString());
            JSONObject jsonObject = new JSONObject(jsonTokener);

            return jsonObject;

        } catch (IOException e) {
            NSLog.i(TAG, "parseInputStream", "IOException: " + e.getMessage());
        } catch (JSONException e) {
            NSLog.i(TAG, "parseInputStream", "JSONException: " + e.getMessage());
        }

        return null;
    }

    /**
     * this method checks the number sync feature value supported by device
     *
     * @return true if device supports FirstNet NumberSync feature and false if not
     */
    public static boolean isFirstNetNumberSyncFeatureSupported(String numberSyncFeatureValue) {

        NSLog.i(TAG, "isFirstNetNumberSyncFeatureSupported", "NumberSyncFeatureValue: " + numberSyncFeatureValue);

        // The match is exact and case sensitive. Null or blank gives false, and so does "halo" or
        // " HALO".
        if (numberSyncFeatureValue == null || numberSyncFeatureValue.trim().equals("")) {
            return false;
        } else if (numberSyncFeatureValue.equals("HALO")) {
            NSLog.i(TAG, "isFirstNetNumberSyncFeatureSupported", "Device Supports FirstNet NumberSync");
            return true;
        }
        return false;
    }

    /**
     * this method is called to check if device is FirstNetNumberSync capable or not
     *
     * @return true if device is FirstNetNumberSync capable and false if not
     */
    public static boolean isFirstNetNumberSyncCapable(Context context, String twinningId) {

        if (context == null) {
            NSLog.i(TAG, "isFirstNetNumberSyncCapable", "context is null, returning " + false);
            return false;
        }

        boolean numberSyncCap;

        // There is one preference file per twinning id; for example, id "42" uses file
        // "NumberSyncCapability 42". A missing file or key yields false.
        String filename = "NumberSyncCapability" + " " + twinningId;
        NSLog.i(TAG, "isFirstNetNumberSyncCapable", "filename: " + filename);
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences prefs = encryptionContext.getSharedPreferences(filename, Context.MODE_PRIVATE);
        numberSyncCap = prefs.getBoolean("NumberSyncSolution", false);

        NSLog.i(TAG, "isFirstNetNumberSyncCapable", "returning " + numberSyncCap);
        return numberSyncCap;

    }

    /**
     * this method is used to retrive the AT&T deeplink which has been fetched previously
     *
     * @return previously stored ATT deeplink else return empty string
     */
    public static String getATTDeepLinkFromSharedPreference(Context context, String twinningId) {
        NSLog.i(TAG, "getATTDeepLinkFromSharedPreference", ">> Enter");

        String deepLinkUrl = "";
        // The file name must match the one built in saveATTDeepLinkInSharedPreference. Returns ""
        // when nothing has been saved.
        String filename = "FnNumberSyncDeepLink" + " " + twinningId;
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences preferences = encryptionContext.getSharedPreferences(filename, Context.MODE_PRIVATE);
        deepLinkUrl = preferences.getString("FnNumberSyncDeeplinkUrl", "");
        return deepLinkUrl;
    }

    /**
     * this method is used to stored the fetched ATT deeplink in shared preference
     */
    public static void saveATTDeepLinkInSharedPreference(Context context, String deepLink, String twinningId) {
        NSLog.i(TAG, "saveATTDeepLinkInSharedPreference", ">> Enter");

        String filename = "FnNumberSyncDeepLink" + " " + twinningId;
        Context encryptionContext = FileEncryptionUtils.getEncryptionContext(context);
        SharedPreferences preferences = encryptionContext.getSharedPreferences(filename, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("FnNumberSyncDeeplinkUrl", deepLink);
        // apply() updates the in-memory value at once and writes to disk in the background, so a
        // read right after this in the same process sees the new link.
        editor.apply();
        NSLog.i(TAG, "saveATTDeepLinkInSharedPreference", "saved deeplink in shared preference: " + deepLink);
    }
}
