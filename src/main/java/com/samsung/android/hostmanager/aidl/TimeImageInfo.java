/*
 * Holds a type, an image id and the positions of up to two digits, each kept as an ImageInfo built
 * from left and top values. setDigitInfo fills the digit positions by choosing FIRST_DIGIT or
 * SECOND_DIGIT and calling the matching setter. The fields map to Gson JSON keys and are parceled
 * as type, image id, first digit, second digit.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimeImageInfo implements Parcelable {
    public static final String TAG = "TimeImageInfo";
    @SerializedName("Type")
    private String mType;
    @SerializedName("ImageId")
    private String mImageId;
    @SerializedName("FirstDigit")
    private ImageInfo mFirstDigit;    //first digit
    @SerializedName("SecondDigit")
    private ImageInfo mSecondDigit;    //second digit
    public static final int FIRST_DIGIT = 1;
    public static final int SECOND_DIGIT = 2;

    public TimeImageInfo() {
    }

    /**
     * Both digits start null, so until setDigitInfo or a digit setter runs, the getters return
     * null and the parcel carries null entries for them.
     */
    public TimeImageInfo(String type, String imageId) {
        mType = type;
        mImageId = imageId;
        mFirstDigit = null;
        mSecondDigit = null;
    }

    protected TimeImageInfo(Parcel in) {
        this.mType = in.readString();
        this.mImageId = in.readString();
        // readParcelable uses ImageInfo's class loader to rebuild each digit; a digit written as
        // null comes back as null.
        mFirstDigit = in.readParcelable(ImageInfo.class.getClassLoader());
        mSecondDigit = in.readParcelable(ImageInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeString(mImageId);
        // writeParcelable records the class name ahead of the data, which lets readParcelable pick
        // the right creator later.
        dest.writeParcelable(mFirstDigit, flags);
        dest.writeParcelable(mSecondDigit, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeImageInfo> CREATOR = new Creator<TimeImageInfo>() {
        @Override
        public TimeImageInfo createFromParcel(Parcel in) {
            return new TimeImageInfo(in);
        }

        @Override
        public TimeImageInfo[] newArray(int size) {
            return new TimeImageInfo[size];
        }
    };

    public String getType() {
        return mType;
    }

    public String getImageId() {
        return mImageId;
    }

    /**
     * For example, setDigitInfo(2, 10, 20) replaces mSecondDigit with a new ImageInfo(10, 20). A
     * digit value other than 1 or 2 matches no case and changes nothing.
     */
    public void setDigitInfo(int digit, int left, int top) {
        switch (digit) {
            case FIRST_DIGIT:
                setFirstDigit(left, top);
                break;
            case SECOND_DIGIT:
                setSecondDigit(left, top);
                break;
        }
    }

    public void setFirstDigit(int left, int top) {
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
