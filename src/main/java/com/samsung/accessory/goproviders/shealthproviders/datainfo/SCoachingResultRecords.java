package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Exercise records of a response.
 */
public class SCoachingResultRecords implements Serializable {
    private ArrayList<SCoachingResultRecord> sCoachingResultRecords;

    public ArrayList<SCoachingResultRecord> getsCoachingResultRecords() {
        return sCoachingResultRecords;
    }
}
