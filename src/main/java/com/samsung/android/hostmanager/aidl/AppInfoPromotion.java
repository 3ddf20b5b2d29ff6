/*
 * Holds one promoted product's ID, name, two app IDs, icon URL and rating as strings, and carries
 * them between processes as a Parcelable. The Parcel constructor reads the six strings in the same
 * order that writeToParcel writes them, so the two must change together. It also offers a cache
 * check that scans the parent folder of a given file path for an entry with that path.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;

public class AppInfoPromotion implements Parcelable{
	private static final String TAG = "AppInfoPromotion";
	
	private String mProductID;
	private String mProductName;
	private String mhAppId;
	private String mwAppId;
	private String mProductIconImgURL;
    private String mProductRate;
    
    public AppInfoPromotion(){}
    
    public AppInfoPromotion(String productID, String productName, String happId, String wappId, String productIconImgURL, String rate) {
    	Log.i(TAG, "AppInfoPromotion()");
    	printAppInfoPromotion();
    	mProductID = productID;
    	mProductName = productName;
		mhAppId = happId;
		mwAppId = wappId;
		mProductIconImgURL = productIconImgURL;
		mProductRate = rate;
	}
    
    /**
     * Reports whether cacheFile is listed in its own parent folder. The folder is the text before
     * the last separator, so the path must contain one: without it, lastIndexOf gives -1 and
     * substring throws. For example, "/data/cache/a.png" is looked up in "/data/cache".
     */
    public boolean isFetchGearAppsForYouImagesFromCache(String cacheFile) {
        File folder = new File(cacheFile.substring(0, cacheFile.lastIndexOf(File.separator)));
        if(!folder.exists()) {
            Log.i(TAG, " isFetchGearAppsForYouImagesFromCache() cache not found!");
            return false;
        }

        Log.i(TAG, " isFetchGearAppsForYouImagesFromCache() cache found, cache file: " + cacheFile);
        // listFiles returns null when the folder cannot be listed, for example when it is not a
        // directory or an I/O error occurs, and that case falls through to false.
        File[] files = folder.listFiles();
        if(!(files == null)) {
            for(int i=0; i<files.length; i++) {
                    // Matching ignores case, so a request for "/x/A.PNG" matches a listed
                    // "/x/a.png". It compares against absolute paths, so only an absolute
                    // cacheFile can match.
                    if(cacheFile.equalsIgnoreCase(files[i].getAbsolutePath())) {
                            Log.i(TAG, "isFetchGearAppsForYouImagesFromCache()"
                                            +" file: "+files[i].getName());
                            return true;
                  }
          }
        }

        return false;
  }
    
    public static final Creator<AppInfoPromotion> CREATOR = new Creator<AppInfoPromotion>() {
		
		@Override
		public AppInfoPromotion createFromParcel(Parcel source) {
			return new AppInfoPromotion(source);
		}

		@Override
		public AppInfoPromotion[] newArray(int size) {
			return new AppInfoPromotion[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields in the exact order that writeToParcel writes them. Reordering either side
	 * would shift every later string into the wrong field.
	 */
	private AppInfoPromotion(Parcel in){
		mProductID = in.readString();
		mProductName = in.readString();
		mhAppId = in.readString();
		mwAppId = in.readString();
		mProductIconImgURL = in.readString();
		mProductRate = in.readString();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mProductID);
		out.writeString(mProductName);
		out.writeString(mhAppId);
		out.writeString(mwAppId);
		out.writeString(mProductIconImgURL);
		out.writeString(mProductRate);
	}
	
	/**
	 * Logs each field at info level. Both app IDs use the label "App ID": the value for
	 * getHostAppID comes first and the value for getWatchAppID second.
	 */
	public void printAppInfoPromotion(){
		
		Log.i(TAG, "ProductID: " + mProductID);
		Log.i(TAG, "Product Name: " + mProductName);
		Log.i(TAG, "App ID: " + mhAppId);
		Log.i(TAG, "App ID: " + mwAppId);
		Log.i(TAG, "Product Icon URL: " + mProductIconImgURL);
		Log.i(TAG, "Product Rating: " + mProductRate);
	}
	
	public String getProductID() {
		return mProductID;
	}

	public void setProductID(String mProductID) {
		this.mProductID = mProductID;
	}

	public String getProductName() {
		return mProductName;
	}

	public void setProductName(String mProductName) {
		this.mProductName = mProductName;
	}
	
	public String getHostAppID() {
		return mhAppId;
	}
	
	public String getWatchAppID() {
	    return mwAppId;
    }

	public void setHostAppID(String AppId) {
		this.mhAppId = AppId;
	}

	public void setWatchAppID(String AppId) {
		this.mwAppId = AppId;
	}

	public String getProductIconURL() {
		return mProductIconImgURL;
	}

	public void setProductIconURL(String mProductIconImgURL) {
		this.mProductIconImgURL = mProductIconImgURL;
	}

	public String getProductRate() {
		return mProductRate;
	}

	public void setProductRate(String mProductRate) {
		this.mProductRate = mProductRate;
	}
	
}
