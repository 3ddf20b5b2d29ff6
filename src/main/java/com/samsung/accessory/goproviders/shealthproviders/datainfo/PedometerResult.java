package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Pedometer records of a response.
 */
public class PedometerResult implements Serializable {
    private ArrayList<SPedoResultRecord> sPedoResult;

    public ArrayList<SPedoResultRecord> getSPedoResult() {
        return sPedoResult;
    }
}
