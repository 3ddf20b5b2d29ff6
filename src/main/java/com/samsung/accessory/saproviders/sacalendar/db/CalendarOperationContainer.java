/*
 * Collects ContentProviderOperations for one batch, together with the position of the event insert
 * that later reminder operations back-reference.
 */
package com.samsung.accessory.saproviders.sacalendar.db;

import android.content.ContentProviderOperation;

import java.util.ArrayList;

public class CalendarOperationContainer {
    /**
     * A value of -1 means no event insert has been recorded. clear() restores this together with
     * emptying the list.
     */
    private int mEventOperationIndex = -1;
    private ArrayList<ContentProviderOperation> mOperations = new ArrayList<>();

    int getEventOperationIndex() {
        return mEventOperationIndex;
    }

    void setEventOperationIndex(int eventOperationIndex) {
        mEventOperationIndex = eventOperationIndex;
    }

    ArrayList<ContentProviderOperation> getOperations() {
        return mOperations;
    }

    public void clear() {
        mOperations.clear();
        mEventOperationIndex = -1;
    }

    public void add(ContentProviderOperation ops) {
        mOperations.add(ops);
    }
}
