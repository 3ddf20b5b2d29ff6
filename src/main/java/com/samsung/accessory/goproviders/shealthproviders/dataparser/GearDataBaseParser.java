/*
 * Converts a Gear response, already unpacked into the provider's own record classes, into one
 * JWearableData object and hands that object to DataCommunicationUtil for syncing.
 * makeWearableData creates a fresh JWearableData and runs a chain of private add methods. Each add
 * method copies one kind of record (steps, sleep, stress, coaching, exercise, heart rate, UV,
 * profiles, reset time) field by field into the matching J-type array or object. Every add method
 * stores data only while ShealthProvidersSettingVariables.useSocket is true; otherwise it just
 * logs. makeDefaultWearableData and sendParsedDataToSync act on the object that makeWearableData
 * built, so they belong after it, while SYNC_DONE requests follow a separate path that resets
 * alarms and raises an internal sync-done notice.
 */
package com.samsung.accessory.goproviders.shealthproviders.dataparser;

import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.companion.GPSData;
import com.samsung.accessory.goproviders.shealthproviders.companion.GpsDataManager;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.CoachHeartRateMonitors;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.CoachLocation;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.HeartRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.JCoachingProfileRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.JUVProfile;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.JexerciseGoal;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.PedometerResetTime;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.PedometerResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingExerciseResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingExerciseResultRecords;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingProfileRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingResultRecords;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingVars;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SCoachingVarsResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SHeartRateResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SPedoResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SSleepInfo;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SStressResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SUserProfile;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SettingGoalProfile;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SleepResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.SleepResults;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.StressResult;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.UVRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.UVResultRecord;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.accessory.goproviders.shealthproviders.sync.DataCommunicationUtil;
import com.samsung.accessory.goproviders.shealthproviders.sync.SyncManager;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.PedometerUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.PerformanceLogUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JCoaching;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JCoachingProfile;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JCoachingResult;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JExercise;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JExerciseBundle;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JExerciseGoal;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JExtra;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JGoal;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JHeartRateMonitor;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JHeartRateRawData;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JLocation;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JPedometer;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JProfile;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JSleep;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JStress;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JUvRay;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JUvRayProfile;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.jdata.JWearableData;

import java.util.ArrayList;
import java.util.List;

/**
 * Declared abstract, so only subclasses are instantiated; they inherit the
 * response-to-JWearableData conversion, the device stamping and the send step defined here.
 */
public abstract class GearDataBaseParser implements IDataParser {

	/**
	 * Protected so subclasses can reach it; in this class it is assigned only by the constructor.
	 */
	protected SyncManager mSyncManager;
	/**
	 * The object under construction. It stays null until the first makeWearableData call with a
	 * WearableResponseData, is replaced by a new instance on each such call, and is read by
	 * makeDefaultWearableData and sendParsedDataToSync.
	 */
	private JWearableData wearableData;
	/**
	 * Package-private and starting at 0. It is set to the id of each non-null exercise record as
	 * addAllResultRecordRecords walks them, so after a pass it holds the id of the last one; in
	 * this class it feeds the log lines.
	 */
	long id = 0L;
	private static final String TAG = "SHealth_Provider - GearDataBaseParser";

	public GearDataBaseParser(SyncManager mSyncManager) {
		super();
		this.mSyncManager = mSyncManager;
	}

	/**
	 * Stamps device and version from the response onto the current wearableData, so it must run
	 * after makeWearableData. If no object has been built yet, it only logs an error and the
	 * response is not read at all.
	 */
	protected void makeDefaultWearableData(WearableResponseData response) {
		if (wearableData != null) {
			WLOG.i(TAG," makeDefaultWearableData device : " + response.getDevice()
							+ " version : " + response.getVersion());
			wearableData.device = response.getDevice();
			wearableData.version = response.getVersion();

		} else {
			WLOG.e(TAG, "NO Socket data found");
		}
	}

	/**
	 * Passes the current wearableData, as built so far, to the DataCommunicationUtil singleton.
	 * Nothing here checks for null or clears the field, so a second call without a new
	 * makeWearableData passes the same object again.
	 */
	protected void sendParsedDataToSync() {
		WLOG.i(TAG, " sendParsedDataToSync() : ");
		DataCommunicationUtil.getInstance().sendParsedData(wearableData);
	}

	@Override
	public void parseIncomingMessage(WearableRequestData request) {
		WLOG.i(TAG," GearDataBaseParser parseIncomingMessage(request) : " +request.getRequestMessage());
		if ("com.samsung.android.shealth.GEAR.SYNC_DONE".equals(request.getRequestMessage())
				|| "com.samsung.android.shealth.GEAR2.SYNC_DONE".equals(request.getRequestMessage())) {
			WLOG.i(TAG, "[WEARABLE_FLOW] [11] Receive sync_done message");
			
			// The application context can be null; in that case the pedometer alarm reset is
			// skipped, but the timing and the internal notice below still run.
			Context appContext = ShealthProvidersApplication.getAppContext();
			if(appContext!=null)
				PedometerUtil.getInstance().resetAlarmOnSync(appContext);
			else  WLOG.i(TAG, "appContext is Null!");
			
			// Flow timing is recorded only when the Performtest setting flag is on.
			if (ShealthProvidersSettingVariables.Performtest) {
				PerformanceLogUtil.ManageFlowTimeDuration(1, 0, true);
			}
			// Sent last, after the alarm reset and the timing step, so the internal sync-done
			// notice follows the local bookkeeping.
			FunctionUtil.sendDataToInternal("ACTION_SYNC_DONE_INTERNAL");
		}
	}

	
	/**
	 * Entry point for building the sync object. Any header that is not a WearableResponseData is
	 * rejected with a log, and the previous wearableData is left untouched. The add methods run in
	 * a fixed order and each writes its own field, except that addProfileData can write
	 * coachingProfile twice.
	 */
	public void makeWearableData(WearableResponseDataHeader responseHeader) {

		if (responseHeader instanceof WearableResponseData) {

			WearableResponseData response = (WearableResponseData) responseHeader;
			WLOG.i(TAG," GearDataBaseParser parseIncomingMessage(response) : " +response.getResponseMessage());

			// A new object is created per response, so fields from an earlier response never carry
			// over; a section with no data leaves its field at the JWearableData default.
			wearableData = new JWearableData();

			addPedometerData(response);
			addSleepData(response);
			addStressData(response);
			addSCoachingVarsRecords(response);
			addCoachingExerciseResultRecords(response);
			addAllResultRecordRecords(response);
			addHeartRateData(response);
			addUVRaydata(response);
			addProfileData(response);
			addResetdata(response);
			addUVProfiledata(response);

		} else {
			WLOG.e(TAG, "Not Proper instance");
		}
	}

