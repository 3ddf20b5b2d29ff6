/*
 * Converts messages between a watch and health data, as a device-specific subclass of the base
 * parser that is built around a sync manager. Incoming requests are checked for the sync command:
 * a match records a shared start time and forwards the request to start the health service.
 * Incoming responses that are full WearableResponseData objects are filled by base-class helpers
 * and passed on to sync. Outgoing data goes the other way: each optional section of a
 * JWearableData is copied into its matching holder and attached to a new WearableResponseData, and
 * the whole object goes out through the sync manager.
 */
package com.samsung.accessory.goproviders.shealthproviders.dataparser;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.JCoachingProfileRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.JCoachingResultRecords;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.JUVProfile;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingEnergyExercise;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingExerciseResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingExerciseResultRecords;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingRunningExercise;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingRunningExerciseResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingVars;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingVarsResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SPedometerProfile;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SUserProfile;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SettingEnergyExercise;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.mobileconnection.IntentDataConnection;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.TimerManager;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JCoachingEnergy;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JCoachingProfile;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JCoachingResult;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JCoachingRunningExercise;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JWearableData;

/**
 * Outgoing responses leave through the inherited mSyncManager field. Incoming data is handed on
 * through base-class calls, so this class keeps no state of its own beyond the log tag.
 */
public class GearSDataParser extends GearDataBaseParser {
    private static final String TAG = "SHealth_Provider - GearSDataParser";

    public GearSDataParser(SyncManager syncManager) {
        super(syncManager);
    }

    /**
     * This will parse the requests coming from GearS/S2/Fit2 devices
     */
    @Override
    public void parseIncomingMessage(WearableRequestData request) {
        // Base handling runs first for every request. This class only adds a reaction to the sync
        // command, and any other message gets nothing more here.
        super.parseIncomingMessage(request);
        String value = request.getRequestMessage();
        // The constant is the receiver of equals, so a null request message fails the test instead
        // of throwing.
        if ("Gear_Sync_Cmd".equals(value)) {
            WLOG.i(TAG, "[WEARABLE_FLOW] [1] Receive Gear_Sync_Cmd S/S2/Fit2  : " + request.getRequestMessage() + " D : " + request.getDevice() + " V : " + request.getVersion());
            // The shared static start time is written before the start-service intent is sent, so
            // anything that reads it after the hand-off sees this sync's start.
            ShealthProvidersSettingVariables.previousTime = System.currentTimeMillis();//to keep the sync started time
            // if gearS/S2/Fit2 receives Gear_Sync_Cmd
            IntentDataConnection.sendDataToShealthStartService(request);
        }
    }

    /**
     * This is the parser for the final wearable data received from the gear
     */
    @Override
    public void parseIncomingMessage(WearableResponseDataHeader baseResponse) {
        // Only full response objects are handled. Any other header type is logged as an error, and
        // nothing is built or synced.
        if (baseResponse instanceof WearableResponseData) {
            WearableResponseData wd = (WearableResponseData) baseResponse;
            WLOG.i(TAG, "[WEARABLE_FLOW] useSocket : " + ShealthProvidersSettingVariables.useSocket + " sync flag : " + TimerManager.getInstance().isExecuting() + " GearS/S2(Socket) Data Parser ");
            // Both base-class builders run on the same response object, in this order, before
            // sendParsedDataToSync hands the result on.
            super.makeWearableData(wd);
            super.makeDefaultWearableData(wd);
            sendParsedDataToSync();
        } else {
            WLOG.e(TAG, "Not Proper instance");

        }
    }

