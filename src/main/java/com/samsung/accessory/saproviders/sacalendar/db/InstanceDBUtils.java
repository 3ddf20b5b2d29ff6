package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.samsung.accessory.saproviders.sacalendar.utils.Log;

import java.util.Calendar;

class InstanceDBUtils {

    private static final String TAG = "InstanceMapper";

    /**
     * Positions in INSTANCES_PROJECTIONS. The getters below read the cursor by these, so both must
     * stay in the same order.
     */
    private static final int INSTANCES_INDEX_EVENT_ID = 0;
    private static final int INSTANCES_INDEX_BEGIN = 1;
    private static final int INSTANCES_INDEX_END = 2;
    private static final String[] INSTANCES_PROJECTIONS = {
            "event_id",
            "begin",
            "end"
    };

    private static final int EVENT_ID_MIN_MAX_INDEX_MIN = 0;
    private static final int EVENT_ID_MIN_MAX_INDEX_MAX = 1;

    private static final String[] EVENT_ID_MIN_MAX_PROJECTION = {
            "MIN(event_id) AS min_uid",
            "MAX(event_id) AS max_uid"
    };

    private static final String HIDE_DECLINED = " AND selfAttendeeStatus != 2";

    private static final String HIDE_CONTACTS_EVENTS = " AND contact_id IS NULL";

    static long getEventId(Cursor instanceCursor) {
        return instanceCursor.getLong(INSTANCES_INDEX_EVENT_ID);
    }

    static long getBeginTime(Cursor instanceCursor) {
        return instanceCursor.getLong(INSTANCES_INDEX_BEGIN);
    }

    static long getEndTime(Cursor instanceCursor) {
        return instanceCursor.getLong(INSTANCES_INDEX_END);
    }

    /**
     * @return The projection required to query built-in CalendarContract.Instances
     */
    public static String[] getProjection() {
        return INSTANCES_PROJECTIONS;
    }

    /**
     * Returns a cursor of non-allDay Instances from the built-in CalendarContract
     * using a query between two Date values.
     * @param contentResolver to query built-in CalendarContract
     * @param eventCache which receives the min and max event ids, can be null
     * @param start time Date surrounded by Instances on device
     * @param end time Date bounded by first and last instances on device
     * @param hideDeclined whether declined instances are left out
     * @return A cursor of all non-allDay instances from Instances within supplied Dates.
     */
    static Cursor getInstanceCursor(ContentResolver contentResolver,
                                    EventCache eventCache, long start, long end, boolean hideDeclined) {
        // The Instances URI takes the range start and end as path segments, and the provider
        // expands recurring events only within that range.
        Uri.Builder uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(uriBuilder, start);
        ContentUris.appendId(uriBuilder, end);

        // Covers three overlap cases: the instance begins inside [start, end), ends inside (start,
        // end], or spans the whole range. An instance ending exactly at start is left out.
        // selectionArgs must match the six placeholders in this order.
        String selection = "( ( (begin >= ? AND begin < ? ) OR ( end > ? AND end <= ? ) OR ( begin <= ? AND end >= ? ) ) AND allDay = 0 AND deleted = 0 ) AND visible= 1";
        if (hideDeclined) {
            // Appended after the closing parenthesis, so it narrows the whole filter rather than
            // one overlap case.
            selection += HIDE_DECLINED;
        }

        String[] selectionArgs =
                new String[] { Long.toString(start), Long.toString(end), Long.toString(start),
                        Long.toString(end), Long.toString(start), Long.toString(end) };

        Uri uri = uriBuilder.build();

        Cursor resultCursor = contentResolver.query(uri,
                getProjection(), selection, selectionArgs, "begin DESC");

        // Uses the same URI, filter and arguments, so the min and max event ids describe exactly
        // the rows in resultCursor.
        Cursor minMaxUidCursor = contentResolver.query(uri,
                EVENT_ID_MIN_MAX_PROJECTION, selection, selectionArgs, null);

        if (minMaxUidCursor != null) {
            // The cache is updated only when a row comes back and a cache was given. A null cache
            // is logged as an error too.
            if (minMaxUidCursor.moveToFirst() && eventCache != null) {
                long minUid = minMaxUidCursor.getLong(EVENT_ID_MIN_MAX_INDEX_MIN);
                long maxUid = minMaxUidCursor.getLong(EVENT_ID_MIN_MAX_INDEX_MAX);
                eventCache.setMinMaxUid(minUid, maxUid);
                Log.i(TAG, "getInstanceCursor() : minUid = " + minUid + " maxUid = " + maxUid);
            } else {
                Log.e(TAG, "ERROR : minMaxUidCursor.moveToFirst()");
            }
            minMaxUidCursor.close();
        }

        // The caller owns the returned cursor and must close it. It may be null if the query
        // fails.
        return resultCursor;
    }

