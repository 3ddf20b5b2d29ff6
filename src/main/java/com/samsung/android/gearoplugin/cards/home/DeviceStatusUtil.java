/*
 * Builds the text and files that a home card shows about a connected watch: battery summaries, a
 * do-not-disturb flag, a saved watch face image and a five-minute refresh check. Most features
 * come in two overloads. One takes an HMConnectionStatusTab and reads resources from its context,
 * guarded by isViewClosed. The other uses the application context from HostManagerApplication.
 * Battery data flows from a Message bundle parcelable into the WearableInfo shared preferences and
 * then into createBatteryInfoToDisplay, which picks a status phrase from the charging mode and the
 * remaining minutes. The class holds no state of its own; shared data lives in preferences and
 * files reached through other classes.
 */
package com.samsung.android.gearoplugin.cards.home;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMConnectionStatusTab;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.WearableBatteryUsageInfo;
import com.samsung.android.hostmanager.aidl.WearableSmartManagerInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder of static helpers only; the private constructor keeps it from being instantiated.
 */
public final class DeviceStatusUtil {
    private static final String TAG = DeviceStatusUtil.class.getSimpleName();

    private DeviceStatusUtil() {
        /* No initialisation */
    }

    /* Watchface current bitmap related */
    public static String getCurrentWFBitmapFilePath(HMConnectionStatusTab mView) {
        // A closed tab yields an empty path rather than null; saveCurrentWatchfaceBitmap hands
        // that value straight to new File, so callers must treat an empty string as no path.
        if (isViewClosed(mView)) {
            Log.i(TAG, "getCurrentWFBitmapFilePath: context null");
            return "";
        }

        Context context = mView.getContext();
        HostManagerUtils.createFolderIfDoesNotExists(context, "home_tab_folder");
        // The path is home_tab_folder joined with a name that getModelSpecificPrefName builds from
        // the device_status_wf_bitmap key, so the same inputs give the same path on every call.
        String bitmapFileName = HostManagerUtils.getModelSpecificPrefName(
                context, "device_status_wf_bitmap");
        return HostManagerUtils.getFileFullPath(
                context, "home_tab_folder", bitmapFileName);
    }

