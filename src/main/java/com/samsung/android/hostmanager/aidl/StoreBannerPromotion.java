/*
 * Describes one promotion banner as a Parcelable of seven strings: type, product ID, guid, link,
 * description, local image path and image download URL. An instance comes from the no-argument
 * constructor plus setters, from the all-fields constructor, or from CREATOR, which routes through
 * the Parcel constructor into readFromParcel. readFromParcel and writeToParcel share one fixed
 * field order, and that order is the wire format between them.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class StoreBannerPromotion implements Parcelable {
    private static final String TAG = "StoreBannerPromotion";
    private String mBannerType;
    private String mProductID;
    private String bannerGuid;
    private String mLinkUrl;
    private String mDescription;
    private String mBannerImageFilePath;
    private String mBannerImageDownloadUrl;

    /**
     * Leaves all seven fields null until setters or readFromParcel fill them.
     */
    public StoreBannerPromotion() {
    }


    public StoreBannerPromotion(String mBannerType, String mProductID, String bannerGuid, String mLinkUrl, String mDescription, String mBannerImageFilePath, String mBannerImageDownloadUrl) {
        this.mBannerType = mBannerType;
        this.mProductID = mProductID;
        this.bannerGuid = bannerGuid;
        this.mLinkUrl = mLinkUrl;
        this.mDescription = mDescription;
        this.mBannerImageFilePath = mBannerImageFilePath;
        this.mBannerImageDownloadUrl = mBannerImageDownloadUrl;
    }

    /**
     * Delegates to readFromParcel, so unparceling and in-place refilling use the same read code.
     */
    protected StoreBannerPromotion(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Public, so an existing instance can be overwritten in place. It replaces all seven fields
     * and consumes seven strings from the parcel's current position.
     */
    public void readFromParcel(Parcel in) {
        mBannerType = in.readString();
        mProductID = in.readString();
        bannerGuid = in.readString();
        mLinkUrl = in.readString();
        mDescription = in.readString();
        mBannerImageFilePath = in.readString();
        mBannerImageDownloadUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match readFromParcel exactly. Swapping any two writes swaps those two
        // fields on the receiving side.
        dest.writeString(mBannerType);
        dest.writeString(mProductID);
        dest.writeString(bannerGuid);
        dest.writeString(mLinkUrl);
        dest.writeString(mDescription);
        dest.writeString(mBannerImageFilePath);
        dest.writeString(mBannerImageDownloadUrl);
    }

    @Override
    public int describeContents() {
        // Zero flags no file descriptors or other special contents.
        return 0;
    }


    /**
     * The framework calls this when unparceling. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an empty array.
     */
    public static final Creator<StoreBannerPromotion> CREATOR = new Creator<StoreBannerPromotion>() {
        @Override
        public StoreBannerPromotion createFromParcel(Parcel in) {
            return new StoreBannerPromotion(in);
        }

        @Override
        public StoreBannerPromotion[] newArray(int size) {
            return new StoreBannerPromotion[size];
        }
    };

    public String getmBannerType() {
        return mBannerType;
    }

    public void setmBannerType(String mBannerType) {
        this.mBannerType = mBannerType;
    }


    public String getmProductID() {
        return mProductID;
    }

    public void setmProductID(String mProductID) {
        this.mProductID = mProductID;
    }

    public String getBannerGuid() {
        return bannerGuid;
    }

    public void setBannerGuid(String bannerGuid) {
        this.bannerGuid = bannerGuid;
    }

    public String getmLinkUrl() {
        return mLinkUrl;
    }

    public void setmLinkUrl(String mLinkUrl) {
        this.mLinkUrl = mLinkUrl;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmBannerImageFilePath() {
        return mBannerImageFilePath;
    }

    public void setmBannerImageFilePath(String mBannerImageFilePath) {
        this.mBannerImageFilePath = mBannerImageFilePath;
    }

    public String getmBannerImageDownloadUrl() {
        return mBannerImageDownloadUrl;
    }

    public void setmBannerImageDownloadUrl(String mBannerImageDownloadUrl) {
        this.mBannerImageDownloadUrl = mBannerImageDownloadUrl;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes. A null field prints as 'null', which looks the same
        // as the literal text null.
        return "StoreBannerPromotion{" +
                "mBannerType='" + mBannerType + '\'' +
                ", mProductID='" + mProductID + '\'' +
                ", bannerGuid='" + bannerGuid + '\'' +
                ", mLinkUrl='" + mLinkUrl + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mBannerImageFilePath='" + mBannerImageFilePath + '\'' +
                ", mBannerImageDownloadUrl='" + mBannerImageDownloadUrl + '\'' +
                '}';
    }


}