    /**
     * Returns a cursor of all-day Instances from the built-in CalendarContract
     * using a query between two Date values. The min and max event ids of the
     * matching instances are stored in the event cache.
     * @param contentResolver to query the built-in calendar provider.
     * @param eventCache which receives the min and max event ids, can be NULL.
     * @param start time Date surrounded by Instances on device.
     * @param end time Date surrounded by first and last instances on device.
     * @param hideContact whether contact events are left out
     * @param hideDeclined whether declined instances are left out
     * @return A cursor of all all-day instances from CalendarContract
     *          within supplied Dates.
     */
    static Cursor getAllDayInstanceCursor(ContentResolver contentResolver,
                                          EventCache eventCache, long start, long end, boolean hideContact,
                                          boolean hideDeclined) {

        // Shift start and end by the local zone and DST offset for all-day events
        Calendar calendar = Calendar.getInstance();
        // The offset is taken from the current moment, not from start. At UTC+9 with no DST it is
        // 32,400,000 ms, so a start of 0 becomes 32,400,000. All-day instances are stored at UTC
        // midnight.
        long offset = calendar.get(Calendar.ZONE_OFFSET)
                + calendar.get(Calendar.DST_OFFSET);
        start = start + offset;
        end = end + offset;

        Uri.Builder uriBuilder = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(uriBuilder, start);
        ContentUris.appendId(uriBuilder, end);

        String[] selectionArgs =
                new String[] { Long.toString(start), Long.toString(end), Long.toString(start),
                        Long.toString(end), Long.toString(start),
                        Long.toString(start), Long.toString(end), Long.toString(start),
                        Long.toString(end), Long.toString(end) };

        // Four cases, in the order of selectionArgs: the instance spans the range, lies inside it,
        // starts before and ends inside, or starts inside and ends at or after end. The ten
        // arguments must stay in this order.
        String selection =
                "((begin <= ? AND end >= ?) OR (begin >= ? AND end <= ? ) OR (begin < ? AND end > ? AND end < ?) OR (begin > ? AND begin < ? AND end >= ?)) AND deleted = 0 AND allDay = 1 "
                        + " AND visible = 1 ";

        if (hideContact) {
            selection += HIDE_CONTACTS_EVENTS;
        }

        if (hideDeclined) {
            selection += HIDE_DECLINED;
        }

        Uri uri = uriBuilder.build();

        // Unlike timed instances, these are ordered by event id, highest first.
        Cursor resultCursor = contentResolver.query(uri,
                getProjection(), selection, selectionArgs, "event_id DESC");

        Cursor minMaxUidCursor = contentResolver.query(uri,
                EVENT_ID_MIN_MAX_PROJECTION, selection, selectionArgs, null);

        if (minMaxUidCursor != null) {
            if (minMaxUidCursor.moveToFirst() && eventCache != null) {
                long minUid = minMaxUidCursor.getLong(EVENT_ID_MIN_MAX_INDEX_MIN);
                long maxUid = minMaxUidCursor.getLong(EVENT_ID_MIN_MAX_INDEX_MAX);
                eventCache.setMinMaxUid(minUid, maxUid);
                Log.i(TAG, "getAllDayInstanceCursor() : minUid = " + minUid + " maxUid = " + maxUid);
            } else {
                Log.e(TAG, "ERROR : minMaxUidCursor.moveToFirst()");
            }
            minMaxUidCursor.close();
        }

        return resultCursor;
    }
}
