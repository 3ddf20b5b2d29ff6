package com.samsung.accessory.goproviders.shealthproviders.datainfo;

/**
 * One entry of a watch's device-info array; it carries the whole raw JSON along.
 */
public class SADeviceInfoBody extends WearableResponseDataHeader {
    private String gearData;

    public String getGearData() {
        return gearData;
    }

    public void setGearData(String gearData) {
        this.gearData = gearData;
    }
}
