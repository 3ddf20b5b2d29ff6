/*
 * A colour entry with an id, a value string, a name, a clock-hands selection and ARGB channel
 * strings, all under Gson keys. setColor, which both channel constructors use, also recomputes
 * mValue as a packed ARGB int, or null when a channel is not an integer. The parcel layout follows
 * its own order, not the declaration order, and ends with a presence byte before the optional
 * mValue; the reader and writer must stay in step.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ColorItem implements Parcelable {
    @SerializedName("R")
    protected String mR = "";
    @SerializedName("G")
    protected String mG = "";
    @SerializedName("B")
    protected String mB = "";
    @SerializedName("A")
    protected String mA = "";
    @SerializedName("ColorId")
    protected int mColorId;
    @SerializedName("ColorValue")
    protected String mColorValue;
    @SerializedName("ColorName")
    protected String mColorName;
    @SerializedName("SelectedClockHands")
    protected String mSelectedClockHands;
    @SerializedName("Value")
    protected Integer mValue;

    /**
     * Leaves the channels at "" and mValue null, since updateValue is not run.
     */
    public ColorItem() {}

    public ColorItem(int colorId, String colorValue, String colorName, String r, String g, String b, String a, String selectedClockHands) {
        setColor(r, g, b, a);
        mColorId = colorId;
        mColorValue = colorValue;
        mColorName = colorName;
        mSelectedClockHands = selectedClockHands;
    }

    /**
     * Mirrors writeToParcel: id, value, clock hands, name, the four channels, then the optional
     * mValue.
     */
    protected ColorItem(Parcel in) {
        mColorId = in.readInt();
        mColorValue = in.readString();
        mSelectedClockHands = in.readString();
        mColorName = in.readString();
        mR = in.readString();
        mG = in.readString();
        mB = in.readString();
        mA = in.readString();
        // A 0 flag byte means mValue was null when written, and no int follows.
        if (in.readByte() == 0) {
            mValue = null;
        } else {
            mValue = in.readInt();
        }
    }

    public static final Creator<ColorItem> CREATOR = new Creator<ColorItem>() {
        @Override
        public ColorItem createFromParcel(Parcel in) {
            return new ColorItem(in);
        }

        @Override
        public ColorItem[] newArray(int size) {
            return new ColorItem[size];
        }
    };

    /**
     * Only the channels are set, so mColorId stays 0 and the other strings stay null.
     */
    public ColorItem(String r, String g, String b, String a) {
        setColor(r, g, b, a);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mColorId);
        dest.writeString(mColorValue);
        dest.writeString(mSelectedClockHands);
        dest.writeString(mColorName);
        dest.writeString(mR);
        dest.writeString(mG);
        dest.writeString(mB);
        dest.writeString(mA);
        // Parcel.writeInt takes a primitive, so a null Integer would fail on unboxing; the flag
        // byte records whether an int follows.
        if (mValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(mValue);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parses each channel and packs them with android.graphics.Color.argb, e.g. a=255, r=16, g=32,
     * b=48 gives 0xFF102030. A null, empty or non-numeric channel throws NumberFormatException and
     * leaves mValue null.
     */
    private void updateValue() {
        try {
            int a = Integer.valueOf(mA);
            int r = Integer.valueOf(mR);
            int g = Integer.valueOf(mG);
            int b = Integer.valueOf(mB);
            mValue = android.graphics.Color.argb(a, r, g, b);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            mValue = null;
        }
    }

    public String getR() {
        return mR;
    }

    public String getG() {
        return mG;
    }

    public String getB() {
        return mB;
    }

    public String getA() {
        return mA;
    }

    /**
     * Keeps mValue consistent with the channels; setting the mR–mA fields directly elsewhere would
     * skip this.
     */
    public void setColor(String r, String g, String b, String a) {
        mR = r;
        mG = g;
        mB = b;
        mA = a;
        updateValue();
    }

    public int getColorId() {
        return mColorId;
    }

    public void setColorId(int colorId) {
        mColorId = colorId;
    }

    public String getColorValue() {
        return mColorValue;
    }

    public void setColorValue(String colorValue) {
        mColorValue = colorValue;
    }

    public String getSelectedClockHands() {
        return mSelectedClockHands;
    }

    public void setSelectedClockHands(String selectedClockHands) {
        mSelectedClockHands = selectedClockHands;
    }

    public String getColorName() {
        return mColorName;
    }

    public void setColorName(String colorName) {
        mColorName = colorName;
    }

    public Integer getValue() {
        return mValue;
    }
}
