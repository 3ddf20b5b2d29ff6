/*
 * Serializable collection of running exercise records that starts empty and grows by appending.
 * The getter hands out the live list rather than a copy.
 */
package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

public class SCoachingRunningExerciseResult implements Serializable {
    ArrayList<SCoachingRunningExercise> sRunningExercises = new ArrayList<>();

    public void addSRunningExerciseRecord(SCoachingRunningExercise SPermRunningExercise) {
        this.sRunningExercises.add(SPermRunningExercise);
    }

    public ArrayList<SCoachingRunningExercise> getsRunningExercises() {
        return this.sRunningExercises;
    }
}
