/*
 * Describes one named image layer: a list of image selections, an optional position and size, and
 * an image mode. Gson names map the fields to JSON, and a Parcelable form passes the layer between
 * processes. The four geometry values are boxed Floats where null means unset, so the parcel
 * writes a presence byte before each one. The parcel carries the name, the geometry and the mode,
 * but not the selection list.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * @hide
 */
public class ImageLayer implements Parcelable {
    /**
     * Reads in exactly the order writeToParcel writes: the name, then for Left, Top, Width and
     * Height a byte (0 means null, anything else means a float follows), then the mode.
     * mImageSelections is not read, so it stays null on this path.
     */
    protected ImageLayer(Parcel in) {
        mName = in.readString();
        if (in.readByte() == 0) {
            mLeft = null;
        } else {
            mLeft = in.readFloat();
        }
        if (in.readByte() == 0) {
            mTop = null;
        } else {
            mTop = in.readFloat();
        }
        if (in.readByte() == 0) {
            mWidth = null;
        } else {
            mWidth = in.readFloat();
        }
        if (in.readByte() == 0) {
            mHeight = null;
        } else {
            mHeight = in.readFloat();
        }
        mImageMode = in.readString();
    }

    public static final String IMAGE_MODE_OVERLAY = "overlay";
    @SerializedName("Name")
    private String mName;
    @SerializedName("ImageSelections")
    private ArrayList<ImageSelection> mImageSelections;
    /**
     * Null means the position was never set. setLeft stores a value, and no method here sets it
     * back to null.
     */
    @SerializedName("Left")
    private Float mLeft = null;
    @SerializedName("Top")
    private Float mTop = null;
    @SerializedName("Width")
    private Float mWidth = null;
    @SerializedName("Height")
    private Float mHeight = null;
    @SerializedName("ImageMode")
    private String mImageMode;

    /**
     * Leaves mImageSelections null. Only the name constructor creates the empty list that
     * addImageSelection appends to.
     */
    public ImageLayer() {
    }

    public ImageLayer(String name) {
        mName = name;
        mImageSelections = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        // Example: Left = 10.5 writes byte 1 and then 10.5f, while Left = null writes only byte 0.
        // The reader must check the flag before reading a float, or every later field shifts.
        if (mLeft == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeFloat(mLeft);
        }
        if (mTop == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeFloat(mTop);
        }
        if (mWidth == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeFloat(mWidth);
        }
        if (mHeight == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeFloat(mHeight);
        }
        dest.writeString(mImageMode);
    }

    public String getName() {
        return mName;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes are seen by this layer.
     */
    public ArrayList<ImageSelection> getImageSelections() {
        return mImageSelections;
    }

    /**
     * Appends to the same list that getImageSelections returns.
     */
    public void addImageSelection(ImageSelection imageSelection) {
        mImageSelections.add(imageSelection);
    }

    public Float getLeft() {
        return mLeft;
    }

    public void setLeft(float left) {
        mLeft = left;
    }

    public Float getTop() {
        return mTop;
    }

    public void setTop(float top) {
        mTop = top;
    }

    public Float getWidth() {
        return mWidth;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public Float getHeight() {
        return mHeight;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    public String getImageMode() {
        return mImageMode;
    }

    public void setImageMode(String mode) {
        mImageMode = mode;
    }

    public static final Creator<ImageLayer> CREATOR = new Creator<ImageLayer>() {
        @Override
        public ImageLayer createFromParcel(Parcel in) {
            return new ImageLayer(in);
        }

        @Override
        public ImageLayer[] newArray(int size) {
            return new ImageLayer[size];
        }
    };
}
