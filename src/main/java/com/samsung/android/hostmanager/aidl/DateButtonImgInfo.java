/*
 * Holds the image layout for a date button: a shown flag, an axis value, three ImageInfo
 * placements, and three lists of ImageFiles groups, each group keyed by an id and mapping keys to
 * file names. Gson reads and writes the fields under the JSON names in the annotations.
 * writeToParcel and the Parcel constructor move the same eight fields in the same order, so a new
 * field must go in at the same position in both. The add methods merge into the first group with a
 * matching id or append a new group, and the get methods search the same way. Number ids must
 * match exactly, while day and month ids ignore case.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DateButtonImgInfo implements Parcelable{
    private final static String TAG = "DateButtonImgInfo" ;
    
    @SerializedName("IsShown")
    private boolean mIsShown = false;
    
    @SerializedName("Axis")
    private int mAxis = 0;
    
    @SerializedName("BackgroundInfo")
    private ImageInfo mBackgroundInfo = null;
    
    @SerializedName("DateInfo")
    private ImageInfo mDateInfo = null;
    
    @SerializedName("DayInfo")
    private ImageInfo mDayInfo = null; 
    
    /**
     * These three lists start as null here. The public constructor replaces each with an empty
     * list, while the Parcel constructor assigns whatever createTypedArrayList returns.
     */
    @SerializedName("NumberImages")
    private ArrayList<ImageFiles> mNumberImages = null;
    
    @SerializedName("DayImages")
    private ArrayList<ImageFiles> mDayImages = null;
    
    /**
     * The JSON key is the singular "MonthImage", so input must use that spelling for Gson to fill
     * this list.
     */
    @SerializedName("MonthImage")
    private ArrayList<ImageFiles> mMonthImages = null;    
    
    public DateButtonImgInfo(){
        mNumberImages = new ArrayList<ImageFiles>();
        mDayImages = new ArrayList<ImageFiles>();
        mMonthImages = new ArrayList<ImageFiles>();
    }

    @Override
    public int describeContents() {        
        return 0;
    }
    
    /**
     * Reads in exactly the order writeToParcel writes: flag byte, axis int, three parcelables,
     * then three typed lists. Reading out of order would shift every later value. Any nonzero byte
     * counts as shown.
     */
    protected DateButtonImgInfo(Parcel in) {
        mIsShown = in.readByte() != 0;
        mAxis = in.readInt();
        mBackgroundInfo = in.readParcelable(ImageInfo.class.getClassLoader());
        mDateInfo = in.readParcelable(ImageInfo.class.getClassLoader());
        mDayInfo = in.readParcelable(ImageInfo.class.getClassLoader());
        mNumberImages = in.createTypedArrayList(ImageFiles.CREATOR);
        mDayImages = in.createTypedArrayList(ImageFiles.CREATOR);
        mMonthImages = in.createTypedArrayList(ImageFiles.CREATOR);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mIsShown ? 1 : 0));
        dest.writeInt(mAxis);
        // writeParcelable also accepts a null ImageInfo, which readParcelable in the Parcel
        // constructor turns back into null, so unset placements survive the round trip.
        dest.writeParcelable(mBackgroundInfo, flags);
        dest.writeParcelable(mDateInfo, flags);
        dest.writeParcelable(mDayInfo, flags);
        dest.writeTypedList(mNumberImages);
        dest.writeTypedList(mDayImages);
        dest.writeTypedList(mMonthImages);
    }
    
    public static final Parcelable.Creator<DateButtonImgInfo> CREATOR = new Parcelable.Creator<DateButtonImgInfo>() {
        @Override
        public DateButtonImgInfo createFromParcel (Parcel in) {
            return new DateButtonImgInfo(in);
        }

        @Override
        public DateButtonImgInfo[] newArray(int size) {
            return new DateButtonImgInfo[size];
        }
    };
    
    public boolean getIsShown() {
        return mIsShown;
    }

    public void setIsShown(boolean isShown) {
        this.mIsShown = isShown;
    }

    public int getAxis() {
        return mAxis;
    }

    public void setAxis(int axis) {
        this.mAxis = axis;
    }

    /**
     * Each setter builds a fresh ImageInfo instead of changing the old one, so a reference
     * returned earlier by a getter keeps its previous values.
     */
    public synchronized void setBackgroundInfo(int offSet, int rotation) {
        this.mBackgroundInfo = new ImageInfo(offSet, rotation);
    }

    public synchronized ImageInfo getBackgroundInfo() {
        return mBackgroundInfo;
    }

    public synchronized void setDateInfo(int x, int y, int width, int height) {
        this.mDateInfo = new ImageInfo(x, y, width, height);
    }

    public synchronized ImageInfo getDateInfo() {
        return mDateInfo;
    }

    public synchronized void setDayInfo(int offSet, int rotation) {
        this.mDayInfo = new ImageInfo(offSet, rotation);
    }

    public synchronized ImageInfo getDayInfo() {
        return mDayInfo;
    }
    
    /**
     * Merges by exact id. For example, adding ("1","a","x.png") and then ("1","b","y.png") leaves
     * one group "1" holding keys a and b. Adding id "2" appends a second group. Repeating a key in
     * the same group replaces its file name.
     */
    public synchronized void addNumberImage(String id, String key1, String fileName1) {
        for(ImageFiles imageFiles : mNumberImages) {
            if(imageFiles.mImageFilesID.equals(id)) {
                imageFiles.mImageFileName.put(key1, fileName1);
                return;
            }
        }
        mNumberImages.add(new ImageFiles(id, key1, fileName1));
    }
    
    /**
     * Only the first group whose id equals the argument is consulted, and the file name comes from
     * its getImageFileName. The method returns null when no group has that id.
     */
    public synchronized String getNumberImage(String id, String key1) {
        for(ImageFiles imageFiles : mNumberImages) {
            if(imageFiles.mImageFilesID.equals(id)) {
                return imageFiles.getImageFileName(key1);
            }
        }
        return null;
    }
    
    /**
     * Uses the same merge as number images, but compares ids ignoring case, so "MON" and "mon"
     * fill one group.
     */
    public synchronized void addDayImage(String id, String key1, String fileName1) {
        for(ImageFiles imageFiles : mDayImages) {
            if(imageFiles.mImageFilesID.equalsIgnoreCase(id)) {
                imageFiles.mImageFileName.put(key1, fileName1);
                return;
            }
        }
        mDayImages.add(new ImageFiles(id, key1, fileName1));
    }
    
    /**
     * Uses the same case-insensitive merge into the month list.
     */
    public void addMonthImage(String id, String key1, String fileName1) {
        for(ImageFiles imageFiles : mMonthImages) {
            if(imageFiles.mImageFilesID.equalsIgnoreCase(id)) {
                imageFiles.mImageFileName.put(key1, fileName1);
                return;
            }
        }
        mMonthImages.add(new ImageFiles(id, key1, fileName1));
    }

    /**
     * Case-insensitive lookup in the day list. It returns null when no group matches.
     */
    public String getDayImage(String id, String key1) {
        for(ImageFiles imageFiles : mDayImages) {
            if(imageFiles.mImageFilesID.equalsIgnoreCase(id)) {
                return imageFiles.getImageFileName(key1);
            }            
        }
        return null;
    }
    
    /**
     * Case-insensitive lookup in the month list. It returns null when no group matches.
     */
    public String getMonthImage(String id, String key1) {
        for(ImageFiles imageFiles : mMonthImages) {
            if(imageFiles.mImageFilesID.equalsIgnoreCase(id)) {
                return imageFiles.getImageFileName(key1);
            }            
        }
        return null;
    }
    
}
