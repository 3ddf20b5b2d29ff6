/*
 * Names and SQL for two SQLite databases: a history database with the received-notification and
 * installed-app tables, and an app-data database with app detail and alert tables. Each nested
 * class holds one table's name, its column keys and a builder returning CREATE TABLE IF NOT EXISTS
 * text, so running it where the table exists does nothing. The history strings use the same table
 * names, column names and primary keys as the Room entities ReceivedNotificationHistory and
 * RecentlyInstalledHistory.
 */
package com.samsung.android.hostmanager.notification.define;

public class NotificationDbConstants {

    public static class History {

        public static final String DATABASE_NAME = "NotificationHistory.db";
        /**
         * This field is private, but the nested table classes can still read it, because Java lets
         * nested classes use the enclosing class's private members.
         */
        private static final String KEY_TIMESTAMP = "timestamp";
        public static final String KEY_PACKAGE_NAME = "packageName";
        public static final String KEY_USER_ID = "userId";

        public static class Notification {

            public static final String TABLE_NAME = "NotificationHistory";
            private static final String KEY_IS_SEND = "isSend";
            private static final String KEY_REASON = "reason";

            public static String getCreateString() {
                StringBuilder sb = new StringBuilder();
                // This yields, for example, CREATE TABLE IF NOT EXISTS NotificationHistory(userId
                // INTEGER NOT NULL, ... PRIMARY KEY(packageName, timestamp)); isSend is stored as
                // an INTEGER, and reason is the only nullable column.
                sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME);
                sb.append("(");
                sb.append(KEY_USER_ID).append(" INTEGER NOT NULL, ");
                sb.append(KEY_PACKAGE_NAME).append(" TEXT NOT NULL, ");
                sb.append(KEY_IS_SEND).append(" INTEGER NOT NULL, ");
                sb.append(KEY_REASON).append(" TEXT, ");
                sb.append(KEY_TIMESTAMP).append(" INTEGER NOT NULL, ");
                sb.append("PRIMARY KEY(").append(KEY_PACKAGE_NAME).append(", ").append(KEY_TIMESTAMP).append(")");
                sb.append(")");

                return sb.toString();
            }
        }

        public static class InstalledApp {

            public static final String TABLE_NAME = "InstalledAppHistory";

            public static String getCreateString() {
                StringBuilder sb = new StringBuilder();
                sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME);
                sb.append("(");
                sb.append(KEY_USER_ID).append(" INTEGER NOT NULL, ");
                sb.append(KEY_PACKAGE_NAME).append(" TEXT NOT NULL, ");
                sb.append(KEY_TIMESTAMP).append(" INTEGER NOT NULL, ");
                // The trailing space before the closing parenthesis is harmless to SQLite, and the
                // key gives one row per user and package, as the entity does.
                sb.append("PRIMARY KEY(").append(KEY_USER_ID).append(", ").append(KEY_PACKAGE_NAME).append(") ");
                sb.append(")");

