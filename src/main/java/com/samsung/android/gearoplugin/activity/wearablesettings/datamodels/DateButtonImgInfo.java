/*
 * Collects layout and image data for a date display. It stores positions for the background, the
 * date area (which also has a width and height) and the day area, and it keeps per-screen file
 * lists for number, day and month images. A visibility flag and an axis value go with them. Each
 * image list is keyed by an image id, and an id added again merges its new screen into the
 * existing entry.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.aidl.ImageInfo;
import com.samsung.android.gearoplugin.watchface.common.WFLog;

import java.util.ArrayList;

public class DateButtonImgInfo {
    private static final String TAG = DateButtonImgInfo.class.getSimpleName();
    /**
     * Both start false and 0 and change only through their unsynchronized setters.
     */
    private boolean mIsShown;
    private int mAxis;
    /**
     * Each of the three ImageInfo positions stays null until its setter runs, so callers must
     * handle null from the matching getter.
     */
    private ImageInfo mBackgroundInfo;
    /**
     * Number image ids are matched case-sensitively, while day and month ids are matched ignoring
     * case.
     */
    private ArrayList<ImageFiles> mNumberImages;
    private ImageInfo mDateInfo;
    private ImageInfo mDayInfo;
    private ArrayList<ImageFiles> mDayImages;
    private ArrayList<ImageFiles> mMonthImages;

    public boolean getIsShown() {
        return mIsShown;
    }

    public void setIsShown(boolean isShown) {
        mIsShown = isShown;
    }

    public int getAxis() {
        return mAxis;
    }

    public void setAxis(int axis) {
        mAxis = axis;
    }

    /**
     * All lists start empty and non-null, so the add methods can append without checks.
     */
    public DateButtonImgInfo() {
        WFLog.i(TAG, "DateButtonImgInfo()");
        mIsShown = false;
        mAxis = 0;
        mBackgroundInfo = null;
        mDateInfo = null;
        mDayInfo = null;
        mNumberImages = new ArrayList<>();
        mDayImages = new ArrayList<>();
        mMonthImages = new ArrayList<>();
    }

    /**
     * Each call replaces the stored position with a new ImageInfo rather than updating the old
     * one.
     */
    public synchronized void setBackgroundInfo(int left, int top) {
        mBackgroundInfo = new ImageInfo(left, top);
    }

    public synchronized ImageInfo getBackgroundInfo() {
        return mBackgroundInfo;
    }

    /**
     * Unlike the background and day positions, the date area also records its size.
     */
    public synchronized void setDateInfo(int left, int top, int width, int height) {
        mDateInfo = new ImageInfo(left, top, width, height);
    }

    public synchronized ImageInfo getDateInfo() {
        return mDateInfo;
    }

    public synchronized void setDayInfo(int left, int top) {
        mDayInfo = new ImageInfo(left, top);
    }

    public synchronized ImageInfo getDayInfo() {
        return mDayInfo;
    }

    /**
     * The id is compared with equals, so "Ten" and "ten" become two separate entries here.
     */
    public synchronized void addNumberImage(String imageId, String screenId, String fileName) {
        for (ImageFiles imageFiles : mNumberImages) {
            if (imageFiles.mImageFilesID.equals(imageId)) {
                // Only this screen's file is replaced; other screens already stored for the id
                // stay.
                imageFiles.mImageFileName.put(screenId, fileName);
                return;
            }
        }

        ImageFiles imageFiles = new ImageFiles(imageId, screenId, fileName);
        mNumberImages.add(imageFiles);
    }

    public synchronized String getNumberImage(String imageId, String screenId) {
        for (ImageFiles imageFiles : mNumberImages) {
            if (imageFiles.mImageFilesID.equals(imageId)) {
                return imageFiles.getImageFileName(screenId);
            }
        }

        WFLog.e(TAG, "getNumberImage() - It is not found the matched number image.");
        return null;
    }

    /**
     * Uses equalsIgnoreCase, so adding "MON" and then "mon" updates one entry, and the id kept is
     * the one first added.
     */
    public synchronized void addDayImage(String imageId, String screenId, String fileName) {
        for (ImageFiles imageFiles : mDayImages) {
            if (imageFiles.mImageFilesID.equalsIgnoreCase(imageId)) {
                imageFiles.mImageFileName.put(screenId, fileName);
                return;
            }
        }

        ImageFiles imageFiles = new ImageFiles(imageId, screenId, fileName);
        mDayImages.add(imageFiles);
    }

    public synchronized void addMonthImage(String imageId, String screenId, String fileName) {
        for (ImageFiles imageFiles : mMonthImages) {
            if (imageFiles.mImageFilesID.equalsIgnoreCase(imageId)) {
                imageFiles.mImageFileName.put(screenId, fileName);
                return;
            }
        }

        ImageFiles imageFiles = new ImageFiles(imageId, screenId, fileName);
        mMonthImages.add(imageFiles);
    }

    /**
     * The lookup also ignores case, so getDayImage("mon", s) finds an entry added as "MON".
     */
    public synchronized String getDayImage(String imageId, String screenId) {
        for (ImageFiles imageFiles : mDayImages) {
            if (imageFiles.mImageFilesID.equalsIgnoreCase(imageId)) {
                return imageFiles.getImageFileName(screenId);
            }
        }

        WFLog.e(TAG, "getDayImage() - It is not found the matched day image.");
        return null;
    }

    /**
     * Matches ignoring case, like addMonthImage.
     */
    public synchronized String getMonthImage(String imageId, String screenId) {
        for (ImageFiles imageFiles : mMonthImages) {
            if (imageFiles.mImageFilesID.equalsIgnoreCase(imageId)) {
                return imageFiles.getImageFileName(screenId);
            }
        }

        WFLog.e(TAG, "getMonthImage() - It is not found the matched month image.");
        return null;
    }
}
