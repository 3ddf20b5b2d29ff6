/*
 * Answers device questions that shape notification sync: OS version gates, carrier sales code,
 * installed cell-broadcast package and whether the messaging app is a system app. It also keeps
 * two static maps pairing plain package names with the strings SecureHashAlgorithmManager.encrypt
 * returns for them. setPackageNameInHashMap fills both maps together, and getRealPackageName and
 * isMatchedPackage read them. isMatchedPackage may fill the maps itself on a miss. A string of
 * exactly encryptedStringLen characters is treated as already encrypted, by length alone.
 */
package com.samsung.android.hostmanager.sharedlib.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;

import java.util.HashMap;

public class NotificationSharedUtil {
    private static final String TAG = "Notification_Encryption: " + NotificationSharedUtil.class.getSimpleName();

    /**
     * Both maps are filled and cleared together, so each encrypted key here has its plain name as
     * a key in the reverse map.
     */
    private static final HashMap<String, String> encryptedToRealPackageMap = new HashMap<>();
    private static final HashMap<String, String> realToEncryptedPackageMap = new HashMap<>();
    /**
     * This length is the only test for "encrypted". A plain package name of exactly 64 characters
     * is therefore never stored and is compared as if encrypted.
     */
    private static int encryptedStringLen = 64;

    private static final String ANDROID_MESSAGE_PKG = "com.google.android.apps.messaging";

    private static final String ANDROID_CELLBROADCASTRECEIVER = "com.android.cellbroadcastreceiver";
    private static final String GOOGLE_CELLBROADCASTRECEIVER = "com.google.android.cellbroadcastreceiver";