                return sb.toString();
            }
        }
    }

    public static class NotificationAppData {

        public static final String DATABASE_NAME = "_notiAppData.db";

        public static class NotificationAppDetailData {

            public static final String TABLE_NAME = "NotificationAppEntry";

            public static final String KEY_TYPE = "notiType";
            public static final String KEY_PACKAGE = "package";
            /**
             * This table's package column is named package, unlike packageName in the history and
             * alert tables, so each query must use its own table's key.
             */
            public static final String KEY_USER_ID = "userId";

            public static final String KEY_ENTRY_NAME = "entryName";
            public static final String KEY_APP_ID = "appId";
            public static final String KEY_MAX_BYTE = "maxByte";
            public static final String KEY_MARKED = "marked";
            public static final String KEY_GEAR_ICON_FILE_NAME = "gearIconFileName";
            public static final String KEY_LAST_UPDATE_TIME = "lastUpdateTime";

            public static final String KEY_GREY_OUT = "isGreyOut";
            public static final String KEY_APP_USAGE = "appUsage";

            public static String getCreateString() {
                StringBuilder sb = new StringBuilder();
                sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME);
                sb.append("(");
                sb.append(KEY_TYPE).append(" INTEGER NOT NULL, ");
                sb.append(KEY_PACKAGE).append(" TEXT NOT NULL, ");
                sb.append(KEY_USER_ID).append(" INTEGER NOT NULL, ");
                sb.append(KEY_ENTRY_NAME).append(" TEXT, ");
                sb.append(KEY_APP_ID).append(" INTEGER NOT NULL, ");
                sb.append(KEY_MAX_BYTE).append(" INTEGER NOT NULL, ");
                sb.append(KEY_MARKED).append(" INTEGER NOT NULL, ");
                sb.append(KEY_GEAR_ICON_FILE_NAME).append(" TEXT, ");
                // The last update time is stored as TEXT, not INTEGER.
                sb.append(KEY_LAST_UPDATE_TIME).append(" TEXT, ");

                // isGreyOut and appUsage default to 0, so inserts that omit them still satisfy NOT
                // NULL.
                sb.append(KEY_GREY_OUT).append(" INTEGER DEFAULT 0 NOT NULL, ");
                sb.append(KEY_APP_USAGE).append(" INTEGER DEFAULT 0 NOT NULL, ");

                // The table is keyed by user and package, so the same app under two users gets two
                // rows.
                sb.append("PRIMARY KEY(").append(KEY_USER_ID).append(", ").append(KEY_PACKAGE).append(") ");
                sb.append(")");

                return sb.toString();
            }
        }

        public static class NotificationAppAlertData {

            public static final String TABLE_NAME = "NotificationAlertDetail";

            // PrimaryKey
            public static final String KEY_PACKAGE_NAME = "packageName";

            // Alert setting and detail
            public static final String KEY_SAME_AS_PHONE_ALERT = "sameAsPhoneAlert";
            public static final String KEY_ALERT_STYLE = "alertStyle";
            public static final String KEY_NOTIFICATION_SOUND = "sound";
            public static final String KEY_NOTIFICATION_VIBRATION = "vibration";
            public static final String KEY_APP_IS_ON_OFF = "appIsOnOff";

            /**
             * appIsOnOff is not in this statement; a freshly created table gets that column only
             * after the ALTER TABLE from getAddAppIsOnOffColumnQuery runs.
             */
            public static final String getCreateString() {
                StringBuilder sb = new StringBuilder();
                sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME);
                sb.append("(");
                sb.append(KEY_PACKAGE_NAME).append(" TEXT NOT NULL, ");

                // Alert setting
                sb.append(KEY_SAME_AS_PHONE_ALERT).append(" INTEGER DEFAULT 0 NOT NULL, ");
                sb.append(KEY_ALERT_STYLE).append(" INTEGER DEFAULT 0 NOT NULL, ");
                sb.append(KEY_NOTIFICATION_SOUND).append(" INTEGER DEFAULT 0 NOT NULL, ");
                sb.append(KEY_NOTIFICATION_VIBRATION).append(" INTEGER DEFAULT 0 NOT NULL, ");

                sb.append("PRIMARY KEY(").append(KEY_PACKAGE_NAME).append(") ");
                sb.append(")");

                return sb.toString();
            }

            public static final String getAddAppIsOnOffColumnQuery() {
                StringBuilder sb = new StringBuilder();
                sb.append("ALTER TABLE ").append(TABLE_NAME);
                sb.append(" ");
                // Existing rows take the default 1 for appIsOnOff, unlike the other alert columns,
                // whose default is 0; SQLite rejects the statement if the column already exists,
                // so it may run only once per table.
                sb.append("ADD COLUMN ").append(KEY_APP_IS_ON_OFF).append(" INTEGER DEFAULT 1 NOT NULL");
                return sb.toString();
            }
        }
    }
}
