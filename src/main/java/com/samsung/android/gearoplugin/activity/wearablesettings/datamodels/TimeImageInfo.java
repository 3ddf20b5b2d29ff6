/*
 * Records a time image type and image ID, plus optional positions for its first and second digits.
 * Each position is stored as an ImageInfo built from left and top values. Digit positions stay
 * null until they are set, either directly or through setDigitInfo.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import com.samsung.android.hostmanager.aidl.ImageInfo;
import com.samsung.android.gearoplugin.util.Log;

public class TimeImageInfo {
    public static final String TAG = TimeImageInfo.class.getSimpleName();
    public static final int FIRST_DIGIT = 1;
    public static final int SECOND_DIGIT = 2;

    private String mType;
    private String mImageId;
    private ImageInfo mFirstDigit;
    private ImageInfo mSecondDigit;

    public TimeImageInfo(String type, String imageId) {
        Log.i(TAG, "TimeImage() - type : " + type + ", imageId : " + imageId);
        mType = type;
        mImageId = imageId;
        mFirstDigit = null;
        mSecondDigit = null;
    }

    public String getType() {
        return mType;
    }

    public String getImageId() {
        return mImageId;
    }

    public void setDigitInfo(int pos, int left, int top) {
        // Only FIRST_DIGIT (1) and SECOND_DIGIT (2) are handled. Any other position is ignored
        // without a log, and both digits stay unchanged.
        switch(pos) {
            case FIRST_DIGIT:
                setFirstDigit(left, top);
                break;
            case SECOND_DIGIT:
                setSecondDigit(left, top);
                break;
        }
    }

    public void setFirstDigit(int left, int top) {
        // Each call replaces the earlier position with a new ImageInfo.
        mFirstDigit = new ImageInfo(left, top);
    }

    public ImageInfo getFirstDigit() {
        return mFirstDigit;
    }

    public void setSecondDigit(int left, int top) {
        mSecondDigit = new ImageInfo(left, top);
    }

    public ImageInfo getmSecondDigit() {
        return mSecondDigit;
    }

}
