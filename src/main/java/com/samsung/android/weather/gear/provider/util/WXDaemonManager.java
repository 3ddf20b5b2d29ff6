/*
 * Static helpers that read details of the installed com.sec.android.daemonapp package: manifest
 * meta-data (model version, DB version, gear mode) and single values from the settings content
 * provider (division, initial provider type). Also derives a remote API version from a provider
 * code, the data mode and the configuration's getSepVersion value. No state is kept, so each call
 * queries PackageManager or the ContentResolver again. Most lookup failures are logged and turned
 * into fallbacks ("Meta-Fail", 0, or null), and getRemoteApiVersion falls back to 1 for any code
 * it does not list.
 */
package com.samsung.android.weather.gear.provider.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.samsung.android.weather.infrastructure.debug.SLog;
import com.samsung.android.weather.ui.common.app.gear.WXGDataModeProvider;
import com.samsung.android.weather.ui.common.content.WeatherContext;
import com.samsung.android.weather.ui.common.content.uri.WXContentUri;

public class WXDaemonManager {
    /**
     * getDBVersion compares the model version meta-data with this value to choose its fallback of
     * 35.
     */
    public static final String MODEL_DREAM = "2017A";

    /**
     * Never returns null: a missing package, a missing meta-data bundle or a missing key all end
     * in "Meta-Fail", which is why getDBVersion can call equals on the result.
     */
    public static String getVersionMetadata(Context context) {
        String version = null;
        try {
            version = context.getPackageManager().getApplicationInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA).metaData.getString("com.samsung.android.weather.model.version");
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            SLog.e("", "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        return version == null ? "Meta-Fail" : version;
    }

    /**
     * Accepts the meta-data value as either a String or an Integer, and any other type leaves 0. A
     * non-numeric string throws NumberFormatException, which the generic catch logs, so 0 is
     * returned.
     */
    public static int getDBVersionMetadata(Context context) {
        int dbversion = 0;
        try {
            Object dbversionObj = context.getPackageManager().getApplicationInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA).metaData.get("com.samsung.android.weather.model.DBVersion");
            if (dbversionObj instanceof String) {
                dbversion = Integer.valueOf((String) dbversionObj).intValue();
                SLog.d("", "metadata String type : " + dbversion);
            } else if (dbversionObj instanceof Integer) {
                dbversion = ((Integer) dbversionObj).intValue();
                SLog.d("", "metadata Integer type : " + dbversion);
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e("", "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            SLog.e("", "Failed to load meta-data, NullPointer: " + e.getMessage());
        } catch (Exception e) {
            SLog.e("", "Failed to load meta-data : " + e.getMessage(), e);
        }
        // Caps the value on API 24 only; for example, 40 becomes 38, while 30 is returned
        // unchanged.
        if (Build.VERSION.SDK_INT == 24 && dbversion > 38) {
            return 38;
        }
        return dbversion;
    }

    public static String getDaemonDivision(Context context) {
        // A division that matches one of these values, ignoring case, is reported as null, the
        // same as having no division.
        String[] divisionList = new String[]{"2014", "TLOS"};
        String division = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which leaves
            // division null.
            if (context.getPackageManager().getPackageInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA) != null) {
                Uri contentUri = WXContentUri.getSettingUri().build();
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) {
                    try {
                        Cursor cursor = resolver.query(contentUri, new String[]{"DAEMON_DIVISION_CHECK"}, null, null, null);
                        if (cursor == null) {
                            return null;
                        }
                        // Only the first column of the first row is read, and the cursor is closed
                        // on each path that leaves this block normally.
                        if (cursor.moveToFirst()) {
                            division = cursor.getString(0);
                            SLog.d("", "getDaemonDivision] division=" + division);
                            for (String ignoreDivision : divisionList) {
                                if (division.equalsIgnoreCase(ignoreDivision)) {
                                    cursor.close();
                                    return null;
                                }
                            }
                            cursor.close();
                        } else {
                            cursor.close();
                        }
                    } catch (IllegalArgumentException e) {
                        SLog.d("", "getDaemonVersion] IllegalArgumentException");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.d("", "getDaemonVersion] daemon is not installed");
        }
        return division;
    }

    public static String getInitialCPType(Context context) {
        String cpType = null;
        try {
            if (context.getPackageManager().getPackageInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA) != null) {
                Uri contentUri = WXContentUri.getSettingUri().build();
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) {
                    try {
                        Cursor cursor = resolver.query(contentUri, new String[]{"COL_SETTING_INITIAL_CP_TYPE"}, null, null, null);
                        if (cursor == null) {
                            return null;
                        }
                        if (cursor.moveToFirst()) {
                            // The column is looked up by name rather than by a fixed index.
                            cpType = cursor.getString(cursor.getColumnIndex("COL_SETTING_INITIAL_CP_TYPE"));
                            SLog.d("", "getInitialCPType] cp =" + cpType);
                            cursor.close();
                        } else {
                            cursor.close();
                        }
                    } catch (IllegalArgumentException e) {
                        SLog.d("", "getInitialCPType] IllegalArgumentException");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            SLog.d("", "getDaemonVersion] daemon is not installed");
        }
        return cpType;
    }

    /**
     * A meta-data DB version below 35, including the 0 from a failed read, is replaced by a
     * model-based value. For example, DB 30 with model "2017A" gives 35, and DB 30 with any other
     * model gives 99999. DB 40 stays 40 unless the API 24 cap has already made it 38, which also
     * stays.
     */
    public static int getDBVersion(Context context) {
        int modelVer;
        String modelVerMeta = getVersionMetadata(context);
        if (modelVerMeta.equals(MODEL_DREAM)) {
            modelVer = 35;
        } else {
            modelVer = 99999;
        }
        int DBVer = getDBVersionMetadata(context);
        if (DBVer < 35) {
            DBVer = modelVer;
        }
        return DBVer;
    }

    public static int getGearMode(Context context) {
        try {
            // Any failure, such as a missing package or a null meta-data bundle, returns 0, and a
            // missing key also gives 0 through the getInt default.
            return context.getPackageManager().getApplicationInfo("com.sec.android.daemonapp", PackageManager.GET_META_DATA).metaData.getInt("com.samsung.android.weather.gearmode", 0);
        } catch (Exception e) {
            SLog.e("", "Failed to load meta-data : " + e.getMessage(), e);
            return 0;
        }
    }

    public static int getRemoteApiVersion(Context context, String cpType) {
        int sepVersion = WeatherContext.getConfiguration().getSepVersion();
        int sStatus = new WXGDataModeProvider(WeatherContext.getConfiguration()).getMode(context);
        // Index of the matched CP type, 65535 when none matches
        char cpIndex = 65535;
        // The hashCode check is confirmed with equals, so only the exact strings "KOR", "WCN" and
        // "JPN_V4" set an index. Any other code, such as "HUA", keeps 65535 and reaches the
        // default. A null cpType throws NullPointerException.
        switch (cpType.hashCode()) {
            case 74606:
                if (cpType.equals("KOR")) {
                    cpIndex = 0;
                    break;
                }
                break;
            case 85762:
                if (cpType.equals("WCN")) {
                    cpIndex = 1;
                    break;
                }
                break;
            case -2100110731:
                if (cpType.equals("JPN_V4")) {
                    cpIndex = 2;
                    break;
                }
                break;
        }
        switch (cpIndex) {
            case 0:
            case 1:
                // For KOR and WCN, data mode 1 or getSepVersion 2600 and above gives 2. For
                // example, mode 0 with 2500 gives 1.
                return (sStatus == 1 || sepVersion >= 2600) ? 2 : 1;
            case 2:
                // For JPN_V4, mode 1 or 2800 and above gives 4, 2600 to 2799 gives 3, and anything
                // lower gives 1. For example, mode 0 with 2700 gives 3.
                if (sStatus == 1 || sepVersion >= 2800) {
                    return 4;
                }
                if (sepVersion >= 2600) {
                    return 3;
                }
                return 1;
            // Unlisted codes get 1 whatever the data mode or version.
            default:
                return 1;
        }
    }
}
