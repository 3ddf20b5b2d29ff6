/*
 * Carries a package name, a list of image names and an image count across a Parcel. writeToParcel
 * and the Parcel constructor must keep the same order (string, list, int), or fields are read into
 * the wrong slots.
 */
package com.samsung.accessory.goproviders.sasticker.ardata;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.util.ArrayList;

public class ArEmojiData implements Parcelable {
    private final String TAG = ArEmojiData.class.getSimpleName();
    private ArrayList<String> imageName;
    private String packageName;
    private Integer numberOfImages;

    public ArEmojiData(Parcel parcel) {
        SAEmojiStickerLog.wi(TAG, "ArEmojiData() create from parcel");
        packageName = parcel.readString();
        // A null class loader is enough here because the list holds only strings.
        imageName = parcel.readArrayList(null);
        numberOfImages = parcel.readInt();
    }

    public ArEmojiData(String packageName, ArrayList<String> imageName, int numberOfImages) {
        SAEmojiStickerLog.wi(TAG, "ArEmojiData() create from values");
        this.packageName = packageName;
        // Keeps the caller's list itself, so setImageName also adds to the caller's list.
        this.imageName = imageName;
        this.numberOfImages = numberOfImages;
    }

    public ArrayList<String> getImageName() {
        return imageName;
    }

    /**
     * Appends to the list instead of replacing it.
     */
    public void setImageName(String imageName) {
        this.imageName.add(imageName);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        SAEmojiStickerLog.wi(TAG, "writeToParcel() dest: " + dest + " flags: " + flags);
        dest.writeString(packageName);
        dest.writeList(imageName);
        // numberOfImages is unboxed here; both constructors always set it from an int.
        dest.writeInt(numberOfImages);
    }

    /**
     * Required by Parcelable so the framework can rebuild instances through the Parcel
     * constructor.
     */
    public static Parcelable.Creator<ArEmojiData> CREATOR = new Parcelable.Creator<ArEmojiData>() {
        @Override
        public ArEmojiData createFromParcel(Parcel source) {
            return new ArEmojiData(source);
        }

        @Override
        public ArEmojiData[] newArray(int size) {
            return new ArEmojiData[size];
        }
    };
}
