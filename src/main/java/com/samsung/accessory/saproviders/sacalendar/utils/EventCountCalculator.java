/*
 * Decides how many all-day and timed events to send, from the row counts of two cursors and the
 * limits held by GearInfo. calculate must run before the getters, which otherwise return 0. With
 * no positive requested total, a fixed cap of 100 is split between the two kinds. Otherwise the
 * requested total is filled with all-day events first, up to their own limit.
 */
package com.samsung.accessory.saproviders.sacalendar.utils;

import android.database.Cursor;

public class EventCountCalculator {

    private static final int MAX_TODAY_EVENT_COUNT = 100;

    private int mMaxEventCount;
    private int mMaxAllDayEventCount;

    private int mMaxEventCountRequested;
    private int mMaxAllDayEventCountRequested;

    private int mAllDayEventCount;
    private int mEventCount;

    public EventCountCalculator(GearInfo gearInfo, Cursor alldayEvents, Cursor events) {
        mMaxEventCountRequested = gearInfo.getMaxEventCount();
        mMaxAllDayEventCountRequested = gearInfo.getMaxAllDayEventCount();
        // A null cursor counts as zero events of that kind.
        if (alldayEvents != null) {
            mAllDayEventCount = alldayEvents.getCount();
        }
        if (events != null) {
            mEventCount = events.getCount();
        }
    }

    public int getMaxAllDayEventCount() {
        return mMaxAllDayEventCount;
    }

    public int getMaxEventCount() {
        return mMaxEventCount;
    }

    public int getMaxRequestedCount() {
        return mMaxEventCountRequested;
    }

    public EventCountCalculator calculate() {
        if (mMaxEventCountRequested <= 0) {
            calculateDefault();
        } else {
            calculateByRequested();
        }
        return this;
    }

    private void calculateByRequested() {
        if (mAllDayEventCount + mEventCount <= mMaxEventCountRequested) {
            mMaxAllDayEventCount = mAllDayEventCount;
            mMaxEventCount = mEventCount;
        } else {
            // An all-day limit of 0 sets no separate cap, so all-day events may fill the whole
            // requested total.
            if (mMaxAllDayEventCountRequested == 0) {
                if (mAllDayEventCount >= mMaxEventCountRequested) {
                    mMaxAllDayEventCount = mMaxEventCountRequested;
                    mMaxEventCount = 0;
                } else {
                    mMaxAllDayEventCount = mAllDayEventCount;
                    mMaxEventCount = mMaxEventCountRequested - mAllDayEventCount;
                }
            } else {
                // E.g. requested 10 and all-day limit 4, with 6 all-day and 8 timed events: 4
                // all-day and 10 - 4 = 6 timed.
                if (mAllDayEventCount >= mMaxAllDayEventCountRequested) {
                    mMaxAllDayEventCount = mMaxAllDayEventCountRequested;
                    mMaxEventCount = mMaxEventCountRequested - mMaxAllDayEventCountRequested;
                } else {
                    mMaxAllDayEventCount = mAllDayEventCount;
                    mMaxEventCount = mMaxEventCountRequested - mAllDayEventCount;
                }
            }
        }
    }

    private void calculateDefault() {
        // Overwrites the requested total, so getMaxRequestedCount reports 100 after a default
        // calculation.
        mMaxEventCountRequested = MAX_TODAY_EVENT_COUNT;
        if (mAllDayEventCount + mEventCount > MAX_TODAY_EVENT_COUNT) {
            // E.g. 70 all-day and 40 timed exceed 100; all-day is above 50 and timed is not,
            // giving 100 - 40 = 60 all-day and 40 timed.
            if (mAllDayEventCount > MAX_TODAY_EVENT_COUNT / 2) {
                if (mEventCount > MAX_TODAY_EVENT_COUNT / 2) {
                    // 50 events and 50 allday event will be sent
                    mMaxEventCount = MAX_TODAY_EVENT_COUNT / 2;
                    mMaxAllDayEventCount = MAX_TODAY_EVENT_COUNT / 2;
                } else {
                    // 50 or fewer events, all the events will be sent
                    mMaxAllDayEventCount = MAX_TODAY_EVENT_COUNT - mEventCount;
                    mMaxEventCount = mEventCount;
                }
            } else {
                // All the allday events will be sent
                mMaxAllDayEventCount = mAllDayEventCount;
                mMaxEventCount = MAX_TODAY_EVENT_COUNT - mAllDayEventCount;
            }
        } else {
            mMaxAllDayEventCount = mAllDayEventCount;
            mMaxEventCount = mEventCount;
        }
    }
}
