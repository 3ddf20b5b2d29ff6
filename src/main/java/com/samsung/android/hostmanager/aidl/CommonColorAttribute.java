/*
 * Adds a single color string to CommonAttribute's attribute list and keeps that color through
 * Parcel round trips and through copy.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommonColorAttribute extends CommonAttribute implements Parcelable {
    @SerializedName("Color") private String mColor;

    /**
     * The implicit super() call gives this object an empty attribute list before the color is
     * stored.
     */
    public CommonColorAttribute (String color) {
        mColor = color;
    }

    /**
     * Reads the parent's list first, then the color, mirroring writeToParcel.
     */
    protected CommonColorAttribute(Parcel in) {
        super(in);
        mColor = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mColor);
    }

    public static final Creator<CommonColorAttribute> CREATOR = new Creator<CommonColorAttribute>() {
        @Override
        public CommonColorAttribute createFromParcel(Parcel in) {
            return new CommonColorAttribute(in);
        }

        @Override
        public CommonColorAttribute[] newArray(int size) {
            return new CommonColorAttribute[size];
        }
    };

    @Override
    public ImageSelection copy(ImageSelection imageSelection) {
        ImageSelection copy = super.copy(imageSelection);
        copy.setColor(mColor);
        return copy;
    }
}
