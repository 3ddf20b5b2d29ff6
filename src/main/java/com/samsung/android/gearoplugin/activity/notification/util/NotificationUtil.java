/*
 * Static helpers for the watch notification settings screens, all stateless apart from the
 * constant tag and listener name. They read phone state through the platform (secure settings,
 * default SMS app, package labels, build version) and through host-manager helpers (device
 * features, connection type, CMC support). Counting and lookup helpers walk AppData or
 * NotificationApp lists passed in by callers and never change them. The remaining helpers convert
 * units, format text or build CommonDialog instances.
 */
package com.samsung.android.gearoplugin.activity.notification.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.app.watchmanager.plugin.libfactory.knox.PersonaManagerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.LockPatternFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.userhandle.UserHandleFactory;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.structure.App;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppData;
import com.samsung.android.gearoplugin.activity.pm.apprating.AppRatingSettings;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.NotificationApp;
import com.samsung.android.hostmanager.notification.util.NSLog;
import com.samsung.android.hostmanager.notification.util.PredefineAppUtil;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class NotificationUtil {
    private static final String TAG = "NotificationUtil";
    /**
     * Component name in package/class form, the same form the enabled-listeners secure setting
     * uses, and the text isServiceEnabled searches for.
     */
    private static final String NOTIFICATION_LISTENER_NAME =
            "com.samsung.android.gearnplugin/com.samsung.accessory.goproviders.sanotificationservice.NotificationListener";

    /**
     * Returns false at once for two sales codes. Otherwise it returns true when the app's message
     * package differs from the system default SMS app; a null default package also gives true,
     * since equals(null) is false.
     */
    public static boolean doNeedMsgDialog(Context context) {
        Log.d(TAG, "check both default message and android os version");
        String sales_code = Utilities.getSalesCode();
        if (sales_code.equalsIgnoreCase("ATT") || sales_code.equalsIgnoreCase("VZW")) {
            Log.d(TAG, "csc fail");
            return false;
        } else {
            Log.d(TAG, "globalConst: " + GlobalConst.getMessagePackageName(context) + ",  telephony: " + Telephony.Sms.getDefaultSmsPackage(context));
            return !GlobalConst.getMessagePackageName(context).equals(Telephony.Sms.getDefaultSmsPackage(context));
        }
    }

    /**
     * Starts as "" so a NullPointerException while reading the setting leaves a value that fails
     * the contains check and gives false.
     */
    public static boolean isServiceEnabled(Context context) {
        String enabledNLServices = "";
        try {
            enabledNLServices = Settings.Secure.getString(context.getContentResolver(),
                    SystemSettingsFactory.get().ENABLED_NOTIFICATION_LISTENERS());
        } catch (NullPointerException ex) {
            Log.d(TAG, "isServiceEnabled() - A NullPointerException occurred, message : " + ex);
        }

        // The setting lists every enabled listener component in one string, so a substring match
        // is enough; a null value (nothing ever enabled) also counts as not enabled.
        if (enabledNLServices == null
                || !enabledNLServices.contains("com.samsung.android.gearnplugin/com.samsung.accessory.goproviders.sanotificationservice.NotificationListener")) {
            Log.d(TAG,
                    "com.samsung.android.gearnplugin/com.samsung.accessory.goproviders.sanotificationservice.NotificationListener is NOT enabled for Notification Listening");
            return false;
        }
        Log.d(TAG,
                "com.samsung.android.gearnplugin/com.samsung.accessory.goproviders.sanotificationservice.NotificationListener is enabled for Notification Listening");
        return true;
    }

    /**
     * Result is 0 on SDK 25 and above, where no check is made.
     */
    public static int getEmailNonSelectCount(Context context) {
        int count = 0;
        Log.d(TAG, "getEmailNonSelectCount() - check if any account noti is disabled, build version: " + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT <= 24) {
            if (Build.VERSION.SDK_INT < 23 || Utilities.isEmailAccountMasterNotificationOn(context)) {
                count = Utilities.getNotSelectedEmailAcoountCount(context);
            } else {
                count = Integer.MAX_VALUE;
            }
        } else {
            Log.d(TAG, "version not supported");
        }

        Log.d(TAG, "returning count: " + count);
        return count;
    }

    /**
     * True only when the watch reports the "smartrelay" feature as "true" (Boolean.valueOf gives
     * false for null or any other text) and the watch is not connected with type 2, which is the
     * remote connection.
     */
    public static boolean isSupportAutoOpenAppsOnPhone(Context context, HostManagerInterface hostManager) {
        boolean isSmartRelayFeatureSupported = false;

        if (hostManager != null && hostManager.getHostStatus() != null) {
            HashMap<String, String> devices = hostManager.getHostStatus().getDeviceFeature();
            if (devices != null)
                isSmartRelayFeatureSupported = Boolean.valueOf(devices.get("smartrelay"));
            if (isSmartRelayFeatureSupported) {
                String mDeviceId = HostManagerUtils.getCurrentDeviceID(context);
                int connectionState = HostManagerUtils.getConnectedType(mDeviceId);
                if (connectionState == 2) {
                    isSmartRelayFeatureSupported = false;
                }
            }
        }

        return isSmartRelayFeatureSupported;
    }

    /**
     * Asks about the current user's lock screen only on devices SharedCommonUtils identifies; any
     * other device gives false.
     */
    public static boolean isLockScreenDisabled(Context context) {
        boolean lockScreenDisabled = false;
        if (SharedCommonUtils.isSamsungDevice()) {
            lockScreenDisabled = LockPatternFactory.get().isLockScreenDisabled(context, UserHandleFactory.get().myId());
        }
        if (lockScreenDisabled) {
            NSLog.d(TAG, "isLockScreenDisabled", "LockScreen is disabled");
        }
        return lockScreenDisabled;
    }

    /**
     * l, t, r and b are in dp and are multiplied by screen density, then truncated. Views whose
     * layout params have no margins are left unchanged.
     */
    public static void setMargins(Context context, View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            float dipToPx = context.getResources().getDisplayMetrics().density;
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams()).setMargins((int) (l * dipToPx), (int) (t * dipToPx), (int) (r * dipToPx),
                    (int) (b * dipToPx));
        }
    }

    /**
     * Adding 0.5 before the int cast rounds positive results to nearest; for example 3dp at
     * density 2.625 is 7.875, plus 0.5 gives 8.375, cast to 8.
     */
    public static int convertDpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Null when the default SMS package cannot be resolved to an installed app, as getAppLabel
     * returns null then.
     */
    public static String getDefaultMsgName(Context context) {
        return getAppLabel(context, Telephony.Sms.getDefaultSmsPackage(context));
    }

    /**
     * Adds one to the app-rating counter only when the caller reports that another app was
     * executed; false does nothing.
     */
    public static void setFlagAndAppRating(Context context, boolean inAnotherAppExecuted) {
        if (inAnotherAppExecuted) {
            AppRatingSettings.addCount(context, 1, false);
        }
    }

    /**
     * Counts entries that hold an App and whose view-enabled state passes isViewEnabled; entries
     * without an App are skipped.
     */
    public static int getTotalAppCount(Context context, ArrayList<AppData> appList) {
        int count = 0;
        for (AppData data : appList) {
            if (data.hasApp()) {
                if (NotificationConstants.ViewBlockReason.isViewEnabled(data.getViewEnabled(context))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Same filter as getTotalAppCount; an entry counts as marked by its alert on/off setting when
     * it must show that status, otherwise by the app's own mark.
     */
    public static int getMarkAppCount(Context context, ArrayList<AppData> appList) {
        int count = 0;
        for (AppData data : appList) {
            if (data.hasApp() && NotificationConstants.ViewBlockReason.isViewEnabled(data.getViewEnabled(context))) {
                boolean isMark = false;
                if (data.isNeedShowAppIsOnOffStatus()) {
                    isMark = data.getAlertSettings().isAppIsOnOff();
                } else {
                    isMark = data.getApp().getAppData().getMark();
                }
                if (isMark) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Counts entries whose mark is set; the list must not be null.
     */
    public static int getMarkedAppCount(ArrayList<NotificationApp> appList) {
        Iterator<NotificationApp> it = appList.iterator();
        int count = 0;
        while (it.hasNext()) {
            NotificationApp app = it.next();
            if (app.getMark()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns null, after printing the stack trace, when the package is not installed, so callers
     * must handle a null label.
     */
    public static String getAppLabel(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        String appName = null;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            appName = pm.getApplicationLabel(info).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * A new formatter per call means no formatter is shared between threads; the time uses the
     * default time zone and locale.
     */
    public static String getDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * Wraps the app in a DETAIL-category AppData.
     */
    public static AppData convertToDetailAppData(NotificationApp notiApp) {
        return new AppData(NotificationConstants.AppCategory.DETAIL, new App(notiApp));
    }

    /**
     * Totals under 7 give 0 instead of rounding; for 7 and above the weekly total is divided by 7
     * and rounded, so 10 gives 1.43 then 1 and 11 gives 1.57 then 2.
     */
    public static int calculateDailyAverageCountPerWeek(int totalCount) {
        if (totalCount >= 7) {
            return Math.round(totalCount / 7.0f);
        }
        return 0;
    }

    /**
     * Maps both ways: a package the predefined list treats as an email app becomes "email", and
     * the alias "email" becomes the phone's email package. Any other name gives "".
     */
    public static String checkEmailPackageName(Context context, String packageName) {
        if (PredefineAppUtil.isEmailApp(context, packageName)) {
            return "email";
        }

        // packageName must not be null here, or equalsIgnoreCase throws.
        if (packageName.equalsIgnoreCase("email")) {
            return PredefineAppUtil.getEmailPackageName(context);
        }

        return "";
    }

    /**
     * Returns the first entry whose package name matches ignoring case, or null for a null or
     * empty list or no match.
     */
    public static AppData hasSameAppData(ArrayList<AppData> appDataList, String pkgName) {
        if (appDataList != null && appDataList.size() > 0) {
            Iterator<AppData> iterator = appDataList.iterator();

            AppData result = null;
            while (iterator.hasNext()) {
                AppData appData = iterator.next();
                if (appData.getPackageName().equalsIgnoreCase(pkgName)) {
                    result = appData;
                    break;
                }
            }

            return result;
        }

        return null;
    }

    /**
     * Returns the first entry holding an App in the same group as the given app, or null; the raw
     * Iterator needs the cast on each element.
     */
    public static AppData hasPackageGroupData(ArrayList<AppData> appList, NotificationApp app) {
        Iterator it = appList.iterator();
        while (it.hasNext()) {
            AppData data = (AppData) it.next();
            if (data.hasApp() && data.getApp().isSameGroup(app)) {
                return data;
            }
        }
        return null;
    }

    /**
     * Any exception from the persona lookup is logged and leaves the name as "" so the fallbacks
     * below still run.
     */
    public static String getWorkspaceName(Context context, int userId) {
        String workspaceName = "";
        try {
            workspaceName = PersonaManagerFactory.get().getPersonaName(context, userId);
        } catch (Exception e) {
            NSLog.e(TAG, "getWorkspaceName", e.getMessage());
        }

        // Fallbacks apply only when no persona name was found: user IDs 95 to 99 get "DUAL_APP",
        // other IDs get a fixed workspace label when isKnoxUser says so, and the rest stay empty.
        // Example: userId 96 gives "DUAL_APP". The isKnoxUser call is outside the try.
        if (TextUtils.isEmpty(workspaceName)) {
            if (userId < 95 || userId > 99) {
                if (PersonaManagerFactory.get().isKnoxUser(userId)) {
                    workspaceName = "Knox";
                }
            } else {
                workspaceName = "DUAL_APP";
            }
        }

        // Guards against the persona lookup returning null, so the result is never null.
        return workspaceName == null ? "" : workspaceName;
    }

    /**
     * Builds the dialog but does not show it; the caller must call show(). OK only dismisses.
     */
    public static CommonDialog makeShowWhileUsingPhoneDialog(Context context) {
        CommonDialog dialog = new CommonDialog(context, 1, 0, 1);
        dialog.createDialog();
        dialog.setTitle(context.getString(R.string.show_while_using_phone_dialog));
        dialog.setMessage(context.getString(R.string.show_while_using_phone_dialog_desc));
        dialog.setOkBtnListener(view -> dialog.dismiss());
        return dialog;
    }

    /** Whether the current watch takes calls through call & message continuity (CMC). */
    public static boolean isCmcModeEnabled(Context context) {
        return SharedCommonUtils.isEnabledWatchCMCService(context, HostManagerUtils.getCurrentDeviceID(context));
    }

    /** How the current watch is connected: -1 not connected, 1 Bluetooth, 2 remotely (SCS). */
    public static int getConnectionType(Context context) {
        return HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(context));
    }

    /** Whether both the phone and the watch support CMC. */
    public static boolean isCMCSupported(Context context, String deviceId) {
        return SharedCommonUtils.isSupportPhoneCMCService(context)
                && Boolean.parseBoolean(HostManagerUtils.getSupportFeatureWearable(deviceId, "support.gear.cmc.phase2"));
    }

    /** Tells why a call app is greyed out: its calls reach the watch through CMC, or CMC is off while remote. */
    public static void createAndShowDialogForCmcStatus(Context context) {
        // Unlike makeShowWhileUsingPhoneDialog this shows the dialog itself. The message is picked
        // from the CMC state at the moment of the call.
        CommonDialog dialog = new CommonDialog(context, 1, 0, 1);
        dialog.createDialog();
        dialog.setTitle(context.getString(R.string.cmc_service_name));
        dialog.setMessage(context.getString(isCmcModeEnabled(context)
                ? R.string.remote_connection_cmc_enabled_description : R.string.remote_connection_cmc_disabled_description));
        dialog.setOkBtnListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * True for four specific sales codes, which switch the setting title below.
     */
    private static Boolean isSmartTossNeeded() {
        String sales_code = Utilities.getSalesCode();
        if (sales_code.equalsIgnoreCase("DCM") || sales_code.equalsIgnoreCase("KDI") || sales_code.equalsIgnoreCase("XJP")
                || sales_code.equalsIgnoreCase("SBM"))
            return true;
        else
            return false;
    }

    /**
     * Picks one of two string resources; only the title text differs.
     */
    public static String getAutoOpenAppsOnPhoneTitle(Context mContext) {
        String autoOpenAppsOnPhoneTitle;

        if (isSmartTossNeeded()) {
            autoOpenAppsOnPhoneTitle = mContext.getString(R.string.setting_smart_toss);
        } else {
            autoOpenAppsOnPhoneTitle = mContext.getString(R.string.setting_auto_open_apps_on_phone);
        }
        return  autoOpenAppsOnPhoneTitle;
    }

    /**
     * Lets callers compare or concatenate without null checks.
     */
    public static String emptyIfNull(String s) {
        if (s == null) return "";
        return s;
    }
}
