package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * UV records of a response.
 */
public class UVRecord implements Serializable {
    private ArrayList<UVResultRecord> uVResultRecords;

    public ArrayList<UVResultRecord> getUVResultRecords() {
        return uVResultRecords;
    }
}
