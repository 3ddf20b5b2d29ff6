/*
 * Parcelable pedometer result: creation time, walk, run and total step counts, distance, calories
 * and speed. The parcel order is long, int, int, double, double, int, double. writeToParcel and
 * readFromParcel both follow that order, and CREATOR builds instances through the Parcel
 * constructor.
 */
package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import android.os.Parcel;
import android.os.Parcelable;

public class PedoResultRecord implements Parcelable {
    public static final Creator<PedoResultRecord> CREATOR = new PedoResultRecordCreator();
    private double mCalory;
    private double mDistance;
    private int mRunStepCount;
    private double mSpeed;
    /**
     * Carried as its own parcel value; this class never computes it from the walk and run counts.
     */
    private int mTotalStepCount;
    private int mWalkStepCount;
    private long mtimeCreated;

    static class PedoResultRecordCreator implements Creator<PedoResultRecord> {
        PedoResultRecordCreator() {
        }

        public PedoResultRecord createFromParcel(Parcel source) {
            return new PedoResultRecord(source);
        }

        public PedoResultRecord[] newArray(int size) {
            return new PedoResultRecord[size];
        }
    }

    /**
     * Debug text in bracket form, for example "PedoResultRecord [mtimeCreated=1, mWalkSC=2,
     * mRunSC=3, …]".
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PedoResultRecord [mtimeCreated=");
        stringBuilder.append(this.mtimeCreated);
        stringBuilder.append(", mWalkSC=");
        stringBuilder.append(this.mWalkStepCount);
        stringBuilder.append(", mRunSC=");
        stringBuilder.append(this.mRunStepCount);
        stringBuilder.append(", mDis=");
        stringBuilder.append(this.mDistance);
        stringBuilder.append(", mCli=");
        stringBuilder.append(this.mCalory);
        stringBuilder.append(", mTotalSC=");
        stringBuilder.append(this.mTotalStepCount);
        stringBuilder.append(", mSp=");
        stringBuilder.append(this.mSpeed);
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The total step count goes after calories, not beside the other counts, and the reader takes
     * it from that same position.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mtimeCreated);
        dest.writeInt(this.mWalkStepCount);
        dest.writeInt(this.mRunStepCount);
        dest.writeDouble(this.mDistance);
        dest.writeDouble(this.mCalory);
        dest.writeInt(this.mTotalStepCount);
        dest.writeDouble(this.mSpeed);
    }

    private void readFromParcel(Parcel in) {
        this.mtimeCreated = in.readLong();
        this.mWalkStepCount = in.readInt();
        this.mRunStepCount = in.readInt();
        this.mDistance = in.readDouble();
        this.mCalory = in.readDouble();
        this.mTotalStepCount = in.readInt();
        this.mSpeed = in.readDouble();
    }

    public PedoResultRecord(Parcel in) {
        readFromParcel(in);
    }
}
