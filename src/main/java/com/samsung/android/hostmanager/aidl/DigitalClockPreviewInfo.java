/*
 * Holds the image and layout data for a digital clock preview, read from JSON through the Gson
 * field names and passed between processes as a Parcelable. Time images are appended and later
 * found by type. Number and day images follow the same pattern: entries are keyed by id, and each
 * entry maps a style to a file name. The parcel constructor must read fields in the same order
 * that writeToParcel writes them.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DigitalClockPreviewInfo implements Parcelable {

    public static final String DATE_COLON = "date_colon";
    public static final String HOUR_COLON_MIN = "hour_colon_min";
    public static final String MIN_COLON_SEC = "min_colon_sec";

    public static final String TAG = "DigitalClockPreviewInfo";

    @SerializedName("TimeImages")
    private ArrayList<TimeImageInfo> mTimeImages;

    @SerializedName("NumberImages")
    private ArrayList<ImageFiles> mNumberImages;

    @SerializedName("TimeNotation")
    private TimeNotation mTimeNotation;

    @SerializedName("TimeMark")
    private ComponentImage mTimeMark;

    @SerializedName("TimeZoneSet")
    private TimeZoneSet mTimeZoneSet;

    @SerializedName("DayIamges")
    private ArrayList<ImageFiles> mDayIamges;

    /**
     * Every container starts non-null and empty, so the add and get methods work on a freshly
     * built object. Gson uses a no-arg constructor when one exists, so any field missing from the
     * JSON keeps these defaults.
     */
    public DigitalClockPreviewInfo() {
        mTimeImages = new ArrayList<TimeImageInfo>();
        mNumberImages = new ArrayList<ImageFiles>();
        mTimeNotation = new TimeNotation();
        mTimeMark = new ComponentImage();
        mTimeZoneSet = new TimeZoneSet();
        mDayIamges = new ArrayList<ImageFiles>();
    }

    /**
     * Reads in the exact order writeToParcel writes: time images, number images, notation, mark,
     * zone set, then day images. Changing one side without the other shifts every later field.
     */
    protected DigitalClockPreviewInfo(Parcel in) {
        mTimeImages = in.createTypedArrayList(TimeImageInfo.CREATOR);
        mNumberImages = in.createTypedArrayList(ImageFiles.CREATOR);
        mTimeNotation = in.readParcelable(TimeNotation.class.getClassLoader());
        mTimeMark = in.readParcelable(ComponentImage.class.getClassLoader());
        mTimeZoneSet = in.readParcelable(TimeZoneSet.class.getClassLoader());
        mDayIamges = in.createTypedArrayList(ImageFiles.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mTimeImages);
        dest.writeTypedList(mNumberImages);
        dest.writeParcelable(mTimeNotation, flags);
        dest.writeParcelable(mTimeMark, flags);
        dest.writeParcelable(mTimeZoneSet, flags);
        dest.writeTypedList(mDayIamges);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<DigitalClockPreviewInfo> CREATOR = new Parcelable.Creator<DigitalClockPreviewInfo>() {
        @Override
        public DigitalClockPreviewInfo createFromParcel(Parcel in) {
            return new DigitalClockPreviewInfo(in);
        }

        @Override
        public DigitalClockPreviewInfo[] newArray(int size) {
            return new DigitalClockPreviewInfo[size];
        }
    };

    /**
     * Appends without checking for an entry of the same type, so duplicates are kept and
     * getTimeImageInfo returns the earliest one.
     */
    public void addTimeImageInfo(TimeImageInfo timeImage) {
        mTimeImages.add(timeImage);
    }

    /**
     * Linear search that returns the first entry whose type equals the argument, or null when none
     * matches.
     */
    public TimeImageInfo getTimeImageInfo(String type) {
        for (TimeImageInfo timeImage : mTimeImages) {
            if (timeImage.getType().equals(type)) {
                return timeImage;
            }
        }
        return null;
    }

    /**
     * Adds or updates by number_id. If an entry with the id exists, its style mapping is added or
     * overwritten; otherwise a new entry is appended. Example: adding ("1", "bold", "a.png") and
     * then ("1", "thin", "b.png") leaves one entry holding two styles.
     */
    public void addNumberImage(String number_id, String style, String fileName) {
        for (ImageFiles numberImage : mNumberImages) {
            if (numberImage.mImageFilesID.equals(number_id)) {
                numberImage.mImageFileName.put(style, fileName);
                return;
            }
        }
        ImageFiles numberImage1 = new ImageFiles(number_id, style, fileName);
        mNumberImages.add(numberImage1);
    }

    /**
     * Returns null when no entry has the id. When the id exists, the result for a style it lacks
     * is whatever ImageFiles.getImageFileName gives.
     */
    public String getNumberImage(String number_id, String style) {
        for (ImageFiles numberImage : mNumberImages) {
            if (numberImage.mImageFilesID.equals(number_id)) {
                return numberImage.getImageFileName(style);
            }
        }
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
     * Same add-or-update as addNumberImage, applied to the day image list.
     */
    public void addDayImage(String day_id, String style, String fileName) {
        for (ImageFiles dayImage : mDayIamges) {
            if (dayImage.mImageFilesID.equals(day_id)) {
                dayImage.mImageFileName.put(style, fileName);
                return;
            }
        }
        ImageFiles dayImage1 = new ImageFiles(day_id, style, fileName);
        mDayIamges.add(dayImage1);
    }

    /**
     * Mirrors getNumberImage for day images, with null when the id is absent.
     */
    public String getDayImage(String day_id, String style) {
        for (ImageFiles dayImages : mDayIamges) {
            if (dayImages.mImageFilesID.equals(day_id)) {
                return dayImages.getImageFileName(style);
            }
        }
        return null;
    }
}
