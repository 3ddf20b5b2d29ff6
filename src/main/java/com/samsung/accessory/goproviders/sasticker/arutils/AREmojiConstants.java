/*
 * Holds the shared constants for the AR Emoji and Bitmoji sticker sync code. They cover sticker
 * center content URIs, related package names, shared preference keys, broadcast actions, sync
 * result codes, transfer limits, transfer status strings and logging identifiers. Every field in
 * an interface is implicitly public, static and final, so these are compile-time constants that
 * any class can read.
 */
package com.samsung.accessory.goproviders.sasticker.arutils;

public interface AREmojiConstants {
    String TAG_AR_EMOJI = "AR_EMOJI_";

    // Sticker center content provider URIs.
    String AUTHORITY = "com.samsung.android.stickercenter.provider";
    /**
     * Every sticker center URI lives under the same authority; the trailing "*" in this URI and
     * the preview URI is a literal part of the string.
     */
    String AR_EMOJI_PACKAGE_URI = "content://" + AUTHORITY + "/sticker/TypeB1/*";
    /**
     * The single %s is a format placeholder, so the string must be formatted with one value before
     * it is parsed as a URI.
     */
    String AR_EMOJI_PREVIEW_IMAGE_URI = "content://" + AUTHORITY + "/sticker/TypeB1/%s/*";
    /**
     * Takes two %s values, so it must be formatted with two arguments; the second one lands
     * directly after the literal '#'.
     */
    String AR_EMOJI_GIF_FILE_URI = "content://" + AUTHORITY + "/sticker/TypeB1/%s/LG/#%s";


    // AR Emoji package name
    String AR_EMOJI_PACKAGE_NAME = "com.samsung.android.aremoji";

    // Sticker Center package name
    String STICKER_CENTER_PACKAGE_NAME = "com.samsung.android.stickercenter";

    // Shared preference values
    String STICKER_PROVIDER_TRANSFER_PREF = "sticker_provider_transfer_pref";
    String STICKER_LATEST_SYNCED_EMOJI = "sticker_latest_synced_emoji";
    String PACKAGE_NAME_PREF = "package_name_sticker_pref";

    String IS_AR_EMOJI_DATA_CHANGED_AFTER_LAST_SYNC = "is_ar_emoji_data_changed_after_last_sync";
    /**
     * This pair of flags and EMOJI_SYNCED_TO_GEAR/EMOJI_NOT_SYCED_TO_GEAR below use the same
     * numbers, 1 for synced and 0 for not synced.
     */
    int EMOJI_NOT_SYCED_FROM_STICKER = 0;
    int EMOJI_SYNCED_FROM_STICKER = 1;

    String STICKER_LAST_SYNCED_EMOJI_LIST = "sticker_last_synced_emoji_list";
    String STICKER_RESET_ALL_PREVIOUS_EMOJI = "sticker_reset_all_previous_emoji";
    String LATEST_PACKAGE_NAME = "sticker_latest_package_name";
    String ADDED_PACKAGE_NAME = "sticker_added_package_name";
    String IS_LATER_CLICKED = "sticker_is_later_clicked";
    String IS_LATER_CLICKED_TIME = "sticker_is_later_clicked_time";

    // Intent Values
    String STICKER_PROVIDER_SYNC_START_BROADCAST = "com.samsung.accessory.goproviders.sasticker.notification.stickerupdatestart";
    String STICKER_PROVIDER_SYNC_NOTIFICATION_SHOW_BROADCAST = "com.samsung.accessory.goproviders.sasticker.notification.notificationshow";
    String STICKER_PROVIDER_SYNC_NOTIFICATION_BLOCK_BROADCAST = "com.samsung.accessory.goproviders.sasticker.notification.notificationblock";
    String STICKER_PROVIDER_SYNC_NOTIFICATION_BLOCK_BROADCAST_STOP = "com.samsung.accessory.goproviders.sasticker.notification.stopnotificationblock";

    // Emoji Data Sync to gear constants
    int SYNC_EXIST_STICKER = 1000;
    /**
     * The sync codes count up from 1000, so this one is 1001 and the last one, the AR Emoji reset
     * code, is 1004; changing the base shifts all five.
     */
    int SYNC_NO_STICKER = SYNC_EXIST_STICKER + 1;
    int SYNC_BITMOJI_ALL_DELETE_STICKER = SYNC_EXIST_STICKER + 2;
    int SYNC_AREMOJI_ALL_DELETE_STICKER = SYNC_EXIST_STICKER + 3;
    int SYNC_AREMOJI_RESET_STICKER = SYNC_EXIST_STICKER + 4;
    String SYNC_RSP_SUCCESS = "success";

    // Emoji synced values
    int EMOJI_SYNCED_TO_GEAR = 1;
    int EMOJI_NOT_SYCED_TO_GEAR = 0;

    // Emoji Data Sync wear constants
    int MAX_PACKAGES_TO_SEND = 3;
    int MAX_STICKERS_TO_SEND_IN_A_PACKAGE = 15;
    String STICKER_TYPE_AR = "arsticker";
    String STICKER_TYPE_BITMOJI = "bitmoji";

    // Transfer Completion Status
    String TRANSFER_COMPLETE = "complete";
    String TRANSFER_CANCEL = "cancel";

    // SASaLogging
    String SA_LOGGING_NOTIFICATION_SCREEN_ID = "820";
    String SA_LOGGING_NOTIFICATION_UPDATE_BUTTON_CLICK = "8225";
    String SA_LOGGING_NOTIFICATION_LATER_BUTTON_CLICK = "8226";
    String SA_LOGGING_NOTIFICATION_UPDATE_BUTTON_CLICK_TEXT = "Sticker_manualsync_Update";
    String SA_LOGGING_NOTIFICATION_LATER_BUTTON_CLICK_TEXT = "Sticker_manualsync_Later";

    int PICK_IMAGE_REQUEST = 1;

    int EMOJI_STORED = 2;

    String AR_EMOJI_DATA_SYNC_MODE_AUTO = "auto";
    String AR_EMOJI_DATA_SYNC_MODE_MANUAL = "manual";

}