	/**
	 * Copies each pedometer record into a JPedometer array and stores it as
	 * wearableData.pedometer. A null result object, a null list and an empty list all leave the
	 * field unset. Example: a list of 3 records yields pedometers[0..2] in the same order as the
	 * list.
	 */
	private void addPedometerData(WearableResponseData response) {
		WLOG.i(TAG,"############### Parse Pedometer Data #############################");
		
		// Holds the list size once the list is known to be non-empty; it sizes the array and
		// bounds the loop.
		int Count = 0;
		PedometerResult pr = response.getPedometerResults();
		if (pr != null) {
			ArrayList<SPedoResultRecord> pedoResult = pr.getSPedoResult();
			WLOG.i(TAG,"Pedo Result list: " + pedoResult);

			if (pedoResult != null && pedoResult.size() > 0) {

				Count = pedoResult.size();
			
				// When useSocket is false, the records are read and counted but nothing is stored;
				// the log names Gear3 as the case without socket support.
				if (ShealthProvidersSettingVariables.useSocket) {
					// The array length equals the record count, and index i always mirrors list
					// index i.
					JPedometer[] pedometers = new JPedometer[Count];
					WLOG.i(TAG,"Pedo Count ..........."+Count);
					for (int i = 0; i < Count; i++) {
						SPedoResultRecord pedo = pedoResult.get(i);

						pedometers[i] = new JPedometer();
						// The record's creation time becomes the entry's time; the remaining
						// getters map one to one onto JPedometer fields.
						pedometers[i].time = pedo.getMtimeCreated();
						pedometers[i].walkStep = pedo.getmWalkStepCount();
						pedometers[i].runStep = pedo.getmRunStepCount();
						pedometers[i].distance = pedo.getmDistance();
						pedometers[i].calories = pedo.getmCalory();

						pedometers[i].totalStep = pedo.getmTotalStepCount();
						pedometers[i].speed = pedo.getmSpeed();

						pedometers[i].healthyStep = pedo.getmHealthyStep();
						pedometers[i].activeTime = pedo.getmActiveTime();
						pedometers[i].devicePkId = pedo.getDevicePKId();
						pedometers[i].crud = pedo.getmCRUD();
						pedometers[i].upStep = pedo.getmUpStep();
						pedometers[i].downStep = pedo.getmDownStep();
						pedometers[i].versionCode = pedo.getmVersionCode();
						WLOG.i(TAG,"[" + i + "] time : "
										+ pedometers[i].time
										+ " WS : "
										+ pedometers[i].walkStep
										+ " RS: "
										+ pedometers[i].runStep
										+ " dst :"
										+ pedometers[i].distance
										+ " cli : "
										+ pedometers[i].calories
										+ " TS : "
										+ pedometers[i].totalStep
										+ " Spd : "
										+ pedometers[i].speed
										+ " WST : "
										+ pedometers[i].walkTime
										+ "RST : "
										+ pedometers[i].runTime
										+ "HES : "
										+ pedometers[i].healthyStep
										+ " acTime : "
										+ pedometers[i].activeTime
										+ "Pk : "
										+ pedometers[i].devicePkId
										+ " CRUD : "
										+ pedometers[i].crud
										+ " upS : "
										+ pedometers[i].upStep
										+ " doS : "
										+ pedometers[i].downStep
										+ " ver : "
										+ pedometers[i].versionCode);
					}

					// Only this assignment publishes the array; without it the converted records
					// are dropped when the method returns.
					if (wearableData != null) {
						wearableData.pedometer = pedometers;
					} else {
						WLOG.e(TAG,"Could not send Ped Rs, wearableData is NULL!");
					}
				}
				else  WLOG.i(TAG,"SHealth is not support Socket(Gear3)");

			} else {
				WLOG.i(TAG,"No Pedometer Data");
			}

		} else {
			WLOG.i(TAG,"No Pedometer object");
		}
	}

