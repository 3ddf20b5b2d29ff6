/*
 * Parcelable pair of a component type and an image id, the entry type that ComponentImage keeps in
 * its list; Gson maps the fields under Type and ImageId.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ComponentImageInfo implements Parcelable {
    @SerializedName("Type")
    public String mType;

    @SerializedName("ImageId")
    public String mImageId;

    public ComponentImageInfo(String type, String imageId) {
        mType = type;
        mImageId = imageId;
    }

    /**
     * Reads the type and then the image id, the same order writeToParcel uses; swapping either
     * side would swap the two strings on the receiving end.
     */
    protected ComponentImageInfo(Parcel in) {
        mType = in.readString();
        mImageId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mType);
        dest.writeString(mImageId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComponentImageInfo> CREATOR = new Creator<ComponentImageInfo>() {
        @Override
        public ComponentImageInfo createFromParcel(Parcel in) {
            return new ComponentImageInfo(in);
        }

        @Override
        public ComponentImageInfo[] newArray(int size) {
            return new ComponentImageInfo[size];
        }
    };
}
