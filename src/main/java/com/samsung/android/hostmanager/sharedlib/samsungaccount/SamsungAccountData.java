/*
 * Carries account fields as a string map keyed by PrefKeyList key strings. It is filled either
 * from a result Bundle or from an encrypted per-service SharedPreferences file. Data built from a
 * Bundle has its server URLs made to agree with the ones encoded in the access token.
 * writeDataToPreference stores the known keys back into the file named by the service ID. toString
 * prints every known key with sensitive values masked for logging.
 */
package com.samsung.android.hostmanager.sharedlib.samsungaccount;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;

import java.util.HashMap;

public class SamsungAccountData {
    public final static String TAG = "SA::" + SamsungAccountData.class.getSimpleName();

    /**
     * Data built from a Bundle can also hold keys outside PrefKeyList. Only PrefKeyList keys are
     * ever written or printed.
     */
    private HashMap<String, String> mDataMap = new HashMap<String, String>();

    public static SamsungAccountData createSADataFromResult(Bundle result) {
        String accessToken = result.getString(PrefKeyList.ACCESS_TOKEN.toString());
        String authServerUrl = result.getString(PrefKeyList.AUTH_SERVER_URL.toString());
        String apiServerUrl = result.getString(PrefKeyList.API_SERVER_URL.toString());
        // Without a token, the Bundle's URLs are kept as they are.
        if(!TextUtils.isEmpty(accessToken)){
            // 0: api server url, 1: auth server url
            String apiServerFromToken = SamsungAccountUtils.getServerUrlFromToken(0, accessToken);
            String authServerFromToken = SamsungAccountUtils.getServerUrlFromToken(1, accessToken);
            // Either branch of each ternary yields the URL taken from the token, so the token's
            // servers always win.
            apiServerUrl =  TextUtils.equals(apiServerUrl, apiServerFromToken) ? apiServerUrl : apiServerFromToken;
            authServerUrl =  TextUtils.equals(authServerUrl, authServerFromToken) ? authServerUrl : authServerFromToken;
        }
        // Writes the chosen URLs back into the caller's Bundle, which the caller then sees
        // changed.
        result.putString(PrefKeyList.AUTH_SERVER_URL.toString(), authServerUrl);
        result.putString(PrefKeyList.API_SERVER_URL.toString(), apiServerUrl);
        SamsungAccountData sad = new SamsungAccountData();
        for (String key : result.keySet()) {
            // Bundle.getString gives null for a non-string value, so such keys map to null.
            sad.put(key, result.getString(key));
        }

        return sad;
    }

    public static SamsungAccountData createSADataFromPref(Context context, SARequestAppInfo.SERVICE_ID rapp) {
        SamsungAccountData sad = new SamsungAccountData();

        if (context == null) return null;

        SharedPreferences pref = FileEncryptionUtils.getEncryptionContext(context).
                getSharedPreferences(rapp.getPrefName(), Context.MODE_PRIVATE);

        for (PrefKeyList key : PrefKeyList.values()) {
            // Keys absent from the file are stored as "" rather than null.
            sad.put(key.toString(), pref.getString(key.toString(), ""));
        }
        return sad;
    }

    public static void updateDataToPreference(Context context, SARequestAppInfo.SERVICE_ID rapp,
                                           PrefKeyList key, String value) {
        if (context == null) return;
        String name = rapp.getPrefName();
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context)
                .getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        editor.putString(key.toString(), value);
        // apply() commits to memory at once and writes to disk in the background.
        editor.apply();
    }

    public void writeDataToPreference(Context context, SARequestAppInfo.SERVICE_ID rapp) {
        Log.i(TAG, "writeDataToPreference() context : " + context + " serviceId : " + rapp);
        if (context == null || rapp == null) return;
        String name = rapp.getPrefName();
        SharedPreferences.Editor editor = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences(name, context.MODE_PRIVATE).edit();
        for (PrefKeyList key : PrefKeyList.values()) {
            String value = mDataMap.get(key.toString());
            // Null or empty values are skipped, so they leave any stored value in place instead of
            // erasing it.
            if(!TextUtils.isEmpty(value)){
                editor.putString(key.toString(), value);
            }
        }
        editor.apply();
    }


    public String get(PrefKeyList key) {
        return mDataMap.get(key.toString());
    }

    public String put(String key, String data) {
        // Returns the previous value for the key, or null if there was none.
        return mDataMap.put(key,data);
    }

    @Override
    public String toString() {
        PrefKeyList entrys[] = PrefKeyList.values();
        String out = "\n========[ SamsungAccountData ]========";
        for (PrefKeyList entry : entrys) {
            String data = hideStringForSecurity(entry , mDataMap.get(entry.toString()));
            out += "\n" + entry.toString() + " : " + data;
        }

        return out + "\n======================================";
    }

    private String hideStringForSecurity(PrefKeyList key , String data){
        if(!TextUtils.isEmpty(data)){
            switch (key){
                case ACCESS_TOKEN:
                case REFRESH_TOKEN:
                case USERID:
                case DEVICE_PHYSICAL_ADDRESS:
                    data = "####";
                    break;
                case AUTH_SERVER_URL:
                case API_SERVER_URL:
                    int targetIndex = data.indexOf(".");
                    // Keeps only the part before the first dot, e.g. "abc.def" becomes "abc####".
                    // A URL without a dot is printed as is.
                    data = targetIndex != -1 ? data.substring(0 , targetIndex) + "####" : data;
                    break;
                case LOGINID:
                    // Keeps the first three characters when longer than four, e.g. "someone"
                    // becomes "som####". A four-character ID is printed whole.
                    data = data.length() > 4 ? data.substring(0, 3) + "####" : data;
                    break;
            }
        }else{
            // Null and empty both print as "empty". Keys not listed above, such as BIRTHDAY or
            // MCC, are printed unmasked.
            data = "empty";
        }
        return data;
    }

    /**
     * toString returns the stored key text, which serves as both the Bundle key and the
     * SharedPreferences key.
     */
    public enum PrefKeyList {
        USERID("user_id"),
        BIRTHDAY("birthday"),
        ACCESS_TOKEN("access_token"),
        CC("cc"),
        LOGINID("login_id"),
        SCS_SETTING_VALUE("scs_setting_value"),
        MCC("mcc"),
        REFRESH_TOKEN("refresh_token"),
        AUTH_SERVER_URL("auth_server_url"),
        API_SERVER_URL("api_server_url"),
        DEVICE_PHYSICAL_ADDRESS("device_physical_address_text");

        private final String prefKey;

        private PrefKeyList(final String text) {
            this.prefKey = text;
        }

        @Override
        public String toString() {
            return prefKey;
        }
    }
}
