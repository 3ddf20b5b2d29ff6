/*
 * Describes one extra watch hand image by id, hand type, radius and file name, with Gson names and
 * Parcelable transport. The public constructor takes the radius as text and parses it leniently to
 * an int.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ExtraHandImage implements Parcelable {
    @SerializedName("Id")
    private String mId;

    @SerializedName("HandType")
    private String mHandType;

    @SerializedName("Radiu")
    private int mRadius;

    @SerializedName("FileNam")
    private String mFileName;

    /**
     * The radius "120" becomes 120. "abc", "" or null become 0, because tryParse catches the
     * NumberFormatException.
     */
    public ExtraHandImage(String id, String handType, String radius, String fileName) {
        mId = id;
        mHandType = handType;
        mRadius = tryParse(radius, 0);
        mFileName = fileName;
    }

    /**
     * Reads id, hand type, the radius as an int, then file name, which is the order writeToParcel
     * writes.
     */
    protected ExtraHandImage(Parcel in) {
        mId = in.readString();
        mHandType = in.readString();
        mRadius = in.readInt();
        mFileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mHandType);
        dest.writeInt(mRadius);
        dest.writeString(mFileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExtraHandImage> CREATOR = new Creator<ExtraHandImage>() {
        @Override
        public ExtraHandImage createFromParcel(Parcel in) {
            return new ExtraHandImage(in);
        }

        @Override
        public ExtraHandImage[] newArray(int size) {
            return new ExtraHandImage[size];
        }
    };

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getHandType() {
        return mHandType;
    }

    public void setHandType(String mHandType) {
        this.mHandType = mHandType;
    }

    public int getRadius() {
        return mRadius;
    }

    public void setRadius(int mRadius) {
        this.mRadius = mRadius;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }


    /**
     * Integer.parseInt throws NumberFormatException for null, empty text, surrounding spaces,
     * decimals or values outside int range; each of these yields the default. Example: "12.5"
     * returns defaultInteger.
     */
    private static int tryParse(String string, int defaultInteger) {
        try {
            return Integer.parseInt(string);
        } catch (NumberFormatException e) {
            return defaultInteger;
        }
    }

}
