/*
 * Pairs an image name with an optional color and a list of Attribute values. Gson names map the
 * fields to JSON, and a Parcelable form carries them. The parcel writes the image, the color, then
 * the typed attribute list, and the parcel constructor reads them back in that order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * @hide
 */
public class ImageSelection implements Parcelable {
    protected ImageSelection(Parcel in) {
        mImage = in.readString();
        mColor = in.readString();
        // createTypedArrayList returns null when the written list was null, so mAttributes can be
        // null after unparceling.
        mAttributes = in.createTypedArrayList(Attribute.CREATOR);
    }

    @SerializedName("Image")
    private String mImage;
    @SerializedName("Color")
    private String mColor;
    @SerializedName("Attribute")
    private ArrayList<Attribute> mAttributes;

    public ImageSelection(String image) {
        mImage = image;
        mAttributes = new ArrayList<>();
    }

    public ImageSelection(ImageSelection copy) {
        this.mImage = copy.mImage;
        this.mColor = copy.mColor;
        // ArrayList.clone is shallow: the copy gets its own list, but the Attribute objects are
        // shared with the source.
        this.mAttributes = (ArrayList<Attribute>) copy.mAttributes.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImage);
        dest.writeString(mColor);
        dest.writeTypedList(mAttributes);
    }

    public static final Creator<ImageSelection> CREATOR = new Creator<ImageSelection>() {
        @Override
        public ImageSelection createFromParcel(Parcel in) {
            return new ImageSelection(in);
        }

        @Override
        public ImageSelection[] newArray(int size) {
            return new ImageSelection[size];
        }
    };

    public void setColor(String color) {
        mColor = color;
    }

    public String getImage() {
        return mImage;
    }

    /**
     * Both null and an empty string count as no color.
     */
    public boolean hasColor() {
        return !TextUtils.isEmpty(mColor);
    }

    public String getColor() {
        return mColor;
    }

    public ArrayList<Attribute> getAttributes() {
        return mAttributes;
    }

    public void addAttribute(Attribute attribute) {
        mAttributes.add(attribute);
    }
}