	/**
	 * Builds JSleep entries, each with its per-stage arrays, and stores them in
	 * wearableData.sleep. A null results object, a null list or an empty list leaves the field
	 * unset.
	 */
	private void addSleepData(WearableResponseData response) {
		WLOG.i(TAG,"############### Parse Sleep Data #############################");
		int Count = 0;
		SleepResults sr = response.getSleepResults();
		if (sr != null) {
			ArrayList<SleepResult> sleepResult = sr.getSleepResult();

			if (sleepResult != null) {
				if (sleepResult != null && sleepResult.size() > 0) {
					Count = sleepResult.size();
					if (ShealthProvidersSettingVariables.useSocket) {
						// One JSleep per sleep result, in list order.
						JSleep[] sleeps = new JSleep[Count];
						WLOG.i(TAG,"Sleep size: " + Count);

						for (int i = 0; i < Count; i++) {
							SleepResult sleep = sleepResult.get(i);

							sleeps[i] = new JSleep();
							sleeps[i].efficiency = sleep.getmEfficiency();
							sleeps[i].endTime = sleep.getmEndTime();
							sleeps[i].startTime = sleep.getmStartTime();
							sleeps[i].rating=sleep.getmRating();
							sleeps[i].tagging=sleep.getmTagging();
							sleeps[i].tagIndex=sleep.getmTagIndex();
							sleeps[i].tagIcon=sleep.getmTagIcon();
							sleeps[i].devicePkId=sleep.getDevicePKId();
							sleeps[i].crud=sleep.getmCRUD();
							// jsonVersion must be set before the stage loop, because its value
							// decides below which timestamps are copied and whether end times
							// exist.
							sleeps[i].jsonVersion=sleep.getmJsonVersion();

							WLOG.i(TAG,"Sleep efficiency: "+ sleeps[i].efficiency + " endTime :"
											+ sleeps[i].endTime + " startTime: "
											+ sleeps[i].startTime+ " Raing : " 
											+ sleeps[i].rating+ " Tag : " 
											+ sleeps[i].tagging+ " TagIndex : "
											+sleeps[i].tagIndex +" TagIcon : "
											+sleeps[i].tagIcon+" Pk :"
											+ sleeps[i].devicePkId
											+" CRUD : "
											+ sleeps[i].crud
											+" json ver : "
											+ sleeps[i].jsonVersion);

							// add sleep stage info
							if (sleep.getSleepResultRecord() != null&& sleep.getSleepResultRecord().getSSleepInfo() != null) {
								// The stage arrays are sized from the detail list; when the list
								// is empty, status, time and rowDataEndTime all stay null for this
								// entry.
								int sleepinfoSize=sleep.getSleepResultRecord().getSSleepInfo().size();
								if(sleepinfoSize>0)
								{
									sleeps[i].status = new int[sleepinfoSize];
									sleeps[i].time = new long[sleepinfoSize];
									// Only version 1 and above carry per-stage end times, so
									// rowDataEndTime is allocated only then and stays null for
									// version 0.
									if(sleeps[i].jsonVersion>=1)
									{
										sleeps[i].rowDataEndTime = new long[sleepinfoSize];
									}
								
									for (int j = 0; j < sleepinfoSize; j++) {
										// Each detail element is cast to SSleepInfo; an element of
										// any other type throws ClassCastException, which this
										// method does not catch.
										sleeps[i].status[j] = ((SSleepInfo) sleep.getSleepResultRecord().getSSleepInfo().get(j)).getmLevel();
										// Version 0 stores one timestamp per stage. Example:
										// jsonVersion 0 with 2 stages gives status[2] and time[2]
										// and no end times; jsonVersion 1 with 2 stages fills time
										// from the start stamps and rowDataEndTime from the end
										// stamps. A negative version fills status only and leaves
										// time as zeros.
										if(sleeps[i].jsonVersion==0)
										{
											sleeps[i].time[j]= ((SSleepInfo) sleep.getSleepResultRecord().getSSleepInfo().get(j)).getmTimeStamp();
											WLOG.i(TAG,"Sleep status: "+ sleeps[i].status[j]
													+ " time : "
													+ sleeps[i].time[j]);
										}
										else if(sleeps[i].jsonVersion>=1)
										{
											sleeps[i].time[j]= ((SSleepInfo) sleep.getSleepResultRecord().getSSleepInfo().get(j)).getmStartTimeStamp();
											sleeps[i].rowDataEndTime[j]= ((SSleepInfo) sleep.getSleepResultRecord().getSSleepInfo().get(j)).getmEndTimeStamp();
											WLOG.i(TAG,"Sleep status: "+ sleeps[i].status[j]+" s time : "
													+ sleeps[i].time[j]+" e time : "
													+ sleeps[i].rowDataEndTime[j]);
										}
									}

								}
								else WLOG.i(TAG,"sleepinfoSize less than 0");
							} else {
								WLOG.i(TAG,"There is no sleep detail info!");
							}
						}

						WLOG.i(TAG,"Sleep records : " + Count);

						if (wearableData != null) {
							wearableData.sleep = sleeps;
						} else {
							WLOG.e(TAG,"Could not send Sleep");
						}
					}else WLOG.i(TAG,"SHealth is not support Socket(Gear3)");

				} else {
					WLOG.i(TAG,"No Sleep data");
				}
			} else {
				WLOG.i(TAG,"No SleepResult array");
			}

		} else {
			WLOG.i(TAG,"No SleepResult object");
		}

	}

	/**
	 * Follows the pedometer pattern. Each stress record becomes a JStress carrying time, value,
	 * device key and CRUD marker, and the array is stored as wearableData.stress; null or empty
	 * input leaves the field unset.
	 */
	private void addStressData(WearableResponseData response) {
		WLOG.i(TAG,"############### Parse Stress Data #############################");

		int Count = 0;
		StressResult stressRs = response.getStressResults();

		if (stressRs != null) {

			ArrayList<SStressResultRecord> stressRecord = stressRs.getStressResultRecords();

			if (stressRecord != null && stressRecord.size() > 0) {
				WLOG.i(TAG,"stressResult .....");
				Count = stressRecord.size();

				if (ShealthProvidersSettingVariables.useSocket) {
					// Length and order match the record list exactly.
					JStress[] stress = new JStress[Count];
					WLOG.i(TAG,"_Stress value  size" + Count);

					for (int i = 0; i < Count; i++) {
						SStressResultRecord stressResultRecord = stressRecord.get(i);

						stress[i] = new JStress();
						stress[i].time = stressResultRecord.getmTimeStamp();
						stress[i].stressValue = stressResultRecord.getmStressValue();
						stress[i].devicePkId=stressResultRecord.getDevicePKId();
						stress[i].crud=stressResultRecord.getmCRUD();
						WLOG.i(TAG," Stress time   "+ stress[i].time + " value :"+ stress[i].stressValue
								+" Pk : " + stressResultRecord.getDevicePKId()
								+" CRUD: " + stress[i].crud);
					}
				
					if (wearableData != null) {
						wearableData.stress = stress;
					} else {
						WLOG.e(TAG,"Could not send Stress Rs");
					}
					WLOG.i(TAG,"Stress records : " + Count);

				}
				else WLOG.i(TAG,"SHealth is not support Socket(Gear3)");
			} else {
				WLOG.i(TAG,"No Stress Data");
			}
		} else {
			WLOG.i(TAG,"No Stress object");
		}
	}

