package com.samsung.android.gearoplugin.activity.wearablesettings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;

import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.util.Arrays;
import java.util.List;

/**
 * The screens' shared helpers: what the connected watch supports, the phone's region (by its sales
 * code), installed packages, and the e-mail app's notification state.
 */
public class Utilities {
    private static final String TAG = "Utilities";

    private static final List<String> US_SALES_CODES = Arrays.asList("ACG", "AIO", "ATT", "BST", "CRI", "CSP",
            "LRA", "MTR", "SPR", "TFN", "TMB", "USC", "VMU", "VZW", "XAR", "XAS");
    private static final List<String> CANADA_SALES_CODES = Arrays.asList("BMC", "BWA", "CHR", "ESK", "FMC", "GLW",
            "KDO", "MTA", "PCM", "RWC", "SOL", "SPC", "TLS", "VMC", "VTR", "XAC");
    private static final List<String> JAPAN_SALES_CODES = Arrays.asList("DCM", "KDI", "XJP", "SBM", "PNG", "VFJ");
    private static final List<String> KOREA_SALES_CODES = Arrays.asList("SKC", "KTC", "LUC", "KOO", "KOX");

    /** The circles behind a contact's picture, one chosen per contact. */
    private static final int[] CIRCLE_PRESETS = {R.drawable.contact_preset_circle_1, R.drawable.contact_preset_circle_2,
            R.drawable.contact_preset_circle_3, R.drawable.contact_preset_circle_4, R.drawable.contact_preset_circle_5};

    /** The value that the watch reported for a feature (for example "screen.width"), or null. */
    public static String getSupportFeatureWearable(String deviceId, String feature) {
        return StatusUtils.getReleasFeatureWearable(deviceId, feature);
    }

    /** Whether the watch reported the feature as "true". */
    public static boolean isSupportFeatureWearable(String deviceId, String feature) {
        boolean support = StatusUtils.isSupportFeatureWearable(deviceId, feature);
        Log.d(TAG, "isSupportFeatureWearable " + feature + " = " + support);
        return support;
    }

    public static boolean isSupportFeatureWearableGlympse(String deviceId, String feature) {
        return isSupportFeatureWearable(deviceId, feature);
    }

    /** Whether the phone itself declares the feature. */
    public static boolean isSupportFeatureHost(String feature) {
        Context context = HMApplication.getAppContext();
        return context != null && context.getPackageManager().hasSystemFeature(feature);
    }

    public static boolean isUltraPowerSavingMode(String deviceId) {
        return ICHostManager.getInstance().isUltraPowerSavingMode(deviceId);
    }

    public static String getSalesCode() {
        return SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code");
    }

    public static boolean isUSModel() {
        return US_SALES_CODES.contains(getSalesCode());
    }

    public static boolean isCanadaModel() {
        return CANADA_SALES_CODES.contains(getSalesCode());
    }

    public static boolean isJPNModel() {
        return JAPAN_SALES_CODES.contains(getSalesCode());
    }

    public static boolean isKoreaModel() {
        return KOREA_SALES_CODES.contains(getSalesCode());
    }

    public static boolean isChinaModel() {
        return CommonUtils.isChinaModel();
    }

    public static boolean isTablet() {
        return SharedCommonUtils.isTablet();
    }

    /** Whether the phone's "button shapes" accessibility setting is on. */
    public static boolean isAccessibilityShowMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "show_button_background", 0) == 1;
    }

    public static void enableStatusBarOpenByNotification(Window window) {
        WindowManagerFactory.get().enableStatusBarOpenByNotification(window);
    }

    /** The version code of an installed package as text, or "" when it is not installed. */
    public static String getpackageVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? "" : String.valueOf(info.versionCode);
    }

    /** The version name of an installed package, or "" when it is not installed. */
    public static String getpackageVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The label that the package shows to the user, or "" when it is not installed. */
    public static String getPackageDisplayName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getPackageDisplayName: " + packageName + " not found");
            return "";
        }
    }

    /** Opens the system's details page of the package. */
    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "openAppSettings: " + e);
        }
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(TAG, packageName + " is not installed");
            return null;
        }
    }

    /** The preset circle for a contact: the same contact always gets the same colour. */
    public static int getCirclePresetImage(long contactId, String name) {
        long key = contactId > 0 ? contactId : (name == null ? 0 : name.hashCode());
        return CIRCLE_PRESETS[(int) Math.abs(key % CIRCLE_PRESETS.length)];
    }

    /** The drawable as a round bitmap, for the picture of one contact. */
    public static Bitmap getCircleProfileImageBitmapForOnePerson(Context context, int resId, String name, int count) {
        Drawable drawable = context.getDrawable(resId);
        int size = Math.max(1, Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()));
        Bitmap source = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, size, size);
        drawable.draw(new Canvas(source));
        Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(round).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return round;
    }

    /** Whether the e-mail app is the newer one (its package and actions were renamed). */
    public static boolean isEmailPackageNameChanged(Context context) {
        return SAEmailConfig.isNewEmail(context);
    }

    /** The e-mail app's own notification switch; on when the app does not say. */
    public static boolean isEmailAccountMasterNotificationOn(Context context) {
        Uri uri = SAEmailConfig.NEW_EMAIL_NOTIFICATION_CONTENT_URI.buildUpon().appendPath("PACKAGE_INFO").build();
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            return c == null || !c.moveToFirst() || c.getInt(0) == 1;
        } catch (Exception e) {
            Log.e(TAG, "isEmailAccountMasterNotificationOn: " + e);
            return true;
        }
    }

    /** How many e-mail accounts have their notifications turned off. */
    public static int getNotSelectedEmailAcoountCount(Context context) {
        int count = 0;
        SAEmailConfig.updateEmailType(context, false);
        try (Cursor accounts = context.getContentResolver().query(SAEmailConfig.getAccountUri(),
                new String[]{"_id"}, null, null, null)) {
            while (accounts != null && accounts.moveToNext()) {
                Uri uri = SAEmailConfig.NEW_EMAIL_NOTIFICATION_CONTENT_URI.buildUpon()
                        .appendPath(Long.toString(accounts.getLong(0))).appendPath("CHANNEL_INFO").build();
                try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
                    if (c != null && c.moveToFirst() && c.getInt(2) != 1) {
                        count++;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getNotSelectedEmailAcoountCount: " + e);
        }
        Log.d(TAG, "getNotSelectedEmailAcoountCount = " + count);
        return count;
    }

    /** Whether the phone has a page for the e-mail app's notification settings. */
    public static boolean isSupportEmailAcoountSetting(Context context) {
        Intent intent = getIntentForEmailAccountSetting(context);
        return intent != null && intent.resolveActivity(context.getPackageManager()) != null;
    }

    /** The system page of the e-mail app's notification settings (Android 8 and later), else null. */
    public static Intent getIntentForEmailAccountSetting(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE,
                isEmailPackageNameChanged(context) ? "com.samsung.android.email.provider" : "com.android.email");
        return intent;
    }
}
