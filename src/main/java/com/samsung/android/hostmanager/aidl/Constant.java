/*
 * Gathers shared constants for the host manager: intent action names, extra and preference keys,
 * service interface names, and several families of int codes for connection state, connect
 * results, update and install status, backup and restore kinds, transports and errors. Families
 * reuse the same small numbers, so a value only means something next to the family it came from.
 * Nothing here holds state; every member is a compile-time constant.
 */
package com.samsung.android.hostmanager.aidl;

public class Constant {
    /**
     * Intent action strings; senders and receivers must use exactly these values for a broadcast
     * or intent to match.
     */
    public static final String ACTION_APP_BACKUP_COMPLETE = "com.samsung.android.app.watchmanager_BACKUP_COMPLETE";
    public static final String ACTION_OPEN_BACKUP_RESTORE_PAGE_THROUGH_NOTIFICATION = "com.samsung.android.hostmanager.OPEN_BACKUP_RESTORE_PAGE_THROUGH_NOTI";
    public static final String ACTION_SYSTEM_BACKUP_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_BACKUP_COMPLETE";
    public static final String ACTION_SYSTEM_BACKUP_FOR_SCLOUD_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_BACKUP_FOR_SCLOUD_COMPLETE";
    public static final String ACTION_SYSTEM_RESET_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESET_COMPLETE";
    public static final String ACTION_SYSTEM_RESTORE_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESTORE_COMPLETE";
    public static final String ACTION_SYSTEM_RESTORE_FOR_SCLOUD_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_RESTORE_FOR_SCLOUD_COMPLETE";
    public static final String ACTION_SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR = "com.samsung.android.hostmanager.SYSTEM_SCLOUD_BACKUP_THROUGH_GEAR";
    public static final String ACTION_SYSTEM_SCLOUD_GM_BACKUP_COMPLETE = "com.samsung.android.hostmanager.SYSTEM_SCLOUD_GM_BACKUP_COMPLETE";
    public static final String ACTION_SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR = "com.samsung.android.hostmanager.SYSTEM_SCLOUD_RESTORE_THROUGH_GEAR";
    public static final String ACTION_WATCHMANAGER_BACKUP = "android.intent.watchmanager.action.BACKUP";
    /**
     * Codes for how an entry was added; the values 2, 4, 5 and 6 are distinct, so equality tells
     * them apart.
     */
    public static final int ADDED_FROM_FIRST_INIT = 6;
    public static final int ADDED_FROM_PACKAGE_MANAGER = 2;
    public static final int ADDED_FROM_RECOVERY_LOGIC = 4;
    public static final int ADDED_FROM_WATCH_PERMISSION_RECOVERY_LOGIC = 5;
    public static final String BACKUP_RESTORE_PAGE_THROUGH_NOTIFICATION_EXTRA = "isBackupOrRestore";
    public static final String BACKUP_TYPE = "BACKUP_LOCAL_OR_CLOUD";
    /**
     * GATT, PAN and HFP are 1, 2 and 4, but SPP is 5 and ALL is 6, which equal 1|4 and 2|4, so
     * these values must be compared with equality rather than tested as bit masks.
     */
    public static final int BLUETOOTH_SERVICE_TYPE_ALL = 6;
    public static final int BLUETOOTH_SERVICE_TYPE_GATT = 1;
    public static final int BLUETOOTH_SERVICE_TYPE_HFP = 4;
    public static final int BLUETOOTH_SERVICE_TYPE_PAN = 2;
    public static final int BLUETOOTH_SERVICE_TYPE_SPP = 5;
    /**
     * This numbering differs from the STATE_ codes below: BT_CONNECTED is 2, which as a STATE_
     * value would mean disconnecting, so the two families must not be mixed.
     */
    public static final int BT_CONNECTED = 2;
    public static final int BT_DISCONNECTED = 1;
    public static final int BT_UNPAIRED = 0;
    /**
     * Case codes sit in the 1001 to 1004 range; progress (1003) is numbered before items (1004).
     */
    public static final int CASE_BACKUP_THROUGH_GEAR = 1001;
    public static final int CASE_RESTORE_THROUGH_GEAR = 1002;
    public static final int CASE_SENDING_RESTORE_ITEMS_FROM_PLUGIN = 1004;
    public static final int CASE_SENDING_RESTORE_PROGRESS_FROM_PLUGIN = 1003;
    public static final String CONNECTION_MANAGER_MESSAGE_TYPE_LINK_STATE_CHANGED = "connection_manager_message_type_link_state_changed";
    public static final String CONNECTION_MANAGER_MESSAGE_TYPE_ONERROR = "connection_manager_message_type_onerror";
    /**
     * Success is 0 and already-connected is 1, while every failure is negative with its cause in
     * the value, so a result of at least 0 means the connection did not fail; for example -4 is a
     * failure blamed on the connection manager.
     */
    public static final int CONNECT_RESULT_ALREADY_CONNECT = 1;
    public static final int CONNECT_RESULT_FAIL = -1;
    public static final int CONNECT_RESULT_FAIL_BY_CM = -4;
    public static final int CONNECT_RESULT_FAIL_BY_DEVICEID = -2;
    public static final int CONNECT_RESULT_FAIL_BY_HOSTMANAGER = -3;
    public static final int CONNECT_RESULT_FAIL_BY_SAP = -5;
    public static final int CONNECT_RESULT_FAIL_BY_SETUPMANAGER = -6;
    public static final int CONNECT_RESULT_SUCCESS = 0;
    public static final int CONNECT_STATE_CHANGED_MESSAGE = 100;
    public static final String DEVICE_BLE_NOTIFICATION_ATTRIBUTE_PRIORITY = "DeviceBLENotificationAttributePriority";
    public static final String DEVICE_BLE_NOTIFICATION_SIZE = "DeviceBLENotificationSize";
    public static final String DEVICE_BT_NOTIFICATION_ATTRIBUTE_PRIORITY = "DeviceBTNotificationAttributePriority";
    public static final String DEVICE_BT_NOTIFICATION_SIZE = "DeviceBTNotificationSize";
    /**
     * Error codes; compare them only by equality with these names.
     */
    public static final int DORMANT_MODE_ERROR = 19012;
    public static final int ERROR_WIFIP2P_CONNECT_BUSY = 8;
    public static final int ERROR_WIFIP2P_CONNECT_ERROR = 6;
    public static final int ERROR_WIFIP2P_CONNECT_NOT_SUPPORTED = 9;
    public static final int ERROR_WIFIP2P_CONNECT_TIMEOUT = 7;
    public static final String EXTRAS_SYSTEM_BACKUP_LOCATION = "EXTRAS_SYSTEM_BACKUP_LOCATION";
    /**
     * Boolean aliases so result flags read as SUCCESS or FAIL rather than bare true or false.
     */
    public static final boolean FAIL = false;
    public static final int GEAR_DISCONNECTED = 1;
    public static final String INCOMING_CALL_PREF = "INCOMING_CALL_PREF";
    /**
     * Fully qualified service interface names used as string identifiers.
     */
    public static final String INTERFACE_APPGEARMEDIATOR = "com.samsung.android.hostmanager.service.AppGearMediator";
    public static final String INTERFACE_ICHOSTMANAGER = "com.samsung.android.hostmanager.service.ICHostManager";
    public static final String INTERFACE_IUHOSTMANAGER = "com.samsung.android.hostmanager.service.IUHostManager";
    public static final String INTERFACE_NSHOSTMANAGER = "com.samsung.android.hostmanager.service.NSHostManager";
    public static final String LAST_BACKUP_TIME = "LAST_BACKUP_TIME";
    public static final String LAST_RESTORE_TIME = "LAST_RESTORE_TIME";
    /**
     * Marks where a change came from: 0 for the watch, 1 for the UI.
     */
    public static final int MARK_CHANGED_FROM_UI = 1;
    public static final int MARK_CHANGED_FROM_WATCH = 0;
    public static final String MSG_AUTO_BACKUP_OFF = "bnr_auto_backup_set_off";
    public static final String MSG_AUTO_BACKUP_ON = "bnr_auto_backup_set_on";
    public static final String MSG_AUTO_BACKUP_STATUS = "bnr_auto_backup_status";
    public static final String NEED_TO_REQUEST_GEAR_FOR_AUTO_BACKUP_VALUE = "send_auto_backup_request";
    public static final int NETWORK_ERROR = 33000;
    /**
     * NO_ERROR is 0 and UNKNOWN_ERROR is -1, the same numbers as CONNECT_RESULT_SUCCESS and
     * CONNECT_RESULT_FAIL.
     */
    public static final int NO_ERROR = 0;
    public static final int NO_SAVED_STATE = -1;
    public static final String PROGRESS = "progress";
    public static final int RESTORE_AFTER_RESET = 99;
    public static final int RE_CATEGORIZED = 7;
    public static final int SCS_SERVICE_TYPE_ALL = 0;
    public static final int SERVICE_TYPE_NONE = -1;
    public static final boolean SETTING_AUTO_BACKUP_DEFAULT_VALUE = false;
    public static final String SETTING_AUTO_CLOUD_BACKUP = "auto_cloud_backup";
    /**
     * Link states run from -1 for unpaired through 0 connecting, 1 connected and 2 disconnecting
     * to 3 disconnected.
     */
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_CONNECTING = 0;
    public static final int STATE_DISCONNECTED = 3;
    public static final int STATE_DISCONNECTING = 2;
    public static final int STATE_UNPAIRED = -1;
    public static final String STATUS = "status";
    /**
     * Update and install status codes take the distinct values 1 to 16: check 1 to 3, update
     * download 4 to 6, essential download 7 to 9, progress 10, no network 11, missing URLs 12 and
     * 13, download not required 14, install 15 and 16.
     */
    public static final int STATUS_DOWNLOAD_NOT_REQUIRED = 14;
    public static final int STATUS_DOWNLOAD_PROGRESS = 10;
    public static final int STATUS_ESSENIAL_DOWNLOAD_URL_NOT_AVAILABLE = 13;
    public static final int STATUS_ESSENTIAL_DOWNLOAD_FAILED = 8;
    public static final int STATUS_ESSENTIAL_DOWNLOAD_START = 7;
    public static final int STATUS_ESSENTIAL_DOWNLOAD_SUCCESS = 9;
    public static final int STATUS_INSTALL_FAILED = 16;
    public static final int STATUS_INSTALL_SUCCEED = 15;
    public static final int STATUS_NO_NETWORK = 11;
    public static final int STATUS_UPDATE_CHECK_FAILED = 2;
    public static final int STATUS_UPDATE_CHECK_START = 1;
    public static final int STATUS_UPDATE_DOWNLOAD_FAILED = 5;
    public static final int STATUS_UPDATE_DOWNLOAD_START = 4;
    public static final int STATUS_UPDATE_DOWNLOAD_SUCCESS = 6;
    public static final int STATUS_UPDATE_DOWNLOAD_URL_NOT_AVAILABLE = 12;
    public static final int STATUS_UPDATE_NOT_AVAILABLE = 3;
    public static final boolean SUCCESS = true;
    /**
     * Backup kinds use 1 to 4 and the restore kinds that follow use 5 to 7, so one int can carry
     * either kind without overlap.
     */
    public static final int SYSTEM_BACKUP_CLOUD = 1;
    public static final int SYSTEM_BACKUP_LOCAL = 2;
    public static final int SYSTEM_BACKUP_SCLOUD = 3;
    public static final int SYSTEM_BACKUP_SCLOUD_GM = 4;
    public static final int SYSTEM_RESTORE_AFTER_RESET_SCLOUD_GM = 6;
    public static final int SYSTEM_RESTORE_LOCAL_GM = 7;
    public static final int SYSTEM_RESTORE_SCLOUD_GM = 5;
    /**
     * WIFI, BT, BLE and USB are 1, 2, 4 and 8, one bit each, so a set of them fits in one int; for
     * example BT|BLE is 6.
     */
    public static final int TRANSPORT_BLE = 4;
    public static final int TRANSPORT_BT = 2;
    public static final int TRANSPORT_MOBILE = 16;
    public static final int TRANSPORT_SCS = 16;
    public static final int TRANSPORT_USB = 8;
    public static final int TRANSPORT_WIFI = 1;
    public static final int UNKNOWN_ERROR = -1;
    public static final int WIFI_DISCONNECTED = 2;
}
