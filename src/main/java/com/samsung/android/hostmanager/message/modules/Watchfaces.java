package com.samsung.android.hostmanager.message.modules;

import com.samsung.android.hostmanager.message.Msg;

import java.util.Locale;

/**
 * The watch-face messages: the id is the constant's name in lower case; the keys are those that
 * the senders' arguments stand for ("arg<n>" past the declared ones).
 */
public enum Watchfaces implements Msg {
    MGR_CLOCKSLIST_RES,
    MGR_CLOCKS_GET_DATESTRING_REQ("deviceid", "format", "is24hour", "time"),
    MGR_CLOCKS_GET_DATESTRING_RES,
    MGR_CLOCKS_LIST_REQ,
    MGR_CLOCKS_LIST_RES("deviceid", "result", "reason"),
    MGR_CLOCKS_ORDER_REQ("deviceid"),
    MGR_CLOCKS_ORDER_RES("deviceid", "data"),
    MGR_CLOCKS_ORDER_TYPE_REQ("deviceid", "isWatchSortByRecentsEnabled"),
    MGR_CLOCK_SET_IDLE_REQ("deviceid", "pkgName"),
    MGR_CLOCK_SET_IDLE_RES,
    MGR_CLOCK_SET_WIDGET_REQ,
    MGR_LAUNCH_WATCHFACES_TAB_FROM_HOME_REQ,
    MGR_LAUNCH_WATCHFACES_TAB_FROM_HOME_RES,
    MGR_LAUNCH_WATCHFACES_TAB_FROM_SETTING_REQ,
    MGR_LAUNCH_WATCHFACES_TAB_FROM_SETTING_RES,
    MGR_UNIQUE_CLOCK_ADD_REQ("deviceid", "PackageName"),
    MGR_UNIQUE_CLOCK_DEL_REQ("deviceid", "PackageName"),
    MGR_UNIQUE_CLOCK_SETTING_REQ("deviceid", "PackageName", "label", "data", "imagedata"),
    MGR_WAPPS_INSTALL_RES,
    MGR_WATCHFACE_3RD_COMP_RESOURCE_REQ,
    MGR_WATCHFACE_3RD_COMP_RESOURCE_RES,
    MGR_WATCHFACE_CONDITIONAL_COMPLICATION_RES,
    MGR_WATCHFACE_ENTERED_DETAILSETTING_REQ,
    MGR_WATCHFACE_ICON_UPDATE_REQ,
    MGR_WATCHFACE_INSTALL_REQ("deviceid", "PackageName", "data", "label", "imagedata"),
    MGR_WATCHFACE_INSTALL_RES("deviceid", "result", "reason"),
    MGR_WATCHFACE_MODIFY_REQ("deviceid", "PackageName", "data", "label", "imagedata"),
    MGR_WATCHFACE_MODIFY_RES("deviceid", "result", "reason"),
    MGR_WATCHFACE_SCREENSHOT_PREPARE_REQ,
    MGR_WATCHFACE_SCREENSHOT_REQ,
    MGR_WATCHFACE_SCREENSHOT_RES,
    MGR_WATCHFACE_SHUFFLE_CURRENT_RES,
    MGR_WATCHFACE_STYLIZE_BEGIN_REQ,
    MGR_WATCHFACE_STYLIZE_BEGIN_RES,
    MGR_WATCHFACE_STYLIZE_END_REQ,
    MGR_WATCHFACE_STYLIZE_END_RES,
    MGR_WATCHFACE_STYLIZE_REQ,
    MGR_WATCHFACE_STYLIZE_RES,
    MGR_WATCHFACE_UNINSTALL_REQ("deviceid", "PackageName"),
    MGR_WATCHFACE_UNINSTALL_RES;

    private final String mMsgId;
    private final String[] mKeys;

    Watchfaces(String... keys) {
        mMsgId = name().toLowerCase(Locale.US);
        mKeys = keys;
    }

    @Override
    public String getMsgId() {
        return mMsgId;
    }

    @Override
    public String getKey(int index) {
        return index < mKeys.length ? mKeys[index] : "arg" + index;
    }
}
