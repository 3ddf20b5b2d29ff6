/*
 * Describes one promoted watch face product as five strings: product id, name, host app id, icon
 * URL and rating. It is carried across processes as a Parcelable. The full constructor logs every
 * field through printAppInfoPromotion, while the no-arg and Parcel constructors do not.
 * isFetchGearWatchFaceImagesFromCache does not use the fields; it checks whether a given file
 * already exists in its folder. writeToParcel and the private Parcel constructor share one field
 * order, so a new field must be added to both at the same position.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.io.File;

public class WatchFacePromotion implements Parcelable {

    private static final String TAG = "WatchFacePromotion";


    private String mProductID;
    private String mProductName;
    private String mAppId;
    private String mIconImgURL;
    private String mProductRate;

    /**
     * Leaves all five fields null until the setters fill them; Parcel writes null strings and
     * reads them back as null.
     */
    public WatchFacePromotion() {
    }

    public WatchFacePromotion(String productId, String productName, String appId, String iconImgURL, String productRate) {
        Log.i(TAG, "WatchFacePromotion()");

        this.mProductID = productId;
        this.mProductName = productName;
        this.mAppId = appId;
        this.mIconImgURL = iconImgURL;
        this.mProductRate = productRate;

        printAppInfoPromotion();
    }

    /**
     * Returns true only when the folder exists and one of its entries has an absolute path equal
     * to aSavedFilePath, ignoring case, so a relative path never matches. For
     * "/data/cache/face.png" the folder is "/data/cache", and an entry "/data/cache/FACE.png"
     * matches. The path must contain a separator; otherwise lastIndexOf yields -1 and substring
     * throws.
     */
    public boolean isFetchGearWatchFaceImagesFromCache(String aSavedFilePath) {
        boolean isMatched = false;


        File cacheDir = new File(aSavedFilePath.substring(0, aSavedFilePath.lastIndexOf(File.separator)));

        if (!cacheDir.exists()) {
            Log.i(TAG, " isFetchGearWatchFaceImagesFromCache() cache not found!");
        } else {
            Log.i(TAG, " isFetchGearWatchFaceImagesFromCache() cache found, cache file: " + aSavedFilePath);

            // listFiles returns null when the path is not a readable directory; the loop is then
            // skipped and the result stays false.
            File[] list = cacheDir.listFiles();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    String matchedFile = list[i].getAbsolutePath();
                    if (aSavedFilePath.equalsIgnoreCase(matchedFile)) {
                        isMatched = true;
                        Log.i(TAG, "isFetchGearWatchFaceImagesFromCache() file: " + list[i].getName());
                        break;
                    }
                }
            }

        }

        return isMatched;
    }


    /**
     * Reads the five strings in the same order writeToParcel writes them.
     */
    private WatchFacePromotion(Parcel in) {
        mProductID = in.readString();
        mProductName = in.readString();
        mAppId = in.readString();
        mIconImgURL = in.readString();
        mProductRate = in.readString();
    }

    public static final Creator<WatchFacePromotion> CREATOR = new Creator<WatchFacePromotion>() {
        public WatchFacePromotion createFromParcel(Parcel in) {
            return new WatchFacePromotion(in);
        }

        public WatchFacePromotion[] newArray(int size) {
            return new WatchFacePromotion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(mProductID);
        out.writeString(mProductName);
        out.writeString(mAppId);
        out.writeString(mIconImgURL);
        out.writeString(mProductRate);
    }

    /**
     * Logs each field on its own line under the class tag. It is called from the full constructor
     * and can be called again after setters change fields.
     */
    public void printAppInfoPromotion() {

        Log.i(TAG, "ProductID: " + mProductID);
        Log.i(TAG, "Product Name: " + mProductName);
        Log.i(TAG, "App ID: " + mAppId);
        Log.i(TAG, "Product Icon URL: " + mIconImgURL);
        Log.i(TAG, "Product Average Rating : " + mProductRate);
    }

    public String getProductID()
    {
        return mProductID;
    }
    public void setProductID(String PlanetID)
    {
        this.mProductID = PlanetID;
    }

    public String getProductName()
    {
        return this.mProductName;
    }

    public void setProductName(String productName)
    {
        this.mProductName = productName;
    }

    /**
     * Exposes mAppId, which is the third string in the Parcel order.
     */
    public String getHostAppID()
    {
        return this.mAppId;
    }

    public void setHostAppID(String appId)
    {
        this.mAppId = appId;
    }

    public String getProductIconURL()
    {
        return this.mIconImgURL;
    }

    public void setProductIconURL(String productIconURL)
    {
        this.mIconImgURL = productIconURL;
    }

    public String getProductRate()
    {
        return this.mProductRate;
    }

    public void setProductRate(String productRate)
    {
        this.mProductRate = productRate;
    }
}
