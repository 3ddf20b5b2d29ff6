/*
 * Serializable wrapper around a list of goal profiles supplied from outside. The field starts
 * null, so addGoalProfile needs a list from setGoalProfile first.
 */
package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;
import java.util.ArrayList;

public class GoalProfiles implements Serializable {
    private ArrayList<SettingGoalProfile> goalProfile;

    /**
     * Returns the stored list itself, so changes made through it show in this object.
     */
    public ArrayList<SettingGoalProfile> getGoalProfile() {
        return this.goalProfile;
    }

    public void setGoalProfile(ArrayList<SettingGoalProfile> pgoalProfile) {
        this.goalProfile = pgoalProfile;
    }

    public void addGoalProfile(SettingGoalProfile pSAPedometerSettingGoalProfile) {
        this.goalProfile.add(pSAPedometerSettingGoalProfile);
    }
}
