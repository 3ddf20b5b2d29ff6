package com.samsung.android.gearoplugin.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.uhm.framework.appregistry.RegistryDbManagerWithProvider;
import com.samsung.android.uhm.framework.appregistry.data.DeviceRegistryData;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * The watch-payment plug-in service: keeps the watch information that the payment screens and
 * services share and answers the payment checks. Payment is a billing service and is not rebuilt
 * (plain stand-in behaviour): the enable check answers unsupported, so the payment menu stays
 * hidden, and the store and wallet-server look-ups answer that nothing is available.
 */
public class GearPayPluginService extends Service {
    private static final String TAG = "GearPayPluginService";
    public static final boolean DBG_LOGGING = false;
    public static final String PREF_NAME = "PrefSamsungPay";
    public static final String ACTION_SAMSUNGPAY_ENABLE_CHECK = "ACTION_SAMSUNGPAY_ENABLE_CHECK";
    public static final String ACTION_GEARPAY_CLICK = "ACTION_GEARPAY_CLICK";

    public static GEAR_INFO gear_info = new GEAR_INFO();
    public static String vender;

    public enum OS {
        Android
    }

    /** What is known of the connected watch. */
    public static class GEAR_INFO {
        public String MODEL;
        public String SALES_CODE;
        public String MODEL_NAME;
        public String SOFTWARE_VERSION;
        public String SERIAL_NUMBER;
        public String COUNTRY_CODE;
        public String GEAR_OS;
    }

    public static class CountryInfo {
        public String ISO = "";
        public String MCC = "";
        public String MNC = "";
    }

    /** The payment store and wallet server; not reached (stand-in answers). */
    public static class ServerNetworkManager {
        public static final String APPSTORE_CODE_NOT_EXIST = "0";
        public static final String APPSTORE_CODE_UPDATE_NOT_NEED = "1";
        public static final String APPSTORE_CODE_UPDATE_NEED = "2";
        public static final String APPSTORE_DOWNLOAD_CODE_NOT_AVAILABLE = "0";
        public static final String APPSTORE_DOWNLOAD_CODE_AVAILABLE = "1";
        public static final String APPSTORE_DOWNLOAD_CODE_SA_TOKEN_EXPIRED = "2";
        public static final String WALLETSERVER_SUPPORT_CODE_DISABLE = "0";
        public static final String WALLETSERVER_SUPPORT_CODE_ENABLE = "1";
        public static final String WALLETSERVER_SUPPORT_CA_NOT_EXSIST = "2";

        public static HashMap<String, String> getDownloadURI(Context context, GEAR_INFO info, OS os, Bundle values) {
            HashMap<String, String> result = new HashMap<>();
            result.put("resultCode", APPSTORE_DOWNLOAD_CODE_NOT_AVAILABLE);
            return result;
        }

        public static HashMap<String, String> getGalaxyAppsCode(Context context, GEAR_INFO info, OS os, Bundle values) {
            HashMap<String, String> result = new HashMap<>();
            result.put("resultCode", APPSTORE_CODE_NOT_EXIST);
            return result;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        printIntent(TAG, intent);
        String action = intent == null ? null : intent.getAction();
        if (ACTION_SAMSUNGPAY_ENABLE_CHECK.equals(action)) {
            // Unsupported: the payment menu of this watch stays hidden.
            getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                    .putBoolean(getWatchdeviceId(this, ""), false).apply();
        } else if (ACTION_GEARPAY_CLICK.equals(action)) {
            Toast.makeText(this, R.string.error_unsupported_hostdevice, Toast.LENGTH_LONG).show();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            Log.e(TAG, "startService " + e);
        }
    }

