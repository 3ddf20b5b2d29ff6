/*
 * Pairs a colour string with an image string under the Gson keys Color and Image, and parcels them
 * as color then image.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ColorPickingBackgroundImage implements Serializable, Parcelable {
    @SerializedName("Color")
    String mColor;
    @SerializedName("Image")
    String mImage;

    public ColorPickingBackgroundImage(String color, String image) {
        mColor = color;
        mImage = image;
    }

    /**
     * Reads in the same order writeToParcel writes.
     */
    protected ColorPickingBackgroundImage(Parcel in) {
        mColor = in.readString();
        mImage = in.readString();
    }

    public static final Creator<ColorPickingBackgroundImage> CREATOR = new Creator<ColorPickingBackgroundImage>() {
        @Override
        public ColorPickingBackgroundImage createFromParcel(Parcel in) {
            return new ColorPickingBackgroundImage(in);
        }

        @Override
        public ColorPickingBackgroundImage[] newArray(int size) {
            return new ColorPickingBackgroundImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mColor);
        dest.writeString(mImage);
    }

    public String getColor() {
        return mColor;
    }

    public String getImage() {
        return mImage;
    }
}
