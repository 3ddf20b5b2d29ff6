/*
 * Sends analytics for the Settings screen and the widget settings screen through WXSA. Each
 * sendXxxEventNStatus method first emits an event, but only when isEvent is true, tagged with a
 * screen id and an event id. It then always records the setting's current value under a status
 * name, so passing false records only the status. Checkbox settings are reduced to 1 for checked
 * and 0 for unchecked, and entries that carry no value report status 0. The nested annotation
 * types only group the string constants these calls use.
 */
package com.samsung.android.weather.infrastructure.analytics.Tracking;

import android.content.Context;

import com.samsung.android.weather.infrastructure.analytics.WXSA;

public class WXSettingTracking {
    /**
     * nStatus is sent three ways: as the event's detail string, as its numeric value and as the
     * status value, so 2 goes out as "2", 2 and 2.
     */
    public static void sendWeatherUnitEventNStatus(Context context, int nStatus, boolean isEvent) {
        if (isEvent) {
            WXSA.sendEventLog(SCREEN_ID.Setting.SETTINGS, EVENT_ID.Settings.WEATHER_UNIT, String.valueOf(nStatus), nStatus);
        }

        WXSA.sendStatus(context, STATUS_NAME.Setting.WEATHER_UNIT, nStatus);
    }

    public static void sendAutoRefreshEventNStatus(Context context, int nStatus, boolean isEvent) {
        if (isEvent) {
            // Unlike the weather unit event, only the detail string carries nStatus here and the
            // numeric argument is the fixed 6; the status call below still receives nStatus.
            WXSA.sendEventLog(SCREEN_ID.Setting.SETTINGS, EVENT_ID.Settings.AUTO_REFRESH, String.valueOf(nStatus), 6);
        }

        WXSA.sendStatus(context, STATUS_NAME.Setting.AUTO_REFRESH, nStatus);
    }

    public static void sendUseCurrentLocationEventNStatus(Context context, boolean isCheck, boolean isEvent) {
        // Both branches have the same shape and differ only in the value: unchecked sends 0 and
        // checked sends 1, to the event (when isEvent) and to the status.
        if (!isCheck) {
            if (isEvent) {
                WXSA.sendEventLog(SCREEN_ID.Setting.SETTINGS, EVENT_ID.Settings.USE_CURRENT_LOCATION, String.valueOf(0), 6);
            }
            WXSA.sendStatus(context, STATUS_NAME.Setting.AGREE_TO_USE_CURRENT_LOCATION, 0);
        } else {
            if (isEvent) {
                WXSA.sendEventLog(SCREEN_ID.Setting.SETTINGS, EVENT_ID.Settings.USE_CURRENT_LOCATION, String.valueOf(1), 6);
            }
            WXSA.sendStatus(context, STATUS_NAME.Setting.AGREE_TO_USE_CURRENT_LOCATION, 1);
        }
    }

    /**
     * No setting value is passed in, so the event detail is empty and the status is always 0.
     */
    public static void sendWeatherNotificationEventNStatus(Context context, boolean isEvent) {
        if (isEvent) {
            WXSA.sendEventLog(SCREEN_ID.Setting.SETTINGS, EVENT_ID.Settings.WEATHER_NOTIFICATION, "", 6);
        }
        WXSA.sendStatus(context, STATUS_NAME.Setting.WEATHER_NOTIFICATION, 0);
    }

    public static void sendShowAlertEventNStatus(Context context, boolean isCheck, boolean isEvent) {
        if (isEvent) {
            int nEventNumber = isCheck ? 1 : 0; // Weather alert turned on 1, turned off 0
            WXSA.sendEventLog(SCREEN_ID.Setting.SETTINGS, EVENT_ID.Settings.WEATHER_ALERTS, String.valueOf(nEventNumber), 6);
        }

        // The status value is worked out again from isCheck because nEventNumber exists only
        // inside the if block, and the status is recorded even when isEvent is false.
        WXSA.sendStatus(context, STATUS_NAME.Setting.WEATHER_ALERTS, isCheck ? 1 : 0);
    }

    public static void sendAddWeatherIconEventNStatus(Context context, boolean isCheck, boolean isEvent) {
        // Same 0/1 pattern as the current-location method, recorded under the app icon status
        // name.
        if (!isCheck) {
            if (isEvent) {
                WXSA.sendEventLog(SCREEN_ID.Setting.SETTINGS, EVENT_ID.Settings.ADD_WEATHER_ICON, String.valueOf(0), 6);
            }
            WXSA.sendStatus(context, STATUS_NAME.Setting.APP_ICON, 0);
        } else {
            if (isEvent) {
                WXSA.sendEventLog(SCREEN_ID.Setting.SETTINGS, EVENT_ID.Settings.ADD_WEATHER_ICON, String.valueOf(1), 6);
            }
            WXSA.sendStatus(context, STATUS_NAME.Setting.APP_ICON, 1);
        }
    }


    // 9017"	Widget setting"
    public static void sendWidgetSettingEventNStatus(Context context, boolean isEvent) {
        if (isEvent) {
            WXSA.sendEventLog(SCREEN_ID.Setting.SETTINGS, EVENT_ID.Settings.WIDGET_SETTING, "", 6);
        }

        WXSA.sendStatus(context, STATUS_NAME.Setting.WIDGET_SETTING, 0);
    }

    // 9019"	About Weather"
    public static void sendAboutWeatherEventNStatus(Context context, boolean isEvent) {
        if (isEvent) {
            WXSA.sendEventLog(SCREEN_ID.Setting.SETTINGS, EVENT_ID.Settings.ABOUT_WEATHER, "", 6);
        }

        WXSA.sendStatus(context, STATUS_NAME.Setting.ABOUT_WEATHER, 0);
    }

