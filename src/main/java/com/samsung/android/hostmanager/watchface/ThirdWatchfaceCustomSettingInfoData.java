/*
 * Extends the size and error fields with the list of selections under the JSON key "selections".
 * The three-argument constructor starts with an empty list, while the four-argument one keeps the
 * caller's list as given.
 */
package com.samsung.android.hostmanager.watchface;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A class for watchface's custom information.
 */
public class ThirdWatchfaceCustomSettingInfoData extends ThirdWatchfaceCustomBase {

    @SerializedName("selections")
    private ArrayList<ThirdWatchfaceCustomSelectionInfo> mSelections = null;

    public ThirdWatchfaceCustomSettingInfoData(boolean error, String errorMessage, int selectionSize) {
        super(error, errorMessage, selectionSize);
        mSelections = new ArrayList<ThirdWatchfaceCustomSelectionInfo>();
    }

    public ThirdWatchfaceCustomSettingInfoData(boolean error, String errorMessage, int selectionSize, ArrayList<ThirdWatchfaceCustomSelectionInfo> selections) {
        super(error, errorMessage, selectionSize);
        mSelections = selections;
    }

    public ArrayList<ThirdWatchfaceCustomSelectionInfo> getSelections() {
        return mSelections;
    }

    /**
     * Appends to the stored list, which must be non-null; the inherited selection size is not
     * updated, so getSize may differ from getSelections().size().
     */
    public void addSelection(ThirdWatchfaceCustomSelectionInfo value) {
        mSelections.add(value);
    }

}
