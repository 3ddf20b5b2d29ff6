/*
 * Holds a list of energy exercise settings. The constructor starts it as an empty list, so
 * addEnergyExercise works at once. setsEnergyExercise replaces the list, and passing null there
 * makes later adds fail.
 */
package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.util.ArrayList;

public class SCoachingEnergyExercise {
    private ArrayList<SettingEnergyExercise> sEnergyExercise;

    public SCoachingEnergyExercise() {
        setsEnergyExercise(new ArrayList<>());
    }

    public void setsEnergyExercise(ArrayList<SettingEnergyExercise> sEnergyExercise) {
        this.sEnergyExercise = sEnergyExercise;
    }

    public void addEnergyExercise(SettingEnergyExercise energyExercise) {
        this.sEnergyExercise.add(energyExercise);
    }
}
