/*
 * Supplies the settings-key strings and one build flag that the plugin's settings interface asks
 * for. Most accessors return a fixed key equal to the method name in lower case, such as FONT_SIZE
 * giving "font_size" or the DORMANT_* family giving "dormant_*" keys. The SEM_ accessors instead
 * all return "0". isProductShip is the only accessor with logic, and it delegates to a reflective
 * call on android.os.Debug.
 */
package com.samsung.android.app.watchmanager.plugin.sdllibrary.settings;

import android.os.Debug;

import com.samsung.android.app.watchmanager.plugin.libinterface.settings.SystemSettingsInterface;
import com.samsung.android.app.watchmanager.plugin.sdllibrary.reflectwrapper.ReflectUtil;

public class SystemSettings implements SystemSettingsInterface {

    @Override
    public String EASY_INTERACTION() {
        return "easy_interaction";
    }

    @Override
    public String FONT_SIZE() {
        return "font_size";
    }

    /**
     * Looks up and invokes the static Debug.isProductShip method by name through ReflectUtil, so
     * that method need not exist in the compile-time SDK. The Object result is cast to int, which
     * unboxes it: the call must yield an Integer, since null throws NullPointerException and any
     * other type throws ClassCastException.
     */
    @Override
    public int isProductShip() {
        return (int) ReflectUtil.callMethod(Debug.class, "isProductShip");
    }

    @Override
    public String DORMANT_ALWAYS() {
        return "dormant_always";
    }

    @Override
    public String DORMANT_SWITCH_ONOFF() {
        return "dormant_switch_onoff";
    }

    @Override
    public String DORMANT_START_MIN() {
        return "dormant_start_min";
    }

    @Override
    public String DORMANT_START_HOUR() {
        return "dormant_start_hour";
    }

    @Override
    public String DORMANT_END_MIN() {
        return "dormant_end_min";
    }

    @Override
    public String DORMANT_END_HOUR() {
        return "dormant_end_hour";
    }

    @Override
    public String DORMANT_DISABLE_NOTIFICATIONS() {
        return "dormant_disable_notifications";
    }

    @Override
    public String DORMANT_DISABLE_INCOMING_CALLS() {
        return "dormant_disable_incoming_calls";
    }

    @Override
    public String DORMANT_DISABLE_ALARM_AND_TIMER() {
        return "dormant_disable_alarm_and_timer";
    }

    @Override
    public String DORMANT_ALLOW_LIST() {
        return "dormant_allow_list";
    }

    /**
     * From here through SEM_NOTIFICATION_REMINDER_VIBRATE, each of the eight SEM_ accessors
     * returns the same string "0" rather than a lower-cased key, so callers cannot tell them apart
     * by value.
     */
    @Override
    public String SEM_DIRECT_ACCESS_SWITCH() {
        return "0";
    }

    @Override
    public String SEM_TIME_KEY() {
        return "0";
    }

    @Override
    public String SEM_ACCESSIBILITY_DISPLAY_MAGNIFICATION_ENABLED() {
        return "0";
    }

    @Override
    public String SEM_GREYSCALE_MODE() {
        return "0";
    }

    @Override
    public String SEM_COLOR_BLIND_SWITCH() {
        return "0";
    }

    @Override
    public String SEM_HIGH_CONTRAST() {
        return "0";
    }

    @Override
    public String SEM_NOTIFICATION_REMINDER_SELECTABLE() {
        return "0";
    }

    @Override
    public String SEM_NOTIFICATION_REMINDER_VIBRATE() {
        return "0";
    }

    /**
     * The lower-cased naming resumes here, for example "enabled_notification_listeners".
     */
    @Override
    public String ENABLED_NOTIFICATION_LISTENERS() {
        return "enabled_notification_listeners";
    }

    @Override
    public String MASTER_MOTION() {
        return "master_motion";
    }

    @Override
    public String MOTION_ENGINE() {
        return "motion_engine";
    }
}
