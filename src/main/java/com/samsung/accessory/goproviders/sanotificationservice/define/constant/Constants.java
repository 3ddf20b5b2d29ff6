package com.samsung.accessory.goproviders.sanotificationservice.define.constant;


/**
 * Values of the notification protocol with the watch and of the events between the listener, the
 * schedulers and the agent. A packet starts with one byte: protocol version in the high nibble,
 * notification type (or additional sub type, or init flags) in the low nibble. Each attribute is a
 * one-byte id, a three-byte length and its data.
 */
public class Constants {

    /** Attribute ids sent to the watch when a notification carries no adding flag. */
    public static final int[] DEFAULT_COMPONENTS = {
            Attribute.TIME.getId(), Attribute.PACKAGE_NAME.getId(), Attribute.APPLICATION_NAME.getId(),
            Attribute.THUMBNAIL.getId(), Attribute.TITLE.getId(), Attribute.BODY.getId()};

    public enum NsProtocolVersions {
        B3_PROTOCOL(1),
        INIT_PROTOCOL(2),
        ADDITIONAL_PROTOCOL(3),
        JSON_PROTOCOL(4),
        UNKNOWN(15);

        private final int mVersion;

        NsProtocolVersions(int version) {
            mVersion = version;
        }

        public int getVersion() {
            return mVersion;
        }

