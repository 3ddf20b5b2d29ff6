/*
 * Static helpers that answer questions about the host phone and a peer watch: device identity
 * (manufacturer, model, build type, ABI, sales code, country), installed packages, network and
 * Bluetooth state, Bluetooth names and bond removal, CMC support and activation, and per-device
 * preference and backup file paths. Most methods are independent and keep no state. The one shared
 * mutable value is mDeviceType, which isTablet fills on first use. Several lookups are fallback
 * chains: getCSC tries a file, then system properties, then a preference, and the notification
 * backup paths build on a package's files folder. Each CmcSettingManager use runs init, query and
 * deInit within a single call.
 */
package com.samsung.android.hostmanager.sharedlib.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SemSystemProperties;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.samsung.android.app.watchmanager.plugin.libfactory.bluetooth.BluetoothDeviceFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.cmcsetting.CmcSettingManager;
import com.samsung.android.cmcsetting.CmcSettingManagerConstants;
import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.hostmanager.sharedlib.log.WMLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;
import java.util.regex.Pattern;

public class SharedCommonUtils {
    public static final String TAG = SharedCommonUtils.class.getSimpleName();
    /**
     * Return codes of isDisabledSamsungApps. An int is used instead of a boolean because a package
     * that is present but disabled is a third state.
     */
    public static final int SAMSUNGAPPS_EXISTED_BUT_DISABLED = 0;
    public static final int SAMSUNGAPPS_EXISTED = 1;
    public static final int SAMSUNGAPPS_NOT_EXISTED = 2;
    /**
     * Package name read by isDisabledSamsungApps and by the versionCode check in
     * isGalaxyStoreAvailable.
     */
    public static final String SAMSUNG_APPS_PACKAGENAME = "com.sec.android.app.samsungapps";
    /**
     * Serves both as the suffix of the per-device preference file name and as the key inside that
     * file. Device "X" stores its value under key "_tizen_version_info" in file
     * "X_tizen_version_info".
     */
    private static final String WF_TIZEN_VERSION = "_tizen_version_info";
    /**
     * Cache for isTablet. Null or empty means the system property has not yet produced text, so
     * the next call queries it again.
     */
    public static String mDeviceType = null;
    /**
     * Matches four hex pairs, each followed by ':' or '-'. These are the first four octets of a
     * colon- or dash-separated address, so the last two stay visible.
     */
    public static Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");
    /**
     * Sales code file checked by isCSCExistFile and read by getCSCVersion.
     */
    public static final String CSC_PATH = "/system/csc/sales_code.dat";

    /* Bluetooth Bond */
    public static int BT_TURNED_OFF = -1;
    /**
     * Results of isPaired: -1 when the adapter is missing or off, 0 when it is on but the address
     * is not bonded, and 1 when it is bonded.
     */
    public static int BT_UNPAIRED = 0;
    public static int BT_PAIRED = 1;

    /**
     * "AA:BB:CC:DD:EE:FF" becomes "##:##:##:##:EE:FF". Dash separators in the masked part come
     * back as colons. Null or empty input gives "" rather than null, and text with no match is
     * returned unchanged.
     */
    public static String maskingAddress(String btAddress) {
        if (TextUtils.isEmpty(btAddress)) {
            return "";
        }
        return btAddressPattern.matcher(btAddress).replaceAll("##:##:##:##:");
    }

    public static boolean isTablet() {
        // Once the property has yielded text, it is cached in mDeviceType and later calls only
        // test that text for "tablet". An absent or empty property is not kept, so each call reads
        // it again.
        if (mDeviceType != null && mDeviceType.length() > 0) {
            return mDeviceType.contains("tablet");
        } else {
            mDeviceType = SystemPropertyFactory.getAndroidSystemProperty()
                    .get("ro.build.characteristics");
            return (mDeviceType != null && mDeviceType.contains("tablet"));
        }
    }

    /**
     * True when Build.MODEL contains either listed model string. isSamsungDevice uses this to
     * exclude those models even though their manufacturer matches.
     */
    public static boolean isSamsungGEDModel() {
        String model = Build.MODEL;
        if (model != null && (model.contains("SM-G900FG") || model.contains("GT-I9505G"))) {
            Log.i("JDOE", "SamsungGEDModel : " + model);
            return true;
        }
        return false;
    }

    /**
     *  isSupportWifiSync
     *      - Get status supportable wifi sync function
     *      - Supported on Samsung devices (GED models excluded), or on any device up to Android P
    */
    public static boolean isSupportWifiSync() {
        // Wifi sync is refused only when both conditions hold: the device fails isSamsungDevice
        // and runs an SDK above P. Any device on P or lower is reported as supported.
        if (!isSamsungDevice() && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Log.i(TAG, "isSupportWifiSync: no support!");
            return false;
        } else {
            Log.i(TAG, "isSupportWifiSync: support!");
            return true;
        }
    }

    public static boolean isSamsungDevice() {
        // The model exclusion runs first, so those models report false whatever Build.MANUFACTURER
        // says. Otherwise the manufacturer is compared ignoring case.
        if (isSamsungGEDModel()) {
            return false;
        }
        return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
    }

    public static boolean isSemAvailable(Context context) {
        // Both branches simply mirror what hasSystemFeature reports for the named feature.
        if (context.getPackageManager().hasSystemFeature(
                "com.samsung.feature.samsung_experience_mobile")) {
        return true;
    } else {
        return false;
        }
    }

    public static String getModelName() {
        String ret;
        // For the "OMAP_SS" model the name is read from /system/version instead of Build.MODEL.
        // Otherwise only the first "SAMSUNG-" is removed, so "SAMSUNG-SM-X100" becomes "SM-X100".
        if ("OMAP_SS".equals(Build.MODEL)) {
            ret = readModelCMCC();
        } else {
            ret = Build.MODEL.replaceFirst("SAMSUNG-", "");
        }
        return ret;
    }

