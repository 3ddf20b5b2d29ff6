/*
 * Lists the analytics identifiers for the notification settings screens, grouped by screen. Each
 * group has a screen id. Event holds LoggingInfo entries (numeric id plus readable name) that
 * NotificationLoggingUtils passes to SALogUtil.insertSALog. Status holds string keys for
 * SALogUtil.registerPrefDetailSALog. The Event and Status fields have package access, so only
 * classes in this logging package read them.
 */
package com.samsung.android.gearoplugin.activity.notification.util.logging;

/*
Item Number : ==> LoggingInfo.id
 */
@SuppressWarnings("WeakerAccess")
public class NotificationLoggingConstants {
    /**
     * An immutable pair of the numeric event id and its readable name. The constructor has package
     * access, so instances come only from makeInfo within this package.
     */
    public static class LoggingInfo {
        private long id;
        private String name;

        LoggingInfo(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    private static LoggingInfo makeInfo(long id, String name) {
        return new LoggingInfo(id, name);
    }

    public static abstract class NotificationMain {
        /**
         * NotificationLoggingUtils.sendSALogForSetFromAppsList compares its screenId against this
         * value with a string switch, so callers must pass exactly "660" to get any list event
         * logged.
         */
        public static final String SCREEN_ID = "660";

        public static abstract class Event {
            static final LoggingInfo MANAGE_NOTIFICATIONS = makeInfo(6600, "Manage notifications");
            static final LoggingInfo NOTIFICATION_SWITCH = makeInfo(6601, "Notification switch");
            static final LoggingInfo OPEN_ADVANCED_NOTIFICATION_SETTINGS = makeInfo(6609, "Open Advanced notification settings");
            static final LoggingInfo RECENTLY_INSTALLED_APPS = makeInfo(6630, "Recently installed apps");
            static final LoggingInfo RECENTLY_SENT_NOTIFICATIONS = makeInfo(6632, "Recently sent notifications");
        }

        /**
         * These keys name stored setting states rather than user actions. Their values are "1"/"0"
         * flags or counts supplied by the save methods in NotificationLoggingUtils.
         */
        public static abstract class Status {
            static final String NOTIFICATION_SWITCH = "6603";
            static final String SHOW_ONLY_WHILE_WEAR = "6614";
            static final String SHOW_WHILE_USING_PHONE = "6618";
            static final String TURN_ON_FOR_NEW_APPS = "6608";

            static final String RECENTLY_INSTALLED_APPS = "6631";
            static final String RECENTLY_SEND_NOTIFICATIONS = "6633";
        }

    }

    public static abstract class ManageNotifications {
        public static final String SCREEN_ID = "661";

        public static abstract class Event {
            static final LoggingInfo ALL_APPS = makeInfo(6602, "All apps");
            static final LoggingInfo SPINNER_APPS_FILTER = makeInfo(6634, "Spinner_Apps filter");
            static final LoggingInfo SEARCH = makeInfo(6648, "Search");
        }

        public static abstract class Status {
            static final String ALL_APPS = "6604";
            static final String APP_TO_SELECT_STATUS = "6605";
        }
    }

    public static abstract class ManageNotificationsDetail {
        public static final String SCREEN_ID = "666";

        public static abstract class Status {
            static final String NOTIFICATION_ALERT_STYLE = "6635";
        }
    }

    public static abstract class AdvancedFeatures {
        public static final String SCREEN_ID = "665";

        public static abstract class Event {
            static final LoggingInfo MUTE_CONNECTED_PHONE = makeInfo(6610, "Mute connected phone");
            static final LoggingInfo AUTO_OPEN_APPS_ON_PHONE = makeInfo(6612, "Open Smart relay");
        }

        /**
         * AUTO_SHOW_DETAILS and TURN_ON_SCREEN are filled from
         * NotificationSettings.getShowWithDetails and getTurnOnScreen in
         * saveSALogForNotificationSettings.
         */
        public static abstract class Status {
            static final String AUTO_SHOW_DETAILS = "6615";
            static final String TURN_ON_SCREEN = "6617";
            static final String MUTE_CONNECTED_PHONE = "6646";
            static final String AUTO_OPEN_APPS_ON_PHONE = "6647";
        }
    }

    public static abstract class MuteConnectedPhoneDetail {
        /**
         * Uses the same screen id as AdvancedFeatures, so switch events from this detail screen
         * are recorded under screen "665".
         */
        public static final String SCREEN_ID = "665";

        public static abstract class Event {
            static final LoggingInfo SWITCH = makeInfo(6622, "Mute connected phone_Switch");
        }
    }

    public static abstract class AutoOpenAppsOnPhoneDetail {
        public static final String SCREEN_ID = "664";

        public static abstract class Event {
            static final LoggingInfo SWITCH = makeInfo(6623, "Smart relay_Switch");
        }
    }

    /**
     * NotificationSound and NotificationVibration are chosen in
     * sendSALogForCustomSoundAndVibration by the screen-type string. Each supplies both the screen
     * id and the event that carries the selected item as data.
     */
    public static abstract class NotificationSound {
        public static final String SCREEN_ID = "667";

        public static abstract class Event {
            static final LoggingInfo ITEM = makeInfo(6644, "Notification sound_Detail");
        }
    }

    public static abstract class NotificationVibration {
        public static final String SCREEN_ID = "668";

        public static abstract class Event {
            static final LoggingInfo ITEM = makeInfo(6645, "Notification vibration_Detail");
        }
    }
}