	/**
	 * Copies the single coaching-variables record into one JCoaching. The whole copy sits in a try
	 * block, so an exception from any getter is logged and leaves coachingVar unset instead of
	 * aborting the add methods that follow.
	 */
	private void addSCoachingVarsRecords(WearableResponseData response) {
		WLOG.i(TAG,"############### Parse SCoachingVars Records########################");
		SCoachingVarsResult coachingVarsResult = response.getCoachVarsResult();

		if (coachingVarsResult != null) {
			SCoachingVars coachingVar = coachingVarsResult.getsCoachVars();

			try {

				if (ShealthProvidersSettingVariables.useSocket) {
					if (coachingVar != null) {

						JCoaching coach = new JCoaching();
						// The ac and maxHeartRate targets are char fields, so each getter's value
						// is cast; a value outside the char range does not come through the cast
						// unchanged.
						coach.ac = (char) coachingVar.getmAC();
						coach.lastTrainingLevelUpdate = coachingVar.getmLastTrainingLevelUpdate();
						coach.latestExerciseTime = coachingVar.getmLatestExerciseTime();
						coach.latestFeedbackPhraseNumber = coachingVar.getmLatestFeedbackPhraseNumber();
						coach.maxHeartRate = (char) coachingVar.getmMaxHr();
						coach.maxMET = coachingVar.getmMaxMET();

						coach.previousToPreviousTrainingLevel = coachingVar.getmPreviousToPreviousTrainingLevel();
						coach.previousTrainingLevel = coachingVar.getmPreviousTrainingLevel();
						coach.recourceRecovery = coachingVar.getmRecourceRecovery();
						coach.startDate = coachingVar.getmStartDate();
						coach.trainingLevel = coachingVar.getmTrainingLevel();

						WLOG.i(TAG,"coachingVar ac : "+coach.ac+ " lastTrainingLevelUpdate : "
										+coach.lastTrainingLevelUpdate+" lastestExerciseTime : "+coach.latestExerciseTime
										+" latestFeedbackPhraseNumber : "+coach.latestFeedbackPhraseNumber
										+" maxHR : "+coach.maxHeartRate+" maxMet"+coach.maxMET
										+" previousTopreviousTraniningLevel : "
										+coach.previousToPreviousTrainingLevel+" previousTrainingLevel"
										+coach.previousTrainingLevel+" recourceRecovery : "
										+coach.recourceRecovery+" startData : "+coach.startDate
										+" trainingLevel : "+coach.trainingLevel
										);

						if (wearableData != null) {
							wearableData.coachingVar = coach;
						} else {
							WLOG.e(TAG,"Could not send Coach V");
						}
					} else {
						WLOG.i(TAG,"No Coaching Var : sending notthing");
					}

				}
				else WLOG.i(TAG,"SHealth is not support Socket(Gear3)");

			} catch (Exception e) {
				WLOG.i(TAG,"Parsing error at the .....");
			}
		} else {
			WLOG.i(TAG,"No CoachingVar object");
		}
	}

	/**
	 * Converts exercise coaching results into JCoachingResult entries. Each slot is allocated
	 * before its record is checked, so the array never holds null and its length always equals the
	 * list size.
	 */
	private void addCoachingExerciseResultRecords(WearableResponseData response) {
		WLOG.i(TAG,"############### ParseAll ExerciseCoachingResult Records#########################");

		int Count = 0;
		SCoachingExerciseResultRecords coachingExerciseResultRecords = response
				.getCoachingExerciseResultRecords();

		if (coachingExerciseResultRecords != null) {
			ArrayList<SCoachingExerciseResultRecord> lSCoachingExerciseResultRecord = coachingExerciseResultRecords
					.getsExerciseResultRecords();

			if (lSCoachingExerciseResultRecord != null && lSCoachingExerciseResultRecord.size() > 0) {

				Count = lSCoachingExerciseResultRecord.size();

				if (ShealthProvidersSettingVariables.useSocket) {

					JCoachingResult[] coachingResult = new JCoachingResult[Count];

					for (int i = 0; i < Count; i++) {
						coachingResult[i] = new JCoachingResult();

						SCoachingExerciseResultRecord tempCA = lSCoachingExerciseResultRecord.get(i);

						// A null record only triggers a log; its slot keeps the
						// default-constructed object allocated just above it.
						if (tempCA != null) {
							coachingResult[i].distance = tempCA.getmDistance();
							coachingResult[i].endTime = tempCA.getmEndTime();
							coachingResult[i].eteMaxMET = tempCA.getmETEmaximalMET();
							coachingResult[i].eteResourceRecovery = tempCA
									.getmETEresourceRecovery();
							coachingResult[i].eteTrainingLoadPeak = tempCA
									.getmETEtrainingLoadPeak();

							coachingResult[i].devicePkId=tempCA.getDevicePKId();

							WLOG.i(TAG," CoachingResult ["+i+"] EndTime : "+coachingResult[i].endTime
											+" Distance : "+coachingResult[i].distance
											+" TrainingLoadPeak : "+coachingResult[i].eteTrainingLoadPeak
											+" MaxMET : "+coachingResult[i].eteMaxMET
											+" ResourceRecovery : "+coachingResult[i].eteResourceRecovery
											+" Pk"+coachingResult[i].devicePkId);
						} else {
							WLOG.i(TAG,"lSCoachingExerciseResultRecord is Null!");
						}

					}
					if (wearableData != null) {
						wearableData.coachingResult = coachingResult;
					} else {
						WLOG.e(TAG,"Could not send Coach Rs");
					}
				}
				else WLOG.i(TAG,"SHealth is not support Socket(Gear3)");

			} else {
				WLOG.i(TAG,
						" NO ExerciseCoachingResult Records: sending notthing");
			}

		} else {

			WLOG.i(TAG,"No Coaching Exercise Result object");
		}
	}

