/*
 * Holds the metadata of one cloud backup, or an error result in its place, and carries it across
 * Android IPC as a Parcelable. The seven-argument constructor unpacks a '%'-joined version field
 * into hmVersion, gearVersion and a reinstall-app count. getFileForRestore scans a list for
 * entries whose gear model matches and whose hmVersion passes isHMVersionValid, and returns a copy
 * of the newest one. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class CloudBackupInfo implements Parcelable {
    private String  deviceModel   = null;
    private String  deviceName    = null;
    private String  deviceId      = null;
    private String  id            = null;
    private String  hash          = null;
    private String  path          = null;
    /**
     * -1 marks a size that was never set; the error constructor uses 0 instead.
     */
    private long    size          = -1;
    private String  gearModel     = null;
    private String  gearVersion   = null;
    private String  hmVersion     = null;
    private long    time          = -1;
    private String  errorMessage  = null;
    private int     errorCode     = 0;
    /**
     * Filled from the optional third '%' segment of the packed version string; stays 0 when that
     * segment is absent or not a number.
     */
    private int     reinstallApps = 0;

    /**
     * Copies every field one by one; the strings are immutable, so sharing them with the source is
     * harmless.
     */
    public CloudBackupInfo(CloudBackupInfo info) {
        this.id         = info.id;
        this.hash       = info.hash;
        this.path       = info.path;
        this.size       = info.size;
        this.time       = info.time;
        this.gearModel  = info.gearModel;
        this.gearVersion= info.gearVersion;
        this.hmVersion  = info.hmVersion;
        this.deviceModel= info.deviceModel;
        this.deviceName = info.deviceName;
        this.deviceId   = info.deviceId;
        this.errorMessage = info.errorMessage;
        this.errorCode    = info.errorCode;
        this.reinstallApps= info.reinstallApps;
    }

    /**
     * Error result: toString switches to the "[message code]" form whenever errorCode is non-zero.
     */
    public CloudBackupInfo(String errorMsg, int errorCode) {
        this.size         = 0;
        this.time         = 0;
        this.errorMessage = errorMsg;
        this.errorCode    = errorCode;
    }

    /**
     * hmVersion arrives packed as "value%ver" or "value%ver%apps", e.g. "2.1.5%R3%4" gives
     * hmVersion "2.1.5", gearVersion "R3" and reinstallApps 4; any other segment count leaves both
     * version fields null.
     */
    public CloudBackupInfo(String id, String hash, String path, long size, long time, String gearModel, String hmVersion) {
        this.id          = id;
        this.hash        = hash;
        this.path        = path;
        this.size        = size;
        this.time        = time;
        this.gearModel   = gearModel;
        String value = null;
        String ver = null;
        String apps = null;
        if (hmVersion != null && !hmVersion.isEmpty()) {
            // String.split drops trailing empty strings, so "a%b%" yields two parts and is treated
            // like "a%b".
            String params[] = hmVersion.split("%");
            if (params.length == 2) {
                value = params[0];
                ver   = params[1];
            }
            else
            if (params.length == 3) {
                value = params[0];
                ver   = params[1];
                apps  = params[2];
            }
        }
        if (apps != null) {
            try {
                reinstallApps = Integer.parseInt(apps);
            }
            catch (NumberFormatException ex) {
                // A non-numeric app count is only logged, and reinstallApps keeps its default 0.
                ex.printStackTrace();
            }
        }
        this.gearVersion = ver;
        this.hmVersion   = value;
    }

    /**
     * Returns this so it can be chained right after a constructor.
     */
    public CloudBackupInfo setDeviceParams(String deviceModel, String deviceName, String deviceId) {
        this.deviceModel = deviceModel;
        this.deviceName  = deviceName;
        this.deviceId    = deviceId;
        return this;
    }

    public String getId() {
        return id;
    }

    public String getHash() {
        return hash;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public String getGearModel() {
        return gearModel;
    }

    public String getGearVersion() {
        return gearVersion;
    }

    public String getHmVersion() {
        return hmVersion;
    }

    public long getTime() {
        return time;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getReinstallAppsCount() {
        return reinstallApps;
    }

    public void setReinstallAppsCount(int count) {
        reinstallApps = count;
    }

    /**
     * Returns null when list, gearModel or hmVersion is null, or when nothing matches. Because the
     * time test is a strict '<', the earliest of several equally new entries wins. The result is a
     * copy, so changing it leaves the list entry untouched.
     */
    public static CloudBackupInfo getFileForRestore(ArrayList<CloudBackupInfo> list, String gearModel, String hmVersion) {
        CloudBackupInfo res = null;

        if (list != null && gearModel != null && hmVersion != null) {
            Iterator<CloudBackupInfo> itr = list.iterator();
            while (itr.hasNext()) {
                CloudBackupInfo info = itr.next();
                if (info.getGearModel() != null && info.getGearModel().equals(gearModel)) {
                    // The requested version is passed as the argument and compared against the
                    // entry's own stored hmVersion.
                    if (info.isHMVersionValid(hmVersion)) {
                        if (res == null || res.getTime() < info.getTime()) {
                            res = new CloudBackupInfo(info);
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Both strings are split on dots, and each needs at least two parts, the same part count for
     * both. The last part of each loses a "_ENG" or "_USR" suffix and then a trailing "N". Each
     * position is then parsed as a long, and the argument's part must be at least this object's
     * part. Example: stored "2.1.5" against "2.1.7N" compares 2≥2, 1≥1, 7≥5 and gives true;
     * against "2.0.9" the result is false, because 0<1 in the second position. Any non-numeric
     * part also gives false.
     */
    public boolean isHMVersionValid(String backupVer) {
        boolean res = false;
        if (backupVer != null && this.hmVersion != null) {
            String vers[] = backupVer.split("\\.");
            int count = vers.length;
            if (count > 1) {
                if (vers[count-1].endsWith("_ENG") || vers[count-1].endsWith("_USR")) {
                    // Removes the four characters of the "_ENG"/"_USR" suffix.
                    vers[count-1] = vers[count-1].substring(0, vers[count-1].length() - 4);
                }

                if (vers[count-1].endsWith("N")) {
                    vers[count-1] = vers[count-1].substring(0, vers[count-1].length() - 1);
                }
                String hmVers[] = this.hmVersion.split("\\.");
                // count is reassigned to the stored part count here; the loop below relies on both
                // arrays having this same length.
                if ((count = hmVers.length) == vers.length) {
                    if (hmVers[count-1].endsWith("_ENG") || hmVers[count-1].endsWith("_USR")) {
                        hmVers[count-1] = hmVers[count-1].substring(0, hmVers[count-1].length() - 4);
                    }

                    if (hmVers[count-1].endsWith("N")) {
                        hmVers[count-1] = hmVers[count-1].substring(0, hmVers[count-1].length() - 1);
                    }
                    // Starts as valid and is cleared on the first failing position.
                    res = true;
                    for (int i = 0; i < count; i++) {
                        long data = 0L;
                        long hm = 0L;
                        try {
                            data = Long.parseLong(vers[i]);
                            hm   = Long.parseLong(hmVers[i]);
                        }
                        catch (NumberFormatException ex) {
                            res = false;
                            break;
                        }
                        if (data < hm) {//data < hm we can not restore backup to HM
                            res = false;
                            break;
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Formats time through java.util.Date, so -1 or 0 prints as an instant at or just before the
     * epoch.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (errorCode == 0) {
            Date date = new Date(time);
            sb.append("[" + size + " " + gearModel + " " + hmVersion + " " + deviceModel + " " + deviceId + " " + date.toString() +"]");
        } else {
            sb.append("[" + errorMessage + " " + errorCode + "]");
        }
        return sb.toString();
    }

    /**
     * Must read in exactly the order writeToParcel writes; a field added here has to be added
     * there at the same position.
     */
    private CloudBackupInfo(Parcel in)     {
        deviceModel  = in.readString();
        deviceName   = in.readString();
        deviceId     = in.readString();
        id           = in.readString();
        hash         = in.readString();
        path         = in.readString();
        size         = in.readLong();
        gearModel    = in.readString();
        gearVersion  = in.readString();
        hmVersion    = in.readString();
        time         = in.readLong();
        errorMessage = in.readString();
        errorCode    = in.readInt();
        reinstallApps= in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceModel);
        dest.writeString(deviceName);
        dest.writeString(deviceId);
        dest.writeString(id);
        dest.writeString(hash);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(gearModel);
        dest.writeString(gearVersion);
        dest.writeString(hmVersion);
        dest.writeLong(time);
        dest.writeString(errorMessage);
        dest.writeInt(errorCode);
        dest.writeInt(reinstallApps);
    }

    /**
     * Creator that Android uses to rebuild instances from a Parcel through the private
     * constructor.
     */
    public static final Parcelable.Creator<CloudBackupInfo> CREATOR = new Parcelable.Creator<CloudBackupInfo>() {
        @Override
        public CloudBackupInfo[] newArray(int size) {
                return new CloudBackupInfo[size];
        }

        @Override
        public CloudBackupInfo createFromParcel(Parcel source) {
                return new CloudBackupInfo(source);
        }
    };
}
