/*
 * Records the outcome of one notification for a user id and package: whether it was sent, a reason
 * text and a long timestamp. Apart from readFromParcel, nothing changes the fields after
 * construction. It crosses processes as a Parcelable whose write and read order must stay
 * identical.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationHistory implements Parcelable {
    private int userId;
    private String packageName;
    private boolean isSend;
    private String reason;
    private long timestamp;

    /**
     * For entries with no outcome recorded: isSend starts false and reason is empty rather than
     * null.
     */
    public NotificationHistory(int userId, String packageName, long timestamp) {
        this.userId = userId;
        this.packageName = packageName;
        this.isSend = false;
        this.reason = "";
        this.timestamp = timestamp;
    }

    public NotificationHistory(int userId, String packageName, boolean isSend, String reason, long timestamp) {
        this.userId = userId;
        this.packageName = packageName;
        this.isSend = isSend;
        this.reason = reason;
        this.timestamp = timestamp;
    }

    protected NotificationHistory(Parcel in) {
        readFromParcel(in);
    }
    
    public int getUserId() {
        return userId;
    }
    
    public String getPackageName() {
        return packageName;
    }
    
    public boolean getIsSend() {
        return isSend;
    }
    
    public String getReason() {
        return reason;
    }
    
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        return "{userId: " + userId + ", packageName: " + packageName + ", isSend: " + isSend + ", reason: " + reason + ", timestamp: " + timestamp + "}";
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * isSend is written as one byte, 1 or 0; the five values must be read back in exactly this
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(packageName);
        dest.writeByte((byte) (isSend ? 1 : 0));
        dest.writeString(reason);
        dest.writeLong(timestamp);
    }
    
    public void readFromParcel(Parcel in) {
        userId = in.readInt();
        packageName = in.readString();
        // Any nonzero byte counts as true here, which covers the 1 written for true.
        isSend = in.readByte() != 0;
        reason = in.readString();
        timestamp = in.readLong();
    }    
    
    /**
     * Android looks up this field by name and builds each instance through the protected Parcel
     * constructor.
     */
    public static final Creator<NotificationHistory> CREATOR = new Creator<NotificationHistory>() {
        @Override
        public NotificationHistory createFromParcel(Parcel in) {
            return new NotificationHistory(in);
        }

        @Override
        public NotificationHistory[] newArray(int size) {
            return new NotificationHistory[size];
        }
    };

}
