/*
 * Plain holder for a main info entry's id and its icon and title resource ids.
 */
package com.samsung.android.gearoplugin.maininfo;

public class MainInfoItem {
    public int mId;
    public int mIconId;
    public int mTitleId;

    public MainInfoItem (int id, int iconId, int titleId) {
        mId = id;
        mIconId = iconId;
        mTitleId = titleId;
    }
}
