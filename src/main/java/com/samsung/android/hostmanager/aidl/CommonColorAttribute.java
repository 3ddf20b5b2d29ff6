package com.samsung.android.hostmanager.aidl;

import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CommonColorAttribute extends CommonAttribute implements Parcelable {
    @SerializedName("Color") private String mColor;

    public CommonColorAttribute (String color) {
        mColor = color;
    }

    /**
     * Applies mColor after the parent's copy, so it replaces any color the copied selection held.
     */
    @Override
    public ImageSelection copy(ImageSelection imageSelection) {
        ImageSelection copy = super.copy(imageSelection);
        copy.setColor(mColor);
        return copy;
    }
}
