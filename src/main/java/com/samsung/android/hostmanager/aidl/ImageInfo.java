package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Position of an image on the watch face, with an optional size. Subclasses add their own fields
 * after these in the parcel.
 */
public class ImageInfo implements Parcelable {
    @SerializedName("Left")
    public int mLeft;
    @SerializedName("Top")
    public int mTop;
    @SerializedName("Width")
    public int mWidth;
    @SerializedName("Height")
    public int mHeight;

    public ImageInfo() {
    }

    public ImageInfo(int left, int top) {
        mLeft = left;
        mTop = top;
    }

    public ImageInfo(int left, int top, int width, int height) {
        this(left, top);
        mWidth = width;
        mHeight = height;
    }

    protected ImageInfo(Parcel in) {
        mLeft = in.readInt();
        mTop = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLeft);
        dest.writeInt(mTop);
        dest.writeInt(mWidth);
        dest.writeInt(mHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
