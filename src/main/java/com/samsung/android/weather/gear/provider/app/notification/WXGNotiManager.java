/*
 * Stores a pending weather notification type in the config shared preferences and hands it out
 * through getType, which throttles additions and consumes removals. register writes the type and
 * getType reads it. An ADD is reported at most once per five-minute window, timed by a timestamp
 * stored alongside it. A REMOVE is reported once and then reset to NONE.
 */
package com.samsung.android.weather.gear.provider.app.notification;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.IntDef;
import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WXGNotiManager {
    /**
     * Milliseconds during which a repeated ADD is reported as NONE.
     */
    private static final int NOTIFY_AVAILABLE_INTERVAL = 300000; // 5 min

    @IntDef({Type.NONE, Type.ADD, Type.REMOVE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int NONE = 0;
        int ADD = 1;
        int REMOVE = 2;
    }

    @StringDef({Pref.NAME, Pref.TYPE, Pref.TIME})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Pref {
        String NAME = "config";
        String TYPE = "weather_noti";
        String TIME = "weather_noti_time";
    }

    public static void register(Context context, @Type int type) {
        final SharedPreferences pref = context.getSharedPreferences(Pref.NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(Pref.TYPE, type);
        // apply writes to disk asynchronously, but later reads through these preferences in the
        // same process already see the new value.
        edit.apply();
    }

    public static @Type int getType(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(Pref.NAME, Context.MODE_PRIVATE);
        @Type int type;

        // A stored value other than ADD or REMOVE falls through the switch and is returned as it
        // is.
        switch ((type = pref.getInt(Pref.TYPE, Type.NONE))) {
            case Type.ADD: {
                long time = getTime(pref);
                // A zero time means no window is open, so the ADD is reported and a window starts
                // now. Inside the window the ADD becomes NONE. After the window the ADD is
                // reported and the time is cleared. The stored type stays ADD, so calls at 0 s, 60
                // s and 400 s return ADD, NONE and ADD.
                if (0 == time) {
                    // first time
                    setTime(pref);
                } else {
                    long diff = System.currentTimeMillis() - time;
                    if (Type.ADD == type && diff < NOTIFY_AVAILABLE_INTERVAL) {
                        type = Type.NONE;
                    } else {
                        resetTime(pref);
                    }
                }
                break;
            }

            case Type.REMOVE:
                // The stored type is reset to NONE, so this REMOVE is returned once and later
                // calls return NONE.
                register(context, Type.NONE);
                break;
        }

        return type;
    }

    private static long getTime(SharedPreferences pref) {
        return pref.getLong(Pref.TIME, 0);
    }

    private static void setTime(SharedPreferences pref) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(Pref.TIME, System.currentTimeMillis());
        edit.apply();
    }

    private static void resetTime(SharedPreferences pref) {
        SharedPreferences.Editor edit = pref.edit();
        edit.putLong(Pref.TIME, 0);
        edit.apply();
    }
}
