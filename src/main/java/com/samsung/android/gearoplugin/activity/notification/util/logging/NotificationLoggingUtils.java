/*
 * Sends notification settings analytics through SALogUtil. There are two kinds of record: events,
 * sent with insertSALog as a screen id, a LoggingInfo and optional data; and stored status values,
 * sent with registerPrefDetailSALog under a Status key. The public methods choose the constant
 * from NotificationLoggingConstants and turn booleans into "1"/"0" or "Off->On"/"On->Off". The
 * alert-settings method builds one combined status string from the per-app alert style, sound and
 * vibration.
 */
package com.samsung.android.gearoplugin.activity.notification.util.logging;

import android.content.Context;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.activity.notification.util.contsants.NotificationConstants;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AlertSettings;
import com.samsung.android.hostmanager.aidl.NotificationSettings;
import com.samsung.android.hostmanager.notification.define.PredefineAppList;

import java.util.ArrayList;

public class NotificationLoggingUtils {

    /**
     * Both overloads unpack a LoggingInfo into its id and name so callers only handle constants.
     * The second overload adds free-form data.
     */
    private static void insertSALog(String screenId,
            NotificationLoggingConstants.LoggingInfo loggingInfo) {

        SALogUtil.insertSALog(screenId, loggingInfo.getId(),
                loggingInfo.getName());
    }


    private static void insertSALog(String screenId,
            NotificationLoggingConstants.LoggingInfo loggingInfo, String data) {

        SALogUtil.insertSALog(screenId, loggingInfo.getId(),
                loggingInfo.getName(), data);
    }

    /**
     * Records only the screen id, with no event, as a screen-entry log.
     */
    public static void sendSALogForEnterScreen(String screenId) {

        SALogUtil.insertSALog(screenId);
    }

    public static void sendSALogForOpenSeeAll(String mainScreenId) {

        insertSALog(mainScreenId, NotificationLoggingConstants.NotificationMain.Event.MANAGE_NOTIFICATIONS);
    }

    public static void sendSALogForOpenAdvancedNotificationSettings(String mainScreenId) {

        insertSALog(mainScreenId, NotificationLoggingConstants.NotificationMain.Event.OPEN_ADVANCED_NOTIFICATION_SETTINGS);
    }

    public static void sendSALogForMuteConnectedPhone(String screenId) {

        insertSALog(screenId, NotificationLoggingConstants.AdvancedFeatures.Event.MUTE_CONNECTED_PHONE);
    }

    public static void sendSALogForAutoOpenAppsOnPhone(String screenId) {

        insertSALog(screenId, NotificationLoggingConstants.AdvancedFeatures.Event.AUTO_OPEN_APPS_ON_PHONE);
    }

    /**
     * Acts only when screenId equals NotificationMain.SCREEN_ID. There, RecentlyInstalled logs
     * RECENTLY_INSTALLED_APPS and MostRecent logs RECENTLY_SENT_NOTIFICATIONS, and every other
     * filter is ignored. A null screenId or filter throws NullPointerException from the switch.
     */
    public static void sendSALogForSetFromAppsList(String screenId, NotificationConstants.AppListFilter filter) {

        switch (screenId) {
            case NotificationLoggingConstants.NotificationMain.SCREEN_ID:
                switch (filter) {
                    case RecentlyInstalled:
                        sendSALogForSetFromNewAppsList(screenId);
                        break;
                    case MostRecent:
                        sendSALogForSetFromRecentlyReceivedAppsList(screenId);
                        break;
                    default:
                        break;
                }
        }
    }

    private static void sendSALogForSetFromNewAppsList(String screenId) {

        insertSALog(screenId, NotificationLoggingConstants.NotificationMain.Event.RECENTLY_INSTALLED_APPS);
    }

    private static void sendSALogForSetFromRecentlyReceivedAppsList(String screenId) {

        insertSALog(screenId, NotificationLoggingConstants.NotificationMain.Event.RECENTLY_SENT_NOTIFICATIONS);
    }


    /**
     * A null filter logs nothing. Otherwise the data is the filter's fixed logging name, for
     * example Blocked sends "Blocked".
     */
    public static void sendSALogForAppsFilter(String screenId, NotificationConstants.AppListFilter appListFilter) {

        if (appListFilter != null) {
            insertSALog(screenId, NotificationLoggingConstants.ManageNotifications.Event.SPINNER_APPS_FILTER,
                    appListFilter.getLoggingName());
        }
    }

    /**
     * Records eight flags from one settings snapshot, each as its own status key.
     * notificationSettings must not be null.
     */
    public static void saveSALogForNotificationSettings(Context context, NotificationSettings notificationSettings) {

        saveSALogForNotificationOnOffStatus(context, notificationSettings.isOn());
        saveSALogForShowOnlyWhileWearingStatus(context, notificationSettings.getShowOnlyWhileWearing());
        saveSALogForMuteConnectedPhoneStatus(context, notificationSettings.getMuteConnectedPhone());
        saveSALogForShowWhileUsingPhoneStatus(context, notificationSettings.getShowWhileUsingPhone());
        saveSALogForTurnOnForNewAppsStatus(context, notificationSettings.getTurnOnForNewApps());
        saveSALogForShowWithDetails(context, notificationSettings.getShowWithDetails());
        saveSALogForTurnOnScreenStatus(context, notificationSettings.getTurnOnScreen());
        saveSALogForAutoOpenAppsOnPhoneStatus(context, notificationSettings.getAutoOpenAppsOnPhone());
    }

