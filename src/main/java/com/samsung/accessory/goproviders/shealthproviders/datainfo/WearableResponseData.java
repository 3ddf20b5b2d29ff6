package com.samsung.accessory.goproviders.shealthproviders.datainfo;

/**
 * A response of the watch with its health data, read from the watch's JSON by Gson.
 */
public class WearableResponseData extends WearableResponseDataHeader {
    private String device;
    private double version;
    private long reponseCode;
    private PedometerResult pedometerResults;
    private SleepResults sleepResults;
    private StressResult stressResults;
    private SCoachingVarsResult coachVarsResult;
    private SCoachingExerciseResultRecords coachingExerciseResultRecords;
    private SCoachingResultRecords coachingResultRecords;
    private HeartRecord heartRateResult;
    private UVRecord uVResult;
    private SPedometerProfile pedometerProfile;
    private SCoachingProfileRecord coachingProfileRecords;
    private GoalProfiles goalProfiles;
    private SUserProfile userProfile;
    private JCoachingResultRecords coachingProfileRecord2;
    private PedometerResetTime pedometerResetTime;
    private JUVProfile uVProfileResult;
    private SCoachingRunningExerciseResult coachingRunningExerciseResult;
    private SCoachingEnergyExercise coachingEnergyExercise;

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public long getReponseCode() {
        return reponseCode;
    }

    public void setReponseCode(long reponseCode) {
        this.reponseCode = reponseCode;
    }

    public PedometerResult getPedometerResults() {
        return pedometerResults;
    }

    public void setPedometerResults(PedometerResult pedometerResults) {
        this.pedometerResults = pedometerResults;
    }

    public SleepResults getSleepResults() {
        return sleepResults;
    }

    public void setSleepResults(SleepResults sleepResults) {
        this.sleepResults = sleepResults;
    }

    public StressResult getStressResults() {
        return stressResults;
    }

    public void setStressResults(StressResult stressResults) {
        this.stressResults = stressResults;
    }

    public SCoachingVarsResult getCoachVarsResult() {
        return coachVarsResult;
    }

    public void setCoachVarsResult(SCoachingVarsResult coachVarsResult) {
        this.coachVarsResult = coachVarsResult;
    }

    public SCoachingExerciseResultRecords getCoachingExerciseResultRecords() {
        return coachingExerciseResultRecords;
    }

    public void setCoachingExerciseResultRecords(SCoachingExerciseResultRecords coachingExerciseResultRecords) {
        this.coachingExerciseResultRecords = coachingExerciseResultRecords;
    }

    public SCoachingResultRecords getCoachingResultRecords() {
        return coachingResultRecords;
    }

    public void setCoachingResultRecords(SCoachingResultRecords coachingResultRecords) {
        this.coachingResultRecords = coachingResultRecords;
    }

    public HeartRecord getHeartRateResult() {
        return heartRateResult;
    }

    public void setHeartRateResult(HeartRecord heartRateResult) {
        this.heartRateResult = heartRateResult;
    }

    public UVRecord getUVResult() {
        return uVResult;
    }

    public void setUVResult(UVRecord uVResult) {
        this.uVResult = uVResult;
    }

    public SPedometerProfile getPedometerProfile() {
        return pedometerProfile;
    }

    public void setPedometerProfile(SPedometerProfile pedometerProfile) {
        this.pedometerProfile = pedometerProfile;
    }

    public SCoachingProfileRecord getCoachingProfileRecords() {
        return coachingProfileRecords;
    }

    public void setCoachingProfileRecords(SCoachingProfileRecord coachingProfileRecords) {
        this.coachingProfileRecords = coachingProfileRecords;
    }

    public GoalProfiles getGoalProfiles() {
        return goalProfiles;
    }

    public void setGoalProfiles(GoalProfiles goalProfiles) {
        this.goalProfiles = goalProfiles;
    }

    public SUserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(SUserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public JCoachingResultRecords getCoachingProfileRecord2() {
        return coachingProfileRecord2;
    }

    public void setCoachingProfileRecord2(JCoachingResultRecords coachingProfileRecord2) {
        this.coachingProfileRecord2 = coachingProfileRecord2;
    }

    public PedometerResetTime getPedometerResetTime() {
        return pedometerResetTime;
    }

    public void setPedometerResetTime(PedometerResetTime pedometerResetTime) {
        this.pedometerResetTime = pedometerResetTime;
    }

    public JUVProfile getUVProfileResult() {
        return uVProfileResult;
    }

    public void setUVProfileResult(JUVProfile uVProfileResult) {
        this.uVProfileResult = uVProfileResult;
    }

    public SCoachingRunningExerciseResult getCoachingRunningExerciseResult() {
        return coachingRunningExerciseResult;
    }

    public void setCoachingRunningExerciseResult(SCoachingRunningExerciseResult coachingRunningExerciseResult) {
        this.coachingRunningExerciseResult = coachingRunningExerciseResult;
    }

    public SCoachingEnergyExercise getCoachingEnergyExercise() {
        return coachingEnergyExercise;
    }

    public void setCoachingEnergyExercise(SCoachingEnergyExercise coachingEnergyExercise) {
        this.coachingEnergyExercise = coachingEnergyExercise;
    }
}
