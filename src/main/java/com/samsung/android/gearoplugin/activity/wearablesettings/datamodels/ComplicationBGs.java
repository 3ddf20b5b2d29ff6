/*
 * Holds a list of ComplicationBG entries and finds the selected one. It does this by comparing
 * each id with the selected id stored in the background info of the SettingsParser singleton's
 * clock preview.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;
import com.samsung.android.gearoplugin.activity.wearablesettings.SettingsParser;

import java.util.ArrayList;

public class ComplicationBGs {
    private static final String TAG = ComplicationBGs.class.getSimpleName();

    private ArrayList<ComplicationBG> mComplicationBGs = new ArrayList<>();

    /**
     * Returns the live list, so anything a caller adds or removes changes this object.
     */
    public ArrayList<ComplicationBG> getComplicationBGsList() {
        return mComplicationBGs;
    }

    public ComplicationBG getSelectedComplicationBG() {
        WFLog.i(TAG, "getSelectedComplicationBG()");
        Background bgInfo = SettingsParser.getInstance().getSettingsClockPreviewInfo().getBGInfo();
        for (ComplicationBG complicationBG : mComplicationBGs) {
            // Each entry's getId() must be non-null or equals throws, and with duplicate ids the
            // first match wins.
            if (complicationBG.getId().equals(bgInfo.getSelectedComplicationBGId())) {
                return complicationBG;
            }
        }

        WFLog.e(TAG, "getSelectedComplicationBG() - No selected complicationBG!!!");
        // Null when the list is empty or no id matches, so callers must check the result.
        return null;
    }
}
