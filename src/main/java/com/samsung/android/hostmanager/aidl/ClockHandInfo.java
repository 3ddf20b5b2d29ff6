/*
 * Keeps, for one type string, a list of positioned entries (id, left, top) and an ImageFiles set
 * that maps ids to file names. ClockHands creates one instance per type and sends position and
 * file calls to it. Mutators and lookups are synchronized on the instance. The nested ClockHandPos
 * adds an int id to ImageInfo and parcels the ImageInfo fields first, then the id.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ClockHandInfo implements Parcelable {
    public static final String TAG = "ClockHandInfo";

    public ArrayList<ClockHandPos> mClockHandPosList;
    public ImageFiles mClockHandImageFiles;
    private String mType;

    /**
     * Reads the position list, then the image files, then the type, in the same order as
     * writeToParcel.
     */
    protected ClockHandInfo(Parcel in) {
        mClockHandPosList = in.createTypedArrayList(ClockHandPos.CREATOR);
        mClockHandImageFiles = in.readParcelable(ImageFiles.class.getClassLoader());
        mType = in.readString();
    }

    /**
     * The image files stay null until the first addClockHandImageFiles call creates them.
     */
    public ClockHandInfo(String type) {
        mClockHandPosList = new ArrayList<>();
        mType = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mClockHandPosList);
        dest.writeParcelable(mClockHandImageFiles, flags);
        dest.writeString(mType);
    }

    public String getType() {
        return mType;
    }

    /**
     * Appends without checking for duplicate ids. Example: after addClockHandPos(3, 10, 20) and
     * then addClockHandPos(3, 50, 60), getImageInfo(3) still returns left 10 and top 20, because
     * the first match wins.
     */
    public synchronized void addClockHandPos(int id, int left, int top) {
        mClockHandPosList.add(new ClockHandPos(id, left, top));
    }

    /**
     * Builds a new ImageInfo from the matching entry's left and top, so the caller does not get
     * the stored ClockHandPos. Returns null when no entry has this id.
     */
    public synchronized ImageInfo getImageInfo(int id) {
        if (mClockHandPosList == null) {
            return null;
        }
        for (ClockHandPos pos : mClockHandPosList) {
            if (pos.mId == id) {
                return new ImageInfo(pos.mLeft, pos.mTop);
            }
        }
        return null;
    }

    /**
     * The first call creates the ImageFiles with "none" as its first argument and this id and
     * name. Later calls add to that same object.
     */
    public synchronized void addClockHandImageFiles(String id, String fileName) {
        if (mClockHandImageFiles == null) {
            mClockHandImageFiles = new ImageFiles("none", id, fileName);
        } else {
            mClockHandImageFiles.addImageFileName(id, fileName);
        }
    }

    /**
     * Returns null until any file has been added. Otherwise the lookup by id is left to
     * ImageFiles.
     */
    public synchronized String getClockHandImageFiles(String id) {
        if (mClockHandImageFiles == null) {
            return null;
        }
        return mClockHandImageFiles.getImageFileName(id);
    }

    public static class ClockHandPos extends ImageInfo implements Parcelable {
        public int mId;

        /**
         * super(in) reads the ImageInfo fields before the id, which matches writeToParcel calling
         * super first.
         */
        protected ClockHandPos(Parcel in) {
            super(in);
            mId = in.readInt();
        }

        public ClockHandPos(int id, int left, int top) {
            super(left, top);
            mId = id;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(mId);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ClockHandPos> CREATOR = new Creator<ClockHandPos>() {
            @Override
            public ClockHandPos createFromParcel(Parcel in) {
                return new ClockHandPos(in);
            }

            @Override
            public ClockHandPos[] newArray(int size) {
                return new ClockHandPos[size];
            }
        };
    }

    public static final Creator<ClockHandInfo> CREATOR = new Creator<ClockHandInfo>() {
        @Override
        public ClockHandInfo createFromParcel(Parcel in) {
            return new ClockHandInfo(in);
        }

        @Override
        public ClockHandInfo[] newArray(int size) {
            return new ClockHandInfo[size];
        }
    };
}
