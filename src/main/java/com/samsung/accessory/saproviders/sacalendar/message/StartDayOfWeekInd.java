package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first day of the week as the phone calendar shows it (1 Sunday ... 7 Saturday), as calendar-firstdayofweek-ind.
 */
public class StartDayOfWeekInd extends SendMessage {
    private final String mStartDayOfWeek;

    public StartDayOfWeekInd(String startDayOfWeek) {
        super("calendar-firstdayofweek-ind");
        mStartDayOfWeek = startDayOfWeek;
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        json.put("startDayOfWeek", mStartDayOfWeek);
    }
}
