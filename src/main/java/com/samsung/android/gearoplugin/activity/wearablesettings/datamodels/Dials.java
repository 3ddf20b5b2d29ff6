/*
 * Holds the list of dials and the name of the selected group. The selection is stored as a group
 * name and resolved to a Dial on each request.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

public class Dials {
    private final static String TAG = Dials.class.getSimpleName();
    private String mSelectedGroup = "";
    private final ArrayList<Dial> mDialList = new ArrayList<>();

    public Dials() {
    }

    public String getSelectedGroup() {
        WFLog.i(TAG, "getSelectedGroup() : " + mSelectedGroup);
        return mSelectedGroup;
    }

    public void setSelectedGroup(String group) {
        WFLog.i(TAG, "setSelectedGroup() : " + group);
        mSelectedGroup = group;
    }

    /**
     * Returns the first dial whose group equals the selected group. An unmatched group, including
     * the initial "", gives null and an error log.
     */
    public synchronized Dial getSelectedDial() {
        for (Dial dial: mDialList) {
            // getGroup logs on every call, so this loop writes one log line per dial it checks.
            if (dial.getGroup().equals(mSelectedGroup)) {
                return dial;
            }
        }

        WFLog.e(TAG, "No matched dial!!!");
        return null;
    }

    /**
     * Returns the live internal list; callers add dials to it directly, and their changes are not
     * covered by the lock.
     */
    public synchronized ArrayList<Dial> getDialList() {
        return mDialList;
    }
}
