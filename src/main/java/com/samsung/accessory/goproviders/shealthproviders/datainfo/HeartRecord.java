package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Heart rate records of a response.
 */
public class HeartRecord implements Serializable {
    private ArrayList<SHeartRateResultRecord> heartRateResultRecords;

    public ArrayList<SHeartRateResultRecord> getHeartRateResultRecords() {
        return heartRateResultRecords;
    }
}
