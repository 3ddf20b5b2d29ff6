/*
 * Records one backup or restore history entry: a MAC address string, package name, date text, a
 * backup-or-restore marker and a file path. All five values are plain strings, set in the
 * constructor or through setters. For parceling they are packed into one five-string array, and
 * the Parcel constructor unpacks them by position.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class HistoryInfo implements Parcelable {
    private String macAddr;
    private String pkgName;
    private String mdate;
    private String backupOrestore;
    private String filePath;

    public HistoryInfo(String macAddr, String pkgName, String mdate, String backupOrestore, String filePath) {
        this.macAddr = macAddr;
        this.pkgName = pkgName;
        this.mdate = mdate;
        this.backupOrestore = backupOrestore;
        this.filePath = filePath;
    }

    public String getMacAddr() {
        return this.macAddr;
    }

    public String getBackupOrestore() {
        return this.backupOrestore;
    }


    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getMdate() {
        return this.mdate;
    }

    public void setMdate(String mdate) {
        this.mdate = mdate;
    }

    /**
     * Returns the same value as getBackupOrestore.
     */
    public String isBackupOrestore() {
        return this.backupOrestore;
    }

    public void setBackupOrestore(String backupOrestore) {
        this.backupOrestore = backupOrestore;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }


    /**
     * Reads the five strings back into a five-slot array whose positions match the ones
     * writeToParcel fills.
     */
    protected HistoryInfo(Parcel in) {
        String value[] = new String[5];
        in.readStringArray(value);
        this.macAddr = value[0];
        this.pkgName = value[1];
        this.mdate = value[2];
        this.backupOrestore = value[3];
        this.filePath = value[4];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The marker is normalised before writing: Boolean.valueOf gives true only for "true" in
        // any letter case, so "TRUE" travels as "true", while "restore" or null travels as
        // "false".
        String backupOrestore = Boolean.valueOf(this.backupOrestore).toString();
        String value[] = new String[5];
        value[0] = this.macAddr;
        value[1] = this.pkgName;
        value[2] = this.mdate;
        value[3] = backupOrestore;
        value[4] = this.filePath;
        // Writes all fields as a single array, so the slot positions, not separate writes, fix the
        // order.
        dest.writeStringArray(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HistoryInfo> CREATOR = new Creator<HistoryInfo>() {
        @Override
        public HistoryInfo createFromParcel(Parcel source) {
            return new HistoryInfo(source);
        }

        @Override
        public HistoryInfo[] newArray(int size) {
            return new HistoryInfo[size];
        }
    };
}
