/*
 * Carries a list of StoreBannerPromotion objects together with an int status across a Binder
 * parcel. The typed list is written first and the status second, and reading must follow the same
 * order, so both the parcel constructor and the CREATOR go through readFromParcel. The
 * constructor, getter and setter all store or hand out the list by reference.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StoreBannerPromotionWrapper implements Parcelable {
    private List<StoreBannerPromotion> mStoreBannerPromotion;
    private int status;

    public StoreBannerPromotionWrapper() {
    }

    public StoreBannerPromotionWrapper(List<StoreBannerPromotion> storeBannerPromotion, int status) {
        mStoreBannerPromotion = storeBannerPromotion;
        this.status = status;
    }

    protected StoreBannerPromotionWrapper(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Overwrites both fields in place, so it can also refill an existing instance from a reply
     * parcel; createTypedArrayList returns null when a null list was written.
     */
    public void readFromParcel(Parcel _reply) {
        mStoreBannerPromotion = _reply.createTypedArrayList(StoreBannerPromotion.CREATOR);
        status = _reply.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes the element count and then each promotion, which is the layout
        // createTypedArrayList expects on the reading side.
        dest.writeTypedList(mStoreBannerPromotion);
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StoreBannerPromotionWrapper> CREATOR = new Parcelable.Creator<StoreBannerPromotionWrapper>() {
        @Override
        public StoreBannerPromotionWrapper createFromParcel(Parcel in) {
            return new StoreBannerPromotionWrapper(in);
        }

        @Override
        public StoreBannerPromotionWrapper[] newArray(int size) {
            return new StoreBannerPromotionWrapper[size];
        }
    };

    public List<StoreBannerPromotion> getmStoreBannerPromotion() {
        return mStoreBannerPromotion;
    }

    public void setmStoreBannerPromotion(List<StoreBannerPromotion> mStoreBannerPromotion) {
        this.mStoreBannerPromotion = mStoreBannerPromotion;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
