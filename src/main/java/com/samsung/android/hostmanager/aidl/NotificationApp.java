/*
 * Describes one app in the notification settings, identified by user id and package name, with a
 * label, numeric app id and type, a byte limit, a mark flag stamped with the source and time of
 * its last change, grey-out state, and an optional virtual package name standing in for a real
 * one. Instances cross processes as a Parcelable whose write and read methods share one field
 * order, and can be copied with clone. equals and hashCode look only at package name and user id.
 * The nested Key class uses the same pair, so maps can be keyed without a full instance. A maxByte
 * equal to MAX_BYTE_WATCH_APP is what makes isWatchApp true.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.samsung.android.hostmanager.utils.Utils;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class NotificationApp implements Parcelable, Cloneable {
    private static final String TAG = "NotificationApp"; 
    /**
     * Marks appId and appType as not yet known; the no-argument constructor starts both at this
     * value.
     */
    private static final int UNKNOWN = -1;
    /**
     * Default limit for ordinary apps; MAX_BYTE_WATCH_APP is the sentinel that isWatchApp checks
     * for instead.
     */
    private static final int MAX_BYTE_DEFAULT = 500;
    public static final int MAX_BYTE_WATCH_APP = Integer.MAX_VALUE;
    
    private int userId;
    private String packageName;
    private String label;   
    private int appType; 
    private int appId;
    private int maxByte;
    private boolean mark;
    private String lastUpdateTime;
    private String watchAppIconFileName;
    private boolean greyOut;
    private boolean markOnGreyOut;
    private boolean virtualApp;
    private String realPackageName;

    /**
     * Every constructor except the Parcel one chains here first, so fields a constructor does not
     * set keep these defaults; label is not assigned here and stays null.
     */
    public NotificationApp(){
        userId = 0;
        packageName = "";
        lastUpdateTime = "";
        appId = UNKNOWN;
        appType = UNKNOWN;
        maxByte = MAX_BYTE_DEFAULT;
        mark = false;
        lastUpdateTime = "";
        watchAppIconFileName = ""; 
        greyOut = false;
        markOnGreyOut = false;
        virtualApp = false;
        realPackageName = "";
    }

    /**
     * Builds a watch-app entry. maxByte becomes MAX_BYTE_WATCH_APP, so isWatchApp returns true for
     * the result, and the app's image name becomes the icon file name.
     */
    public NotificationApp(MyAppsSetup app) {
        this(app.getPackageName(), app.getName(), MAX_BYTE_WATCH_APP, app.getImageName());
    }

    public NotificationApp(String packageName, String label) {
        this();
        this.packageName = packageName;
        this.label = label;
    }

    public NotificationApp(int userId, String packageName) {
        this();
        this.userId = userId;
        this.packageName = packageName;
    }
    
    public NotificationApp(int userId, String packageName, String label) {
        this(userId, packageName);
        this.label = label;
    }

    public NotificationApp(int userId, int appId, String packageName) {
        this(userId, packageName);
        this.appId = appId;
    }
    
    public NotificationApp(String packageName, String label, int maxByte, String watchAppIconFileName) {
        this(packageName, label);
        this.maxByte = maxByte;
        this.watchAppIconFileName = watchAppIconFileName;
    }
    
    /**
     * Sets all the basic fields at once; greyOut, markOnGreyOut, virtualApp and realPackageName
     * keep the defaults from the no-argument constructor.
     */
    public NotificationApp(int userId, String packageName, String label, int appId, int appType, int maxByte, boolean mark, String lastUpdateTime, String watchAppIconFileName) {
        this();
        this.userId = userId;
        this.packageName = packageName;
        this.label = label;       
        this.appId = appId;
        this.appType = appType; 
        this.maxByte = maxByte;
        this.mark = mark;
        this.lastUpdateTime = lastUpdateTime;
        this.watchAppIconFileName = watchAppIconFileName;
    }

    /**
     * Used by CREATOR; it skips the no-argument defaults and takes every field from the Parcel.
     */
    protected NotificationApp(Parcel in) {
        readFromParcel(in);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans go out as a single byte, 1 or 0. The order is ints and strings, then three flag
     * bytes, icon name, update time, virtual flag, real package. It must match readFromParcel
     * exactly, since the Parcel carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(userId);
        dest.writeString(packageName);
        dest.writeString(label);       
        dest.writeInt(appId);
        dest.writeInt(appType); 
        dest.writeInt(maxByte);
        dest.writeByte((byte) (mark ? 1 : 0));
        dest.writeByte((byte) (greyOut ? 1 : 0));
        dest.writeByte((byte) (markOnGreyOut ? 1 : 0));
        dest.writeString(watchAppIconFileName); 
        dest.writeString(lastUpdateTime);
        dest.writeByte((byte) (virtualApp ? 1 : 0));
        dest.writeString(realPackageName);
    }

    /**
     * A flag is true only when its byte equals 1, which is what writeToParcel writes for true.
     */
    public void readFromParcel(Parcel in) {
        userId = in.readInt();
        packageName = in.readString();
        label = in.readString();       
        appId = in.readInt();
        appType = in.readInt(); 
        maxByte = in.readInt();
        mark = in.readByte() == 1;
        greyOut = in.readByte() == 1;
        markOnGreyOut = in.readByte() == 1;
        watchAppIconFileName = in.readString(); 
        lastUpdateTime = in.readString();
        virtualApp = in.readByte() == 1;
        realPackageName = in.readString();
    }


    public static final Creator<NotificationApp> CREATOR = new Creator<NotificationApp>() {
        @Override
        public NotificationApp createFromParcel(Parcel in) {
            return new NotificationApp(in);
        }

        @Override
        public NotificationApp[] newArray(int size) {
            return new NotificationApp[size];
        }
    };

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
    
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    
    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
    
    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }
    
    public int getAppType() {
        return appType;
    }

    public void setAppType(int type) {
        this.appType = type;
    }

    public int getMaxByte() {
        return maxByte;
    }
    
    /**
     * True only when maxByte holds the exact sentinel, as set by the MyAppsSetup constructor or by
     * setMaxByte(MAX_BYTE_WATCH_APP).
     */
    public boolean isWatchApp() {
        return (maxByte == MAX_BYTE_WATCH_APP);
    }

    public void setMaxByte(int maxByte) {
        this.maxByte = maxByte;
    }

    public boolean getMark() {
        return mark;
    }

    /**
     * Also restamps lastUpdateTime, so each mark change records its source; fromWhere is turned
     * into a prefix by makeLastUpdateTime.
     */
    public void setMark(boolean mark, int fromWhere) {
        this.mark = mark;
        this.lastUpdateTime = makeLastUpdateTime(fromWhere);
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public void setLastUpdateTime(int fromWhere) {
        this.lastUpdateTime = makeLastUpdateTime(fromWhere);
    }
    
    // Prefixes the current time with a tag for the source of the update
    private String makeLastUpdateTime(int fromWhere) {
        // fromWhere values not listed in the switch get no prefix, so the result is just the time.
        // For example, fromWhere 2 yields "A_" followed by the MM-dd HH:mm:ss text from
        // getCurrentTime.
        String prefix = "";
        switch (fromWhere) {
            case 0:
                prefix = "W_";
                break;
            case 1:
                prefix = "U_";
                break;
            case 2:
                prefix = "A_";
                break;
            case 4:
                prefix = "R_";
                break;
            case 5:
                prefix = "PR_";
                break;
            case 6:
                prefix = "F_";
                break;
            case 7:
                prefix = "RC_";
                break;
        }
        return prefix + getCurrentTime();
    }
           
    public String getWatchAppIconFileName() {
        return this.watchAppIconFileName;
    }
    
    public boolean getGreyOut() {
        return this.greyOut;
    }

    public void setGreyOut(boolean greyOut) {
        this.greyOut = greyOut;
    }    
    
    public boolean getMarkOnGreyOut() {
        return this.markOnGreyOut;
    }

    public void setMarkOnGreyOut(boolean markOnGreyOut) {
        this.markOnGreyOut = markOnGreyOut;
    }     

    public boolean isVirtualApp() {
        return this.virtualApp;
    }
    
    public String getRealPackageName() {
        return this.realPackageName;
    }
    
    /**
     * Reverses setVirtualPackageName by restoring the stored real name into packageName. Because
     * equals and hashCode use packageName, an instance held in a hash-based collection should be
     * taken out before this call and put back after.
     */
    public void removeVirtualPackageName() {
        virtualApp = false;
        packageName = realPackageName;
        realPackageName = "";
    }

    /**
     * The current packageName is saved into realPackageName before being replaced, so the two
     * assignments must stay in this order. A second call without removeVirtualPackageName in
     * between stores the first virtual name as the real one.
     */
    public void setVirtualPackageName(String packagePackage) {
        realPackageName = packageName;
        packageName = packagePackage;
        virtualApp = true;
    }

    /**
     * Unlike setVirtualPackageName, packageName is left as it is; only the real name and the
     * virtual flag change.
     */
    public void setRealPackageName(String packagePackage) {
        realPackageName = packagePackage;
        virtualApp = true;
    }
         
    @Override
    public String toString() {
        return String.format("[%3d][%5s]%3d | %6d, %s / %s | %s | greyOut: %s", appType, mark, userId, appId, label,
                packageName, lastUpdateTime, greyOut);
    }
    
    /**
     * Same layout as toString, but the label passes through Utils.getPrivacyName before printing;
     * the package name is printed unchanged.
     */
    public String toPrivacyString() {
        return String.format("[%3d][%5s]%3d | %6d, %s / %s | %s | greyOut: %s", appType, mark, userId, appId,
                Utils.getPrivacyName(label), packageName, lastUpdateTime, greyOut);
    }

    /**
     * Two entries are equal when package name and user id match; label, flags, ids and times are
     * ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NotificationApp))
            return false;
        NotificationApp c = (NotificationApp) o;
        return this.getPackageName().equals(c.getPackageName()) && this.getUserId() == c.getUserId();
    }

    @Override
    public int hashCode() {
        // Built from the same two fields equals compares, so equal entries hash alike.
        return (packageName + "@" + userId).hashCode();
    }

    /**
     * Shallow copy via Object.clone; every field is a primitive or a String, so the copy shares
     * nothing that can be changed in place.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Formats the wall-clock time as MM-dd HH:mm:ss (no year) in the default locale and time zone,
     * and logs the text before returning it.
     */
    private String getCurrentTime() {
        long timestamp = System.currentTimeMillis();
        Date date = new Date(timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
        String string = dateFormat.format(date);
        Log.i(TAG, "getCurrentTime() - " + string);
        return string;
    }
    
    /**
     * Lookup key with the same identity rule as NotificationApp: user id plus package name, hashed
     * as the string "package@userId".
     */
    public static class Key {
        int userId;
        String packageName;

        public Key(int userId, String packageName) {
            this.userId = userId;
            this.packageName = packageName;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Key))
                return false;
            Key key = (Key) o;
            return this.packageName.equals(key.packageName) && this.userId == key.userId;
        }

        @Override
        public int hashCode() {
            return (packageName + "@" + userId).hashCode();
        }

        @Override
        public String toString() {
            return "{userId: " + userId + ", packageName: " + packageName + "}";
        }

    }
}
