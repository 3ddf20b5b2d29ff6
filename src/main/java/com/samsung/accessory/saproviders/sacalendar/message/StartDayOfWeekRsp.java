package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The first day of the week as the phone calendar shows it (1 Sunday ... 7 Saturday), as calendar-firstdayofweek-rsp.
 */
public class StartDayOfWeekRsp extends SendMessage {
    private final String mStartDayOfWeek;

    public StartDayOfWeekRsp(String startDayOfWeek) {
        super("calendar-firstdayofweek-rsp");
        mStartDayOfWeek = startDayOfWeek;
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        json.put("startDayOfWeek", mStartDayOfWeek);
    }
}
