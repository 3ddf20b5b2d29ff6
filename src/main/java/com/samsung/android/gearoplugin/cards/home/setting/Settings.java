package com.samsung.android.gearoplugin.cards.home.setting;

import com.samsung.android.gearoplugin.R;

/**
 * A list of settings to display on the entry settings activity. Each setting can be configured with the following values:
 * <ul>
 * <li>shouldDisplayWhenRemotelyConnected - whether this setting should be shown when watch is remotely connected</li>
 * <li>shouldDisplayInUPSMode - whether this setting should be shown when watch is in UPS mode</li>
 * <li>shouldDisplayWhenDisconnected - whether this setting should be shown when watch is disconnected</li>
 * <li>iconRes - the icon resource for this setting</li>
 * <li>dimIconRes - the dim icon resource for this setting</li>
 * </ul>
 */
public enum Settings {
    /**
     * Arguments in order: remotely connected, UPS mode, disconnected, icon, dim icon. Fields are
     * declared in a different order, so go by the constructor. Reordering constants changes
     * ordinal() and the order of values().
     */
    NOTIFICATIONS(true, true, false, R.drawable.gm_settings_list_ic_notifications, R.drawable.gm_settings_list_ic_notifications_dim),
    /**
     * Entries whose three flags are all false report that they should not be displayed in any of
     * the three states.
     */
    APPS(false, false, false, R.drawable.gm_settings_list_ic_apps, R.drawable.gm_settings_list_ic_apps_dim),
    WIDGETS(false, false, false, R.drawable.gm_settings_list_ic_widget, R.drawable.gm_settings_list_ic_widget_dim),
    SOUND_AND_VIBRATION(false, false, false, R.drawable.gm_settings_list_ic_sound_vibration, R.drawable.gm_settings_list_ic_sound_vibration_dim),
    VIBRATION(false, false, false, R.drawable.gm_settings_list_ic_vibration, R.drawable.gm_home_list_ic_vibration_dim),
    DISPLAY(false, false, false, R.drawable.gm_settings_list_ic_display, R.drawable.gm_settings_list_ic_display_dim),
    ADVANCED(false, false, false, R.drawable.gm_settings_list_ic_advanced_feature, R.drawable.gm_settings_list_ic_advanced_feature_dim),
    ADD_CONTENT_TO_YOUR_WATCH(false, false, false, R.drawable.gm_settings_list_ic_sendcontent, R.drawable.gm_settings_list_ic_sendcontent_dim),
    SOS(true, true, false, R.drawable.gm_settings_list_ic_send_sos_request, R.drawable.gm_settings_list_ic_send_sos_request_dim),
    /**
     * Entries with all three flags true report that they should be displayed in every state.
     */
    FIND_MY_WATCH(true, true, true, R.drawable.gm_settings_list_ic_findmygear, R.drawable.gm_settings_list_ic_findmygear_dim),
    MOBILE_NETWORKS(false, false, false, R.drawable.gm_settings_list_ic_esim, R.drawable.gm_settings_list_ic_esim_dim),
    GENERAL(false, false, false, R.drawable.gm_settings_list_ic_general, R.drawable.gm_settings_list_ic_general_dim),
    ACCESSIBILITY(false, false, false, R.drawable.gm_settings_list_ic_accessibility, R.drawable.gm_settings_list_ic_accessibility_dim),
    /**
     * Store, health, pay and bixby pass the same drawable as icon and dim icon, so dimming doesn't
     * change how they look.
     */
    GALAXY_STORE(true, true, true, R.drawable.gm_settings_list_app_ic_galaxy_store, R.drawable.gm_settings_list_app_ic_galaxy_store),
    S_HEALTH(true, true, true, R.drawable.gm_settings_list_app_ic_samsung_health, R.drawable.gm_settings_list_app_ic_samsung_health),
    S_PAY(true, true, true, R.drawable.gm_home_pay, R.drawable.gm_home_pay),
    BIXBY(true, true, true, R.drawable.gm_home_bixby, R.drawable.gm_home_bixby),
    SMART_THINGS(true, true, false, R.drawable.gm_settings_list_app_ic_smart_things, R.drawable.gm_settings_list_ic_samsung_connect_dim),
    /**
     * Shares both drawables with MOBILE_NETWORKS.
     */
    REGISTER_ESIM(false, false, false, R.drawable.gm_settings_list_ic_esim, R.drawable.gm_settings_list_ic_esim_dim),
    /**
     * Shown when remotely connected or disconnected, but not in UPS mode. CALL_FORWARDING is shown
     * only when remotely connected.
     */
    MULTI_SIM(true, false, true, R.drawable.gm_settings_list_ic_multisim, R.drawable.gm_settings_list_ic_multisim_dim),
    CALL_FORWARDING(true, false, false, R.drawable.gm_settings_list_ic_callforwarding, R.drawable.gm_settings_list_ic_callforwarding_dim),
    ACCOUNT_AND_BACKUP(true, true, true, R.drawable.gw_settings_list_ic_account, R.drawable.gw_settings_list_ic_account_dim),
    EMAIL(false, false, false, R.drawable.gm_settings_list_ic_email, R.drawable.gm_settings_list_ic_email_dim),
    SOCIAL_NETWORK(false, false, false, R.drawable.gm_settings_list_ic_socialsharing, R.drawable.gm_settings_list_ic_socialsharing_dim),
    /**
     * The only entry shown in UPS mode but not when remotely connected.
     */
    SYNC_PHONE_SETTINGS(false, true, false, R.drawable.gw_settings_list_ic_sync, R.drawable.gw_settings_list_ic_sync_dim),
    AUTO_LOCK(false, false, false, R.drawable.gm_settings_list_ic_autolock, R.drawable.gm_settings_list_ic_autolock_dim),
    ABOUT_WATCH(true, true, true, R.drawable.gm_settings_list_ic_info, R.drawable.gm_settings_list_ic_info_dim),
    UPDATE_WATCH_SOFTWARE(false, false, false, R.drawable.gm_settings_list_ic_watchswupdate, R.drawable.gm_settings_list_ic_watchswupdate_dim),
    TIPS(true, true, true, R.drawable.gm_settings_list_ic_tips, R.drawable.gm_settings_list_ic_tips_dim);


