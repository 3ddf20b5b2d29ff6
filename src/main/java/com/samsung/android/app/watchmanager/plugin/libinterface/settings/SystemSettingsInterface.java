package com.samsung.android.app.watchmanager.plugin.libinterface.settings;

import android.view.accessibility.AccessibilityManager;

/**
 * Names of settings keys, which differ between platforms, and a few platform states.
 */
public interface SystemSettingsInterface {
    String ENABLED_NOTIFICATION_LISTENERS();

    String DORMANT_SWITCH_ONOFF();

    String DORMANT_DISABLE_NOTIFICATIONS();

    String DORMANT_ALWAYS();

    String DORMANT_START_HOUR();

    String DORMANT_START_MIN();

    String DORMANT_END_HOUR();

    String DORMANT_END_MIN();

    String DORMANT_DISABLE_ALARM_AND_TIMER();

    String DORMANT_DISABLE_INCOMING_CALLS();

    String DORMANT_ALLOW_LIST();

    String FONT_SIZE();

    String EASY_INTERACTION();

    String SEM_DIRECT_ACCESS_SWITCH();

    String SEM_NOTIFICATION_REMINDER_SELECTABLE();

    String SEM_HIGH_CONTRAST();

    String SEM_GREYSCALE_MODE();

    String SEM_COLOR_BLIND_SWITCH();

    String SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED();

    String SEM_TIME_KEY();

    String SEM_NOTIFICATION_REMINDER_VIBRATE();

    String MASTER_MOTION();

    String MOTION_ENGINE();

    int isProductShip();

    /**
     * True while a screen reader runs, which the platform reports as touch exploration.
     */
    default boolean isScreenReaderEnabled(AccessibilityManager accessibilityManager) {
        return accessibilityManager != null && accessibilityManager.isTouchExplorationEnabled();
    }
}
