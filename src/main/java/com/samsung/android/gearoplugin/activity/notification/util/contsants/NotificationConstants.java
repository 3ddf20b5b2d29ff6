/*
 * Holds the shared constants and small enums for the notification settings screens: intent extra
 * names, view-blocking rules, app-list filters and alert styles. The enums carry their own
 * lookups. ViewBlockReason turns a reason into enabled, clickable and switch-visibility flags.
 * AppListFilter pairs a localized title with a fixed logging name. AlertStyle maps stored integer
 * ids back to a style. NotificationLoggingUtils reads several of these values to choose which
 * analytics entry to record.
 */
package com.samsung.android.gearoplugin.activity.notification.util.contsants;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;

/**
 * @class NotificationConstants
 * @brief Class for notification intent constants
 */

public class NotificationConstants {
    public static final String ACTION_GEAR_DISCONNECTED =
            "com.samsung.android.app.watchmanager.widget.SAPDISCONNECT";
    public static final int INDEX_OF_DEFAULT_VALUE = 1;

    public final static String DUAL_MESSENGER_WORK_SPACE_NAME = "DUAL_APP";
    /**
     * NotificationLoggingUtils.sendSALogForCustomSoundAndVibration matches this value and
     * INTENT_SOUND_SETTNG to pick the vibration or sound logging screen, so changing either string
     * changes which screen is logged.
     */
    public final static String INTENT_VIBRATE_SETTNG =
            "vibrate_setting";
    public final static String INTENT_SOUND_SETTNG =
            "sound_setting";
    public final static String INTENT_MUTE_CONNECTED_PHONE =
            "mute_connected_phone";
    public final static String INTENT_AUTO_OPEN_APPS_ON_PHONE =
            "intent_auto_open_apps_on_phone";

    /**
     * Each reason maps to three view flags. For example, NUMBER_SYNC_ENABLED gives not enabled,
     * still clickable and no switch, while MAIN_SWITCH_OFF gives not enabled, not clickable and a
     * visible switch.
     */
    public enum ViewBlockReason {
        UNBLOCKED,
        MAIN_SWITCH_OFF,
        NUMBER_SYNC_ENABLED,
        CMC_MODE_ENABLED,
        CMC_MODE_DISABLED,
        BLOCKED_ON_PHONE;

        public static boolean isViewEnabled(final ViewBlockReason reason) {
            return reason == UNBLOCKED;
        }

        /**
         * Built from two != tests, so a null reason counts as clickable, while isViewEnabled and
         * isShowSwitch return false for null.
         */
        public static boolean isViewClickable(final ViewBlockReason reason) {
            return reason != MAIN_SWITCH_OFF && reason != BLOCKED_ON_PHONE;
        }

        public static boolean isShowSwitch(final ViewBlockReason reason) {
            return reason == UNBLOCKED || reason == MAIN_SWITCH_OFF || reason == CMC_MODE_ENABLED || reason == CMC_MODE_DISABLED;
        }
    }

    public enum AppCategory {
        RECENT, FREQUENT, NORMAL, DETAIL
    }

    /**
     * Each filter keeps a string resource for the on-screen title and a fixed English name that
     * sendSALogForAppsFilter sends as data, so logged values do not depend on the device language.
     */
    public enum AppListFilter {
        MostRecent(R.string.menu_most_recent, "Most recent"),
        MostFrequent(R.string.menu_most_frequent, "Most frequent"),
        RecentlyInstalled(R.string.recently_installed, "Recently installed"),
        Allowed(R.string.menu_allowed, "Allowed"),
        Blocked(R.string.menu_blocked, "Blocked"),
        All(R.string.menu_all, "All");
        private int titleResource;
        private String loggingName;

        AppListFilter(final int titleResource, String loggingName) {

            this.titleResource = titleResource;
            this.loggingName = loggingName;
        }

        public String getLoggingName() {
            return this.loggingName;
        }

        /**
         * Looks up the title through the application context on each call, so the text follows the
         * current locale; HostManagerApplication must already hold a context when this runs.
         */
        public String toString() {
            return HostManagerApplication.getAppContext().getString(this.titleResource);
        }
    }

    /**
     * @class AlertStyle
     * @brief Class for AlertStyle setting values
     */
    public enum AlertStyle {
        Alert(0),
        Silent(1);
        private int id;

        AlertStyle(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        /**
         * Scans values() in declaration order. Any id without a match falls back to Alert, so
         * getItem(7) returns Alert, the same as getItem(0).
         */
        public static AlertStyle getItem(int id) {
            for (AlertStyle item : values()) {
                if (item.getId() == id) {
                    return item;
                }
            }
            return Alert;
        }
    }

    /**
     * @class UserId
     * @brief Class for user id value.
     */
    public static abstract class UserId {

        /**
         * @class DualMessenger
         * @brief Class for the limitations for user id of DualMessenger application in the device.
         */
        public static abstract class DualMessenger {
            public final static int MIN = 95;
            public final static int MAX = 99;
        }
    }

    /**
     * @class AlertSettingsIntent
     * @brief Class for AlertSetting activity's constants.
     */
    public static abstract class AlertSettingsIntent {

        /**
         * @class ExtraKey
         * @brief Keys for AlertSetting activity's passed extras data.
         */
        public static abstract class ExtraKey {
            public final static String SCREEN_TYPE = "screenType";
            public final static String PACKAGE_NAME = "packageName";

        }
    }
}