    public static void printIntent(String tag, Intent intent) {
        if (intent == null) {
            Log.d(tag, "intent is null");
            return;
        }
        Log.d(tag, "action : " + intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Log.d(tag, key + " : " + extras.get(key));
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** The id of the last launched watch followed by suffix; the key of its payment-menu flag. */
    public static String getWatchdeviceId(Context context, String suffix) {
        List<DeviceRegistryData> list = new RegistryDbManagerWithProvider().queryLastLaunchDeviceRegistryData(context);
        String id = list == null || list.isEmpty() || list.get(0).deviceBtID == null ? "" : list.get(0).deviceBtID;
        return id + (suffix == null ? "" : suffix);
    }

    public static int getUsingMobileNetworkStatus(Context context) {
        return prefs(context).getInt("usingMobileNetwork", 0);
    }

    public static boolean getBlockedByWrongVersion(Context context) {
        return prefs(context).getBoolean("blockedByWrongVersion", false);
    }

    public static void setBlockedByWrongVersion(Context context, boolean blocked) {
        prefs(context).edit().putBoolean("blockedByWrongVersion", blocked).apply();
    }

    /** In test mode the kept watch information is dropped so that every check reads it anew. */
    public static void refreshInitIfTest(Context context) {
        if (prefs(context).getBoolean("testMode", false)) {
            gear_info = new GEAR_INFO();
            vender = null;
        }
    }

    /**
     * Takes the non-empty fields of info. True when the watch information is then complete (serial
     * number and country known); false tells the caller to read those from the host manager.
     */
    public static boolean replaceGearInfo(GEAR_INFO info) {
        if (info != null && info != gear_info) {
            if (!TextUtils.isEmpty(info.MODEL)) gear_info.MODEL = info.MODEL;
            if (!TextUtils.isEmpty(info.SALES_CODE)) gear_info.SALES_CODE = info.SALES_CODE;
            if (!TextUtils.isEmpty(info.MODEL_NAME)) gear_info.MODEL_NAME = info.MODEL_NAME;
            if (!TextUtils.isEmpty(info.SOFTWARE_VERSION)) gear_info.SOFTWARE_VERSION = info.SOFTWARE_VERSION;
            if (!TextUtils.isEmpty(info.SERIAL_NUMBER)) gear_info.SERIAL_NUMBER = info.SERIAL_NUMBER;
            if (!TextUtils.isEmpty(info.COUNTRY_CODE)) gear_info.COUNTRY_CODE = info.COUNTRY_CODE;
            if (!TextUtils.isEmpty(info.GEAR_OS)) gear_info.GEAR_OS = info.GEAR_OS;
        }
        return !TextUtils.isEmpty(gear_info.SERIAL_NUMBER) && !TextUtils.isEmpty(gear_info.COUNTRY_CODE);
    }

    public static String getSerialNumberForGear(String deviceId, ICHostManagerInterface service) {
        DeviceInfo info = wearableStatus(deviceId, service);
        return info == null ? "" : info.getSerialNumber();
    }

    public static String getContryCodeForGear(String deviceId, ICHostManagerInterface service) {
        DeviceInfo info = wearableStatus(deviceId, service);
        return info == null ? "" : info.getCountryCode();
    }

    private static DeviceInfo wearableStatus(String deviceId, ICHostManagerInterface service) {
        if (service == null) {
            return null;
        }
        try {
            return service.getWearableStatus(deviceId);
        } catch (RemoteException e) {
            Log.e(TAG, "getWearableStatus " + e);
            return null;
        }
    }

    public static String getCountryISO(Context context) {
        String iso = prefs(context).getString("countryISO", "");
        return TextUtils.isEmpty(iso) && gear_info.COUNTRY_CODE != null ? gear_info.COUNTRY_CODE : iso;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** No watch-payment variant is present. */
    public static boolean hasAndromeda(Context context) {
        return false;
    }

    public static boolean hasHostDeviceKRSim(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && "kr".equalsIgnoreCase(tm.getSimCountryIso());
    }

    /** Country, MCC and MNC of a country code, from the phone's network when it is in that country. */
    public static CountryInfo buildIsoMCCMap(Context context, String iso) throws IOException {
        CountryInfo info = new CountryInfo();
        info.ISO = iso == null ? "" : iso;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && info.ISO.equalsIgnoreCase(tm.getNetworkCountryIso())) {
            String operator = tm.getNetworkOperator();
            if (operator != null && operator.length() >= 5) {
                info.MCC = operator.substring(0, 3);
                info.MNC = operator.substring(3);
            }
        }
        return info;
    }

    /** Country, MCC and MNC of a sales code: the SIM's country, read as in buildIsoMCCMap. */
    public static CountryInfo buildCscIsoMap(Context context, String salesCode) throws IOException {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return buildIsoMCCMap(context, tm == null ? "" : tm.getSimCountryIso());
    }
}
