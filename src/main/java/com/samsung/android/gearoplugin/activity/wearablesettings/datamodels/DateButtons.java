/*
 * Holds a list of DateButton entries and looks up the selected one by matching ids against the
 * selected date button id in the SettingsParser singleton's clock preview background info. Both
 * methods lock on this object.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;

import java.util.ArrayList;

public class DateButtons {
    private static final String TAG = DateButtons.class.getSimpleName();

    private ArrayList<DateButton> mDateButtons = new ArrayList<>();

    /**
     * The lock covers only the return, so callers still change the live list outside it.
     */
    public synchronized ArrayList<DateButton> getDateButtonList() {
        return mDateButtons;
    }

    public synchronized DateButton getSelectedDateButton() {
        WFLog.i(TAG, "getSelectedDateButton()");
        Background bgInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo();
        for (DateButton dateButton : mDateButtons) {
            // Each entry's getId() must be non-null, and with duplicate ids the first match wins.
            if (dateButton.getId().equals(bgInfo.getSelectedDateButtonId())) {
                return dateButton;
            }
        }

        WFLog.e(TAG, "getSelectedDateButton() - No selected dateButton!!!");
        // Null when the list is empty or no id matches, so callers must check the result.
        return null;
    }
}