	/**
	 * The heaviest conversion. Each coaching result record becomes a JExercise with summary
	 * values, a JExerciseBundle of extremes, optional goals, a location track and raw heart-rate
	 * samples. Null or empty input leaves exerciseResult unset.
	 */
	private void addAllResultRecordRecords(WearableResponseData response) {
		WLOG.i(TAG,"############### ParseAll ExerciseRecord Records#############################");
		int Count = 0;
		SCoachingResultRecords coachingResultRecords = response
				.getCoachingResultRecords();

		if (coachingResultRecords != null) {
			ArrayList<SCoachingResultRecord> lsCoachingResultRecord = coachingResultRecords
					.getsCoachingResultRecords();

			if (lsCoachingResultRecord != null && lsCoachingResultRecord.size() > 0) {

				Count = lsCoachingResultRecord.size();

				if (ShealthProvidersSettingVariables.useSocket) {


					JExercise[] exercise = new JExercise[Count];

					for (int i = 0; i < Count; i++) {

						SCoachingResultRecord tempCA = lsCoachingResultRecord.get(i);

						// A null record skips all of the steps below, so exercise[i] stays null
						// for that index.
						if (tempCA != null) {

							exercise[i] = new JExercise();
							WLOG.i(TAG,"############### ID #############################" + tempCA.getId());

							exercise[i] = new JExercise();
							exercise[i].time = tempCA.getmTimeStamp();
							exercise[i].duration = tempCA.getmDuration();
							exercise[i].calorie = tempCA.getmCalorie();
							exercise[i].heartRate = tempCA.getmHeartRate();
							exercise[i].distance = tempCA.getmDistance();
							exercise[i].devicePkId = tempCA.getDevicePKId();
							exercise[i].crud = tempCA.getmCRUD();

							// The raw gear type goes through
							// DataParserFactory.getValidGearExerciseType before it is stored; both
							// values are logged so the mapping can be traced.
							exercise[i].type = DataParserFactory.getInstance().getValidGearExerciseType(tempCA.getmType());
							WLOG.i(TAG," Exercise type(before) : "+tempCA.getmType()+
									" After : "+exercise[i].type);

							// The bundle must be attached before the heart-rate step further down,
							// which writes into exercise[i].extraExercise and relies on it being
							// non-null.
							JExerciseBundle bundle = new JExerciseBundle();

							bundle.maxSpeed =tempCA.getmMaxSpeed();
							bundle.averageSpeed = tempCA.getmAverageSpeed();
							// The altitudes are cast to float to match the bundle fields.
							bundle.maxAltitude =(float) tempCA.getmMaxAltitude();
							bundle.minAltitude =(float) tempCA.getmMinAltitude();
							bundle.maxHeartRate =tempCA.getmMaxHeartRate();

							exercise[i].extraExercise = bundle;

							WLOG.i(TAG," msd: " + tempCA.getmMaxSpeed()+" asd: " + tempCA.getmAverageSpeed()+
									" mhe: "+ tempCA.getmMaxHeartRate()
									+"maxA: " + tempCA.getmMaxAltitude()
									+" minA: " + tempCA.getmMinAltitude());

							exercise[i].trainingEffect = tempCA.getmTE();

							exercise[i].recoveryTime = tempCA.getmRecoveryTime();
							exercise[i].fitnessLevel = tempCA.getmFitnessLevel();
							exercise[i].fatBurnTime = tempCA.getmFatBurnTime();

							///////// get id for gps data

							id=tempCA.getId();

							WLOG.i(TAG,i+" Output Exercise Data "
											+" dst :"+exercise[i].distance
											+" cli: " +exercise[i].calorie
											+" dn: "+exercise[i].duration
											+" he: "+exercise[i].heartRate
											+" fitnessLevel: "+exercise[i].fitnessLevel
											+" exercise type"+exercise[i].type
											+" time: "+exercise[i].time
											+" TE : "+ exercise[i].trainingEffect
											+" id : "+id
											+" Pk : "+ exercise[i].devicePkId
											+" recoveryTime : "+ exercise[i].recoveryTime
											+" fatburnTime : "+exercise[i].fatBurnTime
											+" CRUD : "+ exercise[i].crud);


							// Goals are optional; without them exerciseGoal keeps its default
							// value.
							if(tempCA.getGoals() != null && tempCA.getGoals().size() > 0)
							{
								// add Goals
								int goalSize=tempCA.getGoals().size();
								JExerciseGoal[] Goal = new JExerciseGoal[goalSize];
								WLOG.i(TAG," Exercise Goal size : "+goalSize);

								for (int j = 0; j < goalSize; j++) { 
									Goal[j] = new JExerciseGoal();
									// Each goal element is cast to JexerciseGoal, and its badge,
									// type and value are copied one to one.
									JexerciseGoal gear= (JexerciseGoal) tempCA.getGoals().get(j);
									Goal[j].achievedBadge=gear.getmBadge();
									Goal[j].achivedType=gear.getmGoalType();
									Goal[j].achivedValue=gear.getmGoalValue();

									WLOG.i(TAG,"" +" Exercise Goal ["+j
											+"] badge : "+Goal[j].achievedBadge
											+" type : "+Goal[j].achivedType
											+" value : "+Goal[j].achivedValue);
								}
								exercise[i].exerciseGoal=Goal;
							}else WLOG.i(TAG," No Goals!");


							////// adding GPS data
							if (tempCA.getLocations() != null && tempCA.getLocations().size() > 0) {
								/// sending GPS data

								try {
									// Track points sent by the gear itself take priority; the
									// provider database is read only when the record carries none.
									// Any exception during conversion is caught here, so the rest
									// of this exercise is still built.
									int size = tempCA.getLocations().size();
									WLOG.i(TAG,"G Ex sending data(Gear data): " + size);
									JLocation[] G = new JLocation[size];

									for (int j = 0; j < size; j++) {
										G[j] = new JLocation();
										CoachLocation gear = (CoachLocation) tempCA.getLocations().get(j);
										G[j].time = gear.getTi();
										G[j].speed = gear.getSp();
										G[j].longitude=gear.getLo();
										G[j].latitude=gear.getLa();
										G[j].altitude=gear.getAl();

										// Incline and decline distances travel in a JExtra
										// attached to each point.
										G[j].extra=new JExtra();
										G[j].extra.inclineDistance=gear.getIn();
										G[j].extra.declineDistance= gear.getDe();

										WLOG.i(TAG,"Output(gear) G Ex data row: ["+i
												+"] G Data ID: "+id
												+" te: "+G[j].time
												+" sd: "+G[j].speed
												+" in : "+ G[j].extra.inclineDistance
												+" de : "+G[j].extra.declineDistance
												+ " a : "+G[j].altitude);
									}
									// Assigned only after every point has been converted, so an
									// exception partway through leaves location unset for this
									// exercise.
									exercise[i].location = G;

								} catch (Exception e) {
									WLOG.e(TAG,"Error GPS data from gear");
									e.printStackTrace();
								}
							} 
							else { 
								//// sending GPS data from provider DB
								try
								{
									// Fallback path. GPS points stored earlier in the provider
									// database are fetched by the same record id, converted field
									// by field in the same way, and attached only when at least
									// one is found.
									List<GPSData> gpsData= GpsDataManager.getInstance().getGPSAllDataById(tempCA.getId());
									if(gpsData!= null && gpsData.size() > 0)
									{

										int  sizeG=gpsData.size();
										WLOG.i(TAG,"############### send G ############# sizeG"+sizeG);
										JLocation[] g= new JLocation[sizeG];

										for (int j = 0; j < sizeG; j++) {
											GPSData gpsdata = gpsData.get(j);
											g[j] = new JLocation();
											g[j].time= gpsdata.getmTimeStamp();
											g[j].speed= gpsdata.getmCurrentSpeed();
											g[j].longitude= gpsdata.getmLongitude();
											g[j].latitude= gpsdata.getmLatitude();
											g[j].altitude= gpsdata.getmCurrentAltitude();

											g[j].extra=new JExtra();
											g[j].extra.inclineDistance=gpsdata.getmInclineDistance();
											g[j].extra.declineDistance=gpsdata.getmDeclineDistance();

											WLOG.i(TAG,"Output(provider) G data row: "+i
													+" G Data ID: "+id
													+" te: "+g[j].time
													+" sd: "+g[j].speed
													+" inc: "+g[j].extra.inclineDistance
													+" dec: " + g[j].extra.declineDistance
													+" a: "+g[j].altitude);
										}
										exercise[i].location = g;
									}
									else WLOG.i(TAG,"############### send G ############################# NONE");
								}
								catch(Exception e)
								{
									WLOG.e(TAG,"Error GPS data from provider");
									e.printStackTrace();
								}
							}


							// add HRM data
							if (tempCA.getHeartRateMonitors() != null
									&& tempCA.getHeartRateMonitors().size() > 0) {
								try {
									// Heart-rate samples go into the bundle rather than onto
									// JExercise directly; an exception while converting them is
									// logged, and the exercise keeps everything else.
									int hsize = tempCA.getHeartRateMonitors().size();
									WLOG.i(TAG,"HRM data size in Exercise: " + hsize);

									JHeartRateRawData[] mHrm = new JHeartRateRawData[hsize];

									for (int m = 0; m < hsize; m++) {
										mHrm[m] = new JHeartRateRawData();

										CoachHeartRateMonitors hrm= (CoachHeartRateMonitors) tempCA.getHeartRateMonitors().get(m);
										mHrm[m].samplingTime =hrm.getTi();
										mHrm[m].heartRate =hrm.getHr();

										WLOG.i(TAG," Output h data, ID : "
												+id
												+" time"+mHrm[m].samplingTime
												+" Hvalue"+mHrm[m].heartRate);
									}

									exercise[i].extraExercise.heartRateRawData=mHrm;
								} catch (Exception e) {
									WLOG.e(TAG,"Error GPS data from gear");
									e.printStackTrace();
								}
							} else WLOG.i(TAG," There is no HRM data in Exercise");


						}
						// wearableData.exerciseResult refers to this same array, so entries filled
						// in later iterations are also visible through it.
						if (wearableData != null) {
							wearableData.exerciseResult = exercise;
						} else {
							WLOG.e(TAG,"Could not send Ex Rs");
						}
					}

				}
				else WLOG.i(TAG,"SHealth is not support Socket(Gear3)");

			} else {
				WLOG.i(TAG," NO ExerciseRecord : sending notthing");
			}

		} else {
			WLOG.i(TAG,"No Exercise Result object");
		}
	}

