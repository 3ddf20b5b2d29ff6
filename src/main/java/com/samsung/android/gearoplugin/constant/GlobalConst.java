package com.samsung.android.gearoplugin.constant;

import android.content.Context;

/**
 * The screens' constants; the quick-reply ids come from the host manager's GlobalConst.
 * The plugin names are parts of the plugins' package names (this one is "gearnplugin").
 */
public class GlobalConst extends com.samsung.android.hostmanager.constant.GlobalConst {
    public static final String GEAR1PLUGIN = "gear1plugin";
    public static final String GEAR2PLUGIN = "gear2plugin";
    public static final String GEARFIT2PLUGIN = "gearfit2plugin";
    public static final String GEARGPLUGIN = "geargplugin";
    public static final String GEARMODENPLUGIN = "gearmodenplugin";
    public static final String GEARNPLUGIN = "gearnplugin";
    public static final String GEARPPLUGIN = "gearpplugin";
    public static final String GEARRPLUGIN = "gearrplugin";

    /** Preferences of the watch faces, as the host manager writes them. */
    public static final String PREF_KEY_BEZEL_IMAGE_FILE_NAME = "bezel_image_file_name";
    public static final String PREF_KEY_IS_MANAGE_WF_SUPPORTED = "is_manage_wf_supported";
    /** The host manager keeps the watch's order type under this key (ClockDataJsonMessenger). */
    public static final String PREF_IS_WATCHFACE_RECENTS_REORDER_SELECTED_KEY = "isWatchSortByRecentsEnabled";

    /** The app version last seen, in the same preferences as the drawer's update check. */
    public static final String APP_UPDATE_PREF_NAME = "HMRootActivity_appversion";
    public static final String KEY_APP_VERSION_CODE = "appversion_code";

    /** Backup and restore states and requests. */
    public static final int BNR_BACKUP_START = 1;
    public static final int BNR_BACKUP_PAUSE = 2;
    public static final int BNR_BACKUP_RESUME = 3;
    public static final int BNR_BACKUP_CANCEL = 4;
    public static final int BNR_BACKUP_CANCEL_DUIRING_PAUSE = 5;
    public static final int BNR_RESTORE_START = 11;
    public static final int BNR_RESTORE_PAUSE = 12;
    public static final int BNR_RESTORE_RESUME = 13;
    public static final int BNR_RESTORE_CANCEL = 14;
    public static final int BNR_RESTORE_CANCEL_DURING_PAUSE = 15;
    public static final int BNR_RESTORE_PROGRESS = 16;
    public static final int BNR_RESTORE_GET_DEVICES_LIST_INFO = 17;
    public static final int BNR_GM_RESTORE_START = 21;
    public static final int BNR_GM_RESTORE_CANCEL = 22;
    public static final int BNR_CDR_RESTORE_START = 31;
    public static final int BNR_AUTO_BACKUP_SET_ON = 41;
    public static final int BNR_AUTO_BACKUP_SET_OFF = 42;
    public static final int BNR_USER_INITIATED_CANCEL = 1;

    /** The messages app that the watch's messages open on the phone. */
    public static String getMessagePackageName(Context context) {
        return "com.samsung.android.messaging";
    }
}
