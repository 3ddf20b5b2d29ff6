/*
 * Maps the numeric backup and restore result codes 0 to 10 to their message string resources.
 * getStringId looks up a code's resource id.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import com.samsung.android.gearoplugin.R;

public enum ErrorCodeBackupRestore {

    SUCCESS(0, R.string.success),
    CANT_CONNECT_NETWORK(1, R.string.cant_connect_network),
    CANT_CONNECT_WIFI_NETWORK(2, R.string.cant_connect_wifi_network),
    CANT_CONNECT_TO_SAMSUNG_CLOUD_SERVER(3, R.string.cant_connect_to_samsung_cloud_server),
    NOT_ENOUGH_DEVICE_STORAGE(4, R.string.not_enough_device_storage),
    NOT_ENOUGH_CLOUD_STORAGE(5, R.string.not_enough_cloud_storage),
    CANT_BACK_UP_GEAR_DATA_SOMETHING_WENT_WRONG(6, R.string.cant_back_up_gear_data_something_went_wrong),
    CANT_RESTORE_GEAR_DATA_SOMETHING_WENT_WRONG(7, R.string.cant_restore_gear_data_something_went_wrong),
    NOT_RESPONSE_FROM_SAMSUNG_CLOUD(8, R.string.not_response_from_samsung_cloud),
    NOT_SINGED_IN_THE_SAMSUNG_ACCOUNT(9, R.string.not_singed_in_the_samsung_account),
    RESTRICTED_IN_SAMSUNG_CLOUD(10, R.string.restricted_in_samsung_cloud);

    private final int stringId;
    private final int id;

    private ErrorCodeBackupRestore(int id, final int stringId) {
        this.id = id;
        this.stringId = stringId;
    }

    /**
     * Scans the constants in declaration order and returns the string resource of the first
     * constant whose id matches; the ids shown are unique, so at most one constant matches.
     * Example: 4 gives R.string.not_enough_device_storage, and an unknown code such as 11 gives
     * -1.
     */
    public static int getStringId(final int id) {
        for (ErrorCodeBackupRestore errorCode : ErrorCodeBackupRestore.values()) {
            if (errorCode.getId() == id) {
                return errorCode.getstringId();
            }
        }
        return -1;
    }

    public int getId() {
        return id;
    }

    public int getstringId() {
        return stringId;
    }
}
