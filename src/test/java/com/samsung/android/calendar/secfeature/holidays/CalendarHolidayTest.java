package com.samsung.android.calendar.secfeature.holidays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The holiday list base. */
@RunWith(RobolectricTestRunner.class)
public class CalendarHolidayTest {
    @Test
    public void holidayListServesLoadedEventsOnly() {
        Context context = RuntimeEnvironment.getApplication();
        CalendarHoliday holidays = new CalendarHoliday(context) {
            @Override
            public int getLatestSharedPrefVer() {
                return 1;
            }
        };
        assertNull(holidays.getHolidayEvent(0));
        holidays.mHolEvent = new CalendarHoliday.EventInfo[]{
                new CalendarHoliday.EventInfo("New Year", null, "2026-01-01", false)};
        holidays.mHolidayCount = 1;
        assertEquals("New Year", holidays.getHolidayEvent(0).title);
        assertEquals("null", holidays.getHolidayEvent(0).description);
        assertNull(holidays.getHolidayEvent(1));
    }
}
