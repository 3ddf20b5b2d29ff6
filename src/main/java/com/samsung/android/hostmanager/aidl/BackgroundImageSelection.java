/*
 * Extends Selection with an image type (preloaded or gallery) and an image name. It is mapped to
 * JSON through SerializedName keys and written to a Parcel as three strings: the inherited mId,
 * the enum name and the image name. CREATOR reads them back in that order, using the id
 * constructor and then the two setters.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BackgroundImageSelection extends Selection implements Parcelable {
    public enum BgImageType {
        PRELOADED, GALLERY;

        /**
         * Parses without regard to case by uppercasing first, so "gallery" becomes GALLERY. An
         * unknown name throws IllegalArgumentException, and null throws NullPointerException.
         */
        public static BgImageType getType(String value) {
            return BgImageType.valueOf(value.toUpperCase());
        }
    }

    @SerializedName("BgImageType")
    BgImageType mBgImageType;
    @SerializedName("BgImageName")
    private String mBgImageName;


    public BackgroundImageSelection(String id) {
        super(id);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        // The enum is written by name(), so CREATOR can use valueOf directly. A null type is
        // written as a null string and read back as null.
        dest.writeString(mBgImageType == null ? null : mBgImageType.name());
        dest.writeString(mBgImageName);
    }

    @Override
    public String toString() {
        return "{Selection id : " + mId + ", selection type: " + mBgImageType + ", image name: " + mBgImageName + "}";
    }

    public static final Parcelable.Creator<BackgroundImageSelection> CREATOR = new Parcelable.Creator<BackgroundImageSelection>() {
        @Override
        public BackgroundImageSelection createFromParcel(Parcel source) {
            BackgroundImageSelection selection = new BackgroundImageSelection(source.readString());
            String type = source.readString();
            selection.setBgImageType(type == null ? null : BgImageType.valueOf(type));
            selection.setBgImageName(source.readString());
            return selection;
        }

        @Override
        public BackgroundImageSelection[] newArray(int size) {
            return new BackgroundImageSelection[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBgImageName() {
        return mBgImageName;
    }

    public void setBgImageName(String bgImageName) {
        mBgImageName = bgImageName;
    }

    public BgImageType getBgImageType() {
        return mBgImageType;
    }

    /**
     * Returns the lowercase name, for example GALLERY becomes "gallery", which getType turns back
     * into the same constant. The type must be set, since a null type throws here.
     */
    public String getBgImageTypeValue() {
        return mBgImageType.toString().toLowerCase();
    }

    public void setBgImageType(BgImageType bgImageType) {
        mBgImageType = bgImageType;
    }
}
