package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Sleep records of a response.
 */
public class SleepResults implements Serializable {
    private ArrayList<SleepResult> sleepResult;

    public ArrayList<SleepResult> getSleepResult() {
        return sleepResult;
    }
}
