package com.samsung.accessory.saproviders.sacalendar.model;

import android.content.ContentValues;
import android.provider.CalendarContract;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An event that the watch added (id below 0), changed or deleted, with its watch id, and the
 * provider columns to write for it. For one instance of a repeating event, originalStart is the
 * instance's original begin.
 */
public class ReceivedEventModel extends EventBaseModel {
    public String mWatchId;
    public boolean mDeletedFromGear;
    public boolean mIsRepeatEvent;
    public long mOriginalStart;
    public List<ReminderModel> mReminders = new ArrayList<>();
    public final ContentValues mContentValues = new ContentValues();

    public static ReceivedEventModel fromJSON(JSONObject json) throws JSONException {
        ReceivedEventModel event = new ReceivedEventModel();
        event.mId = json.optLong("id", -1);
        event.mWatchId = json.optString("watchId", null);
        event.mDeletedFromGear = json.optBoolean("deleted", false);
        event.mIsRepeatEvent = json.optBoolean("repeat", false);
        event.mOriginalStart = json.optLong("originalStart", 0);
        event.mOrganizer = json.optString("organizer", null);
        JSONArray reminders = json.optJSONArray("reminders");
        for (int i = 0; reminders != null && i < reminders.length(); i++) {
            JSONObject reminder = reminders.getJSONObject(i);
            event.mReminders.add(ReminderModel.valueOf(reminder.getInt("minutes"),
                    reminder.optInt("method", CalendarContract.Reminders.METHOD_ALERT)));
        }
        if (!event.mDeletedFromGear) {
            ContentValues values = event.mContentValues;
            values.put(CalendarContract.Events.TITLE, json.optString("title", null));
            values.put(CalendarContract.Events.DESCRIPTION, json.optString("description", null));
            values.put(CalendarContract.Events.EVENT_LOCATION, json.optString("location", null));
            values.put(CalendarContract.Events.ALL_DAY, json.optBoolean("allDay", false) ? 1 : 0);
            values.put(CalendarContract.Events.DTSTART, json.getLong("start"));
            values.put(CalendarContract.Events.EVENT_TIMEZONE, json.optString("timezone", "UTC"));
            values.put(CalendarContract.Events.HAS_ALARM, event.mReminders.isEmpty() ? 0 : 1);
            String rrule = json.optString("rrule", "");
            if (TextUtils.isEmpty(rrule)) {
                values.put(CalendarContract.Events.DTEND, json.getLong("end"));
            } else {
                values.put(CalendarContract.Events.RRULE, rrule);
                values.put(CalendarContract.Events.DURATION, "P" + (json.getLong("end") - json.getLong("start")) / 1000 + "S");
            }
        }
        return event;
    }
}
