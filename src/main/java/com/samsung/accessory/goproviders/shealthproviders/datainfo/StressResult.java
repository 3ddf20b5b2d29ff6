package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stress records of a response.
 */
public class StressResult implements Serializable {
    private ArrayList<SStressResultRecord> stressResultRecords;

    public ArrayList<SStressResultRecord> getStressResultRecords() {
        return stressResultRecords;
    }
}