	/**
	 * Converts heart-rate records to JHeartRateMonitor entries. A null record object or a null
	 * list skips the section, but an empty list still stores a zero-length array, and null
	 * elements leave their slots null. Example: a list of 2 whose second element is null gives
	 * hrm[0] filled and hrm[1] null.
	 */
	private void addHeartRateData(WearableResponseData response) {
		WLOG.i(TAG,"############### Parse HRM Data #############################");
		int Count = 0;
		HeartRecord heartRecord = response.getHeartRateResult();

		if (heartRecord != null && heartRecord.getHeartRateResultRecords() != null) {

			ArrayList<SHeartRateResultRecord> hearResultRecords = heartRecord.getHeartRateResultRecords();
			Count = heartRecord.getHeartRateResultRecords().size();

			if (ShealthProvidersSettingVariables.useSocket) {
				JHeartRateMonitor[] hrm = new JHeartRateMonitor[Count];

				for (int i = 0; i < Count; i++) {

					// hrm[i] is created only for a non-null record.
					SHeartRateResultRecord hrmObj = hearResultRecords.get(i);
					if (hrmObj != null) {
						
						hrm[i] = new JHeartRateMonitor();
						hrm[i].time = hrmObj.getmTimeStamp();
						hrm[i].heartRate = hrmObj.getmHeartRateResultRecord();
						hrm[i].tagging = hrmObj.getmTagging();
						hrm[i].tagIndex = hrmObj.getmTagIndex();
						hrm[i].tagIcon = hrmObj.getmTagIcon();
						hrm[i].devicePkId = hrmObj.getDevicePKId();
						hrm[i].crud = hrmObj.getmCRUD();
						WLOG.i(TAG," HR record [:" + i + "] hr : " + hrm[i].heartRate
										+ "time : " + hrm[i].time
										+ " Tag : " + hrm[i].tagging
										+ " TagIndex : "+ hrm[i].tagIndex
										+ " TagIcon : "+ hrm[i].tagIcon
										+ " Pk : " + hrm[i].devicePkId
										+ " CRUD : "+ hrm[i].crud);
						
					}
				}
				WLOG.i(TAG," HR Records : " + Count);

				if (wearableData != null) {
					wearableData.heartMonitor = hrm;
				} else {
					WLOG.e(TAG,"Could not send HR Rs");
				}
			}
			else WLOG.i(TAG,"SHealth is not support Socket(Gear3)");
		} 
		else WLOG.i(TAG,  " NO HR object: sending notthing");
	}

	/**
	 * Follows the same rules as the heart-rate section: an empty UV list stores a zero-length
	 * array, and a null element leaves its slot null.
	 */
	private void addUVRaydata(WearableResponseData response) {
		WLOG.i(TAG,"############### Parse UV Data #############################");
		int Count = 0;
		UVRecord mUVRecord = response.getUVResult();
		if (mUVRecord != null && mUVRecord.getUVResultRecords() != null) {

			ArrayList<UVResultRecord> uvResultRecord = mUVRecord.getUVResultRecords();
			Count = mUVRecord.getUVResultRecords().size();

			if (ShealthProvidersSettingVariables.useSocket) {

				JUvRay[] uvRay = new JUvRay[Count];

				for (int i = 0; i < Count; i++) {

					UVResultRecord uvObj = uvResultRecord.get(i);
					if (uvObj != null) {
						uvRay[i] = new JUvRay();
						uvRay[i].time = uvObj.getmTimeStamp();
						uvRay[i].index = uvObj.getmIndex();
						uvRay[i].devicePkId = uvObj.getDevicePKId();
						uvRay[i].crud = uvObj.getmCRUD();

						WLOG.i(TAG," UVRay record ["+i+"] = index : "+uvRay[i].index
								+" time : "+uvRay[i].time
								+" Pk : "+ uvRay[i].devicePkId
								+" CRUD : " +uvRay[i].crud);
					}
				}
				WLOG.i(TAG," Total UVRay Records : "+Count);

				if (wearableData != null) {
					wearableData.uvRay = uvRay;
				} else {
					WLOG.e(TAG,"Could not send UV Rs");
				}
			}
			else WLOG.i(TAG,"SHealth is not support Socket(Gear3)");

		} else {
			WLOG.i(TAG, " No UVRay Object : Sending Nothing");
		}

	}

