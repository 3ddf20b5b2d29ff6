/*
 * Describes the images for one complication location: an offset, a main list and an extract list
 * of ComplicationImage entries, per-screen positions, a bar image, and an extract flag with a
 * post-fix. Callers address an entry by its image files id, and each lookup acts on the first
 * entry in its list with that id. Setters do nothing when the id is absent, and getters then fall
 * back to fixed defaults. Methods that touch the lists are synchronized on the instance; the
 * location, offset, extract and bar accessors are not.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ComplicationImages implements Parcelable {
    public static final String SCREEN_1_2 = "1_2";
    public static final String SCREEN_1 = "1";
    public static final String SCREEN_2 = "2";
    public static final String SCREEN_3_4 = "3_4";
    public static final String SCREEN_3 = "3";
    public static final String SCREEN_4 = "4";
    private static final String TAG = "ComplicationImages";
    @SerializedName("Location") private String mLocation = null;
    @SerializedName("Left") private int mLeft = 0;
    @SerializedName("Top") private int mTop = 0;
    @SerializedName("ComplicationImage") private ArrayList<ComplicationImage> mComplicationImage = null;
    @SerializedName("ExtractComplicationImage") private ArrayList<ComplicationImage> mExtractComplicationImage = null;
    @SerializedName("ExtractState") private boolean mExtractState = false;
    @SerializedName("ExtractPostFix") private String mExtractPostFix = "";
    @SerializedName("ComplicationPos") private ArrayList<ComplicationPos> mComplicationPos = null;
    @SerializedName("ComponentImage") private ComponentImage mComplicationBar = null;

    /**
     * Starts with empty lists and an empty bar, so the add and lookup methods never meet a null
     * list; the location stays null until it is set.
     */
    public ComplicationImages() {
        mLocation = null;
        mComplicationImage = new ArrayList<ComplicationImage>();
        mExtractComplicationImage = new ArrayList<ComplicationImage>();
        mComplicationPos = new ArrayList<ComplicationPos>();
        mComplicationBar = new ComponentImage();
        mLeft = 0;
        mTop = 0;
        mExtractState = false;
        mExtractPostFix = "";
    }

    /**
     * Reads in exactly writeToParcel's order, which differs from the field declaration order
     * because the extract flag and post-fix come after the bar image. The bar is read with
     * ComponentImage's class loader because writeParcelable records the class name ahead of the
     * data.
     */
    protected ComplicationImages(Parcel in) {
        mLocation = in.readString();
        mLeft = in.readInt();
        mTop = in.readInt();
        mComplicationImage = in.createTypedArrayList(ComplicationImage.CREATOR);
        mExtractComplicationImage = in.createTypedArrayList(ComplicationImage.CREATOR);
        mComplicationPos = in.createTypedArrayList(ComplicationPos.CREATOR);
        mComplicationBar = in.readParcelable(ComponentImage.class.getClassLoader());
        mExtractState = in.readByte() != 0;
        mExtractPostFix = in.readString();
    }

    public static final Creator<ComplicationImages> CREATOR = new Creator<ComplicationImages>() {
        @Override
        public ComplicationImages createFromParcel(Parcel in) {
            return new ComplicationImages(in);
        }

        @Override
        public ComplicationImages[] newArray(int size) {
            return new ComplicationImages[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mLocation);
        dest.writeInt(mLeft);
        dest.writeInt(mTop);
        dest.writeTypedList(mComplicationImage);
        dest.writeTypedList(mExtractComplicationImage);
        dest.writeTypedList(mComplicationPos);
        dest.writeParcelable(mComplicationBar, flags);
        dest.writeByte((byte) (mExtractState ? 1 : 0));
        dest.writeString(mExtractPostFix);
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String mLocation) {
        this.mLocation = mLocation;
    }

    public void setExtract(boolean extractState, String extractPostFix) {
        this.mExtractState = extractState;
        this.mExtractPostFix = extractPostFix;
    }

    public boolean getExtractState() {
        return mExtractState;
    }

    public String getExtractPostFix() {
        return mExtractPostFix;
    }

    public int getLeft() {
        return mLeft;
    }

    public void setLeft(int mLeft) {
        this.mLeft = mLeft;
    }

    public int getTop() {
        return mTop;
    }

    public void setTop(int mTop) {
        this.mTop = mTop;
    }

    /**
     * If an entry has this id, stores the file name and the filter state under setId, replacing
     * earlier values for that set; otherwise appends a new entry seeded with them. For example,
     * two calls with id img, first for set s1 and then for set s2, give one entry holding both
     * sets.
     */
    public synchronized void addComplicationImage(String imageFilesID, String setId, String fileName, String colorFilterState) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                complicationImage.mImageFileName.put(setId, fileName);
                complicationImage.mColorFilter.put(setId, colorFilterState);
                return;
            }
        }
        mComplicationImage.add(new ComplicationImage(imageFilesID, setId, fileName, colorFilterState));
    }

    /**
     * Returns whatever the first entry with this id gives for setId, or null when no entry has the
     * id.
     */
    public synchronized String getComplicationImage(String imageFilesID, String setId) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                return complicationImage.getImageFileName(setId);
            }
        }
        return null;
    }

    /**
     * Returns the first matching entry's list of all file names, or null for an unknown id, so
     * callers must handle null rather than an empty list.
     */
    public synchronized ArrayList<String> getAllComplicationImage(String imageFilesID) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                return complicationImage.getAllImageFileName();
            }
        }
        return null;
    }

    /**
     * Works like addComplicationImage but on the separate extract list and without a color filter
     * state, so getColorFilter never consults these entries.
     */
    public synchronized void addExtractComplicationImage(String imageFilesID, String setId, String fileName) {
        for (ComplicationImage complicationImage : mExtractComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                complicationImage.mImageFileName.put(setId, fileName);
                return;
            }
        }
        mExtractComplicationImage.add(new ComplicationImage(imageFilesID, setId, fileName));
    }

    /**
     * Looks only in the extract list, so an id stored only by addComplicationImage is not found
     * here.
     */
    public synchronized String getExtractComplicationImage(String imageFilesID, String setId) {
        for (ComplicationImage complicationImage : mExtractComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                return complicationImage.getImageFileName(setId);
            }
        }
        return null;
    }

    /**
     * The scale, axis, type and post-fix setters act only on entries in the main list, so an id
     * must first be added through addComplicationImage or the call has no effect.
     */
    public synchronized void setScale(String imageFilesID, double scale) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                complicationImage.mScale = scale;
                return;
            }
        }
    }

    /**
     * Returns 1 for an unknown id, the same scale a new entry starts with.
     */
    public synchronized double getScale(String imageFilesID) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                return complicationImage.mScale;
            }
        }
        return 1;
    }

    public synchronized void setAxis(String imageFilesID, int axis) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                complicationImage.mAxis = axis;
                return;
            }
        }
    }

    public synchronized int getAxis(String imageFilesID) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                return complicationImage.mAxis;
            }
        }
        return 0;
    }

    public synchronized void setType(String imageFilesID, String type) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                complicationImage.mType = type;
                return;
            }
        }
    }

    /**
     * Returns null for an unknown id, whereas a new entry's type is an empty string, so null means
     * the entry is missing.
     */
    public synchronized String getType(String imageFilesID) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                return complicationImage.mType;
            }
        }
        return null;
    }

    public synchronized void setAddPostFix(String imageFilesID, boolean state, String addPostFix) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                complicationImage.mAddPostFixState = state;
                complicationImage.mAddPostFix = addPostFix;
                return;
            }
        }
    }

    public synchronized boolean getAddPostFixState(String imageFilesID) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                return complicationImage.mAddPostFixState;
            }
        }
        return false;
    }

    /**
     * Appends without checking for an existing screen id, so a repeated id adds a second entry
     * that getComplicationPos never reaches.
     */
    public synchronized void addComplicationPos(String screenId, int Left, int Top) {
        mComplicationPos.add(new ComplicationPos(screenId, Left, Top));
    }

    /**
     * Returns a new ComplicationPos copied from the first entry with this screen id, so edits to
     * the result leave the stored positions unchanged. Returns null if no entry has the id.
     */
    public synchronized ComplicationPos getComplicationPos(String screenId) {
        for (ComplicationPos pos : mComplicationPos) {
            if (pos.mScreenId.equals(screenId)) {
                return new ComplicationPos(screenId, pos.mLeft, pos.mTop);
            }
        }
        return null;
    }

    /**
     * Returns true only when the stored state for imageFileResID is exactly the string yes,
     * compared case-sensitively. An unknown image id, a missing set key, null or any other text
     * gives false. For example, with states s1 yes and s2 Yes, s1 gives true and s2 gives false.
     */
    public synchronized boolean getColorFilter(String imageFilesID, String imageFileResID) {
        for (ComplicationImage complicationImage : mComplicationImage) {
            if (complicationImage.mImageFilesID.equals(imageFilesID)) {
                String isColorFilter = complicationImage.mColorFilter.get(imageFileResID);
                if ("yes".equals(isColorFilter)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Returns the stored bar object itself, not a copy.
     */
    public ComponentImage getComplicationBar() {
        return mComplicationBar;
    }
}
