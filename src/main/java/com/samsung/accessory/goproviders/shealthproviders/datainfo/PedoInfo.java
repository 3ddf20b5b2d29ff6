/*
 * Parcelable pedometer snapshot: timestamp, walk and run step counts, distance and calories. It is
 * written and read in one fixed order (long, int, int, double, double), and CREATOR rebuilds it
 * from a Parcel.
 */
package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import android.os.Parcel;
import android.os.Parcelable;

public class PedoInfo implements Parcelable {
    public static final Creator<PedoInfo> CREATOR = new PedoInfoCreator();
    private double mCalory;
    private double mDistance;
    private int mRunStepCount;
    private long mTimeStamp;
    private int mWalkStepCount;

    static class PedoInfoCreator implements Creator<PedoInfo> {
        PedoInfoCreator() {
        }

        public PedoInfo createFromParcel(Parcel source) {
            return new PedoInfo(source);
        }

        public PedoInfo[] newArray(int size) {
            return new PedoInfo[size];
        }
    }

    /**
     * Log text. For example, timestamp 1, 100 walk steps and 20 run steps give "SPedoInfo:::
     * TimeStamp: 1 WalkSC: 100 RunSC :20 Dis: …".
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SPedoInfo::: ");
        stringBuilder.append("TimeStamp: ");
        stringBuilder.append(this.mTimeStamp);
        stringBuilder.append(" WalkSC: ");
        stringBuilder.append(this.mWalkStepCount);
        stringBuilder.append(" RunSC :");
        stringBuilder.append(this.mRunStepCount);
        stringBuilder.append(" Dis: ");
        stringBuilder.append(this.mDistance);
        stringBuilder.append(" Cli :");
        stringBuilder.append(this.mCalory);
        return stringBuilder.toString();
    }

    public int describeContents() {
        return 0;
    }

    public PedoInfo(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Must match readFromParcel exactly. The two step counts are both ints, so swapping their
     * order would exchange walk and run steps on the reading side without any error.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mTimeStamp);
        dest.writeInt(this.mWalkStepCount);
        dest.writeInt(this.mRunStepCount);
        dest.writeDouble(this.mDistance);
        dest.writeDouble(this.mCalory);
    }

    private void readFromParcel(Parcel in) {
        this.mTimeStamp = in.readLong();
        this.mWalkStepCount = in.readInt();
        this.mRunStepCount = in.readInt();
        this.mDistance = in.readDouble();
        this.mCalory = in.readDouble();
    }
}
