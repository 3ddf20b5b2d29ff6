/*
 * Carries one app's notification alert settings as a Parcelable: the package (and an optional
 * second, virtual package name), an on/off flag, notification-style flags, alert style, sound,
 * vibration, a flag for whether the settings came from a database, and the list of user ids that
 * have the app installed. Every constructor first sets the same defaults (empty user list, app on,
 * style flags off, style 0, sound and vibration -1, not from database) and then overrides some of
 * them. writeToParcel and the Parcel constructor handle the fields in the same order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class AlertSettings  implements Parcelable{

    /**
     * Never null after any constructor; addInstalledUser appends without checking for duplicates,
     * so adding user 10 twice gives a count of 2.
     */
    private ArrayList<Integer> installedUserList;
    private String packageName;
    private String virtualPackageName;
    private boolean appIsOnOff;
    private boolean supportNotificationStyle;
    private boolean notificationStyleOnWatch;
    private int alertStyle;
    private int sound;
    private int vibration;
    private boolean isLoadFromDb;

    public static final Creator<AlertSettings> CREATOR = new Creator<AlertSettings>() {

        @Override
        public AlertSettings createFromParcel(Parcel in) {
            return new AlertSettings(in);
        }

        @Override
        public AlertSettings[] newArray(int size) {
            return new AlertSettings[size];
        }
    };

    /**
     * Presets the defaults and then overwrites each one with the value read, in the same order
     * writeToParcel writes the fields.
     */
    protected AlertSettings(Parcel in) {

        installedUserList = new ArrayList<Integer>();
        appIsOnOff = true;
        supportNotificationStyle = false;
        notificationStyleOnWatch = false;
        alertStyle = 0;
        sound = -1;
        vibration = -1;
        isLoadFromDb = false;

        // readList appends into the empty list created just above, so the list must exist before
        // this call.
        in.readList(this.installedUserList, Integer.class.getClassLoader());
        packageName = in.readString();
        virtualPackageName = in.readString();
        // A boolean comes back as true only when the value read equals 1; any other value gives
        // false.
        appIsOnOff = in.readByte() == 1;
        supportNotificationStyle = in.readByte() == 1;
        notificationStyleOnWatch = in.readByte() == 1;
        alertStyle = in.readInt();
        sound = in.readInt();
        vibration = in.readInt();
        isLoadFromDb = in.readByte() == 1;
    }

    public AlertSettings(String packageName) {

        installedUserList = new ArrayList<Integer>();
        appIsOnOff = true;
        supportNotificationStyle = false;
        notificationStyleOnWatch = false;
        alertStyle = 0;
        sound = -1;
        vibration = -1;
        isLoadFromDb = false;

        this.packageName = packageName;
    }

    /**
     * supportNotificationStyle is not a parameter, so it keeps its default false, and
     * virtualPackageName stays null until the setter is called.
     */
    public AlertSettings(String packageName, boolean appOnOff, boolean notifyOnWatch, int style,
            int sound, int vibration, boolean isLoadFromDb) {

        installedUserList = new ArrayList<Integer>();
        appIsOnOff = true;
        supportNotificationStyle = false;
        notificationStyleOnWatch = false;
        alertStyle = 0;
        this.sound = -1;
        this.vibration = -1;
        this.isLoadFromDb = false;

        this.packageName = packageName;
        this.appIsOnOff = appOnOff;
        this.notificationStyleOnWatch = notifyOnWatch;
        this.alertStyle = style;
        this.sound = sound;
        this.vibration = vibration;
        this.isLoadFromDb = isLoadFromDb;
    }

    /**
     * Returns the live list, so callers can change the installed users without going through
     * addInstalledUser.
     */
    public ArrayList<Integer> getInstalledUserList() {
        return installedUserList;
    }

    public void addInstalledUser(int userId) {
        this.installedUserList.add(userId);
    }

    public int getInstalledUserCount() {
        return this.installedUserList.size();
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVirtualPackageName() {
        return virtualPackageName;
    }

    public void setVirtualPackageName(String virtualPackageName) {
        this.virtualPackageName = virtualPackageName;
    }

    public boolean isAppIsOnOff() {
        return appIsOnOff;
    }

    public void setAppIsOnOff(boolean appIsOnOff) {
        this.appIsOnOff = appIsOnOff;
    }

    public boolean isSupportNotificationStyle() {
        return supportNotificationStyle;
    }

    public void setSupportNotificationStyle(boolean supportNotificationStyle) {
        this.supportNotificationStyle = supportNotificationStyle;
    }

    public boolean isNotificationStyleOnWatch() {
        return notificationStyleOnWatch;
    }

    public void setNotificationStyleOnWatch(boolean notificationStyleOnWatch) {
        this.notificationStyleOnWatch = notificationStyleOnWatch;
    }

    public int getAlertStyle() {
        return alertStyle;
    }

    public void setAlertStyle(int alertStyle) {
        this.alertStyle = alertStyle;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public int getVibration() {
        return vibration;
    }

    public void setVibration(int vibration) {
        this.vibration = vibration;
    }

    /**
     * Always includes packageName, even when it is null, and adds virtualPackageName only when it
     * is non-empty; for packageName "a" with virtual name null or "" the result is ["a"], and with
     * virtual name "b" it is ["a", "b"].
     */
    public ArrayList<String> getAllPackageNameList() {
        ArrayList<String> packageNameList = new ArrayList<String>();
        packageNameList.add(packageName);
        if(!TextUtils.isEmpty(virtualPackageName)){
            packageNameList.add(virtualPackageName);
        }
        return packageNameList;
    }

    public void setIsLoadFromDb(boolean isLoadFromDb) {
        this.isLoadFromDb = isLoadFromDb;
    }

    public boolean isLoadFromDb() {
        return isLoadFromDb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are encoded as the ints 1 and 0, in the same field order the Parcel constructor
     * reads.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeList(this.installedUserList);
        parcel.writeString(this.packageName);
        parcel.writeString(this.virtualPackageName);
        parcel.writeInt(this.appIsOnOff ? 1 : 0);
        parcel.writeInt(this.supportNotificationStyle ? 1 : 0);
        parcel.writeInt(this.notificationStyleOnWatch ? 1 : 0);
        parcel.writeInt(this.alertStyle);
        parcel.writeInt(this.sound);
        parcel.writeInt(this.vibration);
        parcel.writeInt(this.isLoadFromDb ? 1 : 0);
    }


    /**
     * Lists only the package name, on/off flag, on-watch style flag, alert style, sound and
     * vibration; the virtual package name, installed users, support flag and database flag do not
     * appear.
     */
    @Override
    public String toString() {
        String result = this.packageName +
                " | appIsOnOff: " + this.appIsOnOff +
                " | notificationStyleOnWatch: " + this.notificationStyleOnWatch +
                " | alertStyle: " + this.alertStyle +
                " | sound: " + this.sound +
                " | vibration: " + this.vibration;
        return result;
    }

}