    //902 Widget setting screen
    //9020	Background colour
    public static void sendBackGroundColorEventNStatus(Context context, int nGraphColorId, boolean isEvent) {
        // The color id goes in the numeric event slot with an empty detail string, and unchanged
        // as the status, under the widget settings screen id rather than the Settings one.
        if (isEvent) {
            WXSA.sendEventLog(SCREEN_ID.Setting.WIDGET_SETTING, EVENT_ID.WidgetSettings.WIDGET_BACKGROUND_COLOR, "", nGraphColorId);
        }

        WXSA.sendStatus(context, STATUS_NAME.WidgetSetting.WIDGET_BACKGROUND_COLOR, nGraphColorId);
    }

    // 9021	Background transparency
    public static void sendBackGroundTransparencyEventNStatus(Context context, int nTransparencyIndex, boolean isEvent) {
        // Same layout as the background color method: the transparency index is the numeric value
        // and the detail string is empty.
        if (isEvent) {
            WXSA.sendEventLog(SCREEN_ID.Setting.WIDGET_SETTING, EVENT_ID.WidgetSettings.WIDGET_BACKGROUND_TRANSPARENCY, "", nTransparencyIndex);
        }

        WXSA.sendStatus(context, STATUS_NAME.WidgetSetting.WIDGET_BACKGROUND_TRANSPARENCY, nTransparencyIndex);
    }

    // 9022	Change location
    public static void sendChangeLocationEvent() {
        // Uses the two-argument sendEventLog overload with no detail or value and records no
        // status, so no Context is needed.
        WXSA.sendEventLog(SCREEN_ID.Setting.WIDGET_SETTING, EVENT_ID.WidgetSettings.WIDGET_CHANGE_LOCATION);
    }

    // 9023	 Match with Dark mode
    public static void sendDarkModeEventNStatus(Context context, int isDarkMode, boolean isEvent) {
        // Despite its name, isDarkMode is an int and is forwarded unchanged to both calls, not
        // reduced to 0 or 1 here.
        if (isEvent) {
            WXSA.sendEventLog(SCREEN_ID.Setting.WIDGET_SETTING, EVENT_ID.WidgetSettings.WIDGET_DARK_MODE, "", isDarkMode);
        }

        WXSA.sendStatus(context, STATUS_NAME.WidgetSetting.WIDGET_DARK_MODE, isDarkMode);
    }

    public static void sendAddCurrentLocationEvent() {
        // The screen id comes from SCREEN_ID, but the event id "3002" and the detail text are
        // literals rather than EVENT_ID constants; no status is recorded.
        WXSA.sendEventLog(SCREEN_ID.Setting.SETTINGS, "3002", "Use current location", 6);
    }

    public static void sendNavigationUpEvent() {
        // Event only, with the literal id "3001" and no detail or value.
        WXSA.sendEventLog(SCREEN_ID.Setting.SETTINGS, "3001");
    }

    /**
     * Annotation types act here as constant holders: their fields are implicitly public static
     * final and are read like SCREEN_ID.Setting.SETTINGS, never applied as annotations in this
     * class.
     */
    public @interface SCREEN_ID {
        @interface Setting {
            String SETTINGS = "900";
            String WIDGET_SETTING = "902";
        }
    }

    /**
     * Event ids are grouped by the screen they are reported under: in the methods above, Settings
     * ids go with SCREEN_ID.Setting.SETTINGS and WidgetSettings ids with
     * SCREEN_ID.Setting.WIDGET_SETTING.
     */
    public @interface EVENT_ID {
        @interface Settings {
            String WEATHER_UNIT = "9010";
            String AUTO_REFRESH = "9011";
            String USE_CURRENT_LOCATION = "9012";
            String WEATHER_NOTIFICATION = "9013";
            String SHOW_ON_WIDGET = "9014";
            String ADD_WEATHER_ICON = "9015";
            String WEATHER_ALERTS = "9021";
            String WIDGET_SETTING = "9017";
            String ABOUT_WEATHER = "9019";
            String AGREE_TO_USE = "9032";
            String DISAGREE_TO_USE = "9031";
        }

        @interface WidgetSettings {
            String WIDGET_BACKGROUND_COLOR = "9020";
            String WIDGET_BACKGROUND_TRANSPARENCY = "9021";
            String WIDGET_CHANGE_LOCATION = "9022";
            String WIDGET_DARK_MODE = "9023";
        }
    }

    /**
     * Status names are readable labels rather than numeric ids, paired with values by the
     * sendStatus calls; Setting and WidgetSetting mirror the two screens.
     */
    public @interface STATUS_NAME {
        @interface Setting {
            String WEATHER_UNIT = "Weather unit";
            String AUTO_REFRESH = "Auto refresh";
            String AGREE_TO_USE_CURRENT_LOCATION = "Agree to use current location";
            String WEATHER_NOTIFICATION = "Weather notification";
            String SHOW_ON_WIDGET = "Show on widget";
            String APP_ICON = "Weather app icon";
            String WIDGET_SETTING = "Widget setting";
            String ABOUT_WEATHER = "About Weather";
            String WEATHER_ALERTS = "Weather alerts";
        }

        @interface WidgetSetting {
            String WIDGET_BACKGROUND_COLOR = "Widget background color";
            String WIDGET_BACKGROUND_TRANSPARENCY = "Widget background transparency";
            String WIDGET_DARK_MODE = "Match with Dark mode";
        }
    }
}
