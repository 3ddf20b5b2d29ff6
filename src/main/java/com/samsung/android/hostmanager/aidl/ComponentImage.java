/*
 * Holds a list of type-to-image-id entries plus a map from image id to file name, so a caller
 * finds the image file for a component type in two steps: getComponentImageId, then getImageFile.
 * Every accessor synchronizes on the instance, so list and map updates from different threads do
 * not interleave. Only the list is written to a parcel.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;

public class ComponentImage implements Parcelable {

    public static final String TAG = "ComponentImage";
    @SerializedName("ComponentImageInfo")
    private ArrayList<ComponentImageInfo> mComponentImageInfo;

    @SerializedName("ImageFiles")
    private HashMap<String, String> mImageFiles;

    public ComponentImage() {
        mComponentImageInfo = new ArrayList<ComponentImageInfo>();
        mImageFiles = new HashMap<String, String>();
    }

    /**
     * Only the info list is read from the parcel, so mImageFiles starts empty in an unparceled copy.
     */
    protected ComponentImage(Parcel in) {
        mComponentImageInfo = in.createTypedArrayList(ComponentImageInfo.CREATOR);
        mImageFiles = new HashMap<String, String>();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mComponentImageInfo);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ComponentImage> CREATOR = new Creator<ComponentImage>() {
        @Override
        public ComponentImage createFromParcel(Parcel in) {
            return new ComponentImage(in);
        }

        @Override
        public ComponentImage[] newArray(int size) {
            return new ComponentImage[size];
        }
    };

    /**
     * Appends without checking for an existing entry of the same type, so duplicate types can
     * build up in the list.
     */
    public synchronized void addComponentImageInfo(String type, String imageId) {
        mComponentImageInfo.add(new ComponentImageInfo(type, imageId));
    }

    /**
     * Linear scan that returns the first entry whose type matches. With two entries for type "a",
     * the earlier one wins. With no match, the result is null.
     */
    public synchronized String getComponentImageId(String type) {
        for (ComponentImageInfo item: mComponentImageInfo) {
            if (item.mType.equals(type)) {
                return item.mImageId;
            }
        }

        return null;
    }

    /**
     * Plain map put, so a second call with the same image id replaces the earlier file name.
     */
    public synchronized void addImageFile(String imageId, String imageFileName) {
        mImageFiles.put(imageId, imageFileName);
    }

    public synchronized String getImageFile(String imageId) {
        if (mImageFiles != null)
            return mImageFiles.get(imageId);
        else
            return null;
    }

}
