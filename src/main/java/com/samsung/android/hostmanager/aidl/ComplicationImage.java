/*
 * Extends ImageFiles with per-image drawing settings (scale, axis, a type string, a post-fix flag
 * and a post-fix string) and a map from set id to color filter state. ComplicationImages finds an
 * entry by its image files id, then reads and writes these public fields directly.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class ComplicationImage extends ImageFiles implements Parcelable {
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_MASK = "mask";
    @SerializedName("Scale") public double mScale;
    @SerializedName("Axis") public int mAxis;
    @SerializedName("Type") public String mType;
    @SerializedName("AddPostFixState") public boolean mAddPostFixState;
    @SerializedName("AddPostFix") public String mAddPostFix;
    @SerializedName("ColorFilter") public HashMap<String, String> mColorFilter;

    public ComplicationImage() {
        super();
        mColorFilter = new HashMap<String, String>();
    }

    /**
     * The parent reads its own fields first, and the remaining reads follow writeToParcel's order.
     * The boolean is carried as a byte, where any nonzero value means true.
     */
    protected ComplicationImage(Parcel in) {
        super(in);
        mColorFilter = new HashMap<String, String>();
        mScale = in.readDouble();
        mAxis = in.readInt();
        mType = in.readString();
        mAddPostFixState = in.readByte() != 0;
        mAddPostFix = in.readString();
    }

    /**
     * Defaults to scale 1, axis 0, an empty type and post-fix, the post-fix flag off, and an empty
     * color filter map.
     */
    public ComplicationImage(String imageId, String setId, String imageFileName) {
        super(imageId, setId, imageFileName);
        mScale = 1;
        mAxis = 0;
        mType = "";
        mAddPostFixState = false;
        mAddPostFix = "";
        mColorFilter = new HashMap<String, String>();
    }

    /**
     * Uses the same defaults as the three-argument form, but seeds the color filter map with
     * colorFilterState under setId. This matches how ComplicationImages stores file names and
     * filter states under the same set id.
     */
    public ComplicationImage(String imageId, String setId, String imageFileName, String colorFilterState) {
        super(imageId, setId, imageFileName);
        mScale = 1;
        mAxis = 0;
        mType = "";
        mAddPostFixState = false;
        mAddPostFix = "";
        mColorFilter = new HashMap<String, String>();
        mColorFilter.put(setId, colorFilterState);
    }

    public static final Creator<ComplicationImage> CREATOR = new Creator<ComplicationImage>() {
        @Override
        public ComplicationImage createFromParcel(Parcel in) {
            return new ComplicationImage(in);
        }

        @Override
        public ComplicationImage[] newArray(int size) {
            return new ComplicationImage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(mScale);
        dest.writeInt(mAxis);
        dest.writeString(mType);
        dest.writeByte((byte) (mAddPostFixState ? 1 : 0));
        dest.writeString(mAddPostFix);
    }
}
