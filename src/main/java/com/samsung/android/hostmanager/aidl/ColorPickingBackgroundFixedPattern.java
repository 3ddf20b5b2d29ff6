/*
 * A fixed background pattern made of an id, an optional type, a list of Target and a list of
 * colour/image pairs, mapped by Gson. Only the id, the type and the targets cross a Parcel. The
 * images are not written, so an instance rebuilt from a parcel starts with an empty image list,
 * and they must be added again with addImage.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ColorPickingBackgroundFixedPattern implements Serializable, Parcelable {
    private static final String TAG = ColorPickingBackgroundFixedPattern.class.getSimpleName();

    @SerializedName("Id")
    String mId;
    @SerializedName("Type")
    String mType;
    @SerializedName("Targets")
    ArrayList<Target> mTargets;
    @SerializedName("Images")
    ArrayList<ColorPickingBackgroundImage> mImages;

    /**
     * Leaves the type null and starts both lists empty and mutable, so addTarget and addImage can
     * be called at once.
     */
    public ColorPickingBackgroundFixedPattern(String id) {
        mId = id;
        mType = null;
        mTargets = new ArrayList<>();
        mImages = new ArrayList<>();
    }

    public ColorPickingBackgroundFixedPattern(String id, String type) {
        mId = id;
        mType = type;
        mTargets = new ArrayList<>();
        mImages = new ArrayList<>();
    }

    /**
     * Reads id, type and targets in write order; a null list written by writeTypedList comes back
     * as null here.
     */
    protected ColorPickingBackgroundFixedPattern(Parcel in) {
        mId = in.readString();
        String type = in.readString();
        // Either way mType ends null when the parcel held null, because the field's default is
        // null.
        if (type != null) {
            mType = type;
        }
        mTargets = in.createTypedArrayList(Target.CREATOR);
        // Images are never parcelled, so a fresh empty list keeps addImage and getImages usable.
        mImages = new ArrayList<>();
    }

    public static final Creator<ColorPickingBackgroundFixedPattern> CREATOR = new Creator<ColorPickingBackgroundFixedPattern>() {
        @Override
        public ColorPickingBackgroundFixedPattern createFromParcel(Parcel in) {
            return new ColorPickingBackgroundFixedPattern(in);
        }

        @Override
        public ColorPickingBackgroundFixedPattern[] newArray(int size) {
            return new ColorPickingBackgroundFixedPattern[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        // always written, null included, so the reader stays aligned
        dest.writeString(mType);
        dest.writeTypedList(mTargets);
    }

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    /**
     * Returns the live list, so changes made by callers show up in this pattern and in later
     * parcels.
     */
    public ArrayList<Target> getTargets() {
        return mTargets;
    }

    public void addTarget(Target target) {
        mTargets.add(target);
    }

    public ArrayList<ColorPickingBackgroundImage> getImages() {
        return mImages;
    }

    public void addImage(ColorPickingBackgroundImage image) {
        mImages.add(image);
    }

    /**
     * Leaves the type out of the text when it is null.
     */
    @Override
    public String toString() {
        String s = "{FixedPattern id : " + mId;
        if (mType != null) {
            s += ", type : " + mType;
        }
        return s + "}";
    }
}