    /**
     * Each of these savers stores true as "1" and false as "0" under its Status key.
     */
    private static void saveSALogForNotificationOnOffStatus(Context context, boolean isOn) {

        SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.NotificationMain.Status.NOTIFICATION_SWITCH,
                isOn ? "1" : "0");
    }

    private static void saveSALogForShowOnlyWhileWearingStatus(Context context, boolean showOnlyWhileWearing) {

        SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.NotificationMain.Status.SHOW_ONLY_WHILE_WEAR,
                showOnlyWhileWearing ? "1" : "0");
    }

    private static void saveSALogForMuteConnectedPhoneStatus(Context context, boolean isMuteConnectedPhoneOn) {

        SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.AdvancedFeatures.Status.MUTE_CONNECTED_PHONE,
                isMuteConnectedPhoneOn ? "1" : "0");
    }

    private static void saveSALogForShowWhileUsingPhoneStatus(Context context, boolean showPhoneNotifications) {

        SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.NotificationMain.Status.SHOW_WHILE_USING_PHONE,
                showPhoneNotifications ? "1" : "0");
    }

    private static void saveSALogForTurnOnForNewAppsStatus(Context context, boolean turnOnNotificationForNewApps) {

        SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.NotificationMain.Status.TURN_ON_FOR_NEW_APPS,
                turnOnNotificationForNewApps ? "1" : "0");
    }

    private static void saveSALogForShowWithDetails(Context context, boolean showWithDetails) {

        SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.AdvancedFeatures.Status.AUTO_SHOW_DETAILS,
                showWithDetails ? "1" : "0");
    }

    private static void saveSALogForTurnOnScreenStatus(Context context, boolean turnOnScreen) {

        SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.AdvancedFeatures.Status.TURN_ON_SCREEN,
                turnOnScreen ? "1" : "0");
    }

    private static void saveSALogForAutoOpenAppsOnPhoneStatus(Context context, boolean isAutoOpenAppsOnPhone) {

        SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.AdvancedFeatures.Status.AUTO_OPEN_APPS_ON_PHONE,
                isAutoOpenAppsOnPhone ? "1" : "0");
    }

    public static void saveSALogForAllAppsStatus(Context context, boolean isAllAppsSelected) {

        SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.ManageNotifications.Status.ALL_APPS,
                isAllAppsSelected ? "1" : "0");
    }

    public static void saveSALogForRecentlyInstalledApps(Context context, String numberOfApps) {

        SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.NotificationMain.Status.RECENTLY_INSTALLED_APPS,
                numberOfApps);
    }

    public static void saveSALogForRecentlySentNotifications(Context context, String numberOfApps) {

        SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.NotificationMain.Status.RECENTLY_SEND_NOTIFICATIONS,
                numberOfApps);
    }

    /**
     * Passes the count as an int, unlike the two methods above, which take the count already
     * formatted as a string.
     */
    public static void saveSALogForAppsToSelectStatus(Context context, int numberOfAppsToSelect) {

        SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.ManageNotifications.Status.APP_TO_SELECT_STATUS,
                numberOfAppsToSelect);
    }

    /**
     * Keeps only apps that support a notification style and writes one status string, such as "{A,
     * 1, a, Default sound, Default vibration}, {B, 0}, {C, 1, b}". The fields are logging name,
     * watch-style flag, then "a" with sound and vibration for Alert, or "b" for Silent.
     */
    @SuppressWarnings("unused")
    public static void saveSALogForAlertSettings(Context context, ArrayList<AlertSettings> alertSettingsData) {

        ArrayList<AlertSettings> imAppsStatuses = new ArrayList<>();
        if (alertSettingsData != null && alertSettingsData.size() > 0) {
            for (AlertSettings alertSettings : alertSettingsData) {

                if(alertSettings.isSupportNotificationStyle()) {
                    imAppsStatuses.add(alertSettings);
                }
            }
        }

        // Sound and vibration names are looked up once here and indexed by each app's stored sound
        // and vibration values below.
        ArrayList<String> listSoundItems = HostManagerUtils.getListItem(context, 4);
        ArrayList<String> listVibrateItems = HostManagerUtils.getNotificationVibrationFromHostManager(context);

        StringBuilder notificationSettings = new StringBuilder();

        if (imAppsStatuses.size() > 0) {
            for (AlertSettings alertSettings : imAppsStatuses) {
                // Adds ", " before every entry after the first, so entries end up comma-separated.
                if (imAppsStatuses.indexOf(alertSettings) > 0) {
                    notificationSettings.append(", ");
                }

                if(!alertSettings.isSupportNotificationStyle()) {
                    continue;
                }
                StringBuilder prefix = new StringBuilder();
                prefix.append("{");
                prefix.append(PredefineAppList.ImportantMessageApp.getLoggingName(alertSettings.getPackageName()));

                prefix.append(", ");
                prefix.append(alertSettings.isNotificationStyleOnWatch() ? "1" : "0");

                if (alertSettings.isNotificationStyleOnWatch()) {
                    // Style ids with no match fall back to Alert through getItem, so they are
                    // logged with "a" and sound and vibration names.
                    NotificationConstants.AlertStyle alertstyle = NotificationConstants.AlertStyle.getItem(alertSettings.getAlertStyle());
                    if (alertstyle == NotificationConstants.AlertStyle.Alert) {
                        prefix.append(", ");
                        prefix.append("a");

                        // sound setting
                        String soundValue = "Default sound";
                        int soundIndex = alertSettings.getSound();
                        // Index 0, a negative index, an index past the list, or a null list all
                        // keep the default text. For example, sound 3 with five entries logs entry
                        // 3, while sound 7 with five entries logs "Default sound". The vibration
                        // lookup below follows the same rule.
                        if (listSoundItems != null && listSoundItems.size() > soundIndex) {
                            if (soundIndex > 0) {
                                soundValue = listSoundItems.get(soundIndex);
                            }
                        }
                        prefix.append(", ");
                        prefix.append(soundValue);

                        // vibrate setting
                        String vibrateValue = "Default vibration";
                        int vibrationIndex = alertSettings.getVibration();
                        if (listVibrateItems != null && listVibrateItems.size() > vibrationIndex) {
                            if (vibrationIndex > 0) {
                                vibrateValue = listVibrateItems.get(vibrationIndex);
                            }
                        }
                        prefix.append(", ");
                        prefix.append(vibrateValue);
                    } else if (alertstyle == NotificationConstants.AlertStyle.Silent) {
                        prefix.append(", ");
                        prefix.append("b");
                    }
                }

                prefix.append("}");
                notificationSettings.append(prefix.toString());
            }


        }

        // Nothing is stored when no app supports a notification style, because the builder stays
        // empty.
        if (!TextUtils.isEmpty(notificationSettings.toString())) {
            SALogUtil.registerPrefDetailSALog(context, NotificationLoggingConstants.ManageNotificationsDetail.Status.NOTIFICATION_ALERT_STYLE,
                    notificationSettings.toString());
        }
    }

    /**
     * The flag is the new switch state: true sends "Off->On" and false sends "On->Off".
     */
    private static void insertSALogDependsOnCondition(String screenId, NotificationLoggingConstants.LoggingInfo logInfo, boolean isOnOffTransition) {

        insertSALog(screenId, logInfo, isOnOffTransition ? "Off->On" : "On->Off");
    }

    public static void sendSALogForNotificationSwitch(String screenId, boolean isChecked) {

        insertSALogDependsOnCondition(screenId, NotificationLoggingConstants.NotificationMain.Event.NOTIFICATION_SWITCH,
                isChecked);
    }

    public static void sendSALogForMuteConnectedPhoneSwitch(String screenId, boolean isChecked) {

        insertSALogDependsOnCondition(screenId, NotificationLoggingConstants.MuteConnectedPhoneDetail.Event.SWITCH,
                isChecked);
    }

    public static void sendSALogForAutoOpenAppsOnPhoneSwitch(String screenId, boolean isChecked) {

        insertSALogDependsOnCondition(screenId, NotificationLoggingConstants.AutoOpenAppsOnPhoneDetail.Event.SWITCH,
                isChecked);
    }

    public static void sendSALogForAllCheckSwitch(String screenId, boolean isChecked) {

        insertSALogDependsOnCondition(screenId, NotificationLoggingConstants.ManageNotifications.Event.ALL_APPS,
                isChecked);
    }

    public static void sendSALogForSearch(String screenId) {

        insertSALog(screenId, NotificationLoggingConstants.ManageNotifications.Event.SEARCH);
    }

    /**
     * A sound screen type maps to screen "667" with the sound event, and a vibration screen type
     * maps to "668" with the vibration event. Any other type leaves screenId empty and loggingInfo
     * null, so the final check sends nothing. A null extraScreenType throws NullPointerException
     * from the switch.
     */
    public static void sendSALogForCustomSoundAndVibration(String extraScreenType, String soundOrVibration) {
        String screenId = "";
        NotificationLoggingConstants.LoggingInfo loggingInfo = null;
        switch (extraScreenType) {
            case NotificationConstants.INTENT_SOUND_SETTNG: {
                loggingInfo = NotificationLoggingConstants.NotificationSound.Event.ITEM;
                screenId = NotificationLoggingConstants.NotificationSound.SCREEN_ID;
                break;
            }
            case NotificationConstants.INTENT_VIBRATE_SETTNG: {
                loggingInfo = NotificationLoggingConstants.NotificationVibration.Event.ITEM;
                screenId = NotificationLoggingConstants.NotificationVibration.SCREEN_ID;
                break;
            }
        }
        if (!TextUtils.isEmpty(screenId) && (loggingInfo != null)) {
            insertSALog(screenId, loggingInfo, soundOrVibration);
        }
    }
}
