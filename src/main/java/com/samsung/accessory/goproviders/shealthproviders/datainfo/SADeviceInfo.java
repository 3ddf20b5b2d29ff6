package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One device of the device-info array that newer watches send.
 */
public class SADeviceInfo implements Serializable {
    private ArrayList<SADeviceInfoBody> device_info;

    public ArrayList<SADeviceInfoBody> getDevice_info() {
        return device_info;
    }
}