    /**
     * This is the parser for Outgoing Final WearableData
     */
    @Override
    public void parseOutgoingMessage(JWearableData wearableData) {
        WLOG.i(TAG, "shealth.ACTION_SHEALTH_RESPONSE");
        /*
         * Send Response data to accessory
         * This will collect all the health response data and make
         * a WearableResponseData object and send to Sync
         */
        WLOG.i(TAG, "sendCoachResponseMeesageToGear response making");
        // The whole build sits in one try block. Any exception, such as a null element inside one
        // of the arrays, ends the build, and no partial response is sent.
        try {
            WearableResponseData wearableResponseData = new WearableResponseData();
            wearableResponseData.setResponseMessage("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE");
            // The response code is the current time in milliseconds, so each response gets a new,
            // time-based value rather than a status number.
            wearableResponseData.setReponseCode((System.currentTimeMillis()));
            // Version and device are echoed from the incoming data, so the reply carries the same
            // identifiers as the request it answers.
            wearableResponseData.setVersion(wearableData.version);
            wearableResponseData.setDevice(wearableData.device);
            WLOG.i(TAG, " sendCoachResponseMeesageToGear, Response message..." + wearableResponseData.getResponseMessage() + " Device : " + wearableResponseData.getDevice() + " Version : " + wearableResponseData.getVersion());

            // FOR CoachingVars
            if (wearableData.coachingVar != null) {
                SCoachingVarsResult coachVarResult = new SCoachingVarsResult();
                SCoachingVars coachVars;
                // Eleven values are passed by position, so their order must match the
                // SCoachingVars constructor exactly. Reordering them would silently swap fields.
                coachVars = new SCoachingVars(wearableData.coachingVar.ac, wearableData.coachingVar.maxHeartRate, wearableData.coachingVar.maxMET, wearableData.coachingVar.recourceRecovery, wearableData.coachingVar.startDate, wearableData.coachingVar.trainingLevel, wearableData.coachingVar.lastTrainingLevelUpdate, wearableData.coachingVar.previousTrainingLevel, wearableData.coachingVar.previousToPreviousTrainingLevel, wearableData.coachingVar.latestFeedbackPhraseNumber, wearableData.coachingVar.latestExerciseTime);
                WLOG.i(TAG, " coaching_response : Coach var parse ...success : " + coachVars.toString());
                coachVarResult.setsCoachVars(coachVars);
                wearableResponseData.setCoachVarsResult(coachVarResult);
            } else {
                WLOG.i(TAG, " Coaching Var is Null");
            }

            // FOR CoachResult
            SCoachingExerciseResultRecord coachResultObj = null;
            // A null array and a zero-length array both skip this section, and then the response
            // has no exercise result records set.
            if (wearableData.coachingResult != null && wearableData.coachingResult.length > 0) {
                SCoachingExerciseResultRecords resultObjs = new SCoachingExerciseResultRecords();
                // One record is built per array element, in array order. Each one is logged with
                // its index.
                for (int ia = 0; ia < wearableData.coachingResult.length; ia++) {
                    JCoachingResult jCoachResult = wearableData.coachingResult[ia];
                    WLOG.i(TAG, " coachingResult parse ... number " + ia);
                    // Only these six fields of each result are carried over. Any other fields of
                    // JCoachingResult do not reach the response.
                    coachResultObj = new SCoachingExerciseResultRecord(jCoachResult.endTime, jCoachResult.distance, jCoachResult.eteTrainingLoadPeak, jCoachResult.eteMaxMET, jCoachResult.eteResourceRecovery, jCoachResult.devicePkId);
                    resultObjs.addSExerciseResultRecord(coachResultObj);

                    WLOG.i(TAG, "coachingResult parse ... value " + coachResultObj.toString());
                }
                WLOG.i(TAG, " CoachingExerciseResult size: " + wearableData.coachingResult.length);
                wearableResponseData.setCoachingExerciseResultRecords(resultObjs);
            } else {
                WLOG.i(TAG, " CoachingResult is Null or size less than 0");
            }


            // FOR USER PROFILE
            if (wearableData.userProfile != null) {

                SUserProfile uProfile = new SUserProfile();
                uProfile.setmTimeStamp(wearableData.userProfile.time);
                uProfile.setmAge(wearableData.userProfile.age);
                uProfile.setmBirthday(wearableData.userProfile.birthday);

                // The external distance code is mapped to a small index that starts at 0. For
                // example, 170003 gives 1 and 170002 gives 2, while 170001 and any code not listed
                // both give 0.
                int distanceUnit = 0;
                if (wearableData.userProfile.distanceUnit == 170001) {
                    distanceUnit = 0;
                } else if (wearableData.userProfile.distanceUnit == 170003) {
                    distanceUnit = 1;
                } else if (wearableData.userProfile.distanceUnit == 170002) {
                    distanceUnit = 2;
                }

                uProfile.setmDistanceUnit(distanceUnit);


                // Only 190006 gives 1. Both 190005 and any other gender code leave the default 0.
                int gender = 0;
                if (wearableData.userProfile.gender == 190005) {
                    gender = 0;
                } else if (wearableData.userProfile.gender == 190006) {
                    gender = 1;
                }
                uProfile.setmGender(gender);

                // Same pattern as above: 130002 gives 1, and every other weight unit code, 130001
                // included, gives 0.
                int weightUnit = 0;
                if (wearableData.userProfile.weightUnit == 130001) {
                    weightUnit = 0;
                } else if (wearableData.userProfile.weightUnit == 130002) {
                    weightUnit = 1;
                }
                uProfile.setmWeightUnit(weightUnit);

                // 150002 gives 1, and every other height unit code, 150001 included, gives 0.
                int heightUnit = 0;
                if (wearableData.userProfile.heightUnit == 150001) {
                    heightUnit = 0;
                } else if (wearableData.userProfile.heightUnit == 150002) {
                    heightUnit = 1;
                }
                uProfile.setmHeightUnit(heightUnit);

                // Weight and height are copied unchanged. No unit conversion is done here, even
                // though the unit codes above were remapped.
                uProfile.setmWeight(wearableData.userProfile.weight);
                uProfile.setmHeight(wearableData.userProfile.height);
                uProfile.setmName(wearableData.userProfile.name);
                // The log prints only the timestamp, gender and unit indexes. Name, birthday, age,
                // weight and height stay out of the log.
                WLOG.i(TAG, "p recieved from Sh, to GS");
                WLOG.i(TAG, " t" + uProfile.getmTimeStamp() + " /G " +
                        uProfile.getmGender() + "/HU " + uProfile.getmHeightUnit() + "/WU " + uProfile.getmWeightUnit());
                wearableResponseData.setUserProfile(uProfile);
            } else {
                WLOG.i(TAG, " User profile is Null");
            }

            // FOR PEDOMETER PROFILE (GOAL)
            if (wearableData.pedometerGoal != null) {
                // Only the step goal and its timestamp are copied into the pedometer profile.
                SPedometerProfile pGoalObj = new SPedometerProfile();
                pGoalObj.setmGoal(wearableData.pedometerGoal.goal);
                pGoalObj.setmTimeStamp(wearableData.pedometerGoal.time);
                WLOG.i(TAG, "sending  .. GOAL " + pGoalObj.toString());
                wearableResponseData.setPedometerProfile(pGoalObj);
            } else {
                WLOG.i(TAG, " PedometerGoal is Null");
            }

            // FOR CoachingProfile
            JCoachingProfileRecord surfingRecordObj;
            // A null or empty profile array skips this section. Otherwise every entry is converted
            // before the list is attached.
            if (wearableData.coachingProfile != null && wearableData.coachingProfile.length > 0) {
                JCoachingResultRecords surfingRecordObjs = new JCoachingResultRecords();
                int listSize = wearableData.coachingProfile.length;
                WLOG.i(TAG, "coachProfileList length" + listSize);
                for (int ib = 0; ib < listSize; ib++) {
                    JCoachingProfile jCoachingProfile = wearableData.coachingProfile[ib];
                    // Eight fields per profile are passed by position: type, timestamp, the
                    // no-goal flag, then the time, distance, calorie and two training-effect
                    // goals.
                    surfingRecordObj = new JCoachingProfileRecord(jCoachingProfile.type, jCoachingProfile.timeStamp, jCoachingProfile.noGoal, jCoachingProfile.timeGoal, jCoachingProfile.distanceGoal, jCoachingProfile.caloryGoal, jCoachingProfile.trainingEffectIntensityGoal, jCoachingProfile.trainingEffectTimeGoal);
                    surfingRecordObjs.addSCoachingResultRecord(surfingRecordObj);
                    WLOG.i(TAG, " coachProfileList : [" + ib + "]" + surfingRecordObj.toString());
                }
                wearableResponseData.setCoachingProfileRecord2(surfingRecordObjs);
                WLOG.i(TAG, " coachProfile parse success");
            } else {
                WLOG.i(TAG, " Coaching Profile is Null or Coaching Profile length less than 0");
            }

            // FOR CoachingRunningExerciseResult
            SCoachingRunningExercise runningResultObj = null;

            // A null or empty running-exercise array leaves the running result unset on the
            // response.
            if (wearableData.coachingRunningExercise != null && wearableData.coachingRunningExercise.length > 0) {
                SCoachingRunningExerciseResult runningResultObjs = new SCoachingRunningExerciseResult();
                int listSize = wearableData.coachingRunningExercise.length;
                WLOG.i(TAG, "coachingRunningExerciseList parse ...size : " + listSize);
                for (int ic = 0; ic < listSize; ic++) {
                    WLOG.i(TAG, "coachingRunningExerciseList parse ... number" + ic);
                    JCoachingRunningExercise jCoachingResult = wearableData.coachingRunningExercise[ic];
                    // Four values per run are copied: end time, distance, training load peak and
                    // duration in milliseconds.
                    runningResultObj = new SCoachingRunningExercise(jCoachingResult.endTime, jCoachingResult.distance, jCoachingResult.eteTraingLoadPeak, jCoachingResult.durationMilliSecond);
                    WLOG.i(TAG, "coachingRunningExerciseList parse ...value : " + runningResultObj.toString());
                    runningResultObjs.addSRunningExerciseRecord(runningResultObj);
                }
                // The logged size comes from the container after the loop, not from the array. It
                // matches the array length if every element was added.
                WLOG.i(TAG, "CoachingRunningExerciseResult size: " + runningResultObjs.getsRunningExercises().size());
                wearableResponseData.setCoachingRunningExerciseResult(runningResultObjs);
            } else {
                WLOG.i(TAG, " coachingRunningExercise is Null or coachingRunningExercise length less than 0");
            }

            // FOR CoachingEnergyExercise
            if (wearableData.coachingEnergy != null && wearableData.coachingEnergy.length > 0) {
                WLOG.i(TAG, "energyExerciseList parse ...1");
                SCoachingEnergyExercise energyExercise = new SCoachingEnergyExercise();

                int listSize = wearableData.coachingEnergy.length;
                WLOG.i(TAG, "energyExerciseList length" + listSize);
                for (int ie = 0; ie < listSize; ie++) {
                    JCoachingEnergy jCoachingEnergy = wearableData.coachingEnergy[ie];
                    // Each energy entry keeps its time, training load peak, calories and duration,
                    // in that constructor order.
                    SettingEnergyExercise settingEnergyExercise = new SettingEnergyExercise(jCoachingEnergy.time, jCoachingEnergy.eteTrainingLoadPeak, jCoachingEnergy.calories, jCoachingEnergy.duration);

                    energyExercise.addEnergyExercise(settingEnergyExercise);
                    WLOG.i(TAG, "energyExerciseList [" + ie + "] : " + settingEnergyExercise.toString());
                }

                wearableResponseData.setCoachingEnergyExercise(energyExercise);
            } else {
                WLOG.i(TAG, " coachingEnergy is Null or coachingEnergy length less than 0");
            }
            // FOR UV PROFILE
            if (wearableData.uvProfile != null) {
                WLOG.i(TAG, "---------------------UV profile data----------------");
                // The UV profile carries only its timestamp, skin tone and skin type.
                JUVProfile juvProfile = new JUVProfile(wearableData.uvProfile.time, wearableData.uvProfile.skinTone, wearableData.uvProfile.skinType);
                WLOG.i(TAG, "UV profile recieved from Shealth, will send to gear3");
                WLOG.i(TAG, " t/" + juvProfile.getmTimeStamp() + "sto/" +
                        juvProfile.getmSkinTone() + "sty/" + juvProfile.getmSkinType());
                wearableResponseData.setUVProfileResult(juvProfile);
            } else {
                WLOG.i(TAG, "-------------No UV profile data-----------------");
            }


            WLOG.i(TAG, "[WEARABLE_FLOW] [10] HealthResponse paring is done and send it to Gear");

            // Reached only if every section above finished without an exception. The single send
            // carries whichever optional sections were set.
            mSyncManager.sendHealthResponseData(wearableResponseData);

        } catch (Exception e) {
            // The error is logged and its stack trace printed. Nothing is rethrown, so the caller
            // cannot tell that no response was sent.
            WLOG.e(TAG, " sendCoachResponseMeesageToGear Error ");
            e.printStackTrace();
        }

    }

}
