/*
 * Parcelable value for one coaching result: timestamp, duration, calorie, heart rate, distance and
 * fitness level. A Parcel is read back in sequence, so writeToParcel and readFromParcel must use
 * the same field order and types. CREATOR rebuilds instances through the Parcel constructor.
 */
package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import android.os.Parcel;
import android.os.Parcelable;

public class CoachingResultRecord implements Parcelable {
    /**
     * Android finds this public static field by its name when it unparcels the type.
     */
    public static final Creator<CoachingResultRecord> CREATOR = new CoachingResultRecordCreator();
    private double mCalorie;
    private double mDistance;
    private long mDuration;
    private int mFitnessLevel;
    private double mHeartRate;
    private long mTimeStamp;

    static class CoachingResultRecordCreator implements Creator<CoachingResultRecord> {
        CoachingResultRecordCreator() {
        }

        public CoachingResultRecord createFromParcel(Parcel source) {
            return new CoachingResultRecord(source);
        }

        public CoachingResultRecord[] newArray(int size) {
            return new CoachingResultRecord[size];
        }
    }

    /**
     * Log text with no separators between a value and the next label. For example, timestamp 5 and
     * duration 10 give "SCoachingResultRecord:::TimeStamp: 5Dn: 10Cli :…".
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("SCoachingResultRecord:::");
        stringBuilder.append("TimeStamp: ");
        stringBuilder.append(this.mTimeStamp);
        stringBuilder.append("Dn: ");
        stringBuilder.append(this.mDuration);
        stringBuilder.append("Cli :");
        stringBuilder.append(this.mCalorie);
        stringBuilder.append("Hr");
        stringBuilder.append(this.mHeartRate);
        stringBuilder.append("Dis");
        stringBuilder.append(this.mDistance);
        stringBuilder.append("FitnessLevel");
        stringBuilder.append(this.mFitnessLevel);
        return stringBuilder.toString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The only constructor, so every instance is filled from a Parcel.
     */
    public CoachingResultRecord(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Order is long timestamp, long duration, then calorie, heart rate and distance as doubles,
     * then the int fitness level. Changing this without changing readFromParcel shifts every later
     * field on the reading side.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mTimeStamp);
        dest.writeLong(this.mDuration);
        dest.writeDouble(this.mCalorie);
        dest.writeDouble(this.mHeartRate);
        dest.writeDouble(this.mDistance);
        dest.writeInt(this.mFitnessLevel);
    }

    private void readFromParcel(Parcel in) {
        this.mTimeStamp = in.readLong();
        this.mDuration = in.readLong();
        this.mCalorie = in.readDouble();
        this.mHeartRate = in.readDouble();
        this.mDistance = in.readDouble();
        this.mFitnessLevel = in.readInt();
    }
}
