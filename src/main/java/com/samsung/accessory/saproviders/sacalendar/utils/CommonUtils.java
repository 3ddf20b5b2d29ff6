/*
 * Groups static helpers for the calendar provider: device and feature checks, conversion between
 * epoch milliseconds and a compact date-time string, and string trimming and comparison. It also
 * builds intents for dismissing an alert and for opening an event. showEvent first calls
 * turnOnScreenIfNeeded, and only then starts the view activity. That method dismisses the keyguard
 * when the screen is already on, or else registers a screen-on receiver and briefly takes a waking
 * wake lock.
 */
package com.samsung.accessory.saproviders.sacalendar.utils;

import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.text.format.Time;

import androidx.core.util.Pair;

import com.samsung.android.app.watchmanager.plugin.libfactory.SECCalendarFeature.SECCalendarFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils {
    private static final String TAG = "CommonUtils";

    private static final String MODEL_SAMSUNG = "samsung";
    private static final String MODEL_GOOGLE = "google";

    private static final String DATE_TIME_FORMAT = "yyyyMMdd,HHmmss";

    /**
     * Null means not computed yet; each is filled on first use and then reused for the life of the
     * process.
     */
    private static Boolean sIsLunarCalendarSupported;
    private static Boolean sSupportSamsungFeature;

    private CommonUtils() {
        throw new UnsupportedOperationException();
    }

    public static boolean supportSamsungFeature() {
        if (sSupportSamsungFeature == null) {
            sSupportSamsungFeature = isSamsungDevice();
        }
        return sSupportSamsungFeature;
    }

    private static boolean isSamsungDevice() {
        // Lower-casing with Locale.ENGLISH keeps the comparison independent of the device locale.
        String brand = Build.BRAND.toLowerCase(Locale.ENGLISH);
        String manufacture = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        // True when the brand matches MODEL_SAMSUNG, or when only the manufacturer matches and the
        // brand is not MODEL_GOOGLE.
        return MODEL_SAMSUNG.equals(brand) || (!MODEL_GOOGLE.equals(brand) && MODEL_SAMSUNG.equals(manufacture));
    }

    public static boolean isLunarCalendarSupported() {
        if (sIsLunarCalendarSupported == null) {
            // Devices that fail supportSamsungFeature get false without the feature factory being
            // touched.
            if (supportSamsungFeature()) {
                try {
                    sIsLunarCalendarSupported = SECCalendarFeatureFactory.get().isLunarCalendarSupported();
                } catch (NoClassDefFoundError | NoSuchMethodError e) {
                    Log.e(TAG, e.getMessage());
                    sIsLunarCalendarSupported = false;
                }
            } else {
                sIsLunarCalendarSupported = false;
            }
        }
        return sIsLunarCalendarSupported;
    }

    public static boolean isLocalAccount(String accountName) {
        return "My calendar".equalsIgnoreCase(accountName) || "LOCAL".equalsIgnoreCase(accountName);
    }

    static String getDateTimeString(String time) {
        long localTimeMillis;
        try {
            // A null or non-numeric string throws NumberFormatException, and the method then
            // returns null.
            localTimeMillis = Long.parseLong(time);
        } catch (NumberFormatException e) {
            Log.e(TAG, e.getMessage());
            return null;
        }
        return getDateTimeString(localTimeMillis);
    }

    public static String getDateTimeString(long localTimeMillis) {
        // Formats in the default time zone with an English locale, so the digits stay ASCII.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_FORMAT, Locale.ENGLISH);
        Date date = new Date(localTimeMillis);
        String dateString = dateFormat.format(date);
        // Splitting at the comma and rejoining with T plus a literal trailing Z gives the form
        // yyyyMMdd'T'HHmmss'Z'.
        String[] dateTimeString = dateString.split(",");
        return dateTimeString[0] + "T" + dateTimeString[1] + "Z";
    }

    public static long getTimeMillis(String dateTime) {
        Time time = new Time();
        // Time.parse reads the compact form that getDateTimeString builds, and toMillis turns it
        // into epoch milliseconds.
        time.parse(dateTime);
        return time.toMillis(false);
    }

    // limit the string size as the maximum count of char set.
    public static String setTextMaxLength(String str, int textSizeMax) {
        if (textSizeMax > 0 && !TextUtils.isEmpty(str)) {
            // Cuts to textSizeMax chars, or one fewer when the last kept char would be a high
            // surrogate, so a surrogate pair is never split. With max 3 on "ab" followed by a
            // two-char emoji, only "ab" is kept. A null or empty string, or a limit of 0 or less,
            // is returned unchanged.
            if (str.length() >= textSizeMax) {
                if (Character.isHighSurrogate(str.charAt(textSizeMax - 1))) {
                    str = str.substring(0, textSizeMax - 1);
                } else {
                    str = str.substring(0, textSizeMax);
                }
            }
        }
        return str;
    }

    public static boolean isSameString(String str1, String str2) {
        // Null and whitespace-only values both become "", so null, "" and "  " compare equal, and
        // surrounding spaces are ignored.
        str1 = str1 == null ? "" : str1.trim();
        str2 = str2 == null ? "" : str2.trim();
        return TextUtils.equals(str1, str2);
    }

    public static Intent getAlertIntent(Context context, long eventid, int notificationid, boolean isEvent, boolean bDismiss) {
        Intent intent = new Intent();
        // Below M the legacy action is used; from M on the provider's own action is used. From O
        // on, the intent is also pinned to the calendar package so that only that app receives it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            intent.setAction("com.android.calendar.DISMISS_SNOOZE");
        } else {
            intent.setAction("com.samsung.accessory.saproviders.sacalendar.DISMISS_SNOOZE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.setPackage("com.samsung.android.calendar");
            }
        }
        intent.putExtra("eventid", eventid);
        intent.putExtra("isEventAlert", isEvent);
        intent.putExtra("notificationid", notificationid);
        intent.putExtra("bDismiss", bDismiss);

        // Start and end extras are added only for events with a positive id whose row is found;
        // otherwise only the four base extras are sent.
        if (isEvent && eventid > 0) {
            ContentResolver contentResolver = context.getContentResolver();
            Pair<Long, Long> time = getEventStartEndTime(contentResolver, eventid);
            if (time != null) {
                intent.putExtra("eventstart", time.first);
                intent.putExtra("eventend", time.second);
            }
        }
        return intent;
    }

    private static Pair<Long, Long> getEventStartEndTime(ContentResolver contentResolver, long eventId) {
        Pair<Long, Long> days = null;
        Cursor cursor = null;
        try {
            String[] projections = {Events.DTSTART, Events.DTEND};
            String selection = Events._ID + " = " + eventId;
            cursor = contentResolver.query(Events.CONTENT_URI, projections, selection,
                    null, null);
            // Returns null when no row matches or any exception occurs; first holds DTSTART and
            // second DTEND.
            if (cursor != null && cursor.moveToFirst()) {
                days = Pair.create(cursor.getLong(0), cursor.getLong(1));
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return days;
    }

    public static void showEvent(Context context, long eventId, long beginMillis, long endMillis) {
        turnOnScreenIfNeeded(context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = ContentUris.withAppendedId(Events.CONTENT_URI, eventId);
        intent.setData(uri);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginMillis);
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis);
        // NEW_TASK lets the call work from a non-activity context, and CLEAR_TASK with CLEAR_TOP
        // starts the viewer fresh rather than on top of an existing stack.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED |
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.setFlags(flags);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "Fail to startActivity, " + e + " intent : " + intent);
        }
    }

    private static void turnOnScreenIfNeeded(Context context) {
        Log.i(TAG, "turnOnScreenIfNeeded");
        if (context == null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }

        if (pm.isScreenOn()) {
            // Dismiss keyguard if screen is on
            dismissKeyguard(context);
        } else {
            // Wake up the screen and listen for the screen-on broadcast
            wakeUpScreen(context, pm);
        }
    }

    private static void wakeUpScreen(Context context, PowerManager pm) {
        Log.i(TAG, "wakeUpScreen");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        BroadcastReceiver receiver = new ScreenOnBroadcastReceiver();
        // The receiver is registered before the wake lock is taken, so the ACTION_SCREEN_ON
        // broadcast caused by the wake-up can reach it.
        context.registerReceiver(receiver, intentFilter);
        PowerManager.WakeLock mWakeLock;
        // With ACQUIRE_CAUSES_WAKEUP, acquiring this full wake lock turns the screen on; the lock
        // is released right after.
        int flags = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;
        mWakeLock = pm.newWakeLock(flags, TAG);
        if (mWakeLock == null) {
            return;
        }
        if (!mWakeLock.isHeld()) {
            mWakeLock.acquire();
        }
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }

    static void dismissKeyguard(Context context) {
        Log.i(TAG, "dismissKeyguard");
        if (context != null) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            // The keyguard manager is handed to the WindowManagerFactory implementation, which
            // performs the dismissal.
            WindowManagerFactory.get().dismissKeyguard(keyguardManager);
        }
    }
}
