/*
 * Pairs a background id with an image file name. They are serialized to JSON as Id and
 * ImageFileName and to a Parcel as two strings.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ComplicationBG implements Parcelable {
    @SerializedName("Id") private String mId ="";
    @SerializedName("ImageFileName") private String mImageFileName = "";
    private static final String TAG = "ComplicationBG";

    /**
     * Reads the id and then the file name, the order writeToParcel uses; swapping either side
     * would exchange the two values.
     */
    protected ComplicationBG(Parcel in) {
        mId = in.readString();
        mImageFileName = in.readString();
    }

    /**
     * Stores both values as given, so passing null replaces the empty-string defaults with null.
     */
    public ComplicationBG(String id, String imageFileName) {
        mId = id;
        mImageFileName = imageFileName;
    }

    public static final Creator<ComplicationBG> CREATOR = new Creator<ComplicationBG>() {
        @Override
        public ComplicationBG createFromParcel(Parcel in) {
            return new ComplicationBG(in);
        }

        @Override
        public ComplicationBG[] newArray(int size) {
            return new ComplicationBG[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mImageFileName);
    }

    public String getId() {
        return mId;
    }
    public void setId(String id) {
        this.mId = id;
    }

    public String getImageFileName() {
        return mImageFileName;
    }
    public void setImageFileName(String imageFileName) {
        this.mImageFileName = imageFileName;
    }
}