    /**
     * Reads at most 128 bytes in a single read call and decodes them with the default charset. The
     * text is not trimmed, so a trailing newline in the file stays in the name. A missing file, an
     * open failure, an empty file or a read error gives "".
     */
    private static String readModelCMCC() {
        String ret = "";
        File mFile = new File("/system/version");

        if (mFile.isFile()) {
            byte[] buff = new byte[128];
            FileInputStream inFs = null;

            try {
                inFs = new FileInputStream(mFile);
            } catch (FileNotFoundException e) {
                Log.i(TAG, "Util::readModelCMCC::File not found");
            }

            try {
                // If opening failed above, inFs is null and len is forced to -1. The method then
                // falls through to returning "".
                int len = (inFs != null) ? inFs.read(buff) : -1;
                if (len > 0) {
                    ret = new String(buff, 0, len, Charset.defaultCharset());
                }
            } catch (IOException e) {
                Log.i(TAG, "Util::readModelCMCC::" + e.getMessage());
            } finally {
                try {
                    if (inFs != null) {
                        inFs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Method : handleUnsupportableLocaleUpdate
     * Param : Locale inLocale
     * Return : Locale
     * Comment : Maps unsupportable locales to supported ones
     */
    public static Locale handleUnsupportableLocaleUpdate(Locale inLocale) {
        // Below Android N the input is returned untouched. On N and above, inLocale must be
        // non-null because equals is called on it.
        Locale returnLocale = inLocale;
        Log.i(TAG, "handleUnsupportableLocaleUpdate : " + inLocale);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return returnLocale;
        }

        Locale zhHans_SG = new Locale.Builder().setLanguage("zh").setScript("Hans").setRegion("SG")
                .build();
        Locale zhHans_MO = new Locale.Builder().setLanguage("zh").setScript("Hans").setRegion("MO")
                .build();
        Locale zhHans_CN = new Locale.Builder().setLanguage("zh").setScript("Hans").setRegion("CN")
                .build();
        Locale zh_CN = new Locale.Builder().setLanguage("zh").setRegion("CN").build();
        Locale zhHant_MO = new Locale.Builder().setLanguage("zh").setScript("Hant").setRegion("MO")
                .build();
        Locale zhHans_HK = new Locale.Builder().setLanguage("zh").setScript("Hans").setRegion("HK")
                .build();
        Locale zhHant_HK = new Locale.Builder().setLanguage("zh").setScript("Hant").setRegion("HK")
                .build();
        Locale zh_HK = new Locale.Builder().setLanguage("zh").setRegion("HK").build();
        Locale zhHant_TW = new Locale.Builder().setLanguage("zh").setScript("Hant").setRegion("TW")
                .build();
        Locale zh_TW = new Locale.Builder().setLanguage("zh").setRegion("TW").build();
        Locale esMX = new Locale.Builder().setLanguage("es").setRegion("MX").build();
        Locale esUS = new Locale.Builder().setLanguage("es").setRegion("US").build();

        // Each row maps an exact source locale to its replacement. Locale.equals compares
        // language, script, region, variant and extensions. So zh-Hans-SG maps to zh_CN, which has
        // no script, but zh-Hans-SG carrying any extension falls through unchanged. The first
        // matching row wins and the loop stops there.
        Locale[][] corrector = {
                {zhHans_SG, zh_CN},
                {zhHans_MO, zh_CN},
                {zhHans_CN, zh_CN},
                {zhHant_MO, zh_HK},
                {zhHans_HK, zh_HK},
                {zhHant_HK, zh_HK},
                {zhHant_TW, zh_TW},
                {esMX, esUS}
        };

        for (int i = 0; i < corrector.length; i++) {
            if (inLocale.equals(corrector[i][0])) {
                returnLocale = corrector[i][1];
                break;
            }
        }
        return returnLocale;
    }

    /**
     *
     * @param context
     * @param packagename
     * @return true : existed, false : not existed
     */
    public static boolean isExistPackage(Context context, String packagename) {
        // Returns false when context or its package manager is null, or when the package is not
        // found. NameNotFoundException is swallowed after its trace is printed.
        Log.i(TAG, "isExistPackage() starts, context : " + context + " packagename : " + packagename);
        boolean res = false;

        if (context != null) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    PackageInfo info = pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);
                    if (info != null) {
                        res = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    /**
     * getApplicationEnabledSetting throws IllegalArgumentException for an unknown package, which
     * maps to SAMSUNGAPPS_NOT_EXISTED. Only the user-disabled and disabled states give
     * SAMSUNGAPPS_EXISTED_BUT_DISABLED. Default, enabled and every other state give
     * SAMSUNGAPPS_EXISTED.
     */
    public static int isDisabledSamsungApps(Context context) {
        int isDisabled = 0;
        try {
            isDisabled = context.getPackageManager().
                    getApplicationEnabledSetting(SAMSUNG_APPS_PACKAGENAME);
        } catch (IllegalArgumentException ae) {
            return SAMSUNGAPPS_NOT_EXISTED;
        } catch (ActivityNotFoundException ane) {
            return SAMSUNGAPPS_NOT_EXISTED;
        }
        Log.i(TAG, "onItemClick menu_samsungapps, isDisabled-->" + isDisabled);

        if (isDisabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER ||
                isDisabled == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
            return SAMSUNGAPPS_EXISTED_BUT_DISABLED;
        }
        return SAMSUNGAPPS_EXISTED;
    }

    /**
     * context must be non-null. A null package manager, an unknown name or any other exception all
     * give false. The packageName comparison makes the result true only when the returned info
     * belongs to exactly the requested name.
     */
    public static boolean isInstalledApplication(Context context, String pkgName) {
        boolean ret = false;
        PackageManager pm = context.getPackageManager();

        if (pm != null) {
            try {
                ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName,
                        PackageManager.GET_META_DATA);

                //applicationInfo is null then packageManager can't find the pkgName
                if (applicationInfo != null) {
                    //To advoid unexpected other package
                    if (applicationInfo.packageName.equals(pkgName)) {
                        ret = true;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.i(TAG, "Package Name Not Found : " + pkgName);
            } catch (Exception ex) {
                Log.e(TAG, "Package Name Not Found : " + pkgName + " / Exception = " + ex);
                return ret;
            }
        }

        return ret;
    }

    /**
     * Reads the SIM operator, not the registered network. A null context or a null telephony
     * manager leaves the "00" default.
     */
    public static String getMCC(Context context) {
        String res = "00";
        Log.i(TAG, "getMCC() context : " + context);

        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (tm != null) {
                res = getMCC(tm.getSimOperator());
            }
        }
        return res;
    }

    /**
     * The MCC is the first three characters, so "310260" gives "310". Null, or anything shorter
     * than three characters, gives "00".
     */
    public static String getMCC(String networkOperator) {
        String res = "00";
        Log.i(TAG, "getMCC(), networkOperator : " + networkOperator);

        if ((networkOperator != null) && (networkOperator.length() >= 3)) {
            res = networkOperator.substring(0, 3);
        }
        return res;
    }

    /**
     * Unlike getMCC(Context), this does not null-check context.
     */
    public static String getMNC(Context context) {
        String res = "00";

        TelephonyManager tm = (TelephonyManager) context.
                getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null) {
            res = getMNC(tm.getSimOperator());
        }

        return res;

    }

    /**
     * The MNC is everything after the first three characters: "310260" gives "260" and "45005"
     * gives "05". The test is length > 3, so null or a string of three characters or fewer gives
     * "00".
     */
    public static String getMNC(String networkOperator) {
        String res = "00";

        if ((networkOperator != null) && (networkOperator.length() > 3)) {
            res = networkOperator.substring(3);
        }
        Log.i(TAG, "getMNC() mnc : " + res);

        return res;
    }

    /**
     * Get the IMEI of device.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        // Any failure, including a missing permission or a null telephony manager, is caught and
        // turned into "". A null from getDeviceId is returned as null.
        String imei = "";
        try {
            TelephonyManager tManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            imei = tManager.getDeviceId();
        } catch (Exception e) {
            e.printStackTrace();
            imei = "";
        }
        return imei;
    }

    /**
     * An empty or null IMEI gives "" without hashing. Otherwise the result is the 64-character hex
     * string from getHash, and hash failures are caught and also give "".
     */
    public static String getHashedIMEI(Context context) {
        String hashedIMEI = "";
        try {
            String imei = getIMEI(context);
            if (!TextUtils.isEmpty(imei)) {
                hashedIMEI = getHash(imei);
            }

        } catch (Exception ae) {
            ae.printStackTrace();
        }

        return hashedIMEI;
    }

    /**
     * Gets the android ID of the device.
     *
     * @param context
     * @return androidID, or an empty string on failure
     */
    public static String getAndroidID(Context context) {
        // Reads the Settings.Secure "android_id" value; any exception gives "".
        String androidID = "";
        try {
            androidID = Settings.Secure.getString(context.getContentResolver(),
                    "android_id");
        } catch (Exception e) {
            e.printStackTrace();
            androidID = "";
        }
        return androidID;
    }

    /**
     * Gives "no" below Lollipop. Otherwise it gives "64" if any 64-bit ABI is listed, else "32" if
     * a 32-bit ABI is listed, else "ex". A device listing both kinds reports "64".
     */
    public static String getAbiType() {
        String ret = "no";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.SUPPORTED_64_BIT_ABIS.length > 0) {
                ret = "64";
            } else if (Build.SUPPORTED_32_BIT_ABIS.length > 0) {
                ret = "32";
            } else {
                ret = "ex";
            }
        }
        return ret;
    }

    /**
     * Function : getHash
     * Param : (String) str
     * Returns the salted SHA-256 hash of the string as a hex string
     */
    public static String getHash(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        // The fixed key is appended before hashing. The same input therefore always yields the
        // same digest, and that digest differs from a plain SHA-256 of the input.
        final String key = "HASH_SALT_PLACEHOLDER";
        String strWatchInfo = str + key;

        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(strWatchInfo.getBytes("UTF-8"));

        StringBuilder builder = new StringBuilder();

        // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, leaving
        // exactly two lowercase digits per byte. Byte 0x0A becomes 266, then "10a", then "0a";
        // byte -1 becomes 255 + 256 = 511, then "1ff", then "ff". SHA-256 yields 32 bytes, so the
        // result is 64 characters.
        for (int i = 0; i < hash.length; i++) {
            builder.append(Integer.toString((hash[i] & 0xff) + 0x100, 16).substring(1));
        }

        return builder.toString();

    }

    /**
     * Tries each source in order and stops at the first non-empty one. The order is the sales code
     * file, then SemSystemProperties on manufacturer devices from N up, then the ro.csc.sales_code
     * and ril.sales_code properties, then the "CSC" entry of a shared preference file. The result
     * can be null or "" when every source is empty and c is null.
     */
    public static String getCSC(Context c) {
        String csc = null;
        Log.i(TAG, "getCSC()");

        //Get the original CSC.
        if (isCSCExistFile()) {
            // null means the file exists but reading it threw or it is not a regular file, and
            // "FAIL" means nothing was read. In both cases csc stays null and the later sources
            // are tried.
            String cscV = getCSCVersion();
            if (cscV == null) {
                Log.i(TAG, "getCSC()-->getCSCVersion() :: value is null.");
            } else if (cscV.equalsIgnoreCase("FAIL")) {
                Log.i(TAG, "getCSC()-->getCSCVersion() ::Failed to read CSC Version.");
            } else {
                // The code is the first three characters, or fewer, of what the CSC file holds.
                csc = cscV.substring(0, Math.min(3, cscV.length()));
            }
        }

        // read csc from samsung device
        if (TextUtils.isEmpty(csc) && isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            csc = SemSystemProperties.getSalesCode();
        }

        // Try to ro.csc.sales_code if csc value is null
        if (TextUtils.isEmpty(csc)) {
            csc = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
            Log.i(TAG, "getCSC() ro.csc.sales_code :" + csc);
        }

        //Try to get the CSCVersion on ril.sales_code for PreLoad Condition.
        if (TextUtils.isEmpty(csc)) {
            csc = SystemPropertyFactory.getAndroidSystemProperty().get("ril.sales_code");
            Log.i(TAG, "getCSC() ril.sales_code :" + csc);

        }

        //Try to get the preference value of CSC finally
        if (TextUtils.isEmpty(csc) && c != null) {
            // Mode 0 is Context.MODE_PRIVATE. A missing entry yields "".
            SharedPreferences pref = c.getSharedPreferences("bnr_wearableinfoforsamsungapps", 0);
            if (pref != null) {
                csc = pref.getString("CSC", "");
                Log.i(TAG, "getCSC() pref : " + csc);
            }
        }

        return csc;
    }

    /**
     * Prefers the country of the first configured locale, using getLocales on N and above and the
     * older locale field below. When that country is empty it falls back to the network country
     * from TelephonyManager. Any exception, such as a null telephony manager, is caught, and
     * whatever was found so far, possibly "", is returned.
     */
    public static String getCountryIso(Context c) {
        String strCountryIso = "";
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = c.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = c.getResources().getConfiguration().locale;
            }
            if (locale != null) {
                Log.i(TAG, "getCountryISO :" + locale.getCountry());
                strCountryIso = locale.getCountry();
            }

            if (TextUtils.isEmpty(strCountryIso)) {
                TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
                strCountryIso = tm.getNetworkCountryIso();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strCountryIso;
    }

    /**
     * Only tests existence. A SecurityException or any other exception is logged and reported as
     * false.
     */
    private static boolean isCSCExistFile() {
        Log.i(TAG, "isCSCExistFile()");
        boolean res = false;

        try {
            File f = new File(CSC_PATH);

            res = f.exists();

            if (res == false) {
                Log.i(TAG, "CSC doesn't exist.");
            }
        } catch (Exception e) {
            Log.i(TAG, "isCSCExistFile() :: " + e.getMessage());
        }

        return res;
    }

    private static String getCSCVersion() {
        Log.i(TAG, "getCSCVersion()");
        String ret = null;
        File mFile = new File(CSC_PATH);
        if (mFile.isFile()) {
            // Reads at most 20 bytes in one call. The result is null when the file is missing or
            // unreadable, and "FAIL" when nothing is read.
            byte[] buff = new byte[20];
            FileInputStream inFs = null;

            try {
                inFs = new FileInputStream(mFile);
                // Only one read call is made, so at most 20 bytes are ever used. getCSC then keeps
                // at most three characters of them.
                int len = inFs.read(buff);
                if (len > 0) {
                    ret = new String(buff, 0, len, Charset.defaultCharset());
                } else {
                    ret = "FAIL";
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inFs != null) {
                        inFs.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Compares Build.TYPE exactly with "eng", so "userdebug" and "user" builds report false.
     */
    public static boolean isEngBuild() {
        return Build.TYPE.equals("eng");
    }

    public static boolean isEngApk() {
        // Returns a constant false whatever the build is.
        return false;
    }

    /**
     * Gives the same result as isEngBuild, except that a NoSuchMethodError from that call is
     * logged and treated as false.
     */
    public static boolean DEBUGGABLE()
    {
        boolean isEng = false;
        try {
            isEng = isEngBuild();
        } catch(NoSuchMethodError e) {
            Log.v(TAG, e.toString());
        }
        return isEng;
    }

    /**
     * context must be non-null. A missing permission surfaces as SecurityException and is treated
     * as not connected. isConnectedOrConnecting is used, so a network that is still connecting
     * counts as connected.
     */
    public static boolean isWiFiConnected(Context context) {
        boolean res = false;
        ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        try {
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            res = true;
        }
        Log.i(TAG, "isWiFiConnected() res : " + res);
        return res;
    }

    /**
     * Applies the same rules as isWiFiConnected to the mobile network type.
     */
    public static boolean isMobileConnected(Context context) {
        boolean res = false;
        ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = null;
        try {
            networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            res = true;
        }
        Log.i(TAG, "isMobileConnected() res : " + res);
        return res;
    }

    /**
     * Checks whichever network is currently active rather than a specific type. No active network
     * gives false.
     */
    public static boolean isDataNetworkAvailable(Context context) {
        boolean res = false;
        ConnectivityManager cm = (ConnectivityManager) context.
                getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = null;
        try {
            networkInfo = cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            res = true;
        }
        Log.i(TAG, "isDataNetworkAvailable() res : " + res);
        return res;
    }

    /**
     * The address is compared with String.equals, so it must match the case and separators of
     * getAddress exactly. A failure while reading the bond list is logged and reported as
     * BT_UNPAIRED, because the adapter was on.
     */
    public static int isPaired(String deviceID) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            try {
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                if (pairedDevices != null) {
                    for (BluetoothDevice pairedDevice : pairedDevices) {
                        Log.i(TAG, "isPairder(), founded deviceID = " + pairedDevice.getAddress());
                        if (pairedDevice.getAddress().equals(deviceID)) {
                            return BT_PAIRED;
                        }
                    }
                }
            } catch (Exception ae) {
                Log.w(TAG, "isPaired() = " + ae.getMessage());
                ae.printStackTrace();
            }
            return BT_UNPAIRED;
        } else {
            Log.i(TAG, "btAdapter is turned off...");
        }
        return BT_TURNED_OFF;
    }

    /**
     * Cuts the name at the first '(' and trims it, so "Watch (1A2B)" becomes "Watch". A name
     * without '(' is returned as is, untrimmed, and null stays null.
     */
    public static String getSimpleBTName(String originalName) {
        if (originalName == null) {
            return null;
        }
        StringBuffer sbSimpleDeviceName;

        int loc = originalName.indexOf("(");
        if (loc != -1) {
            sbSimpleDeviceName = new StringBuffer(originalName.substring(0, loc).trim());
        } else {
            sbSimpleDeviceName = new StringBuffer(originalName);
        }

        return sbSimpleDeviceName.toString();
    }

    /**
     * Returns null when the adapter is absent or off. When it is on, the alias from
     * BluetoothDeviceFactory is preferred, with the device's own name as fallback when the alias
     * is empty. An invalid address or any other exception gives "Bluetooth", and a null from
     * getName is returned as null.
     */
    public static String getAliasName(String BTAddress) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                String returnName = "Bluetooth";
                try {
                    BluetoothDevice remoteDev = mBluetoothAdapter.getRemoteDevice(BTAddress);
                    returnName = BluetoothDeviceFactory.get().getAliasName(remoteDev);
                    if (TextUtils.isEmpty(returnName)) {
                        returnName = remoteDev.getName();
                    }
                } catch (IllegalArgumentException ae) {
                    ae.printStackTrace();
                    returnName = "Bluetooth";
                } catch (Exception ae) {
                    ae.printStackTrace();
                    returnName = "Bluetooth";
                }
                return returnName;
            } else {
                Log.i(TAG, "getAliasName() BT is disabled ");
            }
        } else {
            Log.i(TAG, "getAliasName() mBluetoothAdapter is null ");
        }
        return null;
    }

    /**
     * Follows the same adapter rules as getAliasName but always uses the remote device's own name.
     * There is no alias lookup and no simplification.
     */
    public static String getOriginalBTName(String BTAddress) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                String originalName = "Bluetooth";
                try {
                    BluetoothDevice remoteDev = mBluetoothAdapter.getRemoteDevice(BTAddress);
                    originalName = remoteDev.getName();
                } catch (Exception ae) {
                    ae.printStackTrace();
                    originalName = "Bluetooth";
                }
                return originalName;
            } else {
                Log.i(TAG, "getOriginalBTName() BT is disabled");
            }
        } else {
            Log.i(TAG, "getOriginalBTName() mBluetoothAdapter is null !!!!");
        }
        return null;
    }

    /**
     * Works like getOriginalBTName, except the name passes through getSimpleBTName. "Watch (1A2B)"
     * becomes "Watch", while the "Bluetooth" fallback and null names come back unchanged.
     */
    public static String getBTName(String BTAddress) {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            if (mBluetoothAdapter.isEnabled()) {
                String returnName = "Bluetooth";
                try {
                    BluetoothDevice remoteDev = mBluetoothAdapter.getRemoteDevice(BTAddress);
                    returnName = remoteDev.getName();
                } catch (IllegalArgumentException ae) {
                    ae.printStackTrace();
                    returnName = "Bluetooth";
                } catch (Exception ae) {
                    ae.printStackTrace();
                    returnName = "Bluetooth";
                }
                return getSimpleBTName(returnName);
            } else {
                Log.e(TAG, "getBTName() BT is disabled");
            }
        } else {
            Log.e(TAG, "getBTName() bluetoothAdapter is null!!!");
        }
        return null;
    }

    /**
     * Every failure, including a missing adapter or an invalid address, is caught and only logged,
     * and the caller gets no result. Only a null return from removeBond is logged differently from
     * other results.
     */
    public static void removeBond(String deviceId) {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Log.i(TAG, "Remove Bond...");
            BluetoothDevice mDevice = bluetoothAdapter.getRemoteDevice(deviceId);
            Boolean b = BluetoothDeviceFactory.get().removeBond(mDevice);
            if (b == null) {
                Log.w(TAG, "removeBond() returns null!!");
            } else {
                Log.i(TAG, "removeBond success");
            }
        } catch (Exception ae) {
            Log.w(TAG, ae.getMessage());
        }
    }

    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Pixels are dp times densityDpi over 160, truncated toward zero. 16 dp at 480 dpi gives
        // 48; 10.5 dp at 240 dpi gives 15.75, returned as 15.
        float px = dp * metrics.densityDpi / 160f;
        return (int)px;
    }

    /**
     * The test depends on the device. On devices passing isSamsungDevice, ro.csc.sales_code must
     * be one of the six listed codes; on others, the SIM MCC must equal "460". A missing property
     * or SIM gives false.
     */
    public static boolean isChinaModel(Context context) {
        boolean result = false;
        if (isSamsungDevice()) {
            // get sales_code
            String salesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");

            if (salesCode != null) {
                if ("CHZ".equals(salesCode) || "CHN".equals(salesCode)
                        || "CHM".equals(salesCode) || "CHU".equals(salesCode)
                        || "CTC".equals(salesCode) || "CHC".equals(salesCode)) {
                    result = true;
                }
            }
        } else {
            // get MCC code
            String mcc = getMCC(context);
            if ("460".equals(mcc)) {
                result = true;
            }
        }

        return result;
    }

    public static boolean isSupportPhoneCMCService(Context context) {
        boolean result = false;
        // Devices failing isSamsungDevice always get false. Above P the manager is initialised,
        // queried for both flags and released within this call; on P and below two content
        // provider calls are made instead. Both flags must be true, or 1, for a true result.
        if (isSamsungDevice()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                CmcSettingManager manager = new CmcSettingManager();
                manager.init(context);
                boolean isSupportCMC = manager.getCmcSupported();
                boolean isSupportWatchCMC = manager.getWatchSupported();
                manager.deInit();

                Log.i(TAG, "isSupportPhoneCMCService()::isSupportCMC = " + isSupportCMC + " isSupportWatchCMC : " + isSupportWatchCMC);
                result = isSupportCMC && isSupportWatchCMC;
            } else {
                Uri uri = Uri.parse("content://com.samsung.android.mdec.api.ContentProviderInternalApi");
                int isSupportCMC = 0;
                int isSupportWatchCMC = 0;

                // A failure of either caught kind, or a null Bundle, leaves the matching flag at
                // 0, so the method reports false.
                try {
                    Bundle cmcSupportResult = context.getContentResolver().call(uri, "is_cmc_supported", null, null);
                    Bundle watchSupportResult = context.getContentResolver().call(uri, "is_watch_supported", null, null);
                    if (cmcSupportResult != null) {
                        isSupportCMC = cmcSupportResult.getInt("cmc_support", 0);
                    }

                    if (watchSupportResult != null) {
                        isSupportWatchCMC = watchSupportResult.getInt("watch_support", 0);
                    }
                } catch (IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                }

                Log.i(TAG, "isSupportPhoneCMCService()::supportCMC = " + isSupportCMC + " supportWatch : " + isSupportWatchCMC);

                if (isSupportCMC == 1 && isSupportWatchCMC == 1) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Uses the same version split as isSupportPhoneCMCService. Above P it returns the manager's
     * activation flag; otherwise it reads the "cmc_activation" value from the provider, where only
     * 1 counts as enabled. Devices failing isSamsungDevice get false.
     */
    public static boolean isEnabledPhoneCMCService(Context context) {
        boolean result = false;
        if (isSamsungDevice()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                CmcSettingManager manager = new CmcSettingManager();
                manager.init(context);
                boolean isEnablePhoneCMC = manager.getCmcActivation();
                manager.deInit();
                Log.i(TAG, "isEnabledPhoneCMCService():: isEnablePhoneCMC : " + isEnablePhoneCMC);

                result = isEnablePhoneCMC;
            } else {
                int activation = 0;
                Uri uri = Uri.parse("content://com.samsung.android.mdec.api.ContentProviderInternalApi");

                try {
                    Bundle activationResult = context.getContentResolver().call(uri, "get_cmc_activation", null, null);
                    if (activationResult != null) {
                        // Every returned key and value is logged before the flag is read. The
                        // logging does not change the result.
                        for (String key : activationResult.keySet()) {
                            Log.i(TAG, "isEnabledPhoneCMCService():: result : key = " + key + ", value = " + activationResult.get(key));
                        }


                        activation = activationResult.getInt("cmc_activation", 0);
                    }
                } catch (IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                }

                Log.i(TAG, "isEnabledPhoneCMCService()::activation = " + activation);

                if (activation == 1) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Reports whether the given watch address is registered. Above P it asks CmcSettingManager.
     * Otherwise it passes the address to the provider under "bt_mac_address" and reads
     * "watch_register", where only 1 counts. Devices failing isSamsungDevice get false.
     */
    public static boolean isEnabledWatchCMCService(Context context, String watchBTAddress) {
        boolean result = false;
        if (isSamsungDevice()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                CmcSettingManager manager = new CmcSettingManager();
                manager.init(context);
                boolean isWatchRegistered = manager.getWatchRegistered(watchBTAddress);
                manager.deInit();
                Log.i(TAG, "isEnabledWatchCMCService():: isWatchRegistered : " + isWatchRegistered);

                result = isWatchRegistered;
            } else {
                int activation = 0;
                Uri uri = Uri.parse("content://com.samsung.android.mdec.api.ContentProviderInternalApi");
                try {
                    Bundle extras = new Bundle();
                    extras.putString("bt_mac_address", watchBTAddress);

                    Bundle registeredResult = context.getContentResolver().call(uri, "is_watch_registered", null, extras);

                    if (registeredResult != null) {
                        for (String key : registeredResult.keySet()) {
                            Log.i(TAG, "isEnabledWatchCMCService():: result : key = " + key + ", value = " + registeredResult.get(key));
                        }
                        activation = registeredResult.getInt("watch_register", 0);
                    }
                } catch (IllegalArgumentException | NullPointerException e) {
                    e.printStackTrace();
                }

                Log.i(TAG, "isEnabledWatchCMCService()::activation = " + activation);

                if (activation == 1) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * Opens the CMC settings only on devices passing isSamsungDevice. On P and below the provider
     * call has no exception handling, so a provider error reaches the caller.
     */
    public static void runCMCSettings(Context context) {
        if (isSamsungDevice()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                CmcSettingManager manager = new CmcSettingManager();
                manager.init(context);
                manager.openCmcSetting(true);
                manager.deInit();
            } else {
                Uri uri = Uri.parse("content://com.samsung.android.mdec.api.ContentProviderInternalApi");
                String cmdData = "cmc_on";
                context.getContentResolver().call(uri, "run_cmc_setting", cmdData, null);
            }
        }
    }

    /**
    *  getCMCActivationStatus
    *      - Get CMC Activation Status
    */
    public static boolean getCMCActivationStatus(Context context) {
        // Unlike the methods above, this runs no manufacturer or SDK check before creating the
        // manager. init must come before the query, and deInit follows it.
        CmcSettingManager manager = new CmcSettingManager();
        manager.init(context);
        boolean phoneOn = manager.getOwnCmcActivation();
        manager.deInit();

        return phoneOn;
    }

    /**
     * isCmcSupported
     *      - Get status supportable cmc function
     *      - android versions : ANDROID_10 and above
     */
    public static boolean isCmcSupported(final Context context) {
        // Because the checks short-circuit, the package lookup runs only on manufacturer devices
        // at Q or higher. All three conditions must hold.
        return isSamsungDevice() &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                isPackageInstalled(context, "com.samsung.android.mdecservice");
    }
    /**
     * context must be non-null. An unknown package gives false.
     */
    private static boolean isPackageInstalled(final Context context, final String packageName) {
        Boolean isSupported = false;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                isSupported = (pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return isSupported;
    }

    /**
     * Formats the current time in the default locale and time zone as
     * year-month-day-hour:minute:second on a 24-hour clock. java.sql.Date can be formatted here
     * because it extends java.util.Date.
     */
    public static String getCurrentTime() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        String currentTime = sdfNow.format(date);
        android.util.Log.i(TAG, "getCurrentTime() - " + currentTime);
        return currentTime;
    }

    public static boolean isExistActivity(Context context, Intent resolveIntent) {
        // Devices failing isSamsungDevice get false without any query. Otherwise the result is
        // true when at least one activity resolves the intent with no match flags.
        if (!isSamsungDevice()) {
            android.util.Log.i(TAG, "isExistActivity - this api is checked only samsung device.");
            return false;
        }

        List<ResolveInfo> activities = context.getPackageManager().
                queryIntentActivities(resolveIntent, 0);

        if (activities.size() > 0) {
            android.util.Log.i(TAG, "isExistActivity - activity found");
            return true;
        } else {
            android.util.Log.i(TAG, "isExistActivity - activity not found in PackageManager : " + resolveIntent.getAction());
            return false;
        }
    }

    /**
     * Get a bluetooth device name.
     */
    public static String getDeviceName(String address) {
        // "Unknown device" is returned for a missing adapter, a null or malformed address, or a
        // null device. BluetoothAdapter.checkBluetoothAddress accepts only the colon-separated
        // uppercase form. A getName failure is swallowed, which leaves res null.
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            android.util.Log.i(TAG, "getDeviceName() - BluetoothAdapter is null");
            return "Unknown device";
        }

        String res = null;
        if ((address != null) && (BluetoothAdapter.checkBluetoothAddress(address))) {
            BluetoothDevice device = btAdapter.getRemoteDevice(address);
            if (device == null) {
                android.util.Log.i(TAG, "getDeviceName() - BluetoothDevice is null");
                return "Unknown device";
            }
            try {
                res = device.getName();
            } catch (Exception e) {
                e.printStackTrace();
            }

            android.util.Log.i(TAG, "getDeviceName() - deviceName : " + res);
        } else {
            android.util.Log.i(TAG, "getDeviceName() - address is not correctly");
            return "Unknown device";
        }

        return res;
    }


    //Getter for TUHM files directory for Backup.....
    private static String getTUHMFilesFolderPath(Context context) {
        // Finds the files directory of the named package through createPackageContext. Returns
        // null when that package is not installed.
        String tuhmPath = null;
        Context ctx = null;
        try {
            ctx = context.createPackageContext("com.samsung.android.app.watchmanager", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ctx != null) {
            tuhmPath = ctx.getFilesDir().getAbsolutePath();
        }
        return tuhmPath;
    }

    /**
     * Builds <files>/backup_files/<peerDeviceId>, or returns null when the files folder is
     * unknown. The folder is looked up twice, once for the check and once for the path. A null
     * peerDeviceId becomes the text "null" through string concatenation.
     */
    private static String getBackUpPathForSmartSwitch(Context context, String peerDeviceId) {
        String backupPath = null;
        if (!TextUtils.isEmpty(getTUHMFilesFolderPath(context))) {
            backupPath =
                    getTUHMFilesFolderPath(context) + File.separator + "backup_files" + File.separator + peerDeviceId;
        }
        return backupPath;
    }

    /**
     * Works like the backup path but adds a "smartswitch" folder:
     * <files>/smartswitch/backup_files/<peerDeviceId>.
     */
    private static String getRestorePathForSmartSwitch(Context context, String peerDeviceId) {
        String backupPath = null;
        if (!TextUtils.isEmpty(getTUHMFilesFolderPath(context))) {
            backupPath = getTUHMFilesFolderPath(context) + File.separator + "smartswitch"
                    + File.separator + "backup_files" + File.separator + peerDeviceId;
        }
        return backupPath;
    }

    /**
     * Appends "notification" to the backup path, or returns null when that path is null.
     */
    public static String getNotificationDataBackUpPathForSmartSwitch(Context context, String peerDeviceId) {
        String backupPath = null;
        if (!TextUtils.isEmpty(getBackUpPathForSmartSwitch(context, peerDeviceId))) {
            backupPath = getBackUpPathForSmartSwitch(context, peerDeviceId) + File.separator
                    + "notification";
        }
        return backupPath;
    }

    /**
     * Appends "notification" to the restore path, giving
     * <files>/smartswitch/backup_files/<peerDeviceId>/notification, or returns null.
     */
    public static String getNotificationDataRestorePathForSmartSwitch(Context context, String peerDeviceId) {
        String backupPath = null;
        if (!TextUtils.isEmpty(getRestorePathForSmartSwitch(context, peerDeviceId))) {
            backupPath = getRestorePathForSmartSwitch(context, peerDeviceId) + File.separator
                    + "notification";
        }
        return backupPath;
    }

    /**
     * Returns quietly when the backup folder cannot be resolved. Otherwise it creates the folder
     * tree first, because FileOutputStream in copyFile cannot create missing parents. It then
     * copies sourcePath there under fileName, replacing any earlier copy.
     */
    public static void backupNotificationDataForSmartSwitch(Context context, String peerDeviceId,
                                                            String sourcePath, String fileName) {
        File backUpFrom = new File(sourcePath);
        String backupPath = getNotificationDataBackUpPathForSmartSwitch(context, peerDeviceId);
        if (backupPath == null) {
            Log.i(TAG, "backupPath is null");
            return;
        }

        makeDir(backupPath);
        File backUpTo = new File(backupPath + File.separator + fileName);
        copyFile(backUpFrom, backUpTo);
    }

    public static void copyFile(File srcPath, File desPath) {
        // A missing source is only logged, and the copy is still attempted. Opening the source
        // then throws FileNotFoundException, which is caught and printed, and the destination is
        // never created.
        if (!srcPath.exists()) {
            Log.e(TAG, "File is NOT existed in " + srcPath);
        }
        FileChannel iChannel = null;
        FileChannel oChannel = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcPath);
            fos = new FileOutputStream(desPath);
            iChannel = fis.getChannel();
            oChannel = fos.getChannel();
            // Transfers from position 0 up to the source's current size in one transferTo call.
            // The destination was opened fresh, so its old contents were already truncated.
            iChannel.transferTo(0, iChannel.size(), oChannel);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            try {
                // Each handle is closed only if it was opened, and the channels are closed before
                // their streams.
                if (iChannel != null) {
                    iChannel.close();
                }
                if (oChannel != null) {
                    oChannel.close();
                }
                if (fis != null) {
                    fis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Make a dir with path
     */
    public static File makeDir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            // mkdirs also creates any missing parents. Its result is not checked, so the returned
            // File may still not exist.
            f.mkdirs();
        }
        return f;
    }

    public static String convertStreamToString(InputStream is) {
        try {
            // The "\\A" delimiter matches only the start of input, so next() returns the whole
            // stream as one UTF-8 token. An empty stream throws NoSuchElementException, which
            // gives "".
            return new Scanner(is, "UTF-8").useDelimiter("\\A").next();
        } catch (java.util.NoSuchElementException e) {
            return "";
        }
    }

    /**
     * Checks if a given File is valid.
     *
     * @param f the File to act on
     */
    public static boolean isValidFile(File f) {
        if (f == null) return false;
        // False for null, missing paths, directories and zero-length files.
        return f.exists() && f.isFile() && f.length() != 0;
    }



    public static String getPrivacyName(String name){
        if(!SharedCommonUtils.isEngBuild() && !TextUtils.isEmpty(name)){
            try {
                // replaceAll treats "." as a regex, so every character except line terminators
                // becomes '*' and "Watch" becomes "*****". Eng builds, and empty or null names,
                // are returned as given.
                name = name.replaceAll(".","*");
            }catch (Exception e){
            }

        }
        return name;
    }

    public static void updateTizenOSVersionPref(Context context, String deviceId,
                                                float version) {
        WMLog.d(LongLifeLogger.Category.WF, "[WF]_", TAG, "updateCustomizeValuePref : version : " + version);
        // A null context makes this a no-op. Otherwise the value goes into the preference file
        // named deviceId plus the suffix, opened through the context from
        // FileEncryptionUtils.getEncryptionContext. apply() writes to disk asynchronously.
        if (context == null) {
            return;
        }
        SharedPreferences.Editor profileInfoShared = FileEncryptionUtils
                .getEncryptionContext(context)
                .getSharedPreferences(deviceId + WF_TIZEN_VERSION, Context.MODE_PRIVATE).edit();
        profileInfoShared.putFloat(WF_TIZEN_VERSION, version);
        profileInfoShared.apply();
    }

    public static float getSavedTizenOSVersionPref(Context context, String deviceId) {
        // Reads the value that updateTizenOSVersionPref stores, from the same file and key.
        // Returns 4.0 when none was saved. context is not null-checked here.
        float ret = FileEncryptionUtils
                .getEncryptionContext(context)
                .getSharedPreferences(deviceId + WF_TIZEN_VERSION, Context.MODE_PRIVATE)
                .getFloat(WF_TIZEN_VERSION, 4.0f);
        WMLog.d(LongLifeLogger.Category.WF, "[WF]_", TAG, "getSavedTizenOSVersionPref : version : " + ret);
        return ret;
    }

    /**
     * Keeps the first mnRemainCount characters and replaces each remaining one with '*': "abcdef"
     * with 2 gives "ab****", and "abc" with 5 gives "***". The output is always as long as the
     * input, and a count of 0 masks everything. mnRemainCount must not be negative, or substring
     * throws.
     */
    public static String getMaskingText(String saOriginalText, int mnRemainCount) {
        if (saOriginalText == null) {
            return null;
        }
        StringBuilder sbMasking = new StringBuilder();

        if (saOriginalText.length() <= mnRemainCount) {
            for (int i = 0; i < saOriginalText.length(); i++) {
                sbMasking.append("*");
            }
        } else {
            sbMasking.append(saOriginalText.substring(0, mnRemainCount));
            for (int i = mnRemainCount; i < saOriginalText.length(); i++) {
                sbMasking.append("*");
            }
        }
        return sbMasking.toString();
    }

    public static Intent convertImplicitToExplicitForActivity(Context context, Intent intent) {
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().
                queryIntentActivities(intent, 0);
        if (queryIntentActivities == null || queryIntentActivities.size() == 0) {
            return null;
        }
        // Takes the first entry in the order the package manager returns them; no other choice
        // among several matches is made. The caller's intent is copied, not changed, and null is
        // returned when nothing resolves.
        ResolveInfo resolveInfo = queryIntentActivities.get(0);
        String packageName = resolveInfo.activityInfo.packageName;
        String name = resolveInfo.activityInfo.name;
        ComponentName component = new ComponentName(packageName, name);
        Intent explicitIntent = new Intent(intent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * isGalaxyStoreAvailable
     * - Get the galaxy store supported version and current store version
     * - Support Versions - Samsung Phones and version >= expectedVersion
     *
     * @param expectedVersion - requesting version
     */
    public static boolean isGalaxyStoreAvailable(Context context, int expectedVersion) {
        // Devices failing isSamsungDevice get false. Otherwise the result is true only when the
        // store package is installed and its versionCode is at least expectedVersion; a missing
        // package gives false.
        if (!isSamsungDevice()) {
            return false;
        }
        if (context == null) {
            Log.e(TAG, "isGalaxyStoreAvailable, context is null");
            return true;
        }

        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo info = pm.getPackageInfo(SAMSUNG_APPS_PACKAGENAME, PackageManager.GET_META_DATA);
                Log.d(TAG, "isGalaxyStoreAvailable, versionCode [" + info.versionCode + "]");
                if (info.versionCode >= expectedVersion) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static int getPluginVersionCode(Context context) {
        // Reports this app's own versionCode. Returns 0 when context is null, the package manager
        // is null or the lookup fails.
        if (context == null) {
            Log.e(TAG, "getPluginVersionCode, context is null");
            return 0;
        }
        int versionCode = 0;
        PackageManager pm = context.getPackageManager();
        if (pm != null) {
            try {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                versionCode = info.versionCode;
                Log.d(TAG, "getPluginVersionCode, versionCode [" + versionCode + "]");
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return versionCode;
    }

    public static boolean isEnabledPhoneCMCMobileNetwork(Context context) {
        // Starts as true, so a null context reports true. Otherwise the result is true only when
        // the manager's own network mode equals the mobile network constant.
        boolean result = true;
        if(context != null){

            CmcSettingManager manager = new CmcSettingManager();
            manager.init(context);
            result = manager.getOwnNetworkMode() == CmcSettingManagerConstants.NetworkMode.NETWORK_MODE_USE_MOBILE_NETWORK;
            manager.deInit();
        }
        return result;
    }


    /**
     * True whenever getApplicationInfo succeeds; only NameNotFoundException gives false. context
     * must be non-null.
     */
    public static boolean checkPackage(String pkgName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        int flag = PackageManager.GET_META_DATA;
        try {
            packageManager.getApplicationInfo(pkgName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    public static void showToast(Context context, String msg) {
        // Up to Android R a long Toast is shown. Above R a Snackbar is attached to the activity's
        // content view. If context is not an Activity the cast throws, and after the exception is
        // caught a Toast is shown instead.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {
            try {
                Snackbar.make(((Activity) context).findViewById(android.R.id.content),
                        msg, Snackbar.LENGTH_LONG).show();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        }
    }

}
