/*
 * Parcelable record for a date button holding an id, a color and an image file name, with Gson
 * keys Id, Color and ImageFileName. The fields start as empty strings and a fixed default color,
 * so a button built with the no-arg constructor has no null fields.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DateButton implements Parcelable {
    private static final String TAG = "DateButton";

    @SerializedName("Id") private String mId = "";
    @SerializedName("Color") private ColorItem mColor = new ColorItem("88", "88", "88", "255");
    @SerializedName("ImageFileName") private String mImageFileName = "";

    public DateButton() {

    }

    /**
     * Reads the id, color and file name in the order writeToParcel writes them; the color is a
     * nested Parcelable resolved through ColorItem's class loader.
     */
    protected DateButton(Parcel in) {
        mId = in.readString();
        mColor = in.readParcelable(ColorItem.class.getClassLoader());
        mImageFileName = in.readString();
    }

    /**
     * Stores the arguments as given, so nulls replace the defaults and the color object is shared
     * with the caller rather than copied.
     */
    public DateButton(String id, ColorItem color, String imageFileName) {
        mId = id;
        mColor = color;
        mImageFileName = imageFileName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeParcelable(mColor, flags);
        dest.writeString(mImageFileName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DateButton> CREATOR = new Creator<DateButton>() {
        @Override
        public DateButton createFromParcel(Parcel in) {
            return new DateButton(in);
        }

        @Override
        public DateButton[] newArray(int size) {
            return new DateButton[size];
        }
    };

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public ColorItem getColor() {
        return mColor;
    }

    public void setColor(ColorItem color) {
        mColor = color;
    }

    public String getImageFileName() {
        return mImageFileName;
    }

    public void setImageFileName(String imageFileName) {
        mImageFileName = imageFileName;
    }


}
