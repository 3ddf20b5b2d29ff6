/*
 * Holds an image-set ID and an insertion-ordered map from event name to image file name. Gson
 * names map the fields to JSON, and a Parcelable form passes the object between processes. The map
 * methods are synchronized on the instance. The parcel carries only the ID.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @hide
 */
public class ImageFiles implements Parcelable {
    /**
     * Reads only the ID, matching writeToParcel. The name map starts empty, so an instance rebuilt
     * from a parcel has no event entries.
     */
    protected ImageFiles(Parcel in) {
        mImageFileName = new LinkedHashMap<>();
        mImageFilesID = in.readString();
    }

    public static final String NONE = "none";
    @SerializedName("ImageFilesID")
    public String mImageFilesID;
    /**
     * Keys keep insertion order, so getAllImageFileName returns names in the order events were
     * first added. Putting an existing event again replaces its file name but keeps its position.
     */
    @SerializedName("ImageFileName")
    public LinkedHashMap<String, String> mImageFileName;

    public ImageFiles() {
        mImageFileName = new LinkedHashMap<>();
    }

    public ImageFiles(String imageFilesID) {
        mImageFileName = new LinkedHashMap<>();
        mImageFilesID = imageFilesID;
    }

    public ImageFiles(String imageFilesID, String eventName, String imageFileName) {
        mImageFileName = new LinkedHashMap<>();
        mImageFilesID = imageFilesID;
        mImageFileName.put(eventName, imageFileName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mImageFilesID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public synchronized void addImageFileName(String eventName, String imageFileName) {
        mImageFileName.put(eventName, imageFileName);
    }

    public synchronized String getImageFileName(String event) {
        return mImageFileName.get(event);
    }

    /**
     * Walks the keys in insertion order and looks up each value. With a->x.png then b->y.png the
     * result is [x.png, y.png]. The list is new on each call, so changing it leaves the map as it
     * was.
     */
    public synchronized ArrayList<String> getAllImageFileName() {
        ArrayList<String> allImage = new ArrayList<>();
        for (String key : mImageFileName.keySet())
            allImage.add(mImageFileName.get(key));
        return allImage;
    }

    public static final Creator<ImageFiles> CREATOR = new Creator<ImageFiles>() {
        @Override
        public ImageFiles createFromParcel(Parcel in) {
            return new ImageFiles(in);
        }

        @Override
        public ImageFiles[] newArray(int size) {
            return new ImageFiles[size];
        }
    };
}
