/*
 * Loads the reminders stored for one calendar event from CalendarContract.Reminders and returns
 * them sorted in ReminderModel's natural order. Callers always get a list: it is empty when the
 * event has no reminders or the query throws, and never null.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.samsung.accessory.saproviders.sacalendar.model.ReminderModel;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RemindersDbHelper {

    private static final String TAG = "RemindersDbHelper";

    static List<ReminderModel> getReminders (Context context, long eventId) {
        List<ReminderModel> reminders = new ArrayList<>();

        Cursor cursor = null;
        try {
            ContentResolver cr = context.getContentResolver();
            String[] projection = new String[] {CalendarContract.Reminders._ID,
                    CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD};
            String selection = CalendarContract.Reminders.EVENT_ID + "=?";
            String[] selectionArgs = new String[] { String.valueOf(eventId) };
            cursor = cr.query(CalendarContract.Reminders.CONTENT_URI, projection,
                    selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Columns 1 and 2 are MINUTES and METHOD from the projection above. The
                        // _ID at position 0 is fetched but not read.
                        reminders.add(ReminderModel.valueOf(cursor.getInt(1), cursor.getInt(2)));
                    } while (cursor.moveToNext());
                }
            }
        }catch (Exception e) {
            // Any exception is logged and the reminders gathered so far are still returned,
            // sorted. The finally block closes the cursor on both paths.
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        Collections.sort(reminders);
        return reminders;
    }
}
