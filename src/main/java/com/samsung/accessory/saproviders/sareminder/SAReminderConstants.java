/*
 * Shared constants for the reminder provider, with no behaviour of their own: preference keys and
 * values, a content Uri, limits and millisecond delays, a target package and receiver class,
 * version-code thresholds, a channel id, plugin package names, keys for provider call arguments,
 * and two nested groups of int codes. Every field is a compile-time or class-load constant, so
 * nothing here changes at run time.
 */
package com.samsung.accessory.saproviders.sareminder;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

public class SAReminderConstants {

    public static final String FIRST_LAUNCH_PREF = "firstLaunch";
    public static final String FIRST_LAUNCH_VALUE = "firstLaunch";
    public static final String IS_COMPRESSION_SYNC_AVAILABLE_PREF = "getIsCompressionSyncAvailable";
    public static final String IS_COMPRESSION_SYNC_AVAILABLE_VALUE = "is_compression_sync_available";
    public static final String IS_GEAR_SYNC_SUPPORTED_PREF = "getIsGearSyncSupported";
    public static final String IS_GEAR_SYNC_SUPPORTED_VALUE = "is_gear_sync_supported";

    /**
     * Built once by Uri.parse when the class loads. Its authority is the same text as
     * REMINDER_PACKAGE but is written out separately, so changing one does not change the other.
     */
    public static final Uri AUTHORITY_URI_REMINDER = Uri
            .parse("content://com.samsung.android.app.reminder");

    public static final int MAX_REMINDER_COUNT = 100;
    public static final int MAX_RETRY_COUNT = 3;
    /**
     * All delays are in milliseconds, multiplied out as int constants. For example, 15 * 1000
     * gives 15000 here and 60 * 1000 gives 60000 for STOP_SELF_SERVICE_DELAY.
     */
    public static final int RETRY_SERVICE_DELAY = 15 * 1000; // 15 seconds
    public static final int STOP_SERVICE_DELAY = 1 * 1000; // 1 second
    public static final int RETRY_SERVICE_ACK_DELAY = 1 * 1000; // 1 second
    public static final int STOP_SELF_SERVICE_DELAY = 60 * 1000; // 1 minute
    public static final int FIND_PEER_DELAY = 3 * 1000; // 3 seconds

    public static final String REMINDER_PACKAGE = "com.samsung.android.app.reminder";
    public static final String REMINDER_RECEIVER_CLASS = "com.samsung.android.app.reminder.gear.receiver.GearReceiver";

    /**
     * These are plain ints in ascending order: 120100000, then 140201000, then 140414001, then
     * 1000000000. The largest is still below the int limit of 2147483647.
     */
    public static final int REMINDER_BASE_VERSIONCODE = 120100000;
    public static final int REMINDER_10_VERSIONCODE = 1000000000;
    public static final int REMINDER_GEAR_G_VERSIONCODE = 140201000;
    public static final int REMINDER_DYNAMIC_PLUGIN_VERSIONCODE = 140414001;
    public static final int REMINDER_DATA_CHANNEL_ID = 103;
	/**
	 * These three have no public modifier, so they are visible only to classes in this package.
	 */
	static final String PACKAGE_GEAR_O_PLUGIN = "com.samsung.android.gearoplugin";
    static final String PACKAGE_GEAR_G_PLUGIN = "com.samsung.android.geargplugin";
    static final String PACKAGE_GEAR_P_PLUGIN = "com.samsung.android.gearpplugin";
	/**
	 * Arrays.asList gives a fixed-size list backed by an array. Calling add or remove throws
	 * UnsupportedOperationException, and contains matches whole strings exactly, case included.
	 */
	public static final List<String> REMINDER_NOT_SUPPORT_DEVICE_LIST = Arrays.asList("Gear S2", "Gear O", "Gear A");
    public static final String GEAR_METHOD_CMD = "gear-method-command";

    /**
     * Only the string values are used as keys, so the spelling of a constant's name does not
     * affect lookups.
     */
    public static final String GEAR_PROVIDER_CALL_KEY_JSON_FILE_URI = "json_file_uri";
    public static final String GEAR_PROVIDER_CALL_KEY_CONNCECTION_START_TIME = "connection_start_time";
    public static final String GEAR_PROVIDER_CALL_KEY_SEQUENCE_NUMBER = "sequence_number";
    public static final String GEAR_PROVIDER_CALL_KEY_SEND_ONLY_MESSAGE = "send_only_message";
    public static final String GEAR_PROVIDER_CALL_KEY_MIN_INTERFACE_SUPPORT_VERSION = "min_interface_support_version";
    public static final String GEAR_PROVIDER_CALL_KEY_PEER_ID = "peer_id";
    public static final String GEAR_PROVIDER_CALL_KEY_CONNECT_INFO_ADDRESS = "device_address";
    public static final String GEAR_PROVIDER_CALL_KEY_CONNECTED_DEVICE_ID = "connected_device_id";
    public static final String GEAR_ARG_REQ_WRITE_FILE_URI = "gear-req-write-file-uri";
    public static final String GEAR_ARG_MESSAGE = "gear-message";

    public static final String GEAR_ARG_SEND_SUCCESS = "gear-send-success";
    public static final String GEAR_ARG_UPDATE_CLEAR_GM_IGNORE = "gear-update-clear-gm-ignore";
    public static final String GEAR_ARG_UPDATE_CONNECTION_INFO = "gear-update-connection-info";
    public static final String KEY_IS_COMPRESSION_AVAILABLE = "is_compression_available";
    public static final String GEAR_ARG_UPDATE_GEAR_INFO = "gear-update-gear-info";
    public static final String METHOD_SET_IS_COMPRESSION_AVAILABLE =
            "SetIsCompressionAvailable";

    /**
     * The integer 2 is kept as a named threshold rather than written inline where it is compared.
     */
    public static final int INTERFACE_VERSION_PROVIDER_CALL_FILE_URI_BASE = 2;

    public static final String INTENT_TEMP_CACHE_FOLDER = "reminder_temp";
    public static final String INTENT_TEMP_CACHE_FILE_PREFIX = "temp_";

    /**
     * The message codes are the distinct values 1 through 8, and none of them is 0.
     */
    public static final class RetryType {
        public static final int MSG_REQUEST_SERVICE = 1;
        public static final int MSG_FIND_PEER = 2;
        public static final int MSG_MOBILE_UPDATE = 3;
        public static final int MSG_NOTIFICATION = 4;
        public static final int MSG_MOBILE_NOTIACTION = 5;
        public static final int MSG_SORT_TYPE_UPDATE = 6;
        public static final int MSG_GEAR_UPDATE = 7;
        public static final int MSG_SPACE_CATEGORY_MOBILE_UPDATE = 8;
    }

    /**
     * NONE is -1, apart from the active states. The active states rise from 1 to 4 in connection
     * order: finding, found, connecting, connected.
     */
    public static final class ConnectStatus {
        public static final int NONE = -1;
        public static final int FINDING_PEER = 1;
        public static final int FOUND_PEER = 2;
        public static final int SERVICE_CONNECTING = 3;
        public static final int SERVICE_CONNECTED = 4;
    }
}