	/**
	 * Reads several independent profile sections; each one is copied only when present, and all of
	 * them are skipped when useSocket is false.
	 */
	private void addProfileData(WearableResponseData response) {
		WLOG.i(TAG,"############### Parse goalProfile and userProfile Data #############################");
		if (ShealthProvidersSettingVariables.useSocket) {

			// ======= Pedometer goal ===========================
			if (response.getPedometerProfile() != null) {

				JGoal goal = new JGoal();
				goal.goal = response.getPedometerProfile().getmGoal();
				goal.time = response.getPedometerProfile().getmTimeStamp();
				WLOG.i(TAG,"goal: " + response.getPedometerProfile().getmGoal() + " time: "
								+ response.getPedometerProfile().getmTimeStamp());

				if (wearableData != null) {
					wearableData.pedometerGoal = goal;
				} else {
					WLOG.e(TAG,"Could not send P goal");
				}
			} else {
				WLOG.i(TAG,"No Pedometer Goal Profile");
			}

			// =========== Coaching Goal =========================
			if (response.getCoachingProfileRecords() != null) {
				// Builds a fixed four-entry array from one record with per-activity getters; each
				// slot gets a fixed type constant and that activity's goals, following the slot
				// comments.
				SCoachingProfileRecord cp = response.getCoachingProfileRecords();

				// make CoachProfile Array
				JCoachingProfile[] coachProfile = new JCoachingProfile[4];  // 4 exercise type
				// WALK
				coachProfile[0] = new JCoachingProfile();
				// The type values are fixed constants and are not taken from the record.
				coachProfile[0].type = 18002;
				coachProfile[0].caloryGoal = cp.getmWalkCaloryGoal();
				coachProfile[0].distanceGoal = cp.getmWalkDistanceGoal();
				coachProfile[0].timeGoal =cp.getmWalkTimeGoal();
				coachProfile[0].timeStamp =cp.getmWalkTimpStamp();
				coachProfile[0].trainingEffectIntensityGoal =cp.getmWalkTrainingEffectGoal();
				coachProfile[0].trainingEffectTimeGoal = cp.getmWalkTrainingEffectTimeGoal();

				// RUN
				coachProfile[1] = new JCoachingProfile();
				coachProfile[1].type = 18003;
				coachProfile[1].caloryGoal = cp.getmRunCaloryGoal();
				coachProfile[1].distanceGoal = cp.getmRunDistanceGoal();
				coachProfile[1].timeGoal = cp.getmRunTimeGoal();
				coachProfile[1].timeStamp = cp.getmRunTimpStamp();
				coachProfile[1].trainingEffectIntensityGoal =cp.getmRunTrainingEffectGoal();
				coachProfile[1].trainingEffectTimeGoal = cp.getmRunTrainingEffectTimeGoal();

				// CYCLE
				coachProfile[2] = new JCoachingProfile();
				coachProfile[2].type = 18004;
				coachProfile[2].caloryGoal = cp.getmCyclingCaloryGoal();
				coachProfile[2].distanceGoal = cp.getmCyclingDistanceGoal();
				coachProfile[2].timeGoal = cp.getmCyclingTimeGoal();
				coachProfile[2].timeStamp = cp.getmCyclingTimpStamp();
				coachProfile[2].trainingEffectIntensityGoal =cp.getmCyclingTrainingEffectGoal();
				coachProfile[2].trainingEffectTimeGoal = cp.getmCyclingTrainingEffectTimeGoal();

				// Hiking

				coachProfile[3] = new JCoachingProfile();
				coachProfile[3].type = 18005;
				coachProfile[3].caloryGoal = cp.getmHikingCaloryGoal();
				coachProfile[3].distanceGoal = cp.getmHikingDistanceGoal();
				coachProfile[3].timeGoal = cp.getmHikingTimeGoal();
				coachProfile[3].timeStamp = cp.getmHikingTimpStamp();
				coachProfile[3].trainingEffectIntensityGoal =cp.getmHikingTrainingEffectGoal();
				coachProfile[3].trainingEffectTimeGoal = cp.getmHikingTrainingEffectTimeGoal();

				if (wearableData != null) {
					wearableData.coachingProfile = coachProfile;
				} else {
					WLOG.e(TAG,"Could not send Coach P");
				}
			}

			// ======== Goal History ==========================
			if (response.getGoalProfiles() != null
					&& response.getGoalProfiles().getGoalProfile() != null) {

				// Goal history: each SettingGoalProfile becomes a JGoal with goal and timestamp. A
				// list that is present but empty leaves pedometerGoalHistory unset.
				WLOG.i(TAG,"== Pedometer Goal Profile ==");

				int size = response.getGoalProfiles().getGoalProfile()
						.size();
				if (size > 0) {

					JGoal[] goals = new JGoal[size];
					
					for (int i = 0; i < size; i++) {
						
						goals[i] = new JGoal();
						// The element is cast to SettingGoalProfile; any other type throws
						// ClassCastException, which is not caught here.
						SettingGoalProfile goalPF = (SettingGoalProfile) response
								.getGoalProfiles().getGoalProfile()
								.get(i);

						goals[i].goal = goalPF.getmGoal();
						goals[i].time = goalPF.getmTimeStamp();

						WLOG.i(TAG,i + " goal_h: "
										+ goalPF.getmGoal() + " goal_t: "
										+ goalPF.getmTimeStamp());
					}
					WLOG.i(TAG,"Pedometer Goal history Profiles : "
							+ size);


					if (wearableData != null) {
						wearableData.pedometerGoalHistory = goals;
					} else {
						WLOG.e(TAG,"Could not send Profile history goal");
					}
				}
				else  WLOG.i(TAG,"No Pedometer goal history profile");
			} else {
				WLOG.i(TAG,"No Pedometer goal history profiles ");
			}

			// ======== User profile ==========================
			if (response.getUserProfile() != null) {

				WLOG.i(TAG,"== User Profile ==");

				JProfile profile = new JProfile();
				SUserProfile userProfile = response.getUserProfile();

				profile.time = userProfile.getmTimeStamp();
				profile.height = userProfile.getmHeight();
				profile.weight = userProfile.getmWeight();
				profile.age = userProfile.getmAge();
				profile.birthday = userProfile.getmBirthday();
				profile.name = userProfile.getmName();

				// Gender codes are translated: 0 becomes 190005, 1 becomes 190006, and anything
				// else becomes -1. The three unit switches below follow the same pattern, each
				// with -1 as the fallback for unknown codes.
				switch (userProfile.getmGender()) {
				case 0:
					profile.gender = 190005;
					break;
				case 1:
					profile.gender = 190006;
					break;
				default:
					profile.gender = -1;
					break;
				}

				// The distance mapping does not follow numeric order: 1 maps to 170003 and 2 maps
				// to 170002.
				switch (userProfile.getmDistanceUnit()) {
				case 0:
					profile.distanceUnit = 170001;
					break;
				case 1:
					profile.distanceUnit = 170003;
					break;
				case 2:
					profile.distanceUnit = 170002;
					break;
				default:
					profile.distanceUnit = -1;
					break;
				}

				switch (userProfile.getmHeightUnit()) {
				case 0:
					profile.heightUnit = 150001;
					break;
				case 1:
					profile.heightUnit = 150002;
					break;
				default:
					profile.heightUnit = -1;
					break;
				}

				switch (userProfile.getmWeightUnit()) {
				case 0:
					profile.weightUnit = 130001;
					break;
				case 1:
					profile.weightUnit = 130002;
					break;
				default:
					profile.weightUnit = -1;
					break;
				}

				// The activate flag is logged but not copied into JProfile.
				WLOG.i(TAG,"Add profile : " + userProfile.getmTimeStamp()
								+ " Activate : " + userProfile.getmActivate());
				if (wearableData != null) {
					wearableData.userProfile = profile;
				} else {
					WLOG.e(TAG,"Could not send pr");
				}

			} else {
				WLOG.i(TAG,"No Uesr profile");
			}


			// coaching profile 
			if (response.getCoachingProfileRecord2() != null
					&& response.getCoachingProfileRecord2().getsCoachingResultRecords() != null) {

				// Per-type coaching profiles from the second record source. Because this runs
				// after the four-entry block above, a non-empty list here replaces that array in
				// wearableData.coachingProfile; an empty or missing list keeps it.
				WLOG.i(TAG,"== CoachingProfile ==");

				int size = response.getCoachingProfileRecord2().getsCoachingResultRecords().size();

				if (size > 0) {

					JCoachingProfile[] JCoaching = new JCoachingProfile[size];

					for (int i = 0; i < size; i++) {
						JCoaching[i] = new JCoachingProfile();
						// Each element is cast to JCoachingProfileRecord; a different type throws
						// ClassCastException, which is not caught here.
						JCoachingProfileRecord record = (JCoachingProfileRecord) response.getCoachingProfileRecord2().getsCoachingResultRecords().get(i);

						// The exercise type passes through the same DataParserFactory validation
						// used for exercise records, so profiles and exercises share one type
						// mapping.
						int mExerciseType=DataParserFactory.getInstance().getValidGearExerciseType(record.getmExerciseType());
						JCoaching[i].type =mExerciseType;   

						JCoaching[i].timeStamp =record.getmTimeStamp(); 
						JCoaching[i].timeGoal = record.getmTimeGoal(); 
						JCoaching[i].distanceGoal =record.getmDistanceGoal(); 
						JCoaching[i].caloryGoal =record.getmCaloryGoal(); 
						JCoaching[i].trainingEffectIntensityGoal = record.getmTrainingEffectGoal(); //in
						JCoaching[i].trainingEffectTimeGoal =record.getmTrainingEffectTimeGoal();  //time

					}
		
					if (wearableData != null) {
						wearableData.coachingProfile = JCoaching;
					} else {
						WLOG.i(TAG,"Could not send Coach Profile");
					}
				}

			} else {
				WLOG.i(TAG,"No Coaching profile");
			}


		}
		else WLOG.i(TAG,"SHealth is not support Socket(Gear3)");
	}

