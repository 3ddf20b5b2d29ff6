/*
 * Reads single calendar preferences from another app's content provider and falls back to a
 * caller-supplied default whenever the value can't be read. The three public overloads pass a
 * PrefType to one private method. That method queries with the preference name as the selection,
 * reads column 0 of the first row and converts it to the requested type. Booleans come from their
 * own URI and are stored as integers.
 */
package com.samsung.accessory.saproviders.sacalendar.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.annotation.IntDef;

public class CalendarPrefsUtils {
    private static final String AUTHORITY = "com.sec.android.calendar.preference";
    private static final Uri CONTENT_URI = Uri.parse("content://com.sec.android.calendar.preference/Preference");
    private static final Uri BOOLEAN_CONTENT_URI = Uri.parse("content://com.sec.android.calendar.preference/PreferenceBoolean");

    private static final String TAG = "CalendarPrefsUtils";

    @IntDef({PrefType.TYPE_STRING, PrefType.TYPE_INTEGER, PrefType.TYPE_BOOLEAN})
    private @interface PrefType {
        int TYPE_BOOLEAN = 0;
        int TYPE_INTEGER = 1;
        int TYPE_STRING = 2;
    }

    private CalendarPrefsUtils() {
        throw new UnsupportedOperationException();
    }

    public static String getPreference(Context context, String prefName, String defVal) {
        return (String) getPreference(context, prefName, PrefType.TYPE_STRING, defVal);
    }

    public static int getPreference(Context context, String prefName, int defVal) {
        // Unboxes the Integer returned, whether it is the default or the cursor value; the boolean
        // overload does the same.
        return (int) getPreference(context, prefName, PrefType.TYPE_INTEGER, defVal);
    }

    public static boolean getPreference(Context context, String prefName, boolean defVal) {
        return (boolean) getPreference(context, prefName, PrefType.TYPE_BOOLEAN, defVal);
    }

    private static Object getPreference(Context context, String prefName, int type, Object defVal) {
        Object returnVal = defVal;
        Cursor cursor = null;
        Uri contentUri = (type == PrefType.TYPE_BOOLEAN) ? BOOLEAN_CONTENT_URI : CONTENT_URI;
        try {
            ContentResolver resolver = context.getContentResolver();
            // With no projection given, the value is expected in the first column of the result.
            cursor = resolver.query(contentUri, null, prefName, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                switch (type) {
                    case PrefType.TYPE_STRING:
                        returnVal = cursor.getString(0);
                        break;
                    case PrefType.TYPE_INTEGER:
                        returnVal = cursor.getInt(0);
                        break;
                    case PrefType.TYPE_BOOLEAN:
                        // Any non-zero integer reads as true.
                        returnVal = (cursor.getInt(0) != 0);
                        break;
                }
            }
        } catch (IllegalArgumentException e) {
            Log.i(TAG, "IllegalArgumentException, Device does not support " + prefName);
        } catch (Exception e) {
            Log.i(TAG, "Exception, not support " + prefName);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return returnVal;
    }
}
