package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * A request between the watch and this phone (sync commands, barometer question), sent as JSON.
 */
public class WearableRequestData implements Serializable {
    private String requestMessage;
    private long requestCode;
    private long startTime;
    private double version;
    private String device;
    private int deviceType;
    private long lastReceiveTime;
    private int pedoTimeSlot;
    private int sleepTimeSlot;

    public String getRequestMessage() {
        return requestMessage;
    }

    public void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    public long getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(long requestCode) {
        this.requestCode = requestCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public long getLastReceiveTime() {
        return lastReceiveTime;
    }

    public void setLastReceiveTime(long lastReceiveTime) {
        this.lastReceiveTime = lastReceiveTime;
    }

    public int getPedoTimeSlot() {
        return pedoTimeSlot;
    }

    public void setPedoTimeSlot(int pedoTimeSlot) {
        this.pedoTimeSlot = pedoTimeSlot;
    }

    public int getSleepTimeSlot() {
        return sleepTimeSlot;
    }

    public void setSleepTimeSlot(int sleepTimeSlot) {
        this.sleepTimeSlot = sleepTimeSlot;
    }
}
