/*
 * Carries the eleven values of one NotificationAppEntry row, a table keyed by user id together
 * with package name. Values are set once by the constructor and read back through one getter each;
 * there are no setters.
 */
package com.samsung.android.hostmanager.notification.database.appData;

public class NotificationAppDetail {
    private int appId;
    private int appUsage;
    private String entryName;
    private String gearIconFileName;
    /**
     * Kept as a boolean here, while the matching isGreyOut column is an INTEGER that defaults to
     * 0.
     */
    private boolean greyOut;
    private String lastUpdateTime;
    /**
     * The only long field; the other numbers are ints.
     */
    private long maxByte;
    private int marked;
    private String packageName;
    private int type;
    private int userId;

    /**
     * Arguments follow the column order of the NotificationAppEntry create statement: type sits in
     * the notiType slot, packageName in the package slot and greyOut in the isGreyOut slot.
     */
    public NotificationAppDetail(int type, String packageName, int userId, String entryName, int appId, long maxByte, int marked, String gearIconFileName, String lastUpdateTime, boolean greyOut, int appUsage) {
        this.type = type;
        this.packageName = packageName;
        this.userId = userId;
        this.entryName = entryName;
        this.appId = appId;
        this.maxByte = maxByte;
        this.marked = marked;
        this.gearIconFileName = gearIconFileName;
        this.lastUpdateTime = lastUpdateTime;
        this.greyOut = greyOut;
        this.appUsage = appUsage;
    }

    public int getType() {
        return this.type;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getUserId() {
        return this.userId;
    }

    public String getEntryName() {
        return this.entryName;
    }

    public int getAppId() {
        return this.appId;
    }

    public long getMaxByte() {
        return this.maxByte;
    }

    public int getMarked() {
        return this.marked;
    }

    public String getGearIconFileName() {
        return this.gearIconFileName;
    }

    public String getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public boolean isGreyOut() {
        return this.greyOut;
    }

    public int getAppUsage() {
        return this.appUsage;
    }

    /**
     * Every value is printed in single quotes, numbers and booleans included, for example
     * userId='0' and greyOut='false'.
     */
    public String toString() {
        return "NotificationAppDetail{type='" + this.type + '\'' + ", packageName='" + this.packageName + '\'' + ", userId='" + this.userId + '\'' + ", entryName='" + this.entryName + '\'' + ", appId='" + this.appId + '\'' + ", maxByte='" + this.maxByte + '\'' + ", marked='" + this.marked + '\'' + ", gearIconFileName='" + this.gearIconFileName + '\'' + ", lastUpdateTime='" + this.lastUpdateTime + '\'' + ", greyOut='" + this.greyOut + '\'' + ", appUsage='" + this.appUsage + '\'' + '}';
    }
}
