/*
 * One colour-picking background choice: an int array of packed colours plus the fixed pattern it
 * applies to, built on Selection. The colours array and the pattern go through the Parcel, and the
 * pattern is written with writeParcelable. Its id is assigned later through setId by
 * ColorPickingBackgroundSelections when the choice is added or the list is renumbered.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

public class ColorPickingBackgroundSelection extends Selection implements Parcelable {
    @SerializedName("Colors")
    private int[] mColors;
    @SerializedName("Pattern")
    private ColorPickingBackgroundFixedPattern mPattern;

    /**
     * The colours are stored by reference and not copied.
     */
    public ColorPickingBackgroundSelection(int[] colors, ColorPickingBackgroundFixedPattern pattern) {
        super(null);
        mColors = colors;
        mPattern = pattern;
    }

    /**
     * Reads the colours (null if null was written) and then the pattern, using the pattern class's
     * loader to find its CREATOR.
     */
    public ColorPickingBackgroundSelection(Parcel in) {
        super("ColorPickingBackgroundSelection");
        mColors = in.createIntArray();
        mPattern = in.readParcelable(ColorPickingBackgroundFixedPattern.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(mColors);
        // writeParcelable also records the class name, which readParcelable needs to locate the
        // CREATOR.
        dest.writeParcelable(mPattern, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int[] getColors() {
        return mColors;
    }

    public ColorPickingBackgroundFixedPattern getPattern() {
        return mPattern;
    }

    public void setPattern(ColorPickingBackgroundFixedPattern pattern) {
        mPattern = pattern;
    }

    /**
     * Returns the pattern's live target list, or null when no pattern is set.
     */
    public ArrayList<Target> getTargets() {
        if (mPattern != null) {
            return mPattern.getTargets();
        }
        return null;
    }

    @Override
    public String toString() {
        return "{ColorPickingBackgroundSelection id : " + mId + ", colors : " + Arrays.toString(mColors) + ", pattern : " + mPattern + "}";
    }

    public static final Creator<ColorPickingBackgroundSelection> CREATOR = new Creator<ColorPickingBackgroundSelection>() {
        @Override
        public ColorPickingBackgroundSelection createFromParcel(Parcel in) {
            return new ColorPickingBackgroundSelection(in);
        }

        @Override
        public ColorPickingBackgroundSelection[] newArray(int size) {
            return new ColorPickingBackgroundSelection[size];
        }
    };
}
