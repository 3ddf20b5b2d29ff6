/*
 * Bundles a list of WatchFacePromotion entries with an int status and a category string so they
 * pass between processes as one Parcelable. The Parcel constructor delegates to readFromParcel,
 * which reads the list, the status and the category in the same order writeToParcel writes them.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WatchStylePromotionWrapper implements Parcelable {
    private List<WatchFacePromotion> mWatchFacePromotions;
    private int status;
    private String category;

    /**
     * Leaves the list and category null and the status 0. A null list is written as a null typed
     * list and read back as null.
     */
    public WatchStylePromotionWrapper() {
    }

    public WatchStylePromotionWrapper(List<WatchFacePromotion> watchFacePromotions,
            int status, String category) {
        mWatchFacePromotions = watchFacePromotions;
        this.status = status;
        this.category = category;
    }

    protected WatchStylePromotionWrapper(Parcel in) {
        readFromParcel(in);
    }


    /**
     * Replaces all three fields, so it can also refill an existing object; the Parcel must be
     * positioned at data written by writeToParcel.
     */
    protected void readFromParcel(Parcel in) {
        mWatchFacePromotions = in.createTypedArrayList(WatchFacePromotion.CREATOR);
        status = in.readInt();
        category = in.readString();
    }

    public static final Creator<WatchStylePromotionWrapper> CREATOR = new Creator<WatchStylePromotionWrapper>() {
        @Override
        public WatchStylePromotionWrapper createFromParcel(Parcel in) {
            return new WatchStylePromotionWrapper(in);
        }

        @Override
        public WatchStylePromotionWrapper[] newArray(int size) {
            return new WatchStylePromotionWrapper[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each entry is written with WatchFacePromotion.writeToParcel, which matches what its
        // CREATOR reads on the other side.
        dest.writeTypedList(mWatchFacePromotions);
        dest.writeInt(status);
        dest.writeString(category);
    }

    public List<WatchFacePromotion> getWatchFacePromotions() {
        return mWatchFacePromotions;
    }

    public void setWatchFacePromotions(List<WatchFacePromotion> watchFacePromotions) {
        mWatchFacePromotions = watchFacePromotions;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
