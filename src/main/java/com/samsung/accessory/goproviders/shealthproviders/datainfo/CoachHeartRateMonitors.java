package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * One heart rate sample: time and rate.
 */
public class CoachHeartRateMonitors implements Serializable {
    private long ti;
    private int hr;

    public long getTi() {
        return ti;
    }

    public int getHr() {
        return hr;
    }
}
