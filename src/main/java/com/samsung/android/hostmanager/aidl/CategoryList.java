/*
 * Holds one app entry of a category as an Android Parcelable: a display name, an optional name
 * resource, an app id, an image file name and two flags. writeToParcel, the Parcel constructor and
 * readFromParcel share one field order: four strings, then the download flag byte, then the
 * preloaded flag byte. Changing that order in one place without the others shifts every later
 * field. The TAG_ constants are string keys offered to other code, and nothing in this class reads
 * them.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryList implements Parcelable{
  private String mAppName;
  private String mAppNameRsrc;
  private String mAppId;
  private String mImageName;
  /**
   * Set by the constructors and by setDownloadWatchFace, and sent as one byte: 1 for true, 0 for
   * false.
   */
  private boolean mIsDownload;
  /**
   * Has no setter, so only the constructors that take showOnlyIfPreloaded and the parcel readers
   * set it; the other constructors leave it false.
   */
  private boolean mShowOnlyIfPreloaded;

  public final static String TAG_APP_NAME                 = "AppName";
  public final static String TAG_APP_NAME_RSRC            = "AppNameRsrc";
  public final static String TAG_PACKAGE_NAME             = "PackageName";
  public final static String TAG_CLASS_NAME               = "ClassName";
  public final static String TAG_IMAGE_FILE_NAME          = "ImageFileName";
  public final static String TAG_DOWNLOAD                 = "DownLoad";

  /**
   * createFromParcel hands the parcel to the protected Parcel constructor, so rebuilt entries and
   * readFromParcel read the same field order.
   */
  public static final Parcelable.Creator<CategoryList> CREATOR = new Parcelable.Creator<CategoryList>() {
    @Override
    public CategoryList createFromParcel(Parcel in) {
      return new CategoryList(in);
    }

    @Override
    public CategoryList[] newArray(int size) {
      return new CategoryList[size];
    }
  };

  public CategoryList(){
  }

  /**
   * Leaves mAppNameRsrc null and mShowOnlyIfPreloaded false; writeString records a null string, so
   * such an entry still parcels and reads back with nulls.
   */
  public CategoryList(String appName, String appId, String imageFileName, boolean downloadState){
    mAppName = appName; mAppId = appId; mImageName = imageFileName; mIsDownload = downloadState;
  }

  public CategoryList(String appName, String appNameRsrc, String appId, String imageFileName, boolean downloadState){
    mAppName = appName; mAppNameRsrc = appNameRsrc; mAppId = appId; mImageName = imageFileName; mIsDownload = downloadState;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  protected CategoryList(Parcel in) {
    mAppName = in.readString(); mAppNameRsrc = in.readString(); mAppId = in.readString();
    // A flag byte reads as true only when it equals 1. writeToParcel emits only 0 or 1, so the
    // flags survive a round trip.
    mImageName = in.readString(); mIsDownload = (in.readByte() == 1 ? true : false); mShowOnlyIfPreloaded = (in.readByte() == 1 ? true : false);
  }

  public CategoryList(String appName, String appNameRsrc, String appId, String imageFileName, boolean downloadState, boolean showOnlyIfPreloaded){
    mAppName = appName; mAppNameRsrc = appNameRsrc; mAppId = appId; mImageName = imageFileName; mIsDownload = downloadState; mShowOnlyIfPreloaded  = showOnlyIfPreloaded;
  }

  public CategoryList(String appName, String appId, String imageFileName, boolean downloadState, boolean showOnlyIfPreloaded){
    mAppName = appName; mAppId = appId; mImageName = imageFileName; mIsDownload = downloadState;  mShowOnlyIfPreloaded  = showOnlyIfPreloaded;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(mAppName); dest.writeString(mAppNameRsrc); dest.writeString(mAppId);
    // The two booleans come last as bytes, download first and preloaded second, matching both
    // readers.
    dest.writeString(mImageName); dest.writeByte((byte)(mIsDownload ? 1 : 0)); dest.writeByte((byte)(mShowOnlyIfPreloaded ? 1 : 0));
  }

  /**
   * Overwrites all six fields in place using the same order as the Parcel constructor. The parcel
   * must sit at the start of data written by writeToParcel, or the strings and flags land in the
   * wrong fields.
   */
  public final void readFromParcel(Parcel in){
    mAppName=in.readString(); mAppNameRsrc=in.readString(); mAppId = in.readString();
    mImageName = in.readString(); mIsDownload = (in.readByte() == 1 ? true : false); mShowOnlyIfPreloaded = (in.readByte() == 1 ? true : false);
  }

  public void setAppId(String appId){
    mAppId = appId;
  }

  public void setAppName(String appName){
    mAppName = appName;
  }

  public void setAppNameRsrc(String appNameRsrc){
    mAppNameRsrc = appNameRsrc;
  }

  public void setImageName(String imageName){
    mImageName = imageName;
  }

  /**
   * Sets the same flag that the constructors receive as downloadState, which getDownloadWatchFace
   * returns.
   */
  public void setDownloadWatchFace(boolean isDownload){
    mIsDownload = isDownload;
  }

  public String getAppId() {
    return mAppId;
  }

  public String getAppName(){
    return mAppName;
  }

  public String getAppNameRsrc(){
    return mAppNameRsrc;
  }

  public String getImageName(){
    return mImageName;
  }

  public boolean getDownloadWatchFace(){
    return mIsDownload;
  }

  public boolean getShowOnlyWhenPreloaded(){
    return mShowOnlyIfPreloaded;
  }
}
