package com.samsung.accessory.goproviders.sanotificationservice.define.constant;

import android.content.Intent;

/**
 * The phone events that the notification service's EventHandler listens to, by handler.
 */
public class EventHandlerType {
    public enum Event {
        KNOX,
        MUSIC,
        NOTIFICATION,
        NOTIEVENT,
        HMSAP,
        ACCESSORY
    }

    public static final String[] NOTIFICATION_EVENT = {
            Intent.ACTION_USER_PRESENT, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF,
            "android.intent.hostmanager.action.NOTIFICATION_SILENT_PHONE_ALERT_OPTION"};

    public static final String[] KNOX_EVENT = {"com.samsung.android.knox.intent.action.SANITIZE_NOTIFICATION_POLICY_CHANGED"};

    public static final String[] INTENT_NOTI_EVENT = {"com.samsung.accessory.intent.action.ALERT_NOTIFICATION_ITEM"};

    public static final String[] HMSAP_EVENT = {"android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE"};

    public static final String[] ACCESSORY_EVENT = {"com.samsung.cover.OPEN"};
}
