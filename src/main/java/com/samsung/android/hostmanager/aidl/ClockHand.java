/*
 * Holds one selectable clock hand set: an id, a group name, a preview, hour, minute and second
 * textures, reverse values for the hour and minute hands, an hour-bar overlap flag, extra hand
 * images and image files. It is filled by Gson using the SerializedName keys, or from a Parcel.
 * The field initializers give defaults: empty strings, fresh textures, -1 for both reverse values
 * and an empty extra list. The image files start as null.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ClockHand implements Parcelable {

    @SerializedName("ClockHandId")
    private String mClockHandId = "";

    @SerializedName("Group")
    private String mGroup = "";

    @SerializedName("Preview")
    private String mPreview = "";

    @SerializedName("Hour")
    private ClockTexture mHour = new ClockTexture();

    /**
     * Gson uses the no-argument constructor when one exists, so this -1 stays when the JSON has no
     * "HourReverse" key. The same holds for "MinReverse".
     */
    @SerializedName("HourReverse")
    private int mHourReverse = -1;

    @SerializedName("HourBarOverlap")
    private boolean mHourBarOverlap = false;

    @SerializedName("Min")
    private ClockTexture mMin = new ClockTexture();

    @SerializedName("MinReverse")
    private int mMinReverse = -1;

    @SerializedName("Sec")
    private ClockTexture mSec = new ClockTexture();

    @SerializedName("ExtraHandImage")
    private ArrayList<ExtraHandImage> mExtraHandImageList = new ArrayList<>();

    @SerializedName("ImageFiles")
    private ImageFiles mImageFileList;

    private static final String TAG = "ClockHand";

    public ClockHand() {
    }

    /**
     * Mirrors writeToParcel field for field. The extra hand image list is read last, after the
     * image files, even though it is declared before them. A texture or list that was written as
     * null comes back as null, not as the default object.
     */
    protected ClockHand(Parcel in) {
        mClockHandId = in.readString();
        mGroup = in.readString();
        mPreview = in.readString();
        mHour = in.readParcelable(ClockTexture.class.getClassLoader());
        mHourReverse = in.readInt();
        // The boolean travels as a single byte: any nonzero value reads back as true.
        mHourBarOverlap = in.readByte() !=0;
        mMin = in.readParcelable(ClockTexture.class.getClassLoader());
        mMinReverse = in.readInt();
        mSec = in.readParcelable(ClockTexture.class.getClassLoader());
        mImageFileList = in.readParcelable(ImageFiles.class.getClassLoader());
        mExtraHandImageList = in.createTypedArrayList(ExtraHandImage.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mClockHandId);
        dest.writeString(mGroup);
        dest.writeString(mPreview);
        dest.writeParcelable(mHour, flags);
        dest.writeInt(mHourReverse);
        // Writes 1 or 0 so that the `!= 0` test on the reading side restores the flag.
        dest.writeByte((byte) (mHourBarOverlap ? 1 : 0));
        dest.writeParcelable(mMin, flags);
        dest.writeInt(mMinReverse);
        dest.writeParcelable(mSec, flags);
        dest.writeParcelable(mImageFileList, flags);
        dest.writeTypedList(mExtraHandImageList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ClockHand> CREATOR = new Creator<ClockHand>() {
        @Override
        public ClockHand createFromParcel(Parcel in) {
            return new ClockHand(in);
        }

        @Override
        public ClockHand[] newArray(int size) {
            return new ClockHand[size];
        }
    };

    public String getClockHandId() {
        return mClockHandId;
    }

    public String getGroup() {
        return mGroup;
    }

    public void setGroup(String group) {
        this.mGroup = group;
    }

    public String getPreview() {
        return mPreview;
    }

    public void setPreview(String preview) {
        this.mPreview = preview;
    }

    public ClockTexture getHourTexture() {
        return mHour;
    }
    public ClockTexture getMinTexture() {
        return mMin;
    }
    public ClockTexture getSecTexture() {
        return mSec;
    }

    public ImageFiles getImageFileList() {
        return mImageFileList;
    }

    public void setImageFileList(ImageFiles imageFileList) {
        this.mImageFileList = imageFileList;
    }

    /**
     * Returns the live list, so callers can add to or remove from this hand's extra images.
     */
    public ArrayList<ExtraHandImage> getExtraHandImageList() {
        return mExtraHandImageList;
    }

    public boolean getHourBarOverlap() {
        return mHourBarOverlap;
    }

    public void setHourBarOverlap(boolean hourBarOverlap) {
        this.mHourBarOverlap = hourBarOverlap;
    }

    public int getHourReverse() {
        return mHourReverse;
    }

    public void setHourReverse(int mHourReverse) {
        this.mHourReverse = mHourReverse;
    }

    public int getMinReverse() {
        return mMinReverse;
    }

    public void setMinReverse(int mMinReverse) {
        this.mMinReverse = mMinReverse;
    }


    /**
     * Sets mClockHandId, the value ClockHands.findClockHandGroupById compares against.
     */
    public void setId(String setId) {
        mClockHandId = setId;
    }
}
