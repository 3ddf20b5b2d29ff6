/*
 * Holds sync settings and limits in memory, backed by shared preferences through SAPrefsUtils. The
 * constructor loads every field through init. Each setter updates its field and writes it under
 * the same key init reads, so values carry over to the next instance. When nothing is stored, the
 * defaults are start time Long.MAX_VALUE, end time 0, sequence -1, text size 101, 1500 events, 750
 * all-day events and reminders on.
 */
package com.samsung.accessory.saproviders.sacalendar.utils;

import android.content.Context;

public class GearInfo {
    private final Context mContext;

    private long mStartTime = Long.MAX_VALUE;
    private long mEndTime = 0;
    private long mSequence = -1;
    private int mMaxTextSize;
    private int mMaxEventCount;
    private int mMaxAllDayEventCount;
    private boolean mSupportReminder;
    private boolean mSupportSync;

    public GearInfo(Context context) {
        mContext = context;
        init();
    }

    public void increaseSequence() {
        // Pre-increments and then persists, so from the initial -1 the first call stores 0.
        setSequence(++mSequence);
    }

    public int getMaxTextSize() {
        return mMaxTextSize;
    }

    public int getMaxEventCount() {
        return mMaxEventCount;
    }

    public void setMaxEventCount(int maxEventCount) {
        mMaxEventCount = maxEventCount;
        SAPrefsUtils.setSharedPreference(mContext, "MaxEvet", maxEventCount);
    }

    public int getMaxAllDayEventCount() {
        return mMaxAllDayEventCount;
    }

    public void setMaxAllDayEventCount(int maxAllDayEventCount) {
        mMaxAllDayEventCount = maxAllDayEventCount;
        SAPrefsUtils.setSharedPreference(mContext, "MaxAlldayEvent", maxAllDayEventCount);
    }

    public boolean isSupportReminder() {
        return mSupportReminder;
    }

    public void setSupportReminder(String supportReminder) {
        // Only "on", ignoring case, enables reminders; null or any other text disables them, while
        // the raw string is what gets stored.
        mSupportReminder = "on".equalsIgnoreCase(supportReminder);
        SAPrefsUtils.setSharedPreference(mContext, "Reminder", supportReminder);
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
        SAPrefsUtils.setSharedPreference(mContext, "SyncStartTime", startTime);
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
        SAPrefsUtils.setSharedPreference(mContext, "SyncEndTime", endTime);
    }

    public long getSequence() {
        return mSequence;
    }

    public void setSequence(long sequence) {
        mSequence = sequence;
        SAPrefsUtils.setSharedPreference(mContext, "Sequence", sequence);
    }

    public boolean isSupportSync() {
        return mSupportSync;
    }

    public void setSupportSync(boolean supportSync) {
        // Writes only when the value changes, so repeated calls with the same value skip the
        // preference write.
        if (mSupportSync != supportSync) {
            mSupportSync = supportSync;
            SAPrefsUtils.setSharedPreference(mContext, "preference_support_sync", supportSync);
        }
    }

    private void init() {
        mStartTime = SAPrefsUtils.getSharedPreference(mContext, "SyncStartTime", Long.MAX_VALUE);
        mEndTime = SAPrefsUtils.getSharedPreference(mContext, "SyncEndTime", 0L);
        mSequence = SAPrefsUtils.getSharedPreference(mContext, "Sequence", -1L);
        mMaxTextSize = SAPrefsUtils.getSharedPreference(mContext, "MaxText", 101);
        mMaxEventCount = SAPrefsUtils.getSharedPreference(mContext, "MaxEvet", 1500);
        mMaxAllDayEventCount = SAPrefsUtils.getSharedPreference(mContext, "MaxAlldayEvent", 750);
        mSupportReminder = "on".equalsIgnoreCase(SAPrefsUtils.getSharedPreference(mContext, "Reminder", "on"));
        // mSupportSync is still false at this point, so false is the default when no value is
        // stored.
        mSupportSync = SAPrefsUtils.getSharedPreference(mContext, "preference_support_sync", mSupportSync);
    }
}
