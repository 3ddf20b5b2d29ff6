package com.samsung.android.gearoplugin.util;

/**
 * How BackupUtils shows one backup item that the watch names: its title and detail strings (detail
 * -1 for none), its place in the list and its icon.
 */
public class BNR_APP_DISPLAY {
    public final int mTitleID;
    public final int mSubTextID;
    public final int mDisplayPriority;
    public final int mIconID;

    public BNR_APP_DISPLAY(int titleID, int subTextID, int displayPriority, int iconID) {
        mTitleID = titleID;
        mSubTextID = subTextID;
        mDisplayPriority = displayPriority;
        mIconID = iconID;
    }
}
