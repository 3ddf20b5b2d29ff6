/*
 * Holds one widget entry (widget name, owning app name, package and class names, image file name,
 * and two counts) and carries it between processes as an Android Parcelable. Values come in
 * through the six-argument constructor or the setters. writeToParcel and readFromParcel must visit
 * the seven fields in the same order, and CREATOR uses the Parcel constructor to rebuild an
 * instance on the receiving side. The TAG_ string constants and their static getters stand apart
 * from that parcel format and are not written into it.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class MyWidgetsSetup implements Parcelable {
    private String mWidgetName;
    private String mAppName;
    private String mPackageName;
    private String mClassName;
    private String mImageFileName;
    /**
     * mMaxCount is filled from the count argument of the six-argument constructor; mCurrentCount
     * has no constructor argument and stays 0 until setmCurrentCount is called.
     */
    private int mMaxCount;
    private int mCurrentCount;

    
    /**
     * Fixed key strings, reachable both as public constants and through the static getTag methods
     * below, which return them unchanged.
     */
    public static final String TAG_WIDGET_NAME = "WidgetName";
    public static final String TAG_APP_NAME = "AppName";
    public static final String TAG_PACKAGE_NAME = "PackageName";
    public static final String TAG_CLASS_NAME = "ClassName";
    public static final String TAG_IMAGE_FILE_NAME = "ImageFileName";
    public static final String TAG_MAX_COUNT = "MaxCount";
    
    public MyWidgetsSetup ()
    {

    }
    
    /**
     * Used by CREATOR; fields are read in the order writeToParcel wrote them, so the Parcel must
     * be positioned at the start of such a record.
     */
    public MyWidgetsSetup(Parcel parcel)
    {
        readFromParcel(parcel);
    }
    
    /**
     * Sets every field except mCurrentCount, which keeps its default 0; the parameter named count
     * ends up in mMaxCount.
     */
    public MyWidgetsSetup (String widgetname, String appName, String packageName, String className, String imageFileName, int count)
    {
        this.mWidgetName = widgetname;
        this.mAppName = appName;
        this.mPackageName = packageName;
        this.mClassName = className;
        this.mImageFileName = imageFileName;
        this.mMaxCount = count;
    }
    
    public String getmWidgetName() {
        return mWidgetName;
    }

    public void setmWidgetName(String mWidgetName) {
        this.mWidgetName = mWidgetName;
    }

    public String getmAppName() {
        return mAppName;
    }

    public void setmAppName(String mAppName) {
        this.mAppName = mAppName;
    }

    public String getmPackageName() {
        return mPackageName;
    }

    public void setmPackageName(String mPackageName) {
        this.mPackageName = mPackageName;
    }

    public String getmClassName() {
        return mClassName;
    }

    public void setmClassName(String mClassName) {
        this.mClassName = mClassName;
    }

    public String getmImageFileName() {
        return mImageFileName;
    }

    public void setmImageFileName(String mImageFileName) {
        this.mImageFileName = mImageFileName;
    }

    public int getmMaxCount() {
        return mMaxCount;
    }

    public void setmMaxCount(int mMaxCount) {
        this.mMaxCount = mMaxCount;
    }

    public int getmCurrentCount() {
        return mCurrentCount;
    }

    public void setmCurrentCount(int mCurrentCount) {
        this.mCurrentCount = mCurrentCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: five strings, then mMaxCount, then mCurrentCount.
     * Reordering or adding a field here without the same change in readFromParcel makes the reader
     * assign values to the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(mWidgetName);
        parcel.writeString(mAppName);
        parcel.writeString(mPackageName);
        parcel.writeString(mClassName);
        parcel.writeString(mImageFileName);
        parcel.writeInt(mMaxCount);
        parcel.writeInt(mCurrentCount);
    }
    
    /**
     * Overwrites every field of this instance, so it can also refill an existing object; it must
     * read exactly the sequence writeToParcel produced.
     */
    public void readFromParcel(Parcel parcel)
    {
        this.mWidgetName = parcel.readString();
        this.mAppName = parcel.readString();
        this.mPackageName = parcel.readString();
        this.mClassName = parcel.readString();
        this.mImageFileName = parcel.readString();
        this.mMaxCount= parcel.readInt();
        this.mCurrentCount = parcel.readInt();
    }
    
    /**
     * Android looks up this public static field by name to unmarshal instances; newArray only
     * allocates an array of nulls.
     */
    public static final Parcelable.Creator<MyWidgetsSetup> CREATOR = new Parcelable.Creator<MyWidgetsSetup>() {

        @Override
        public MyWidgetsSetup createFromParcel(Parcel source) {
            return new MyWidgetsSetup(source);
        }

        @Override
        public MyWidgetsSetup[] newArray(int size) {
            return new MyWidgetsSetup[size];
        }
    };

    
    public static String getTagWidgetName() {
        return TAG_WIDGET_NAME;
    }

    public static String getTagAppName() {
        return TAG_APP_NAME;
    }
    
    public static String getTagPackageName() {
        return TAG_PACKAGE_NAME;
    }
    
    public static String getTagClassName() {
        return TAG_CLASS_NAME;
    }
    
    public static String getTagImageFileName() {
        return TAG_IMAGE_FILE_NAME;
    }
    
    public static String getTagMaxCount() {
        return TAG_MAX_COUNT;
    }
}
