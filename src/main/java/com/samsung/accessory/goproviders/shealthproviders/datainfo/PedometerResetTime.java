package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * When the watch reset its pedometer data.
 */
public class PedometerResetTime implements Serializable {
    private long mTimeStamp;

    public long getmTimeStamp() {
        return mTimeStamp;
    }
}