    /**
     * A null or empty path short-circuits to false before any file lookup, which covers the empty
     * string getCurrentWFBitmapFilePath returns for a closed tab.
     */
    public static boolean bitmapFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.i(TAG, "bitmapFileExists: empty file path");
            return false;
        }
        boolean existedFile = HostManagerUtils.isExistedFile(filePath);
        Log.i(TAG, "bitmapFileExists: filepath: " + filePath + ", existedFile: " + existedFile);
        return existedFile;
    }

    /**
     * The two flags arrive as strings and go through Boolean.parseBoolean, so anything other than
     * a case-insensitive "true", including null, counts as false.
     */
    public static boolean isDNDEnabled(AdvancedFeatures advancedFeatures,
                                       Boolean mIsSupportSyncDND,
                                       Boolean mIsSyncDNDOn) {
        boolean isTurnOnNowEnabled = Boolean.parseBoolean(advancedFeatures.getIsTurnOnNowEnabled());
        boolean isDNDSchedule = Boolean.parseBoolean(advancedFeatures.getIsDndScheduledEnabled());
        String endTimeDisplay = advancedFeatures.getEndTimeDisplay();
        String dnDStartTime = advancedFeatures.getDNDStartTime();
        String dnDEndTime = advancedFeatures.getDNDEndTime();
        Log.i(TAG, "isDNDEnabled: turnOnNowEnabled: "
                + isTurnOnNowEnabled
                + ", isScheduleEnabled: "
                + isDNDSchedule
                + ", endTimeDisplay: "
                + endTimeDisplay
                + ", dnDStartTime: "
                + dnDStartTime
                + ", dnDEndTime: "
                + dnDEndTime
                + ", mIsSupportSyncDND: "
                + mIsSupportSyncDND
                + ", mIsSyncDNDOn: "
                + mIsSyncDNDOn
        );

        // The argument order differs from this method's parameters: the sync-on flag goes before
        // the support flag, matching checkForDNDConditions, and the Boolean sync-on value is
        // unboxed at this call.
        return checkForDNDConditions(isTurnOnNowEnabled, isDNDSchedule,
                endTimeDisplay, dnDStartTime, dnDEndTime, mIsSyncDNDOn, mIsSupportSyncDND);

    }

    private static boolean checkForDNDConditions(boolean isTurnOnNowEnabled,
                                                 boolean isDNDSchedule,
                                                 String endTimeDisplay,
                                                 String dnDStartTime,
                                                 String dnDEndTime,
                                                 boolean mIsSyncDNDOn,
                                                 Boolean mIsSupportSyncDND) {

        // Precedence groups this as turnOnNow AND (sync path OR end time shown OR both start and
        // end set), where the sync path needs support, sync on and Android Q or later. Example:
        // turnOnNow true, no sync, an empty endTimeDisplay, and start "22:00" with end "07:00"
        // gives true; turnOnNow false gives false whatever else is set.
        return isTurnOnNowEnabled
                && (mIsSupportSyncDND && mIsSyncDNDOn
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || !TextUtils.isEmpty(endTimeDisplay)
                || (!TextUtils.isEmpty(dnDStartTime) && !TextUtils.isEmpty(dnDEndTime)));
    }

    /**
     * This is the multi-line variant: the first line holds the level, the second a status phrase,
     * and an optional third line comes from the connection type.
     */
    public static String createBatteryInfoToDisplay(
            HMConnectionStatusTab mView, int batteryLevel, int chargingMode, int remainTime) {
        if (isViewClosed(mView)) {
            Log.i(TAG, "createBatteryInfoToDisplay: view closed!");
            return "";
        }

        // The default layout is battery_text, a space, the level and a percent sign, then a
        // newline; for level 80 that is the label followed by "80%".
        String info = mView.getContext().getResources().getString(R.string.battery_text) + " "
                + batteryLevel + "%" + "\n";
        // For default locales starting with ar or ur, the percent sign goes before the number and
        // the number is formatted with the default locale, so it may use that locale's digits.
        String locale = Locale.getDefault().toString();
        if (!TextUtils.isEmpty(locale)
                && (locale.startsWith("ar") || locale.startsWith("ur"))) {

            info = mView.getContext().getResources().getString(R.string.battery_text) + " %"
                    + String.format(Locale.getDefault(), "%d",
                    batteryLevel) + "\n";
        }

        StringBuilder intBuild;
        // Status priority: charging below 100 wins; otherwise a remaining time other than -1 or 0
        // is shown; otherwise the usage-learning phrase. At level 100 with chargingMode 1 this
        // overload falls through to the remaining-time test, because it has no fully-charged case.
        if (chargingAndNotFullyCharged(batteryLevel, chargingMode)) {
            intBuild = new StringBuilder(info).append(mView.getContext().getResources().
                    getString(R.string.device_status_battery_charging_text));

            info = intBuild.toString();
        } else if (remainTime != -1
                && remainTime != 0) {
            String remainingTimeText = getBatteryRemainingTimeToDisplay(mView, remainTime);
            intBuild = new StringBuilder(info).append(remainingTimeText);
            info = intBuild.toString();
        } else {
            intBuild = new StringBuilder(info).append(mView.getContext().getResources().
                    getString(R.string.Learning_usage_patterns));
            info = intBuild.toString();
        }
        // The device id comes from the view context. Connection type 1 appends
        // home_connected_using_bluetooth, type 2 appends information_remotely_connected, and any
        // other value appends nothing.
        int connType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(mView.getViewContext()));
        if (connType == 1) {
            intBuild = new StringBuilder(info).append("\n").append(mView.getContext().getResources().
                                                                       getString(R.string.home_connected_using_bluetooth));
            info = intBuild.toString();
        } else if (connType == 2) {
            info = info + "\n" + mView.getContext().getResources().
                                getString(R.string.information_remotely_connected);
        }
        return info;
    }

    /**
     * This is the single-line variant on the application context: the level and the status are
     * joined by the comma resource and a space instead of a newline, and no connection line is
     * added.
     */
    public static String createBatteryInfoToDisplay(int batteryLevel, int chargingMode, int remainTime) {
        Context context = HostManagerApplication.getAppContext();
        int connType = HostManagerUtils.getConnectedType(HostManagerUtils.getCurrentDeviceID(HostManagerApplication.getAppContext()));
        String strBat = "";
        // Connection type 2 takes precedence over every charging state and uses only the
        // fmg_battery_scs_text format with the level; += on the empty starting string acts as
        // plain assignment.
        if (connType == 2) {
            strBat += context.getResources().getString(R.string.fmg_battery_scs_text, batteryLevel);
        } else if (chargingAndNotFullyCharged(batteryLevel, chargingMode)) {
            strBat = context.getResources().getString(R.string.battery_text)
                    + " " + batteryLevel + "%"
                    + context.getResources().getString(R.string.comma) + " ";

            // Each branch repeats the Arabic/Urdu check, so the level prefix is rebuilt in every
            // branch with the percent sign placed before the number.
            String locale = Locale.getDefault().toString();
            if (!TextUtils.isEmpty(locale)
                    && (locale.startsWith("ar") || locale.startsWith("ur"))) {
                strBat = context.getResources().getString(R.string.battery_text) + " %"
                        + String.format(Locale.getDefault(), "%d",
                        batteryLevel) + context.getResources().getString(R.string.comma) + " ";
            }
            strBat += context.getResources().getString(R.string.device_status_battery_charging_text);
        } else if (chargingAndFullyCharged(batteryLevel, chargingMode)) {
            strBat = context.getResources().getString(R.string.battery_text)
                    + " " + batteryLevel + "%"
                    + context.getResources().getString(R.string.comma) + " ";
            String locale = Locale.getDefault().toString();
            if (!TextUtils.isEmpty(locale)
                    && (locale.startsWith("ar") || locale.startsWith("ur"))) {
                strBat = context.getResources().getString(R.string.battery_text) + " %"
                        + String.format(Locale.getDefault(), "%d",
                        batteryLevel) + context.getResources().getString(R.string.comma) + " ";

            }
            strBat += context.getResources().getString(R.string.device_status_battery_fully_charged_text);
        } else if (remainTime != -1
                && remainTime != 0) {
            strBat = context.getResources().getString(R.string.battery_text)
                    + " " + batteryLevel + "%"
                    + context.getResources().getString(R.string.comma) + " ";

            String locale = Locale.getDefault().toString();
            if (!TextUtils.isEmpty(locale)
                    && (locale.startsWith("ar") || locale.startsWith("ur"))) {
                strBat = context.getResources().getString(R.string.battery_text) + " %"
                        + String.format(Locale.getDefault(), "%d",
                        batteryLevel) + context.getResources().getString(R.string.comma) + " ";
            }
            // Example: remainTime 1530 with chargingMode 0 gives the level prefix followed by the
            // one-day-one-hour text and the "left" wording.
            strBat += getBatteryRemainingTimeToDisplay(remainTime);
        } else {
            strBat = context.getResources().getString(R.string.battery_text)
                    + " " + batteryLevel + "%"
                    + context.getResources().getString(R.string.comma) + " ";

            String locale = Locale.getDefault().toString();
            if (!TextUtils.isEmpty(locale)
                    && (locale.startsWith("ar") || locale.startsWith("ur"))) {
                strBat = context.getResources().getString(R.string.battery_text) + " %"
                        + String.format(Locale.getDefault(), "%d",
                        batteryLevel) + context.getResources().getString(R.string.comma) + " ";
            }
            strBat += context.getResources().getString(R.string.Learning_usage_patterns);
        }

        return strBat;
    }

    /**
     * The method splits minutes into days, hours and minutes, picks the format for the largest
     * non-zero unit, and wraps the result in device_status_battery_remaining_time.
     */
    private static String getBatteryRemainingTimeToDisplay(HMConnectionStatusTab mView,
                                                    int remainTime) {
        Log.i(TAG, "getBatteryRemainingTimeToDisplay: remainingTime: " + remainTime);
        String txtBatRemain = "";

        // There are 1440 minutes in a day and 60 in an hour. For example, 1530 gives day 1 with 90
        // left over, then hour 1 and min 30, so the dhm format receives 1, 1, 30.
        int day = remainTime / 1440;
        remainTime %= 1440;

        int hour = remainTime / 60;
        int min = remainTime % 60;

        // A formatting failure is logged and leaves txtBatRemain empty, so the outer format below
        // still runs, using an empty string.
        try {
            if (day > 0) {
                String strValue = mView.getContext().getResources()
                                       .getString(R.string.info_gear_battery_remain_time_dhm);
                txtBatRemain = String.format(strValue, day, hour, min);
            } else if (hour > 0) {
                String strValue = mView.getContext().getResources()
                                       .getString(R.string.info_gear_battery_remain_time_hm);
                txtBatRemain = String.format(strValue, hour, min);
            } else {
                String strValue = mView.getContext().getResources()
                                       .getString(R.string.info_gear_battery_remain_time_m);
                txtBatRemain = String.format(strValue, min);
            }
            Log.i(TAG, "day = " + day + "hour = " + hour + " min = " + min);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }

        return String.format(mView.getContext().getResources().
                getString(R.string.device_status_battery_remaining_time), txtBatRemain);
    }

    /**
     * This application-context variant drops zero parts: whole days use the plural day resource,
     * whole hours use the hour-only string, and only minutes are shown under an hour. Once days
     * are non-zero, minutes are never shown.
     */
    private static String getBatteryRemainingTimeToDisplay(int remainTime) {
        Log.i(TAG, "getBatteryRemainingTimeToDisplay: remainingTime: " + remainTime);
        Context context = HostManagerApplication.getAppContext();

        String txtBatRemain = "";

        // For example, 2880 gives day 2 and hour 0, so battery_remain_time_d is used with quantity
        // 2; 150 gives hour 2 and min 30 for battery_remain_time_hm.
        int day = remainTime / 1440;
        remainTime %= 1440;

        int hour = remainTime / 60;
        int min = remainTime % 60;

        try {
            if (day > 0) {
                if (hour == 0) {
                    txtBatRemain = context.getResources().getQuantityString(R.plurals.battery_remain_time_d, day, day);
                } else {
                    String strValue = context.getResources().getString(R.string.battery_remain_time_dh);
                    txtBatRemain = String.format(strValue, day, hour);
                }
            } else if (hour > 0) {
                if (min == 0) {
                    txtBatRemain = context.getResources().getString(R.string.battery_remain_time_h, hour);
                } else {
                    String strValue = context.getResources().getString(R.string.battery_remain_time_hm);
                    txtBatRemain = String.format(strValue, hour, min);
                }
            } else {
                txtBatRemain = context.getResources().getString(R.string.battery_remain_time_m, min);
            }
            Log.i(TAG, "day = " + day + "hour = " + hour + " min = " + min);
        } catch (Exception e) {
            Log.e(TAG, "Exception e = " + e);
        }

        // Word order follows the resource configuration's language: Chinese and Japanese put
        // battery_info_left before the time, and every other language puts it after, separated by
        // a space.
        String currentLanguage = context.getResources().getConfiguration().locale.getLanguage();
        if (!isChineseLanguage(currentLanguage) && !isJapaneseLanguage(currentLanguage)) {
            return txtBatRemain + " " + context.getResources().getString(R.string.battery_info_left);
        }

        return context.getResources().getString(R.string.battery_info_left) + " " + txtBatRemain;
    }

    /**
     * All five Locale constants report the language code zh, so this matches any Chinese variant
     * regardless of region.
     */
    private static boolean isChineseLanguage(String language) {
        if (language.equals(Locale.CHINA.getLanguage())
                || language.equals(Locale.CHINESE.getLanguage())
                || language.equals(Locale.SIMPLIFIED_CHINESE.getLanguage())
                || language.equals(Locale.TRADITIONAL_CHINESE.getLanguage())
                || language.equals(Locale.TAIWAN.getLanguage())) {
            Log.i(TAG, "Language is Chinese");
            return true;
        }

        return false;
    }

    /**
     * Only the language code ja is compared, so the region does not matter.
     */
    private static boolean isJapaneseLanguage(String language) {
        if (language.equals(Locale.JAPANESE.getLanguage())) {
            Log.i(TAG, "Language is Japanese");
            return true;
        }
        return false;
    }

    /**
     * Reads WearableSmartManagerInfo from the message bundle; null means no text is returned and
     * no preference is written. The level is stored as a string but parsed with Integer.parseInt
     * for formatting, so it must hold a decimal integer.
     */
    public static String createBatteryTextForWearableSmartManagerInfo(HMConnectionStatusTab mView, Message msg) {
        WearableSmartManagerInfo info = msg.getData().
                getParcelable("WearableSmartManagerInfo");
        if (info == null) {
            Log.i(TAG, "createBatteryTextForWearableSmartManagerInfo: info null!");
            return null;
        }

        String strbatInfo = info.getBatteryLevel();
        String batRemainTime;
        int batChargingMode = info.getChargingMode();
        int remainTime = info.getRemainTime();

        Log.i(TAG, "createBatteryTextForWearableSmartManagerInfo Save BatteryInfo");

        // The level and remaining time are saved to WearableInfo before formatting; apply updates
        // the in-memory preferences at once and writes to disk in the background.
        SharedPreferences.Editor sp = HostManagerApplication.getAppContext().getSharedPreferences(
                "WearableInfo", Context.MODE_PRIVATE).edit();
        sp.putString("battery_level", strbatInfo);
        sp.putInt("battery_remain_time",
                remainTime);
        sp.apply();
        Log.i(TAG, "batteryLevel = " + strbatInfo);
        Log.i(TAG, "ChargingMode = " + batChargingMode);
        Log.i(TAG, "remainTime = " + remainTime);
        batRemainTime = createBatteryInfoToDisplay(mView, Integer.parseInt(strbatInfo), batChargingMode, remainTime);
        return batRemainTime;
    }

    /**
     * Follows the same flow as the tab overload, but formats with the single-line
     * application-context builder.
     */
    public static String createBatteryTextForWearableSmartManagerInfo(Context context, Message msg) {
        WearableSmartManagerInfo info = msg.getData().
                getParcelable("WearableSmartManagerInfo");
        if (info == null) {
            Log.i(TAG, "createBatteryTextForWearableSmartManagerInfo: info null!");
            return null;
        }

        String strbatInfo = info.getBatteryLevel();
        String batRemainTime;
        int batChargingMode = info.getChargingMode();
        int remainTime = info.getRemainTime();

        Log.i(TAG, "createBatteryTextForWearableSmartManagerInfo Save BatteryInfo");

        SharedPreferences.Editor sp = HostManagerApplication.getAppContext().getSharedPreferences(
                "WearableInfo", Context.MODE_PRIVATE).edit();
        sp.putString("battery_level", strbatInfo);
        sp.putInt("battery_remain_time",
                remainTime);
        sp.apply();
        Log.i(TAG, "batteryLevel = " + strbatInfo);
        Log.i(TAG, "ChargingMode = " + batChargingMode);
        Log.i(TAG, "remainTime = " + remainTime);
        batRemainTime = createBatteryInfoToDisplay(Integer.parseInt(strbatInfo), batChargingMode, remainTime);
        return batRemainTime;
    }

    /**
     * Charging mode arrives as a string here and is parsed. When psmSupported is set,
     * getPsmRemainTime replaces the normal remaining time, both in the preferences and in the
     * text.
     */
    public static String createBatteryTextForWearableBatteryUsageInfo(HMConnectionStatusTab mView,
                                                                      Message msg,
                                                                      boolean psmSupported) {
        WearableBatteryUsageInfo info = msg.getData().getParcelable("WearableBatteryUsageInfo");
        if (info == null) {
            return null;
        }

        String strbatInfo = info.getBatteryLevel();
        String batRemainTime;
        int batChargingMode = Integer.parseInt(info.getChargingMode());
        int remainTime = psmSupported ? info.getPsmRemainTime() : info.getRemainTime();
        Log.i(TAG, "createBatteryTextForWearableBatteryUsageInfo Save BatteryInfo");

        SharedPreferences.Editor sp = HostManagerApplication.getAppContext().getSharedPreferences(
                "WearableInfo", Context.MODE_PRIVATE).edit();
        sp.putString("battery_level", strbatInfo);
        sp.putInt("battery_remain_time",
                remainTime);
        sp.apply();
        Log.i(TAG, "createBatteryInfoAndSet: batteryLevel = " + strbatInfo);
        Log.i(TAG, "createBatteryInfoAndSet: ChargingMode = " + batChargingMode);
        Log.i(TAG, "createBatteryInfoAndSet: remainTime = " + remainTime);
        batRemainTime = createBatteryInfoToDisplay(mView, Integer.parseInt(strbatInfo), batChargingMode, remainTime);
        return batRemainTime;
    }

    /**
     * This is the tab-free counterpart, which uses the single-line builder.
     */
    public static String createBatteryTextForWearableBatteryUsageInfo(Message msg,
                                                                      boolean psmSupported) {
        WearableBatteryUsageInfo info = msg.getData().getParcelable("WearableBatteryUsageInfo");
        if (info == null) {
            return null;
        }

        String strbatInfo = info.getBatteryLevel();
        String batRemainTime;
        int batChargingMode = Integer.parseInt(info.getChargingMode());
        int remainTime = psmSupported ? info.getPsmRemainTime() : info.getRemainTime();
        Log.i(TAG, "createBatteryTextForWearableBatteryUsageInfo Save BatteryInfo");

        SharedPreferences.Editor sp = HostManagerApplication.getAppContext().getSharedPreferences(
                "WearableInfo", Context.MODE_PRIVATE).edit();
        sp.putString("battery_level", strbatInfo);
        sp.putInt("battery_remain_time",
                remainTime);
        sp.apply();
        Log.i(TAG, "createBatteryInfoAndSet: batteryLevel = " + strbatInfo);
        Log.i(TAG, "createBatteryInfoAndSet: ChargingMode = " + batChargingMode);
        Log.i(TAG, "createBatteryInfoAndSet: remainTime = " + remainTime);
        batRemainTime = createBatteryInfoToDisplay(Integer.parseInt(strbatInfo), batChargingMode, remainTime);
        return batRemainTime;
    }

    /**
     * A tab counts as closed when it is null, has no view context, or is not added.
     * getCurrentWFBitmapFilePath and the tab overload of createBatteryInfoToDisplay return an
     * empty string in that case.
     */
    public static boolean isViewClosed(HMConnectionStatusTab mView) {
        return mView == null || mView.getViewContext() == null || !mView.isAdded();
    }

    /**
     * An empty path from a closed tab makes FileOutputStream throw FileNotFoundException, which is
     * logged, so nothing is written. The image is written as JPEG at quality 90, a null bitmap is
     * caught as a NullPointerException, and the stream is closed in finally whether or not
     * compress succeeded.
     */
    public static void saveCurrentWatchfaceBitmap(HMConnectionStatusTab mView, Bitmap output) {
        Log.i(TAG, "saveCurrentWatchfaceBitmap: ");
        File file = new File(getCurrentWFBitmapFilePath(mView));
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            output.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "saveCurrentWatchfaceBitmap: File not found : ", e);
        } catch (NullPointerException e) {
            Log.e(TAG, "saveCurrentWatchfaceBitmap: Null pointer: ", e);
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "saveCurrentWatchfaceBitmap: Error: ", e);
            }
        }
    }

    /**
     * Returns true when no timestamp exists, when it cannot be parsed, or when at least five
     * minutes have passed since it was stored.
     */
    public static boolean checkFiveMinElapseSinceLastDataRecieved(HMConnectionStatusTab mView) {
        Log.i(TAG, "checkFiveMinElapseSinceLastDataRecieved");
        try {
            long timeStampValue;
            // The main source is a JSON object with a time field from the smart manager card info.
            // A null or empty string falls back to the time long in the encrypted
            // smart_manager_pref file, where -1 marks absence.
            String timeInfo = HostManagerInterface.getInstance()
                                                  .getSmartManagerCardInfoFromSP("time");
            if (null == timeInfo || timeInfo.length() <= 0) {
                Log.i(TAG, "timeInfo is null");
                timeStampValue = FileEncryptionUtils.getEncryptionContext(mView.getViewContext())
                                                    .getSharedPreferences("smart_manager_pref",
                                                            Context.MODE_PRIVATE)
                                                    .getLong("time", -1);
            } else {
                JSONObject jsonObject = new JSONObject(timeInfo);
                timeStampValue = jsonObject.getLong("time");
            }

            if (timeStampValue == -1) {
                Log.i(TAG, "first time connection is happening");
                return true;
            }

            long currentTimeStamp = System.currentTimeMillis();
            long timeStampDiff = currentTimeStamp - timeStampValue;

            // 5 * 60 * 1000 is 300000 ms. Example: stored 1000000 and now 1200000 gives 200000, so
            // the result is false; now 1300000 gives exactly 300000, so the result is true. A
            // stored time later than now gives a negative difference, and the result is false.
            if (timeStampDiff >= 5 * 60 * 1000) {
                return true;
            }

            Log.i(TAG, "value is less than 5 minutes");
            return false;
        } catch (JSONException e) {
            Log.e(TAG, "checkFiveMinElapseSinceLastDataRecieved: Error: ", e);
        }
        // Reached only on a JSONException, so malformed JSON or a missing time field counts as
        // elapsed.
        return true;
    }

    /**
     * Performs the same check as the tab overload, but takes a plain Context for opening the
     * encrypted preferences.
     */
    public static boolean checkFiveMinElapseSinceLastDataRecieved(Context context) {
        Log.i(TAG, "checkFiveMinElapseSinceLastDataRecieved");
        try {
            long timeStampValue;
            String timeInfo = HostManagerInterface.getInstance().getSmartManagerCardInfoFromSP("time");
            if (null == timeInfo || timeInfo.length() <= 0) {
                Log.i(TAG, "timeInfo is null");
                timeStampValue = FileEncryptionUtils.getEncryptionContext(context).getSharedPreferences("smart_manager_pref",
                        Context.MODE_PRIVATE).getLong("time", -1);
            } else {
                JSONObject jsonObject = new JSONObject(timeInfo);
                timeStampValue = jsonObject.getLong("time");
            }

            if (timeStampValue == -1) {
                Log.i(TAG, "first time connection is happening");
                return true;
            }

            long currentTimeStamp = System.currentTimeMillis();
            long timeStampDiff = currentTimeStamp - timeStampValue;

            if (timeStampDiff >= 5 * 60 * 1000) {
                return true;
            }

            Log.i(TAG, "value is less than 5 minutes");
            return false;
        } catch (JSONException e) {
            Log.e(TAG, "checkFiveMinElapseSinceLastDataRecieved: Error: ", e);
        }
        return true;
    }

    /**
     * True only for chargingMode 1 with a level of exactly 100; a level above 100 matches neither
     * this helper nor the one below.
     */
    private static boolean chargingAndFullyCharged(int batteryLevel, int chargingMode) {
        return chargingMode == 1 && batteryLevel == 100;
    }

    /**
     * True for chargingMode 1 with any level below 100, including zero and negative values.
     */
    private static boolean chargingAndNotFullyCharged(int batteryLevel, int chargingMode) {
        return chargingMode == 1 && batteryLevel < 100;
    }
}
