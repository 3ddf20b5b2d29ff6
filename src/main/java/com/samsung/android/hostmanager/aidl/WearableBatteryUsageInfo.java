/*
 * Holds a battery report for a wearable: address, battery level and charging mode strings, three
 * int times, an app count, and a list of per-app WearableBatteryUsageAppInfo entries.
 * writeToParcel sends the scalars, then the list size, then each entry with its class name;
 * readFromParcel reads them back in the same order. The Parcel constructor calls readFromParcel on
 * an object whose list the field initializer has already created. numOfApp is stored and sent as
 * its own value and is not derived from the list size.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class WearableBatteryUsageInfo implements Parcelable {
    public static final Creator<WearableBatteryUsageInfo> CREATOR = new Creator<WearableBatteryUsageInfo>() {
        public WearableBatteryUsageInfo createFromParcel(Parcel source) {
            return new WearableBatteryUsageInfo(source);
        }
        public WearableBatteryUsageInfo[] newArray(int size) {
            return new WearableBatteryUsageInfo[size];
        }
    };

    private String address;
    private String chargingMode;
    private String batteryLevel;
    private int remainTime;
    private int usageTime;
    private int psmRemainTime;

    private int numOfApp;
    /**
     * Starts as an empty list, so the Parcel path always has a list to fill; the full constructor
     * and setAppInfo can replace it.
     */
    private ArrayList<WearableBatteryUsageAppInfo> appInfoList = new ArrayList<WearableBatteryUsageAppInfo>();

    public WearableBatteryUsageInfo() {
    }

    public WearableBatteryUsageInfo(Parcel in){
        readFromParcel(in);
    }

    /**
     * Parameter order differs from the field declarations but matches the Parcel order for the
     * three strings. appInfoList is kept by reference and must be non-null before writeToParcel
     * calls size on it.
     */
    public WearableBatteryUsageInfo(String address, String batteryLevel, String chargingMode, int remainTime, int usageTime, int psmRemainTime, int numOfApp, ArrayList<WearableBatteryUsageAppInfo> appInfoList){
        this.address = address;
        this.batteryLevel = batteryLevel;
        this.chargingMode = chargingMode;
        this.remainTime = remainTime;
        this.usageTime = usageTime;
        this.psmRemainTime = psmRemainTime;
        this.numOfApp = numOfApp;
        this.appInfoList = appInfoList;
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Write to parcel
     * @param dest
     * @param flags
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(batteryLevel);
        dest.writeString(chargingMode);
        dest.writeInt(remainTime);
        dest.writeInt(usageTime);
        dest.writeInt(psmRemainTime);
        dest.writeInt(numOfApp);
        // The count written here is the actual list length, not numOfApp; with numOfApp 5 and
        // three entries, three entries follow.
        dest.writeInt(appInfoList.size());
        for (WearableBatteryUsageAppInfo wearableBatteryUsageAppInfo : appInfoList) {
            // writeParcelable writes the class name before the entry, which lets readParcelable
            // rebuild it with the given class loader.
            dest.writeParcelable(wearableBatteryUsageAppInfo, flags);
        }
    }

    /**
     * Read from parcel
     * @param dest
     */
    public void readFromParcel(Parcel dest) {
        address = dest.readString();
        batteryLevel = dest.readString();
        chargingMode = dest.readString();
        remainTime = dest.readInt();
        usageTime = dest.readInt();
        psmRemainTime = dest.readInt();
        numOfApp = dest.readInt();
        // Tells how many entries follow, and the loop reads exactly that many.
        int appInfoSize = dest.readInt();
        if (appInfoList != null) {
            // Clearing first makes a repeated read replace the entries rather than add to them.
            appInfoList.clear();
            for (int i = 0; i < appInfoSize; ++i) {
                WearableBatteryUsageAppInfo value = dest.readParcelable(WearableBatteryUsageAppInfo.class.getClassLoader());
                appInfoList.add(value);
            }
        }
    }

    //////////////////////////////////////
    ///////setter, getter setter
    /////////////////////////////////////
    public String getAddress() {
        return address;
    }

    protected void setAddress(String address) {
        this.address = address;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    protected void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getChargingMode() {
        return chargingMode;
    }

    protected void setChargingMode(String chargingMode) {
        this.chargingMode = chargingMode;
    }

    public int getRemainTime() {
        return remainTime;
    }

    protected void setRemainTime(int remainTime) {
        this.remainTime = remainTime;
    }

    public int getUsageTime() {
        return usageTime;
    }
    public int getPsmRemainTime() {
        return psmRemainTime;
    }

    protected void setUsageTime(int usageTime) {
        this.usageTime = usageTime;
    }

    protected void setPsmRemainTime(int psmRemainTime) {
        this.psmRemainTime = psmRemainTime;
    }


    public int getNumOfApp() {
        return numOfApp;
    }

    protected void setNumOfApp(int numOfApp) {
        this.numOfApp = numOfApp;
    }

    /**
     * Returns the live list, so a caller's changes show up in the next writeToParcel.
     */
    public ArrayList<WearableBatteryUsageAppInfo> getAppInfo() {
        return appInfoList;
    }


    protected void setAppInfo(ArrayList<WearableBatteryUsageAppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }

}
