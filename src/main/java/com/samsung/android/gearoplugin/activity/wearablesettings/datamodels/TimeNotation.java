/*
 * Stores AM/PM notation data: per-language positions for the notation image, and one image file
 * name each for AM and PM. Positions are looked up by language code. File names are passed through
 * ClockUtils.getCountryImageFilepath with the caller's Context when they are requested. A lookup
 * that matches nothing logs an error and returns null.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.aidl.ImageInfo;
import android.content.Context;

import com.samsung.android.gearoplugin.activity.clocks.ClockUtils;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

/**
 * Time Notation (AM/PM)
 */
public class TimeNotation {
    public static final String TAG = TimeNotation.class.getSimpleName();

    public static final String LANGUAGE_KR = "kr";
    public static final String LANGUAGE_EN = "en";
    public static final String TIME_NOTATION_AM ="AM";
    public static final String TIME_NOTATION_PM ="PM";

    /**
     * Several entries for one language are all kept, but lookups only ever find the first one
     * added.
     */
    private ArrayList<TimeNotationPos> mTimeNotationPos;
    private String mfileImageName_AM = null;
    private String mfileImageName_PM = null;

    public static class TimeNotationPos extends ImageInfo {
        public String mLanguage;

        public TimeNotationPos(String language, int left, int top) {
            super(left, top);
            mLanguage = language;
        }
    }

    public TimeNotation() {
        mTimeNotationPos = new ArrayList<>();
    }

    public void addTimeNotationPos(String language, int left, int top) {
        mTimeNotationPos.add(new TimeNotationPos(language, left, top));
    }

    public ImageInfo getTimeNotationPos(String language) {
        for (TimeNotationPos pos : mTimeNotationPos) {
            // Returns a separate ImageInfo built from the stored left and top, not the stored
            // entry itself.
            if (pos.mLanguage.equals(language))
                return new ImageInfo(pos.mLeft, pos.mTop);
        }

        WFLog.e(TAG, "getTimeNotationPos() - It is not found the matched time notation image.");
        return null;
    }

    public void setImageFileName(String timeNotationType, String imageName) {
        // Matching against "AM" and "PM" is case-sensitive; any other type is ignored.
        if (TimeNotation.TIME_NOTATION_AM.equals(timeNotationType))
            mfileImageName_AM = imageName;
        else if (TimeNotation.TIME_NOTATION_PM.equals(timeNotationType))
            mfileImageName_PM = imageName;
    }

    public String getFileImageName(Context context, String timeNotationType) {

        String imageName = null;
        if (TimeNotation.TIME_NOTATION_AM.equals(timeNotationType)) {
            // If no AM name was set, null is passed to getCountryImageFilepath.
            imageName = ClockUtils.getCountryImageFilepath(context, mfileImageName_AM);
            return imageName;
        }

        if (TimeNotation.TIME_NOTATION_PM.equals(timeNotationType)) {
            imageName = ClockUtils.getCountryImageFilepath(context, mfileImageName_PM);
            return imageName;
        }

        WFLog.e(TAG, "getFileImageName() - It is not found the matched time notation image.");
        return null;
    }
}