	/**
	 * Copies the single pedometer reset timestamp into wearableData.resetTime. The received value
	 * is logged even when useSocket is false and nothing is stored.
	 */
	private void addResetdata(WearableResponseData response) {
		WLOG.i(TAG,"############### Parse Pedometer reset time #############################");
		if (response.getPedometerResetTime() != null) {
			PedometerResetTime resetData = response.getPedometerResetTime();
			if (resetData != null) {

				if (ShealthProvidersSettingVariables.useSocket) {
					if (wearableData != null) {
						// Only the timestamp is taken from the reset object.
						wearableData.resetTime = resetData.getmTimeStamp();
					} else {
						WLOG.e(TAG,"Could not send Pedometer Reset time");
					}
				}
				else WLOG.i(TAG,"SHealth is not support Socket(Gear3)");


				//Log what has been received
				WLOG.i(TAG,"Pedometer ResetData  time from gear : "+resetData.getmTimeStamp());

			} else {
				WLOG.i(TAG,"No Reset data");
			}
		} else {
			WLOG.i(TAG,"No Pedometer Reset data object ");
		}
	}

	/**
	 * Copies time, skin tone and skin type from the UV profile into a JUvRayProfile. When the flag
	 * is off, even the section header log is skipped; a missing profile produces no log at all.
	 */
	private void addUVProfiledata(WearableResponseData response) {
		if (ShealthProvidersSettingVariables.useSocket) {
			WLOG.i(TAG,"############### Parse UVProfile Data #############################");

			if (response.getUVProfileResult() != null) {
				WLOG.i(TAG,"----UVProfile data----");

				JUVProfile uvProfile = response
						.getUVProfileResult();
				JUvRayProfile uvRayPro = new JUvRayProfile();

				uvRayPro.time = uvProfile.getmTimeStamp();
				uvRayPro.skinTone = uvProfile.getmSkinTone();
				uvRayPro.skinType = uvProfile.getmSkinType();

				if (wearableData != null) {
					wearableData.uvProfile = uvRayPro;
				} else {
					WLOG.i(TAG,"Could not send UV profile");
				}
			}
		}
		else WLOG.i(TAG," SHealth is not support Socket(Gear3)");
	}

	/**
	 * The intent argument is not read, and calling this method has no effect in this class.
	 */
	@Override
	public void parseOutgoingMessage(Intent intent) {

	}

}