        public static NsProtocolVersions get(int version) {
            for (NsProtocolVersions value : values()) {
                if (value.mVersion == version) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }

    /** The low nibble of a B3 packet. */
    public enum NotificationType {
        NEW_NO_POPUP(0),
        NEW_WITH_POPUP(1),
        READ(2),
        REMOVED(3),
        SHOW_ON_DEVICE(4),
        READ_ALL(5),
        CLEAR_ALL(6),
        ACTION_REQUEST(7),
        ACTION_ACK(8),
        BLOCK_APP(9),
        APP_DATA_INFO(10),
        ADDITIONAL_INFO(11),
        SYNC_REQ(12),
        LAUNCH_APP_BY_APP_ID(13),
        MESSAGE(14),
        UNKNOWN(15);

        private final int mId;

        NotificationType(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        public static NotificationType getType(int id) {
            for (NotificationType value : values()) {
                if (value.mId == id) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }

    /** The low nibble of an ADDITIONAL packet. */
    public enum AdditionalProtocolSubType {
        NO_NOTIFICATION_INTRODUCE(0),
        UNKNOWN(15);

        private final int mId;

        AdditionalProtocolSubType(int id) {
            mId = id;
        }

        public static AdditionalProtocolSubType get(int id) {
            for (AdditionalProtocolSubType value : values()) {
                if (value.mId == id) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }

    /** Attribute id and data type: 0 fixed length (always sent), 1 variable length (cut to the size limit), -1 not sent. */
    public enum Attribute {
        NULL(0, -1),
        TIME(1, 0),
        PACKAGE_NAME(2, 1),
        APPLICATION_NAME(3, 1),
        THUMBNAIL(4, 1),
        TITLE(5, 1),
        BODY(6, 1),
        ID(7, 0),
        WINDOW_ID(8, 1),
        ALERT_TYPE(9, 0),
        ACTIONS(10, 1),
        GROUP_KEY(11, 1),
        EXTRA_EXTENDER(12, 1),
        IMAGE_LIST(13, 1),
        COLOR(14, 0),
        SUMMARY_TEXT(15, 1),
        LAUNCH_APP_IN_HOST(16, 1),
        ALL_FLAG(17, 0),
        CONTENT_TITLE(18, 1),
        CONTENT_TEXT(19, 1),
        ADD_LINE(20, 1),
        INFO_TEXT(21, 1),
        CATEGORY(22, 1),
        SUB_TEXT(23, 1),
        BIG_CONTENT_TITLE(24, 1),
        BIG_TEXT(25, 1),
        WEAR_EXTENDER(26, 1),
        MESSAGING_STYLE(27, 1),
        SMALL_ICON(28, 1),
        LARGE_ICON(29, 1),
        BIG_PICTURE(30, 1),
        BIG_LARGE_ICON(31, 1),
        SMALL_ICON_ONLY_URI(32, 1),
        LARGE_ICON_ONLY_URI(33, 1),
        BIG_LARGE_ICON_ONLY_URI(34, 1),
        ACK(35, 0),
        NACK(36, 0),
        ON_CREATE_TIME(37, 0),
        ACTION_REQUEST(38, 1),
        WEAR_ACTION_REQUEST(39, 1);

        private final int mId;
        private final int mDataType;

        Attribute(int id, int dataType) {
            mId = id;
            mDataType = dataType;
        }

        public int getId() {
            return mId;
        }

        public int getDataType() {
            return mDataType;
        }

        public static Attribute get(int id) {
            for (Attribute value : values()) {
                if (value.mId == (id & 0xff)) {
                    return value;
                }
            }
            return NULL;
        }
    }

    /** Bit index of an optional attribute in a notification's adding flags, in the order they are appended. */
    public enum ComponentAddingFlagIndex {
        REMOVE_APP_NAME_THUMBNAIL(0, Attribute.NULL),
        UPDATE_BUNDLE(1, Attribute.NULL),
        NOTIFICATION_ID(2, Attribute.ID),
        WINDOW_ID(3, Attribute.WINDOW_ID),
        ALERT_TYPE(4, Attribute.ALERT_TYPE),
        PANEL_ACTIONS(5, Attribute.ACTIONS),
        GROUP_KEY(6, Attribute.GROUP_KEY),
        EXTRA_EXTENDER(7, Attribute.EXTRA_EXTENDER),
        IMAGE_LIST(8, Attribute.IMAGE_LIST),
        COLOR(9, Attribute.COLOR),
        SUMMARY_TEXT(10, Attribute.SUMMARY_TEXT),
        HOST_LAUNCH_DATA(11, Attribute.LAUNCH_APP_IN_HOST),
        ALL_FLAG(12, Attribute.ALL_FLAG),
        CONTENT_TITLE(13, Attribute.CONTENT_TITLE),
        CONTENT_TEXT(14, Attribute.CONTENT_TEXT),
        LINE(15, Attribute.ADD_LINE),
        INFO_TEXT(16, Attribute.INFO_TEXT),
        CATEGORY(17, Attribute.CATEGORY),
        SUB_TEXT(18, Attribute.SUB_TEXT),
        BIG_CONTENT_TILE(19, Attribute.BIG_CONTENT_TITLE),
        BIG_TEXT(20, Attribute.BIG_TEXT),
        WEAR_ACTIONS(21, Attribute.WEAR_EXTENDER),
        MESSAGING_STYLE(22, Attribute.MESSAGING_STYLE),
        SMALL_ICON(23, Attribute.SMALL_ICON),
        LARGE_ICON(24, Attribute.LARGE_ICON),
        BIG_PICTURE(25, Attribute.BIG_PICTURE),
        BIG_LARGE_ICON(26, Attribute.BIG_LARGE_ICON),
        SMALL_ICON_ONLY_URI(27, Attribute.SMALL_ICON_ONLY_URI),
        LARGE_ICON_ONLY_URI(28, Attribute.LARGE_ICON_ONLY_URI),
        BIG_LARGE_ICON_ONLY_URI(29, Attribute.BIG_LARGE_ICON_ONLY_URI);

        private final int mValue;
        private final Attribute mAttribute;

        ComponentAddingFlagIndex(int value, Attribute attribute) {
            mValue = value;
            mAttribute = attribute;
        }

        public int getValue() {
            return mValue;
        }

        public Attribute getAttribute() {
            return mAttribute;
        }
    }

    /** Where a notification stands with the watch. */
    public enum NotificationSyncStatus {
        INIT(0),
        SENT(1),
        SENT_WITH_POPUP(2),
        READ(3);

        private final int mId;

        NotificationSyncStatus(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }

        public static NotificationSyncStatus get(int id) {
            for (NotificationSyncStatus value : values()) {
                if (value.mId == id) {
                    return value;
                }
            }
            return INIT;
        }
    }

    /** Work on phone notifications, posted by the listener for the forward scheduler. */
    public enum NotificationEventType {
        FORWARD_NOTIFICATION,
        FORWARD_NOTIFICATION_WITH_WEB_PREVIEW,
        FORWARD_PENDING_NOTIFICATION,
        REMOVE_NOTIFICATION
    }

    /** Work of the forward scheduler on the watch link. */
    public enum SchedulerEventType {
        HANDLE_SAP_CONNECTION,
        PARSE_AND_SEND,
        SEND_NOTIFICATION,
        SEND_REMOVE_NOTIFICATION,
        SEND_ACK,
        SEND_APP_DATA,
        SEND_WATCH_INIT_PACKET,
        RECEIVE_REMOVE_NOTIFICATION,
        RECEIVE_CLEAR_ALL,
        REQUEST_SET_ACTIVE_NOTIFICATION_FLAG
    }

    /** Requests from the watch that act on a notification. */
    public enum SchedulerActionType {
        ACTION_REQUEST,
        BLOCK_APP_REQUEST
    }

    public enum NotificationUnitContentTextType {
        TITLE,
        TEXT,
        LINES,
        SUMMARY_TEXT,
        BIG_TEXT,
        BIG_TITLE,
        INFO_TEXT,
        SUB_TEXT
    }

    public enum NotificationUnitContentIconType {
        SMALL_ICON,
        LARGE_ICON,
        BIG_PICTURE,
        BIG_LARGE_ICON,
        MESSAGING_STYLE_IMAGE
    }
}
