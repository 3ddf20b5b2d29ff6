package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import com.samsung.accessory.saproviders.sacalendar.model.SAEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.GearInfo;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;
import com.samsung.accessory.saproviders.sacalendar.utils.SAPrefsUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the events that were changed or deleted on the phone since the watch was sent them, so
 * that an edit made on the watch does not overwrite them: each event recorded as unchanged in the
 * Modification table is compared with the phone calendar now.
 */
public class DifferenceChecker {
    private static final String TAG = "DifferenceChecker";
    private static final DifferenceChecker sInstance = new DifferenceChecker();

    private final List<SAEventModel> mDeletedEvents = new ArrayList<>();
    private final List<SAEventModel> mModifiedEvents = new ArrayList<>();
    private boolean mChanged;

    private DifferenceChecker() {
    }

    public static DifferenceChecker getInstance() {
        return sInstance;
    }

    public synchronized boolean isChanged() {
        return mChanged;
    }

    public synchronized void updateChanges(Context context) {
        clearChanges();
        SQLiteManager dbManager = SQLiteManager.getInstance();
        dbManager.connect(context);
        boolean reminderSupported = "on".equalsIgnoreCase(SAPrefsUtils.getSharedPreference(context, "Reminder", "on"));
        for (SAEventModel recorded : dbManager.getUnModifiedData()) {
            SAEventModel current = null;
            try (Cursor cursor = context.getContentResolver().query(
                    ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, recorded.mId),
                    EventModelMapper.getProjection(), null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    current = EventModelMapper.getSAEventModel(context, cursor, DBUtils.getEasAccounts(context.getContentResolver()), reminderSupported);
                }
            } catch (Exception e) {
                Log.e(TAG, "updateChanges : " + e.getMessage());
                continue;
            }
            if (current == null || current.mDeleted) {
                recorded.mDeleted = true;
                mDeletedEvents.add(recorded);
            } else if (!current.isSameEvent(recorded)) {
                recorded.mDirty = true;
                mModifiedEvents.add(recorded);
            }
        }
        mChanged = true;
        Log.i(TAG, "updateChanges : deleted " + mDeletedEvents.size() + ", modified " + mModifiedEvents.size());
    }

    /**
     * Writes the changes found to the Modification table.
     */
    public synchronized void updateDBChanges(Context context, GearInfo gearInfo) {
        SQLiteManager dbManager = SQLiteManager.getInstance();
        dbManager.connect(context);
        dbManager.updateModificationData(mDeletedEvents, mModifiedEvents);
    }

    public synchronized void clearChanges() {
        mDeletedEvents.clear();
        mModifiedEvents.clear();
        mChanged = false;
    }
}
