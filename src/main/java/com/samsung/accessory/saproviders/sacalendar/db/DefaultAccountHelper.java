package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.samsung.accessory.saproviders.sacalendar.utils.CommonUtils;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;

/**
 * Picks the phone calendar that events made on the watch go to: the local calendar when there is
 * one that can be written, else the first calendar that can.
 */
class DefaultAccountHelper {
    private static final String TAG = "DefaultAccountHelper";

    private final Context mContext;

    DefaultAccountHelper(Context context) {
        mContext = context;
    }

    /**
     * -1 when no calendar can be written.
     */
    long getDefaultCalendarId() {
        long calendarId = -1;
        String[] projection = {CalendarContract.Calendars._ID, CalendarContract.Calendars.ACCOUNT_NAME};
        String selection = CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + " >= ?";
        String[] args = {String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)};
        try (Cursor cursor = mContext.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI, projection,
                selection, args, CalendarContract.Calendars._ID + " ASC")) {
            while (cursor != null && cursor.moveToNext()) {
                if (calendarId == -1) {
                    calendarId = cursor.getLong(0);
                }
                if (CommonUtils.isLocalAccount(cursor.getString(1))) {
                    return cursor.getLong(0);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getDefaultCalendarId : " + e.getMessage());
        }
        return calendarId;
    }
}