    /**
     * Set only in the constructor and never changed, so each constant's flags and icons are fixed.
     */
    private boolean mShouldDisplayWhenDisconnected;
    private boolean mShouldDisplayInUPSMode;
    private boolean mShouldDisplayWhenRemotelyConnected;
    private int mIconRes;
    private int mDimIconRes;

    Settings(boolean shouldDisplayWhenRemotelyConnected, boolean shouldDisplayInUPSMode, boolean shouldDisplayWhenDisconnected,
             int iconRes, int dimIconRes) {
        mShouldDisplayWhenRemotelyConnected = shouldDisplayWhenRemotelyConnected;
        mShouldDisplayInUPSMode = shouldDisplayInUPSMode;
        mShouldDisplayWhenDisconnected = shouldDisplayWhenDisconnected;
        mIconRes = iconRes;
        mDimIconRes = dimIconRes;
    }

    /**
     * Returns whether this setting is handled even if the watch is disconnected.
     *
     * @return whether this setting is handled even if the watch is disconnected
     */
    public boolean shouldDisplayWhenDisconnected() {
        return mShouldDisplayWhenDisconnected;
    }

    /**
     * Returns whether this setting is handled when the watch is in UPS mode.
     *
     * @return whether this setting is handled when the watch is in UPS mode
     */
    public boolean shouldDisplayInUPSMode() {
        return mShouldDisplayInUPSMode;
    }

    /**
     * Returns whether this setting is handled when the watch is remotely connected.
     *
     * @return whether this setting is handled when the watch is remotely connected
     */
    public boolean shouldDisplayWhenRemotelyConnected() {
        return mShouldDisplayWhenRemotelyConnected;
    }


    /**
     * Returns the icon resource for this setting.
     *
     * @return the icon resource for this setting
     */
    public int getIconRes() {
        return mIconRes;
    }

    /**
     * Returns the dim icon resource for this setting.
     *
     * @return the dim icon resource for this setting
     */
    public int getDimIconRes() {
        return mDimIconRes;
    }


}
