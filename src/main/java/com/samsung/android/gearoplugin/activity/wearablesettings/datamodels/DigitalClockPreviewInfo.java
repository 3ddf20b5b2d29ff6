/*
 * Collects the data needed for a digital clock preview: time image entries matched by their type,
 * per-screen number and day image files keyed by image id, and the time notation, time mark and
 * time zone objects. Those three objects are created with the instance, never replaced, and
 * returned for callers to fill in. No method here is synchronized.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

public class DigitalClockPreviewInfo {
    public final static String TAG = DigitalClockPreviewInfo.class.getSimpleName();

    /**
     * Colon position keys; getTimeImageInfo compares its argument with each entry's getType, but
     * nothing here checks that these keys are used.
     */
    public final static String HOUR_COLON_MIN = "hour_colon_min";
    public final static String MIN_COLON_SEC = "min_colon_sec";
    public final static String DATE_COLON = "date_colon";

    /**
     * Kept in insertion order; duplicates are allowed, and only the first entry of a type can be
     * looked up.
     */
    private ArrayList<TimeImageInfo> mTimeImages = new ArrayList<>();
    private ArrayList<ImageFiles> mNumberImages = new ArrayList<>();
    private TimeNotation mTimeNotation = new TimeNotation();
    private ComponentImage mTimeMark = new ComponentImage();
    private TimeZoneSet mTimeZoneSet = new TimeZoneSet();
    /**
     * Holds day images, matched case-sensitively, unlike the day images in DateButtonImgInfo.
     */
    private ArrayList<ImageFiles> mDayIamges = new ArrayList<>();


    public DigitalClockPreviewInfo() {
    }

    public void addTimeImageInfo(TimeImageInfo timeImageInfo) {
        mTimeImages.add(timeImageInfo);
    }

    /**
     * Returns the first entry whose getType equals the position, or null with an error log.
     */
    public TimeImageInfo getTimeImageInfo(String position) {
        for (TimeImageInfo timeImageInfo: mTimeImages) {
            if (timeImageInfo.getType().equals(position)) {
                return timeImageInfo;
            }
        }
        WFLog.e(TAG, "getTimeImage() - It is not found the matched time image.");
        return null;
    }

    /**
     * Merge-or-append: a known id gets this screen's file added or replaced, and an unknown id
     * creates a new entry.
     */
    public void addNumberImage(String imageId, String screenId, String fileName) {
        for (ImageFiles imageFiles : mNumberImages) {
            if (imageFiles.mImageFilesID.equals(imageId)) {
                imageFiles.mImageFileName.put(screenId, fileName);
                return;
            }
        }

        ImageFiles imageFiles = new ImageFiles(imageId, screenId, fileName);
        mNumberImages.add(imageFiles);
    }

    /**
     * Returns null only when the id is unknown; a known id with a missing screen returns whatever
     * getImageFileName gives.
     */
    public String getNumberImage(String imageId, String screenId) {
        for (ImageFiles imageFiles : mNumberImages) {
            if (imageFiles.mImageFilesID.equals(imageId)) {
                return imageFiles.getImageFileName(screenId);
            }
        }

        WFLog.e(TAG, "getNumberImage() - It is not found the matched number image.");
        return null;
    }

    public TimeNotation getTimeNotation() {
        return mTimeNotation;
    }

    public ComponentImage getTimeMark() {
        return mTimeMark;
    }

    public TimeZoneSet getTimeZoneSet() {
        return mTimeZoneSet;
    }

    /**
     * Same merge-or-append rule as addNumberImage, applied to the day list.
     */
    public void addDayImage(String imageId, String screenId, String fileName) {
        for (ImageFiles imageFiles : mDayIamges) {
            if (imageFiles.mImageFilesID.equals(imageId)) {
                imageFiles.mImageFileName.put(screenId, fileName);
                return;
            }
        }

        ImageFiles imageFiles = new ImageFiles(imageId, screenId, fileName);
        mDayIamges.add(imageFiles);
    }

    public String getDayImage(String imageId, String screenId) {
        for (ImageFiles imageFiles : mDayIamges) {
            if (imageFiles.mImageFilesID.equals(imageId)) {
                return imageFiles.getImageFileName(screenId);
            }
        }

        WFLog.e(TAG, "getNumberImage() - It is not found the matched number image.");
        return null;
    }

}
