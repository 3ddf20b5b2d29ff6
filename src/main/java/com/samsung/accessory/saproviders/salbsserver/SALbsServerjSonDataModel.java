/*
 * Defines the JSON message bodies that a location provider exchanges with its peer: location
 * tracking, location-setting checks and switches, NTP time, PDC values, GPS-plus, map requests and
 * exercise tracking. Each nested request or response type builds a JSONObject in toJSON, tagged
 * with its own msgId and using the shared key constants, and parses a JSON string in fromJSON into
 * fields that the getters then return. The two array types add one JSONObject per sample to an
 * internal JSONArray, and response types that receive a JSONArray embed it whole under a single
 * key. When debug flags in SALbsServerModel are set, message text is passed to toastMsg, which
 * logs it and appends it to a size-rotated file on external storage through logWrite.
 */
package com.samsung.accessory.saproviders.salbsserver;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SALbsServerjSonDataModel {
	/**
	 * Used as the log tag by every nested class, and as the tag column of each line that logWrite
	 * appends to the file.
	 */
	private static String TAG = "SALbsServerjSonDataModel";
	/**
	 * LOG_NAME and SAVE_LOG_FOLDER together form the log file names in logWrite: external storage
	 * root + folder + LOG_NAME + "_LogTemp.txt", or LOG_NAME + "_" + timestamp + ".txt" after
	 * rotation.
	 */
	private static final String LOG_NAME = "SALbsProvider";
	private static final String SAVE_LOG_FOLDER = "/log/GearLog/";

	/**
	 * These key names are the wire format, and each message reads and writes through the same
	 * constant, so changing a value changes both directions together. MAP_HEIGHT and HEIGHT share
	 * the value "height". MAP_HEIGHT is used only by the map request and HEIGHT only by the
	 * exercise request, so no object in this code carries both.
	 */
	public static final String MSG_ID = "msgId";
	public static final String METHOD = "method";
	public static final String RESULT = "result";
	public static final String REASON = "reason";
	public static final String NTP_TIME = "ntptime";
	public static final String UNCERTAINTY = "uncertainty";
	public static final String TIMEOUT = "timeout";
	public static final String APP_ID = "appId";
	public static final String APP_CODE = "appCode";
	public static final String MAP_WIDTH = "width";
	public static final String MAP_HEIGHT = "height";
	public static final String CENTER_LATITUDE = "centerLatitude";
	public static final String CENTER_LONGITUDE = "centerLongitude";
	public static final String ZOOM_LEVEL = "zoomLevel";
	public static final String INTERVAL = "interval";
	public static final String BATCHING_INTERVAL = "batchingInterval";
	public static final String TIMESTAMP = "timestamp";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String ALTITUDE = "altitude";
	public static final String SPEED = "speed";
	public static final String BEARING = "bearing";
	public static final String H_ACCURACY = "h_accuracy";
	public static final String V_ACCURACY = "v_accuracy";
	public static final String ACCURACY = "accuracy";
	public static final String GPSSETTINGS = "gpsSettings";
	public static final String WPSSETTINGS = "wpsSettings";
	public static final String LOCATIONINFO = "locationInfo";
	public static final String EXERCISETYPE = "exerciseType";
	public static final String CMD = "cmd";
	public static final String HEIGHT = "height";
	public static final String WEIGHT = "weight";
	public static final String PSERVICETYPE = "pserviceType";
	public static final String BASEPRESSURE = "basePressure";
	public static final String STEPCOUNT = "stepCount";
	public static final String CONSUMEDCALORIE = "consumedCalorie";
	public static final String TOTALDISTANCE = "totalDistance";
	public static final String INCLINEDISTANCE = "inclineDistance";
	public static final String DECLINEDISTANCE = "declineDistance";
	public static final String FLATDISTANCE = "flatDistance";
	public static final String INCLINETIME = "inclineTime";
	public static final String DECLINETIME = "declineTime";
	public static final String FLATTIME = "flatTime";
	public static final String PACE = "pace";
	public static final String MAXPACE = "maxPace";
	public static final String AVGPACE = "averagePace";
	public static final String MAXSPEED = "maxSpeed";
	public static final String AVGSPEED = "averageSpeed";
	public static final String MAXALTITUDE = "maxAltitude";
	public static final String MINALTITUDE = "minAltitude";
	public static final String GPSSTATUS = "gpsStatus";
	public static final String RESUME_WINDOW = "resumeWindow";
	public static final String PAUSE_WINDOW = "pauseWindow";
	public static final String DURATIONTIME = "durationTime";
	public static final String MOVINGTIME = "movingTime";
	public static final String AUTOPAUSE_SPEED_THRESHOLD = "speedThreshold";
	public static final String AUTOPAUSE_ENABLED = "autoPauseEnabled";
	public static final String AUTOPAUSE_STATUS = "autoPauseStatus";
	public static final String EXERCISEINFO = "exerciseInfo";
	public static final String COACHING_DISTANCE = "coachingDistance";
	public static final String COACHING_CALORIE = "coachingCalorie";
	public static final String COACHING_SPEED = "coachingSpeed";
	public static final String COACHING_DURATIONTIME = "coachingDurationTime";
	public static final String STEPCADENCE = "stepCadence";
	public static final String MAXSTEPCADENCE = "maxStepCadence";
	public static final String AVERAGESTEPCADENCE = "averageStepCadence";
	public static final String USERAGE = "userAge";
	public static final String USERGENDER = "userGender";
	/**
	 * Twenty keys, indexed 0 to 19. PdcRsp loops over exactly 20 entries and indexes this array by
	 * position, so its length must stay in step with the 20-element float array there.
	 */
	public static final String[] SF = { "SF1", "SF2", "SF3", "SF4", "SF5",
			"SF6", "SF7", "SF8", "SF9", "SF10", "SF11", "SF12", "SF13",
			"SF14", "SF15", "SF16", "SF17", "SF18", "SF19", "SF20" };

	/**
	 * Location tracking request. fromJSON fills method, interval, batching interval and cmd from a
	 * received string, filling in a default interval and batching interval when they are absent.
	 * toJSON writes a fixed msgId together with method, interval and batching interval.
	 */
	public static final class LocReq implements SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int mMethod;
		private int mInterval;
		private int mBatchingInterval;
		private int mCmd;

		public LocReq() {
		};

		/**
		 * Leaves mBatchingInterval and mCmd at 0 and mMsgId at null, so a request built this way
		 * serializes a batching interval of 0.
		 */
		public LocReq(int method, int interval) {
			mMethod = method;
			mInterval = interval;
		};

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(MSG_ID, "lbs-tracking-location-req");
			jsonObject.put(METHOD, mMethod);
			jsonObject.put(INTERVAL, mInterval);
			jsonObject.put(BATCHING_INTERVAL, mBatchingInterval);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jsonObject);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jsonObject);
			}
			return jsonObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			// The argument must be a String. Any other type fails the cast with
			// ClassCastException, and malformed text fails in the JSONObject constructor with
			// JSONException before any field is touched.
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jsonObject);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jsonObject);
			}
			// msgId and method are required: getString and getInt throw JSONException when a key
			// is missing.
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			mMethod = jsonDeliverObject.getInt(METHOD);
			// The default interval depends on method. For example, {"method":2} with no interval
			// gives 20, and method 1 gives 5. For any other method the field keeps its earlier
			// value, which is 0 on a new instance made by the no-arg constructor.
			if (!jsonDeliverObject.has(INTERVAL)) {
				if (mMethod == 1) {
					mInterval = 5;
				} else if (mMethod == 2) {
					mInterval = 20;
				}
			} else {
				mInterval = jsonDeliverObject.getInt(INTERVAL);
			}
			// An absent batchingInterval becomes 0, so a request that omits it always replaces any
			// earlier value.
			if (!jsonDeliverObject.has(BATCHING_INTERVAL)) {
				mBatchingInterval = 0;
			} else {
				mBatchingInterval = jsonDeliverObject.getInt(BATCHING_INTERVAL);
			}
			// cmd is read last and is required. If it is missing, the JSONException is thrown
			// after msgId, method and both intervals have already been overwritten, which leaves
			// the object partly updated.
			mCmd = jsonDeliverObject.getInt(CMD);
			// This logging is not gated by DEBUG_JSON, so every parsed request is logged. toastMsg
			// only writes anything when SALbsServerModel.DEBUG is set.
			Log.d(TAG, mMsgId + ", " + mMethod + ", " + mInterval + ", " + mBatchingInterval);
			SALbsServerjSonDataModel.toastMsg(mMsgId + ", " + mMethod + ", " + mInterval + ", " + mBatchingInterval);
		}

		public String getMessageId() {
			return mMsgId;
		}

		public int getMethod() {
			return mMethod;
		}

		public int getInterval() {
			return mInterval;
		}

		public int getBatchingInterval() {
			return mBatchingInterval;
		}

		public int getCmd() {
			return mCmd;
		}
	}

	/**
	 * Collects location samples as a JSON array. Each addLocationInfo call overwrites the single
	 * set of sample fields and then appends a snapshot of them as a new element.
	 */
	public static final class LocationInfoArray implements
			SALbsServerModel.JsonArraySerializable {
		private int mMethod;
		private long mTimestamp;
		private double mLatitude;
		private double mLongitude;
		private double mAltitude;
		private double mSpeed;
		private double mBearing;
		private double mH_accuracy;
		private double mV_accuracy;

		/**
		 * Package-private and replaced wholesale by fromJSONArray. Elements are only ever
		 * appended, never removed.
		 */
		JSONArray jsonLocationInfoArr = new JSONArray();
		
		public LocationInfoArray(){
			
		}
		/**
		 * Fields are assigned before the append, so when toJSONArray fails (for example, org.json
		 * rejects a NaN or infinite double) the fields still hold the new sample but no element is
		 * added. The exception is printed and swallowed, so the caller sees no failure.
		 */
		public void addLocationInfo(int method, long timestamp, double latitude,
				double longitude, double altitude, double speed,
				double bearing, double h_accuracy, double v_accuracy) {
			mMethod = method;
			mTimestamp = timestamp;
			mLatitude = latitude;
			mLongitude = longitude;
			mAltitude = altitude;
			mSpeed = speed;
			mBearing = bearing;
			mH_accuracy = h_accuracy;
			mV_accuracy = v_accuracy;
			try {
				toJSONArray();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object toJSONArray() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(METHOD, mMethod);
			jObject.put(TIMESTAMP, mTimestamp);
			jObject.put(LATITUDE, mLatitude);
			jObject.put(LONGITUDE, mLongitude);
			jObject.put(ALTITUDE, mAltitude);
			jObject.put(SPEED, mSpeed);
			jObject.put(BEARING, mBearing);
			jObject.put(H_ACCURACY, mH_accuracy);
			jObject.put(V_ACCURACY, mV_accuracy);
			jsonLocationInfoArr.put(jObject);

			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jObject);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jObject);
			}
			return jObject;
		}

		@Override
		public void fromJSONArray(Object jsonObject) throws JSONException {
			// Replaces the whole array with the parsed one and discards any samples appended
			// before. The per-sample fields are left unchanged, and a non-String argument fails
			// the cast.
			jsonLocationInfoArr = new JSONArray((String) jsonObject);
		}

		public int getArrLength() {
			return jsonLocationInfoArr.length();
		}
	}

	/**
	 * Location tracking response in two forms. toJSON sends one fix from the scalar fields, and
	 * batchingToJSON sends a JSONArray of fixes under locationInfo. Which one applies follows from
	 * the constructor used.
	 */
	public static final class LocRsp implements
			SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int mResult;
		private int mReason;
		private int mMethod;
		private long mTimestamp;
		private double mLatitude;
		private double mLongitude;
		private double mAltitude;
		private double mSpeed;
		private double mBearing;
		private double mH_accuracy;
		private double mV_accuracy;

		JSONArray jsonLocationInfoArr = new JSONArray();

		public LocRsp() {
		};

		public LocRsp(int result, int reason, int method, long timestamp,
				double latitude, double longitude, double altitude,
				double speed, double bearing, double h_accuracy,
				double v_accuracy) {
			mResult = result;
			mReason = reason;
			mMethod = method;
			mTimestamp = timestamp;
			mLatitude = latitude;
			mLongitude = longitude;
			mAltitude = altitude;
			mSpeed = speed;
			mBearing = bearing;
			mH_accuracy = h_accuracy;
			mV_accuracy = v_accuracy;
		}

		/**
		 * Stores the caller's JSONArray reference itself, so later changes to that array show up
		 * in batchingToJSON and getArrLength. The single-fix fields stay at 0.
		 */
		public LocRsp(int result, int reason, int method,
				JSONArray jsonLocationInfoArr) {
			mResult = result;
			mReason = reason;
			mMethod = method;
			this.jsonLocationInfoArr = jsonLocationInfoArr;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(MSG_ID, "lbs-tracking-location-rsp");
			jsonObject.put(RESULT, mResult);
			jsonObject.put(REASON, mReason);
			jsonObject.put(METHOD, mMethod);
			jsonObject.put(TIMESTAMP, mTimestamp);
			jsonObject.put(LATITUDE, mLatitude);
			jsonObject.put(LONGITUDE, mLongitude);
			jsonObject.put(ALTITUDE, mAltitude);
			jsonObject.put(SPEED, mSpeed);
			jsonObject.put(BEARING, mBearing);
			jsonObject.put(H_ACCURACY, mH_accuracy);
			jsonObject.put(V_ACCURACY, mV_accuracy);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jsonObject);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jsonObject);
			}
			return jsonObject;
		}

		/**
		 * Writes result, reason and method, plus the whole array under locationInfo, and no
		 * single-fix fields. An empty array is sent as [] when the no-arg or single-fix
		 * constructor was used.
		 */
		public Object batchingToJSON() throws JSONException {
			JSONObject jObect = new JSONObject();
			jObect.put(MSG_ID, "lbs-tracking-location-rsp");
			jObect.put(RESULT, mResult);
			jObect.put(REASON, mReason);
			jObect.put(METHOD, mMethod);
			jObect.put(LOCATIONINFO, jsonLocationInfoArr);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jObect);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jObect);
			}
			return jObect;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			mReason = jsonDeliverObject.getInt(REASON);
			mMethod = jsonDeliverObject.getInt(METHOD);
			mTimestamp = jsonDeliverObject.getLong(TIMESTAMP);
			mLatitude = jsonDeliverObject.getDouble(LATITUDE);
			mLongitude = jsonDeliverObject.getDouble(LONGITUDE);
			mAltitude = jsonDeliverObject.getDouble(ALTITUDE);
			mSpeed = jsonDeliverObject.getDouble(SPEED);
			mBearing = jsonDeliverObject.getDouble(BEARING);
			mH_accuracy = jsonDeliverObject.getDouble(H_ACCURACY);
			mV_accuracy = jsonDeliverObject.getDouble(V_ACCURACY);
		}

		public String getMsgId() {
			return mMsgId;
		}

		public int getResult() {
			return mResult;
		}

		public int getReason() {
			return mReason;
		}

		public int getMethod() {
			return mMethod;
		}

		public long getTimestamp() {
			return mTimestamp;
		}

		public double getLatitude() {
			return mLatitude;
		}

		public double getLongitue() {
			return mLongitude;
		}

		public double getAltitude() {
			return mAltitude;
		}

		public double getSpeed() {
			return mSpeed;
		}

		public double getBearing() {
			return mBearing;
		}

		public double getH_accuracy() {
			return mH_accuracy;
		}

		public double getV_accuracy() {
			return mV_accuracy;
		}

		/**
		 * Returns 0 for the single-fix forms, since their array is the empty one created at field
		 * initialization.
		 */
		public int getArrLength() {
			return jsonLocationInfoArr.length();
		}
	}

	/**
	 * Location-setting check request, made up of msgId alone. toJSON writes the fixed request name
	 * whatever mMsgId holds.
	 */
	public static final class LocSettingReq implements
			SALbsServerModel.JsonSerializable {
		private String mMsgId;

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, "lbs-location-setting-check-req");
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
		}

		public String getmMsgId() {
			return mMsgId;
		}
	}

	/**
	 * Carries the GPS and WPS setting values. The package-private constructor means only code in
	 * this package can build one to send. Its debug output goes to logcat only, not through
	 * toastMsg.
	 */
	public static final class LocSettingRsp implements
			SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int mGpsSettings;
		private int mWpsSettings;

		LocSettingRsp(int gpsSettings, int wpsSettings) {
			this.mGpsSettings = gpsSettings;
			this.mWpsSettings = wpsSettings;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, "lbs-location-setting-check-rsp");
			jObject.put(GPSSETTINGS, mGpsSettings);
			jObject.put(WPSSETTINGS, mWpsSettings);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jObject);
			}
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			mGpsSettings = jsonDeliverObject.getInt(GPSSETTINGS);
			mWpsSettings = jsonDeliverObject.getInt(WPSSETTINGS);
		}

		public String getMsgId() {
			return mMsgId;
		}

		public int getGpsSettings() {
			return mGpsSettings;
		}

		public int getWpsSettings() {
			return mWpsSettings;
		}
	}

	/**
	 * setNtpReq must be called before toJSON, because otherwise method and timeout are serialized
	 * as 0. fromJSON requires msgId, method and timeout, and has no defaults.
	 */
	public static final class NtpReq implements SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int mMethod;
		private int mTimeout;

		public void setNtpReq(int method, int timeout) {
			mMethod = method;
			mTimeout = timeout;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, "lbs-ntp-time-req");
			jObject.put(METHOD, mMethod);
			jObject.put(TIMEOUT, mTimeout);
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			mMethod = jsonDeliverObject.getInt(METHOD);
			mTimeout = jsonDeliverObject.getInt(TIMEOUT);
		}

		public String getMsgId() {
			return mMsgId;
		}

		public int getMethod() {
			return mMethod;
		}

		public int getTimeout() {
			return mTimeout;
		}
	}

	/**
	 * NTP time response. The ntptime value is carried as a long, and fromJSON requires all five
	 * payload keys plus msgId.
	 */
	public static final class NtpRsp implements SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int mResult;
		private int mReason;
		private int mMethod;
		private long mNtpTime;
		private int mUncertainty;

		NtpRsp(int result, int reason, int method, long ntpTime,
				int uncertainty) {
			mResult = result;
			mReason = reason;
			mMethod = method;
			mNtpTime = ntpTime;
			mUncertainty = uncertainty;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, "lbs-ntp-time-rsp");
			jObject.put(RESULT, mResult);
			jObject.put(REASON, mReason);
			jObject.put(METHOD, mMethod);
			jObject.put(NTP_TIME, mNtpTime);
			jObject.put(UNCERTAINTY, mUncertainty);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jObject);
			}
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			mResult = jsonDeliverObject.getInt(RESULT);
			mReason = jsonDeliverObject.getInt(REASON);
			mMethod = jsonDeliverObject.getInt(METHOD);
			mNtpTime = jsonDeliverObject.getLong(NTP_TIME);
			mUncertainty = jsonDeliverObject.getInt(UNCERTAINTY);
		}

		public String getMsgId() {
			return mMsgId;
		}

		public int getResult() {
			return mResult;
		}

		public int getReason() {
			return mReason;
		}

		public int getMethod() {
			return mMethod;
		}

		public long getNtpTime() {
			return mNtpTime;
		}

		public int getUncertainty() {
			return mUncertainty;
		}
	}

	/**
	 * PDC request carrying only method. setPdcReq sets it for sending, and fromJSON requires both
	 * msgId and method.
	 */
	public static final class PdcReq implements SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int mMethod;

		public void setPdcReq(int method) {
			mMethod = method;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, "lbs-pdc-info-req");
			jObject.put(METHOD, mMethod);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jObject);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jObject);
			}
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			mMethod = jsonDeliverObject.getInt(METHOD);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jsonDeliverObject);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jsonDeliverObject);
			}
		}

		public String getMsgId() {
			return mMsgId;
		}

		public int getMethod() {
			return mMethod;
		}
	}

	/**
	 * Carries 20 float values that toJSON sends as integers under the SF keys and that fromJSON
	 * converts back to floats.
	 */
	public static final class PdcRsp implements SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int mResult;
		private int mReason;
		/**
		 * Starts as 20 zeros, so a response sent without a successful setPdcRsp carries SF1 to
		 * SF20 all equal to 0.
		 */
		private float[] mSF = new float[20];

		/**
		 * A null array, or one whose length is not exactly 20, is ignored and the previous values
		 * stay. An array of 19 or 21 values therefore leaves mSF unchanged without any error. A
		 * valid array is cloned, so later changes by the caller do not reach this object.
		 */
		public void setPdcRsp(int result, int reason, float[] fSF) {
			mResult = result;
			mReason = reason;
			if (fSF != null) {
				if (fSF.length == 20) {
					mSF = fSF.clone();
				}
			}
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, "lbs-pdc-info-rsp");
			jObject.put(RESULT, mResult);
			jObject.put(REASON, mReason);
			// values are sent as integers scaled by 1000
			for (int i = 0; i < 20; i++) {
				// The cast truncates toward zero after scaling. For example, 0.25 becomes 250,
				// while 0.0009 becomes 0.9 and then 0. Values whose scaled result exceeds the int
				// range saturate at Integer.MAX_VALUE or MIN_VALUE, and NaN becomes 0.
				jObject.put(SF[i], (int) (mSF[i] * 1000));
			}
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jObject);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jObject);
			}
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			mResult = jsonDeliverObject.getInt(RESULT);
			mReason = jsonDeliverObject.getInt(REASON);
			for (int i = 0; i < 20; i++) {
				// Reverses the scaling, so 250 becomes 0.25. Precision finer than thousandths has
				// already been lost on the sending side. All 20 SF keys are required, and a
				// missing one throws after the earlier entries have been overwritten.
				mSF[i] = jsonDeliverObject.getInt(SF[i]) / 1000.0f;
			}
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jsonDeliverObject);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jsonDeliverObject);
			}
		}

		public String getMsgId() {
			return mMsgId;
		}

		public int getResult() {
			return mResult;
		}

		public int getReason() {
			return mReason;
		}

		/**
		 * Returns a copy, so callers cannot change the values this object will send.
		 */
		public float[] getSF() {
			return mSF.clone();
		}

	}

	/**
	 * Collects exercise samples in the same way as LocationInfoArray. Each addExerciseInfo call
	 * overwrites the 30 sample fields and appends a snapshot as one new element of
	 * jsonExerciseInfoArr.
	 */
	public static final class ExerciseInfoArray implements
			SALbsServerModel.JsonArraySerializable {
		private long mTimestamp;
		private double mLatitude;
		private double mLongitude;
		private float mTotalDistance;
		private float mInclineDistance;
		private float mDeclineDistance;
		private float mFlatDistance;
		private long mInclineTime;
		private long mDeclineTime;
		private long mFlatTime;
		private float mAltitude;
		private float mMaxAltitude;
		private float mMinAltitude;
		private float mSpeed;
		private float mMaxSpeed;
		private float mAvgSpeed;
		private float mPace;
		private float mMaxPace;
		private float mAvgPace;
		private float mConsumedCalorie;
		private int mStepCount;
		private float mBasePressure;
		private int mGpsStatus;
		private float mAccuracy;
		private float mDurationTime;
		private float mMovingTime;
		private int mAutoPauseStatus;
		private float mStepCadence;
		private float mMaxStepCadence;
		private float mAverageStepCadence;

		JSONArray jsonExerciseInfoArr = new JSONArray();

		/**
		 * Parameters are assigned purely by position, and many neighbouring ones are floats, so
		 * swapping two arguments at a call site compiles and silently sends values under the wrong
		 * keys. A JSONException from the append (for example, a NaN value) is printed and
		 * swallowed, and no element is added.
		 */
		public void addExerciseInfo(long timestamp, double latitude,
				double longitude, float totalDistance, float inclineDistance,
				float declineDistance, float flatDistance, long inclineTime,
				long declineTime, long flatTime, float altitude,
				float maxAltitude, float minAltitude, float speed,
				float maxSpeed, float avgSpeed, float pace, float maxPace,
				float avgPace, float consumedCalorie, int stepCount,
				float baseaPressure, int gPSStatus, float accuracy,
				float durationTime, float movingTime, int autoPauseStatus, 
				float stepCadence, float maxStepCadence, float averageStep)
				 {
			this.mTimestamp = timestamp;
			this.mLatitude = latitude;
			this.mLongitude = longitude;
			this.mTotalDistance = totalDistance;
			this.mInclineDistance = inclineDistance;
			this.mDeclineDistance = declineDistance;
			this.mFlatDistance = flatDistance;
			this.mInclineTime = inclineTime;
			this.mDeclineTime = declineTime;
			this.mFlatTime = flatTime;
			this.mAltitude = altitude;
			this.mMaxAltitude = maxAltitude;
			this.mMinAltitude = minAltitude;
			this.mSpeed = speed;
			this.mMaxSpeed = maxSpeed;
			this.mAvgSpeed = avgSpeed;
			this.mPace = pace;
			this.mMaxPace = maxPace;
			this.mAvgPace = avgPace;
			this.mConsumedCalorie = consumedCalorie;
			this.mStepCount = stepCount;
			this.mBasePressure = baseaPressure;
			this.mGpsStatus = gPSStatus;
			this.mAccuracy = accuracy;
			this.mDurationTime = durationTime;
			this.mMovingTime = movingTime;
			this.mAutoPauseStatus = autoPauseStatus;
			this.mStepCadence = stepCadence;
			this.mMaxStepCadence = maxStepCadence;
			this.mAverageStepCadence = averageStep;
			try {
				toJSONArray();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public Object toJSONArray() throws JSONException {
			JSONObject jObject = new JSONObject();

			jObject.put(TIMESTAMP, mTimestamp);
			jObject.put(LATITUDE, mLatitude);
			jObject.put(LONGITUDE, mLongitude);
			jObject.put(TOTALDISTANCE, mTotalDistance);
			jObject.put(INCLINEDISTANCE, mInclineDistance);
			jObject.put(DECLINEDISTANCE, mDeclineDistance);
			jObject.put(FLATDISTANCE, mFlatDistance);
			jObject.put(INCLINETIME, mInclineTime);
			jObject.put(DECLINETIME, mDeclineTime);
			jObject.put(FLATTIME, mFlatTime);
			jObject.put(ALTITUDE, mAltitude);
			jObject.put(MAXALTITUDE, mMaxAltitude);
			jObject.put(MINALTITUDE, mMinAltitude);
			jObject.put(SPEED, mSpeed);
			jObject.put(MAXSPEED, mMaxSpeed);
			jObject.put(AVGSPEED, mAvgSpeed);
			jObject.put(PACE, mPace);
			jObject.put(MAXPACE, mMaxPace);
			jObject.put(AVGPACE, mAvgPace);
			jObject.put(CONSUMEDCALORIE, mConsumedCalorie);
			jObject.put(STEPCOUNT, mStepCount);
			jObject.put(BASEPRESSURE, mBasePressure);
			jObject.put(GPSSTATUS, mGpsStatus);
			jObject.put(ACCURACY, mAccuracy);
			jObject.put(DURATIONTIME, mDurationTime);
			jObject.put(MOVINGTIME, mMovingTime);
			jObject.put(AUTOPAUSE_STATUS, mAutoPauseStatus);
			jObject.put(STEPCADENCE, mStepCadence);
			jObject.put(MAXSTEPCADENCE, mMaxStepCadence);
			jObject.put(AVERAGESTEPCADENCE, mAverageStepCadence);
			jsonExerciseInfoArr.put(jObject);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jObject);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jObject);
			}
			return jObject;
		}

		@Override
		public void fromJSONArray(Object jsonObject) throws JSONException {
			// Replaces the accumulated array entirely with the parsed one. Sample fields are not
			// updated from it.
			jsonExerciseInfoArr = new JSONArray((String) jsonObject);
		}

		public int getArrLength() {
			return jsonExerciseInfoArr.length();
		}
	}

	/**
	 * Exercise response that sends result, reason and an externally built JSONArray of samples
	 * under exerciseInfo.
	 */
	public static final class ExerciseInfoRsp implements
			SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int mResult;
		private int mReason;

		JSONArray jsonExerciseInfoArr = new JSONArray();

		public ExerciseInfoRsp() {
		};

		/**
		 * Keeps the caller's array reference rather than a copy, so elements added to it later are
		 * included when toJSON runs. The declared JSONException is never thrown by this body.
		 */
		public ExerciseInfoRsp(int result, int reason,
				JSONArray jsonExerciseInfoArr) throws JSONException {
			mResult = result;
			mReason = reason;
			this.jsonExerciseInfoArr = jsonExerciseInfoArr;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, "lbs-exercise-info-rsp");
			jObject.put(RESULT, mResult);
			jObject.put(REASON, mReason);
			jObject.put(EXERCISEINFO, jsonExerciseInfoArr);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jObject);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jObject);
			}
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			mReason = jsonDeliverObject.getInt(REASON);
		}

		public String getMsgId() {
			return mMsgId;
		}

		public int getResult() {
			return mResult;
		}

		public int getReason() {
			return mReason;
		}

		public int getArrLength() {
			return jsonExerciseInfoArr.length();
		}

	}

	/**
	 * Exercise command request. fromJSON applies defaults for every optional key, and for commands
	 * other than 8, 9 and 10 it also reads the user and exercise profile. toJSON writes every
	 * field.
	 */
	public static final class ExerciseInfoReq implements
			SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int mCmd;
		private int mExerciseType;
		private float mHeight;
		private float mWeight;
		private int mPserviceType;
		private float mBasePressure;
		private int mInterval;
		private float mCoachingDistance;
		private float mCoachingCalorie;
		private float mCoachingSpeed;
		private int mCoachingDurationTime;
		private int mAutoPauseEnabled;
		private float mAutoPauseSpeedThreshold;
		private int mPauseWindow;
		private int mResumeWindow;
		private int mUserGender;
		private int mUserAge;

		public ExerciseInfoReq() {
		};

		/**
		 * Sets all 17 payload fields by position. As with addExerciseInfo, neighbouring floats and
		 * ints can be swapped without a compile error.
		 */
		public ExerciseInfoReq(int cmd, int exerciseType, float height,
				float weight, int pserviceType, float basePressure,
				int interval, float coachingDistance, float coachingCalorie,
				float coachingSpeed, int coachingDurationTime,
				int autoPauseEnabled, float autoPauseSpeedThreshold,
				int pauseWindow, int resumeWindow, int userGender, int userAge) {
			this.mCmd = cmd;
			this.mExerciseType = exerciseType;
			this.mHeight = height;
			this.mWeight = weight;
			this.mPserviceType = pserviceType;
			this.mBasePressure = basePressure;
			this.mInterval = interval;
			this.mCoachingDistance = coachingDistance;
			this.mCoachingCalorie = coachingCalorie;
			this.mCoachingSpeed = coachingSpeed;
			this.mCoachingDurationTime = coachingDurationTime;
			this.mAutoPauseEnabled = autoPauseEnabled;
			this.mAutoPauseSpeedThreshold = autoPauseSpeedThreshold;
			this.mPauseWindow = pauseWindow;
			this.mResumeWindow = resumeWindow;
			this.mUserGender = userGender;
			this.mUserAge = userAge;
		}

		@Override
		public Object toJSON() throws JSONException {
			// Unlike the other messages here, the msgId written is the integer 7 rather than a
			// descriptive string. Every field is written whether or not the command uses it.
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, 7);
			jObject.put(CMD, mCmd);
			jObject.put(EXERCISETYPE, mExerciseType);
			jObject.put(HEIGHT, mHeight);
			jObject.put(WEIGHT, mWeight);
			jObject.put(PSERVICETYPE, mPserviceType);
			jObject.put(BASEPRESSURE, mBasePressure);
			jObject.put(INTERVAL, mInterval);
			jObject.put(COACHING_DISTANCE, mCoachingDistance);
			jObject.put(COACHING_CALORIE, mCoachingCalorie);
			jObject.put(COACHING_SPEED, mCoachingSpeed);
			jObject.put(COACHING_DURATIONTIME, mCoachingDurationTime);
			jObject.put(AUTOPAUSE_ENABLED, mAutoPauseEnabled);
			jObject.put(AUTOPAUSE_SPEED_THRESHOLD, mAutoPauseSpeedThreshold);
			jObject.put(PAUSE_WINDOW, mPauseWindow);
			jObject.put(RESUME_WINDOW, mResumeWindow);
			jObject.put(USERGENDER, mUserGender);
			jObject.put(USERAGE, mUserAge);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jObject);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jObject);
			}
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jsonObject);
				SALbsServerjSonDataModel.toastMsg("consoleDEBUG : " + jsonObject);
			}
			// msgId and cmd are required. The exercise profile below depends on cmd, so cmd has to
			// be read first.
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			mCmd = jsonDeliverObject.getInt(CMD);

			// commands 8, 9 and 10 carry no exercise profile
			if ((mCmd != 8) && (mCmd != 9) && (mCmd != 10)) {
				// When the profile is skipped, these five fields keep their previous values, which
				// are 0 on a fresh instance made by the no-arg constructor. When it is read, each
				// key is required and a missing one throws JSONException.
				mExerciseType = jsonDeliverObject.getInt(EXERCISETYPE);
				// Going through getString lets a JSON number or a numeric string both parse.
				// Non-numeric text makes Float.parseFloat throw NumberFormatException, which is
				// unchecked and is not a JSONException, so it passes callers that catch only
				// JSONException.
				mHeight = Float.parseFloat(jsonDeliverObject
						.getString(HEIGHT));
				mWeight = Float.parseFloat(jsonDeliverObject
						.getString(WEIGHT));
				mPserviceType = jsonDeliverObject.getInt(PSERVICETYPE);
				mBasePressure = Float.parseFloat(jsonDeliverObject
						.getString(BASEPRESSURE));
			}

			// Each optional key below is replaced by a default when absent, so a minimal message
			// such as {"msgId":"x","cmd":8} still yields a fully populated request.
			if (!jsonDeliverObject.has(INTERVAL)) {
				mInterval = 1;
			} else {
				mInterval = jsonDeliverObject.getInt(INTERVAL);
			}
			if (!jsonDeliverObject.has(COACHING_DISTANCE)) {
				mCoachingDistance = 0;
			} else {
				// The coaching targets are read as doubles and narrowed to float, so a sent value
				// of 2.5 arrives as 2.5.
				mCoachingDistance = (float) jsonDeliverObject.getDouble(COACHING_DISTANCE);
			}
			if (!jsonDeliverObject.has(COACHING_CALORIE)) {
				mCoachingCalorie = 0;
			} else {
				mCoachingCalorie = (float) jsonDeliverObject.getDouble(COACHING_CALORIE);
			}
			if (!jsonDeliverObject.has(COACHING_SPEED)) {
				mCoachingSpeed = 0;
			} else {
				mCoachingSpeed = (float) jsonDeliverObject.getDouble(COACHING_SPEED);
			}
			// Read as an int, unlike the other coaching targets, which are narrowed from doubles.
			if (!jsonDeliverObject.has(COACHING_DURATIONTIME)) {
				mCoachingDurationTime = 0;
			} else {
				mCoachingDurationTime = jsonDeliverObject
						.getInt(COACHING_DURATIONTIME);
			}
			if (!jsonDeliverObject.has(AUTOPAUSE_ENABLED)) {
				mAutoPauseEnabled = 0;
			} else {
				mAutoPauseEnabled = jsonDeliverObject.getInt(AUTOPAUSE_ENABLED);
			}
			// The threshold has a floor of 0.556, both as the default and as a clamp. For example,
			// 0.3 becomes 0.556, 0.556 stays, and 1.0 stays 1.0. A value cannot go below the floor
			// through fromJSON, but the constructor does not clamp it.
			if (!jsonDeliverObject.has(AUTOPAUSE_SPEED_THRESHOLD)) {
				mAutoPauseSpeedThreshold = 0.556f;
			} else {
				mAutoPauseSpeedThreshold = (float) jsonDeliverObject
						.getDouble(AUTOPAUSE_SPEED_THRESHOLD);
				if (mAutoPauseSpeedThreshold < 0.556f) {
					mAutoPauseSpeedThreshold = 0.556f;
				}
			}
			// The pause and resume windows both default to 3 when absent. Values that are present
			// are taken as they are, with no range check.
			if (!jsonDeliverObject.has(PAUSE_WINDOW)) {
				mPauseWindow = 3;
			} else {
				mPauseWindow = jsonDeliverObject.getInt(PAUSE_WINDOW);
			}
			if (!jsonDeliverObject.has(RESUME_WINDOW)) {
				mResumeWindow = 3;
			} else {
				mResumeWindow = jsonDeliverObject.getInt(RESUME_WINDOW);
			}
			// Gender defaults to 1 and age to 30 when absent. Present values are not
			// range-checked.
			if (!jsonDeliverObject.has(USERGENDER)) {
				mUserGender = 1;
			} else {
				mUserGender = jsonDeliverObject.getInt(USERGENDER);
			}
			if (!jsonDeliverObject.has(USERAGE)) {
				mUserAge = 30;
			} else {
				mUserAge = jsonDeliverObject.getInt(USERAGE);
			}
			// This debug line leaves out the coaching targets, the speed threshold and the pause
			// and resume windows, so those have to be checked through the getters.
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, mMsgId + ", " + mCmd + ", " + mExerciseType + ", "
						+ mHeight + ", " + mWeight + ", " + mPserviceType
						+ ", " + mBasePressure + ", " + mInterval + ","
						+ mAutoPauseEnabled + "," + mUserGender + "," + mUserAge);
				SALbsServerjSonDataModel.toastMsg(mMsgId + ", " + mCmd + ", " + mExerciseType
						+ ", " + mHeight + ", " + mWeight + ", " + mPserviceType
						+ ", " + mBasePressure + ", " + mInterval + "," 
						+ mAutoPauseEnabled + "," + mUserGender + "," + mUserAge);
			}
		}

		public String getMessageId() {
			return mMsgId;
		}

		public int getCmd() {
			return mCmd;
		}

		public int getExerciseType() {
			return mExerciseType;
		}

		public float getHeight() {
			return mHeight;
		}

		public float getWeight() {
			return mWeight;
		}

		public int getPserviceType() {
			return mPserviceType;
		}

		public float getBasePressure() {
			return mBasePressure;
		}

		public int getInterval() {
			return mInterval;
		}

		public float getCoachingDistance() {
			return mCoachingDistance;
		}

		public float getCoachingCalorie() {
			return mCoachingCalorie;
		}

		public float getCoachingSpeed() {
			return mCoachingSpeed;
		}

		public int getCoachingDurationTime() {
			return mCoachingDurationTime;
		}

		public int getAutoPauseEnabled() {
			return mAutoPauseEnabled;
		}

		public float getAutoPauseSpeedThreshold() {
			return mAutoPauseSpeedThreshold;
		}

		public int getPauseWindow() {
			return mPauseWindow;
		}

		public int getResumeWindow() {
			return mResumeWindow;
		}

		public int getUserGender() {
			return mUserGender;
		}

		public int getUserAge() {
			return mUserAge;
		}
	}

	/**
	 * GPS-plus request. method is required, and timeout falls back to 60 when absent. The default
	 * applies only to parsed messages; a new instance serializes 0 for both.
	 */
	public static final class GpsPlusReq implements
			SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int method;
		private int timeout;

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, "lbs-gps-plus-req");
			jObject.put(METHOD, method);
			jObject.put(TIMEOUT, timeout);
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			method = jsonDeliverObject.getInt(METHOD);
			if (jsonDeliverObject.has(TIMEOUT)) {
				timeout = jsonDeliverObject.getInt(TIMEOUT);
			} else {
				timeout = 60;
			}
		}

		public String getmMsgId() {
			return mMsgId;
		}

		public int getMethod() {
			return method;
		}

		public int getTimeout() {
			return timeout;
		}

	}

	/**
	 * The constructor takes result, reason, method in that order, which differs from the field
	 * declaration order. fromJSON requires method, reason and result, with no defaults.
	 */
	public static final class GpsPlusRsp implements
			SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int mReason;
		private int mMethod;
		private int result;

		GpsPlusRsp(int result, int reason, int method) {
			this.mMethod = method;
			this.mReason = reason;
			this.result = result;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, "lbs-gps-plus-rsp");
			jObject.put(METHOD, mMethod);
			jObject.put(REASON, mReason);
			jObject.put(RESULT, result);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jObject);
			}
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			mMethod = jsonDeliverObject.getInt(METHOD);
			mReason = jsonDeliverObject.getInt(REASON);
			result = jsonDeliverObject.getInt(RESULT);
		}

		public String getMsgId() {
			return mMsgId;
		}

		public int getMethod() {
			return mMethod;
		}

		public int getReason() {
			return mReason;
		}

	}

	/**
	 * Map image request. setHereMapReq fills the fields for sending, and fromJSON requires every
	 * key, throwing JSONException at the first missing one after earlier fields are overwritten.
	 */
	public static final class HereMapReq implements
			SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private String mAppId;
		private String mAppCode;
		private int mMapWidth;
		private int mMapHeight;
		private double mCenterLatitude;
		private double mCenterLongitude;
		private float mZoomLevel;
		private int mTimeout;

		public void setHereMapReq(String appId, String appCode, int mapWidth,
				int mapHeight, double latitude, double longitude,
				float zoomLevel, int timeout) {
			this.mAppId = appId;
			this.mAppCode = appCode;
			this.mMapWidth = mapWidth;
			this.mMapHeight = mapHeight;
			this.mCenterLatitude = latitude;
			this.mCenterLongitude = longitude;
			this.mZoomLevel = zoomLevel;
			this.mTimeout = timeout;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, "lbs-here-map-req");
			jObject.put(APP_ID, mAppId);
			jObject.put(APP_CODE, mAppCode);
			jObject.put(MAP_WIDTH, mMapWidth);
			jObject.put(MAP_HEIGHT, mMapHeight);
			jObject.put(CENTER_LATITUDE, mCenterLatitude);
			jObject.put(CENTER_LONGITUDE, mCenterLongitude);
			jObject.put(ZOOM_LEVEL, mZoomLevel);
			jObject.put(TIMEOUT, mTimeout);
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			mAppId = jsonDeliverObject.getString(APP_ID);
			mAppCode = jsonDeliverObject.getString(APP_CODE);
			mMapWidth = jsonDeliverObject.getInt(MAP_WIDTH);
			mMapHeight = jsonDeliverObject.getInt(MAP_HEIGHT);
			mCenterLatitude = jsonDeliverObject.getDouble(CENTER_LATITUDE);
			mCenterLongitude = jsonDeliverObject.getDouble(CENTER_LONGITUDE);
			// The zoom level is read as a double and narrowed to float, so more precision than
			// float offers is dropped.
			mZoomLevel = (float) jsonDeliverObject.getDouble(ZOOM_LEVEL);
			mTimeout = jsonDeliverObject.getInt(TIMEOUT);
		}

		public String getmMsgId() {
			return mMsgId;
		}

		public String getAppId() {
			return mAppId;
		}

		public String getAppCode() {
			return mAppCode;
		}

		public int getMapWidth() {
			return mMapWidth;
		}

		public int getMapHeight() {
			return mMapHeight;
		}

		public double getCenterLatitude() {
			return mCenterLatitude;
		}

		public double getCenterLongitude() {
			return mCenterLongitude;
		}

		public float getZoomLevel() {
			return mZoomLevel;
		}

		public int getTimeout() {
			return mTimeout;
		}
	}

	/**
	 * Map response holding only result and reason. Its debug output goes to logcat only, not
	 * through toastMsg.
	 */
	public static final class HereMapRsp implements
			SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int mReason;
		private int result;

		HereMapRsp(int result, int reason) {
			this.mReason = reason;
			this.result = result;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, "lbs-here-map-rsp");
			jObject.put(REASON, mReason);
			jObject.put(RESULT, result);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jObject);
			}
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			mReason = jsonDeliverObject.getInt(REASON);
			result = jsonDeliverObject.getInt(RESULT);
		}

		public String getMsgId() {
			return mMsgId;
		}

		public int getReason() {
			return mReason;
		}

	}

	/**
	 * Location-setting switch request. fromJSON requires both msgId and method, and toJSON always
	 * writes the fixed request name.
	 */
	public static final class SwitchLocSettingReq implements
			SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int method;

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jObject = new JSONObject();
			jObject.put(MSG_ID, "lbs-switch-location-setting-req");
			jObject.put(METHOD, method);
			return jObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			method = jsonDeliverObject.getInt(METHOD);
		}

		public String getmMsgId() {
			return mMsgId;
		}

		public int getMethod() {
			return method;
		}
	}

	/**
	 * Carries a single result value. The package-private constructor limits creation for sending
	 * to this package, while fromJSON requires msgId and result.
	 */
	public static final class SwitchLocSettingRsp implements
			SALbsServerModel.JsonSerializable {
		private String mMsgId;
		private int result;

		SwitchLocSettingRsp(int result) {
			this.result = result;
		}

		@Override
		public Object toJSON() throws JSONException {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put(MSG_ID, "lbs-switch-location-setting-rsp");
			jsonObject.put(RESULT, result);
			if (SALbsServerModel.DEBUG_JSON) {
				Log.d(TAG, "consoleDEBUG : " + jsonObject);
			}
			return jsonObject;
		}

		@Override
		public void fromJSON(Object jsonObject) throws JSONException {
			JSONObject jsonDeliverObject = new JSONObject((String) jsonObject);
			mMsgId = jsonDeliverObject.getString(MSG_ID);
			result = jsonDeliverObject.getInt(RESULT);
		}

		public String getMsgId() {
			return mMsgId;

		}

		public int getResult() {
			return result;
		}
	}

	/**
	 * Appends one timestamped line to a log file on external storage and rotates that file once it
	 * passes about 1 MB. Every failure is logged and swallowed, so a caller never sees an
	 * exception from here.
	 */
	private static void logWrite(String tag, String msg) {
		// The line prefix uses the device's default time zone. The "s" pattern prints seconds
		// without a leading zero.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm s z");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm s z");
		long time = System.currentTimeMillis();
		Date curDate = new Date(time);
		String dateString1 = dateFormat.format(curDate);
		dateFormat2.setTimeZone(TimeZone.getTimeZone("GMT"));
		// The folder sits under the external storage root. If creating it fails, only an error is
		// logged, and the stream open below then fails and returns.
		String folderPath = Environment.getExternalStorageDirectory() +
				SALbsServerjSonDataModel.SAVE_LOG_FOLDER;
		File filePath = new File(folderPath);
		if (!filePath.exists()) {
			if (!filePath.mkdirs()) {
				Log.e(TAG, "failed to delete saved_image_file");
			}
		}
		String logPath = folderPath + LOG_NAME + "_" + "LogTemp" + ".txt";
		FileOutputStream fos = null;
		try {
			// Append mode creates the file when it is absent, which is how a fresh LogTemp file
			// starts after rotation. If opening fails, the method returns before writing or
			// rotating.
			fos = new FileOutputStream(logPath, true);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "FileOutputStream fail");
			return;
		}
		// Each line reads as timestamp, two spaces, tag, two spaces, message, and ends with the
		// platform line separator.
		msg = dateString1 + "  " + tag + "  " + msg;
		try {
			fos.write(msg.getBytes("UTF-8"));
			fos.write(System.getProperty("line.separator").getBytes("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "write fail");
			e.printStackTrace();
		}
		// Close runs even after a failed write, so the handle is released on that path too.
		try {
			fos.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
		File f = new File(logPath);
		// Integer division by 1024 means rotation starts only once the file reaches 1025 KiB. For
		// example, 1,049,599 bytes gives 1024, which is not above the limit, while 1,049,600 bytes
		// gives 1025 and triggers rotation.
		long file_size = (f.length()/1024);
		long sizeValue = 1024; //1 Mb
		if(file_size > sizeValue) {
			SimpleDateFormat dateFormattmp = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String dateString = dateFormattmp.format(curDate);			
			// The rotated name uses the same instant as the line prefix, at second resolution. If
			// the rename fails, LogTemp keeps growing, and the rename is attempted again after
			// every later write.
			if(!f.renameTo(new File(folderPath + LOG_NAME + "_" +  dateString + ".txt"))) {
				Log.e(TAG, "rename fail");
			}
		}
	}
	
	/**
	 * Only logs and writes to the file; it does not display anything. Nothing happens unless
	 * SALbsServerModel.DEBUG is set, whatever DEBUG_JSON holds at the call site.
	 */
	private static void toastMsg(String msg){
		if(SALbsServerModel.DEBUG) {
			Log.d(TAG, "consoleDEBUG : " + msg);
			SALbsServerjSonDataModel.logWrite(TAG, msg); 
		}
	}
}