    public static boolean isSupportMuteConnectedPhone() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        }
        return false;
    }

    public static String getCellBroadCastPackage(Context context) {
        // On R and above, the Google receiver is preferred when both are installed. Below R, or
        // when neither is installed, the result is the empty string, not null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (checkApkExist(context, GOOGLE_CELLBROADCASTRECEIVER)) {
                return GOOGLE_CELLBROADCASTRECEIVER;
            } else if (checkApkExist(context, ANDROID_CELLBROADCASTRECEIVER)) {
                return ANDROID_CELLBROADCASTRECEIVER;
            }
        }

        return "";
    }

    /**
     * A null context or empty name gives false without querying the PackageManager. A missing
     * package surfaces as NameNotFoundException and also maps to false.
     */
    private static boolean checkApkExist(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName))
            return false;

        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Returns true unless the sales code is in the US list, so a missing or unlisted code enables
     * sync.
     */
    public static boolean isSupportCmasNotiSync() {
        if(!isUSA())
            return true;
        else
            return false;
    }

    ///This is usa cmas csc. This case not apply cmas sync.
    private static String sBuildcarrier = null;
    /**
     * Re-reads the property on every call and stores it in sBuildcarrier, which is() then compares
     * against. The two calls must stay in this order.
     */
    private static boolean isUSA(){
        sBuildcarrier = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
        return is("VZW", "ATT", "TMB", "SPR", "BST", "VMU", "XAS", "USC", "ACG", "AIO", "LRA", "TFN", "TMK", "XAR", "GUM", "XAA", "XAG","CCT", "TFO", "TFA", "TFV", "TFC", "CHA", "ATC");
    }

    /**
     * Compares with s.equals(sBuildcarrier), so a null property value matches nothing and yields
     * false.
     */
    private static boolean is(String... carrierId) {
        if (carrierId != null && carrierId.length > 0) {
            for (String s : carrierId) {
                if (s.equals(sBuildcarrier))
                    return true;
            }
        }
        return false;
    }

    /**
     * True only when the package is installed and carries FLAG_SYSTEM. A user-installed copy or a
     * missing package gives false.
     */
    public static boolean checkAmPreloaded(final Context context) {
        boolean hasPreload = false;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(ANDROID_MESSAGE_PKG, 0);
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                hasPreload = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return hasPreload;
    }

    /**
     * Case-insensitive, and a null appName throws a NullPointerException.
     */
    public static boolean isAndroidMessage(String appName){
        return appName.equalsIgnoreCase(ANDROID_MESSAGE_PKG);
    }

    public static void clearPackageNameHashMap() {
        Log.i(TAG, "clearPackageNameHashMap: is called.");
        encryptedToRealPackageMap.clear();
        realToEncryptedPackageMap.clear();
    }


    /**
     * Strings already of encrypted length are ignored, so encrypt is never applied to its own
     * output. A name already present is not re-encrypted.
     */
    public static void setPackageNameInHashMap(final String pkgName) {
        if (pkgName == null || TextUtils.isEmpty(pkgName)) {
            Log.i(TAG, "setPackageNameInHashMap: packageName is null or empty");
            return;
        }

        Log.i(TAG, "setPackageNameInHashMap: packageName = " + pkgName);

        if (isEncrypted(pkgName)) {
            return;
        }

        if (!realToEncryptedPackageMap.containsKey(pkgName)) {
            String encryptedPkgName = SecureHashAlgorithmManager.encrypt(pkgName);
            Log.i(TAG, "setPackageNameInHashMap: encryptedPackageName = " + encryptedPkgName);
            realToEncryptedPackageMap.put(pkgName, encryptedPkgName);
            encryptedToRealPackageMap.put(encryptedPkgName, pkgName);
        }
        else {
            Log.i(TAG, "setPackageNameInHashMap: packageName is already in HashMap.");
        }
    }

    /**
     * Falls back to the input, so an unknown encrypted string or a plain name is returned as
     * given.
     */
    public static String getRealPackageName(final String pkgName) {
        String realPackageName = pkgName;

        if (encryptedToRealPackageMap.containsKey(pkgName)) {
            realPackageName = encryptedToRealPackageMap.get(pkgName);
        }
        else {
            Log.i(TAG, "getRealPackageName: packageName is not contained in HashMap");
        }

        return realPackageName;
    }

    private static boolean isEncrypted(final String pkgName) {
        if (pkgName.length() == encryptedStringLen) {
            return true;
        }
        return false;
    }


    /**
     * Null or empty inputs give false, and a case-insensitive equal pair gives true. Two different
     * encrypted strings give false because neither can be resolved here. For example, with pkg1
     * "com.example.app" and a 64-character pkg2, pkg1 is encrypted and cached if needed, and the
     * result is whether that value equals pkg2. Two different plain names give false.
     */
    public static boolean isMatchedPackage(final String pkg1, final String pkg2) {
        if (pkg1 == null || TextUtils.isEmpty(pkg1)) {
            Log.i(TAG, "isMatchedPackage: package1 is null or empty");
            return false;
        }

        if (pkg2 == null || TextUtils.isEmpty(pkg2)) {
            Log.i(TAG, "isMatchedPackage: package2 is null or empty");
            return false;
        }

        Log.i(TAG, "isMatchedPackage: [ package1 = " + pkg1 + " ] , [ package2 = " + pkg2 + " ]");

        if (pkg1.equalsIgnoreCase(pkg2)) {
            return true;
        }

        if (isEncrypted(pkg1) && isEncrypted(pkg2)) {
            return false;
        }

        if (isEncrypted(pkg1)) {
            if (!realToEncryptedPackageMap.containsKey(pkg2)) {
                setPackageNameInHashMap(pkg2);
            }
            // The lookup runs after the put, so a name that setPackageNameInHashMap stored is
            // found here on first use.
            return pkg1.equals(realToEncryptedPackageMap.get(pkg2)) ? true : false;
        }
        else if (isEncrypted(pkg2)) {
            if (!realToEncryptedPackageMap.containsKey(pkg1)) {
                setPackageNameInHashMap(pkg1);
            }
            return pkg2.equals(realToEncryptedPackageMap.get(pkg1)) ? true : false;
        }
        else {
            return false;
        }
    }
}
