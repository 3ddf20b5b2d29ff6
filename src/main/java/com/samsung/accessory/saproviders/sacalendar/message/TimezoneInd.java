package com.samsung.accessory.saproviders.sacalendar.message;

import android.content.Context;

import com.samsung.accessory.saproviders.sacalendar.utils.CalendarPrefsUtils;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone calendar's home time zone setting: whether it is on, and the zone (the phone's own
 * zone when the calendar names none).
 */
public class TimezoneInd extends SendMessage {
    private final boolean mEnabled;
    private final String mTimezone;

    public TimezoneInd(Context context) {
        this("calendar-home-timezone-ind", context);
    }

    protected TimezoneInd(String msgId, Context context) {
        super(msgId);
        mEnabled = CalendarPrefsUtils.getPreference(context, "preferences_home_tz_enabled", false);
        mTimezone = CalendarPrefsUtils.getPreference(context, "preferences_home_tz", TimeZone.getDefault().getID());
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        json.put("enabled", mEnabled);
        json.put("timezone", mTimezone);
    }
}
