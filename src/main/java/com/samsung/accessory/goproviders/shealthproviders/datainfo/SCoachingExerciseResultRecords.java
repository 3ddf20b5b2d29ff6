/*
 * Serializable collection of coaching exercise result records that starts empty and grows by
 * appending. The getter returns the live list, so a caller's changes to it show here.
 */
package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

public class SCoachingExerciseResultRecords implements Serializable {
    ArrayList<SCoachingExerciseResultRecord> sExerciseResultRecords = new ArrayList<>();

    public void addSExerciseResultRecord(SCoachingExerciseResultRecord sExerciseResultRecord) {
        this.sExerciseResultRecords.add(sExerciseResultRecord);
    }

    public ArrayList<SCoachingExerciseResultRecord> getsExerciseResultRecords() {
        return this.sExerciseResultRecords;
    }
}
