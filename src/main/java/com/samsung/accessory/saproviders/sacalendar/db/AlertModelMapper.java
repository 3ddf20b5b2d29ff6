/*
 * Looks up fired alerts for a calendar event and copies the begin and end times of one occurrence
 * into a GearEventModel. For a recurring event, this lets the model describe the occurrence whose
 * alert actually fired rather than the series.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract.CalendarAlerts;

import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;

public class AlertModelMapper {

    private static final String TAG = "AlertModelMapper";
    public static final String[] ALERT_PROJECTION = {
            CalendarAlerts.ALARM_TIME,
            CalendarAlerts.BEGIN,
            CalendarAlerts.END
    };

    public static void setBeginAndEndTimeIfRecurrenceEvent(long eventId,
                                                               ContentResolver resolver,
                                                               GearEventModel model) {
        // Queries CalendarAlerts for rows that match both the event id and STATE_FIRED.
        // Try-with-resources closes the cursor on every path.
        try (Cursor cursor = resolver.query(CalendarAlerts.CONTENT_URI,
                ALERT_PROJECTION,
                String.format("%s=? AND %s=?", CalendarAlerts.EVENT_ID, CalendarAlerts.STATE),
                new String[]{String.valueOf(eventId), String.valueOf(CalendarAlerts.STATE_FIRED)},
                null)) {

            // With a null or empty cursor, the model's instance times are left unchanged.
            if (cursor != null && cursor.getCount() != 0) {
                long alarmTime = -1L;
                long beginTime = -1L;
                long endTime = -1L;

                // Use the instance of the latest fired alert
                while (cursor.moveToNext()) {
                    long tmpAlarmTime = cursor.getLong(cursor.getColumnIndex(CalendarAlerts.ALARM_TIME));
                    if (tmpAlarmTime > alarmTime) {
                        alarmTime = tmpAlarmTime;
                        beginTime = cursor.getLong(cursor.getColumnIndex(CalendarAlerts.BEGIN));
                        endTime = cursor.getLong(cursor.getColumnIndex(CalendarAlerts.END));
                    }
                }
                // The fields are written only after the loop. An exception during the scan leaves
                // the model untouched.
                model.mInstanceStart = beginTime;
                model.mInstanceEnd = endTime;
                return;
            }
        } catch (Exception e) {
            // Query and column errors are caught and logged, and the caller gets no indication of
            // failure.
            Log.e(TAG, "Exception on getActionIndMessage : " + e.getMessage());
        }
    }
}
