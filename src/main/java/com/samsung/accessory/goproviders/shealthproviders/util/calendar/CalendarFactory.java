/*
 * Builds GregorianCalendar instances whose first day of the week follows the static infoWeekFormat
 * switch, so every overload applies the same week-start rule. Each overload creates the calendar
 * and sets the week start; all except the TimeZone overload also set the default time zone.
 */
package com.samsung.accessory.goproviders.shealthproviders.util.calendar;

import java.util.GregorianCalendar;
import java.util.TimeZone;

public class CalendarFactory {
    public static GregorianCalendar getInstance() {
        GregorianCalendar calendar = new GregorianCalendar();
        // Calendar.SUNDAY is 1 and Calendar.MONDAY is 2, so an infoWeekFormat of 0 gives
        // Sunday-first weeks and any other value gives Monday-first weeks.
        int firstDayOfWeek = isWeekStartsFromSunday() ? 1 : 2;
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar;
    }

    public static GregorianCalendar getInstance(TimeZone timeZone) {
        // Keeps the caller's zone; unlike the other overloads, it does not switch to the default
        // zone.
        GregorianCalendar calendar = new GregorianCalendar(timeZone);
        int firstDayOfWeek = isWeekStartsFromSunday() ? 1 : 2;
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        return calendar;
    }

    public static GregorianCalendar getInstance(int year, int month, int day) {
        GregorianCalendar calendar = new GregorianCalendar(year, month, day);
        int firstDayOfWeek = isWeekStartsFromSunday() ? 1 : 2;
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar;
    }

    public static GregorianCalendar getInstance(long timeMillis) {
        GregorianCalendar calendar = new GregorianCalendar();
        // The instant is set before the zone, and setTimeZone keeps that instant while recomputing
        // the field values for the new zone.
        calendar.setTimeInMillis(timeMillis);
        int firstDayOfWeek = isWeekStartsFromSunday() ? 1 : 2;
        calendar.setFirstDayOfWeek(firstDayOfWeek);
        calendar.setTimeZone(TimeZone.getDefault());
        return calendar;
    }

    public static int infoWeekFormat = 0;

    public static boolean isWeekStartsFromSunday() {

        if (infoWeekFormat == 0) {
            return true;
        } else {
            return false;
        }
    }
}
