package com.samsung.accessory.saproviders.sacalendar.model;

/**
 * One reminder of an event: minutes before the start, and the CalendarContract.Reminders method.
 * Reminders sort by minutes, then method.
 */
public class ReminderModel implements Comparable<ReminderModel> {
    private final int mMinutes;
    private final int mMethod;

    private ReminderModel(int minutes, int method) {
        mMinutes = minutes;
        mMethod = method;
    }

    public static ReminderModel valueOf(int minutes, int method) {
        return new ReminderModel(minutes, method);
    }

    public int getMinutes() {
        return mMinutes;
    }

    public int getMethod() {
        return mMethod;
    }

    @Override
    public int compareTo(ReminderModel other) {
        if (mMinutes != other.mMinutes) {
            return Integer.compare(mMinutes, other.mMinutes);
        }
        return Integer.compare(mMethod, other.mMethod);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ReminderModel && compareTo((ReminderModel) other) == 0;
    }

    @Override
    public int hashCode() {
        return mMinutes * 31 + mMethod;
    }
}
