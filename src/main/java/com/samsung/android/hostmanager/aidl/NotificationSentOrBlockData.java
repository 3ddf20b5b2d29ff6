/*
 * Value object for one notification event, identified by package name, user id and timestamp, that
 * moves between processes as a Parcelable. equals and hashCode both use all three fields, so two
 * events from the same app and user differ whenever their times differ. isEmpty lets callers tell
 * apart a record that has no package name.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class NotificationSentOrBlockData implements Parcelable {
    private String packageName;
    private int userId;
    private long timeStamp;

    public NotificationSentOrBlockData(String packageName, int userId, long timeStamp) {
        this.packageName = packageName;
        this.userId = userId;
        this.timeStamp = timeStamp;
    }

    protected NotificationSentOrBlockData(Parcel in) {
        readFromParcel(in);
    }

    public String getPackageName() {
        return packageName;
    }

    public int getUserId() {
        return userId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals one of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;

        NotificationSentOrBlockData that = (NotificationSentOrBlockData) o;

        return getPackageName().equals(that.getPackageName())
                && getUserId() == that.getUserId()
                && timeStamp == that.timeStamp;
    }

    @Override
    public int hashCode() {
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + userId;
        // Folds the 64-bit timestamp into 32 bits by XOR of its high and low halves, the same mix
        // Long.hashCode uses; a null packageName contributes 0 at the start.
        result = 31 * result + (int) (timeStamp ^ (timeStamp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        String strClass = "{ PackageName: " + getPackageName() + ", UserId: " + getUserId()
                + ", TimeStamp: " + getTimeStamp() + " }";
        return strClass;
    }

    /**
     * True for a null or zero-length packageName, per TextUtils.isEmpty; userId and timeStamp are
     * not checked.
     */
    public boolean isEmpty() {
        boolean isEmpty = TextUtils.isEmpty(packageName);
        return isEmpty;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Written as string, int, long; readFromParcel reads them back in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeInt(userId);
        dest.writeLong(timeStamp);
    }

    public void readFromParcel(Parcel in) {
        packageName = in.readString();
        userId = in.readInt();
        timeStamp = in.readLong();
    }

    public static final Creator<NotificationSentOrBlockData> CREATOR = new Creator<NotificationSentOrBlockData>() {
        @Override
        public NotificationSentOrBlockData createFromParcel(Parcel in) {
            return new NotificationSentOrBlockData(in);
        }

        @Override
        public NotificationSentOrBlockData[] newArray(int size) {
            return new NotificationSentOrBlockData[size];
        }
    };
}
