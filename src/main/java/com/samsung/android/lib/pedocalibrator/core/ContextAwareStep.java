/*
 * Screens each incoming pair of GPS and pedometer samples to decide when a stretch of walking is
 * steady enough to calibrate step length. Each run call shifts short histories of GPS displacement
 * (found by converting fixes to Cartesian coordinates) and pedometer distance, then classify
 * applies a fixed chain of threshold checks and stops at the first failure. Samples that pass are
 * counted, and once the counter reaches 30 the accumulated distances, start/mid/end positions and
 * bearing spread in the Q factor go to the mediator, the machine moves to
 * StepLengthEstimationStep, and this state resets. Every outcome is reported with step 1, and
 * initialize must run before run because it creates the attribute holder, Q factor and history
 * arrays.
 */
package com.samsung.android.lib.pedocalibrator.core;

import static java.lang.Math.abs;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.tan;

class ContextAwareStep extends PedocalibratorState {
    private static final String STATE_NAME = "ContextAwareStep";
    private GpsContextBean mLocInfo = new GpsContextBean();
    /**
     * Running average of walking frequency, halved on each updated sample; initialize leaves it
     * alone, so only resetAvgWakingFreq clears it.
     */
    private double mAvgWakingFreq;
    private DT_Attributes mDtAttr;
    private static volatile ContextAwareStep instance;
    /**
     * Number of samples that reached the heading check in this session; it gates the
     * initial-status latch, the start/mid/end snapshots and the 30-sample minimum.
     */
    private int mHeadingChkCnt;
    private double mHeadingDiffSum;
    private double mBearingDiffSum;
    private double mMaxBearingDiff;
    private GpsContextBean mPreLocInfo = new GpsContextBean();
    private PedometerContextBean mPedoInfo = new PedometerContextBean();
    private PedometerContextBean mPrePedoInfo = new PedometerContextBean();
    private Q_FACTOR mQfactor;
    /**
     * Slot 0 is the newest sample and slot 3 the oldest; after initialize all slots are zero, so
     * the first sums include zeros.
     */
    private double mGpsDistanceFor1Sec[];
    private double mPedoDistanceFor1Sec[];
    /**
     * Cartesian displacement between the previous and current fix, and the copy taken at the last
     * heading check.
     */
    private double mCurVectorFor1Hz[];
    private double mOldVectorFor1Hz[];

    /**
     * Double-checked locking on the volatile field creates at most one instance across threads.
     */
    protected static ContextAwareStep getInstance() {
        if (instance == null) {
            synchronized (ContextAwareStep.class) {
                if (instance == null) {
                    instance = new ContextAwareStep();
                }
            }
        }
        return instance;
    }

    @Override
    public final void initialize() {
        mDtAttr = new DT_Attributes();
        // A fresh Q factor replaces the old one, so after a success this class no longer writes
        // into the object handed to the mediator.
        mQfactor = new Q_FACTOR();
        mGpsDistanceFor1Sec = new double[4];
        mPedoDistanceFor1Sec = new double[4];
        mCurVectorFor1Hz = new double[3];
        mOldVectorFor1Hz = new double[3];

        mHeadingChkCnt = 0;
        mHeadingDiffSum = 0.0d;
        mBearingDiffSum = 0.0d;
        mMaxBearingDiff = 0.0d;
    }

    protected final void resetAvgWakingFreq() {
        mAvgWakingFreq = 0.0d;
    }

    @Override
    public final void run(GpsContextBean locInfo, GpsContextBean preLocInfo,
                          PedometerContextBean pedoInfo, PedometerContextBean prePedoInfo) {
        // Fields are stored before the null checks, so updateValueToApp on an error path sees the
        // null bean; its own mLocInfo guard covers that case.
        mLocInfo = locInfo;
        mPreLocInfo = preLocInfo;
        mPedoInfo = pedoInfo;
        mPrePedoInfo = prePedoInfo;

        if (mLocInfo == null) {
            PdcLogger.error("mLocInfo is null");
            updateValueToApp(1, PedoCalibrationErrors.ERROR_LOCATION_INFO_NULL_EXCEPTION.getCode());
            return;
        }

        if (mPreLocInfo == null) {
            PdcLogger.error("mPreLocInfo is null");
            updateValueToApp(1, PedoCalibrationErrors.ERROR_PRE_LOCATION_INFO_NULL_EXCEPTION.getCode());
            return;
        }

        if (mPedoInfo == null) {
            PdcLogger.error("mPedoInfo is null");
            updateValueToApp(1, PedoCalibrationErrors.ERROR_PEDOMETER_INFO_NULL_EXCEPTION.getCode());
            return;
        }

        if (mPrePedoInfo == null) {
            PdcLogger.error("mPrePedoInfo is null");
            updateValueToApp(1, PedoCalibrationErrors.ERROR_PRE_PEDOMETER_INFO_NULL_EXCEPTION.getCode());
            return;
        }

        if (mPedoInfo.isUpdated() == 1) {
            // Example: starting from 0, two updates at 2.0 give 1.0 and then 1.5.
            mAvgWakingFreq = (mAvgWakingFreq + mPedoInfo.getWalkingFreq()) * 0.5d;
        }

        // Shifts slots 2..0 into 3..1, oldest first, so no value is overwritten before it is
        // copied.
        for (int i = 3; i > 0; i--) {
            mGpsDistanceFor1Sec[i] = mGpsDistanceFor1Sec[i - 1];
            mPedoDistanceFor1Sec[i] = mPedoDistanceFor1Sec[i - 1];
        }

        mGpsDistanceFor1Sec[0] = calculateGpsDistance();

        // Pedometer distance is cumulative, so the difference is this sample's distance; both
        // histories advance even when the pedometer did not update.
        mPedoDistanceFor1Sec[0] = mPedoInfo.getDistance() - mPrePedoInfo.getDistance();

        if (mPedoInfo.isUpdated() != 1) {
            // Slot 1 now holds the previous sample's pedometer distance; GPS distance is still
            // accumulated when that was positive and the previous fix has a timestamp, but the
            // heading counter does not advance.
            if (mPreLocInfo.getTimeStamp() > 0 && mPedoDistanceFor1Sec[1] > 0.0) {
                mQfactor.gpsAccumulDistanceForA += mGpsDistanceFor1Sec[0];
            }
            updateValueToApp(1, PedoCalibrationErrors.ERROR_PEDOMETER_NOT_UPDATED.getCode());
            return;
        }

        int res = classify();

        // Too few samples so far: report and keep every accumulator so the next sample continues
        // the same session.
        if (res == PedoCalibrationErrors.ERROR_UNSATISFY_MEAS_TIME.getCode()) {
            updateValueToApp(1, res);
            return;
        } else if (res != PedoCalibrationErrors.SUCCESS.getCode()) {
            // Any other failure marks vectorC1 as -1 for the debug message and re-enters this same
            // state; the counters are not reset here.
            mQfactor.vectorC1 = -1.0d;
            updateValueToApp(1, res);
            PdcLogger.error(PedoCalibrationErrors.getMessage(res));
            mMediator.changeState(getInstance());
            return;
        }

        // The next state receives status, frequency and Q factor before runNextState; initialize
        // runs last so those values are taken from this session and not from a reset one.
        updateValueToApp(1, res);
        mMediator.changeState(StepLengthEstimationStep.getInstance());
        mMediator.setStepStatus(mDtAttr.pedoInitialStatus);
        mMediator.setWalkingFreq(mAvgWakingFreq);
        mMediator.setQLearningFactor(mQfactor);
        mMediator.runNextState();

        initialize();
    }

    private int checkWfDiff() {
        // With no previous frequency (zero or less) there is no baseline, so the difference is
        // forced to 0 and this check passes.
        mDtAttr.wfDiff = abs(mPedoInfo.getWalkingFreq() - mPrePedoInfo.getWalkingFreq());

        if (mPrePedoInfo.getWalkingFreq() <= 0.0) {
            mDtAttr.wfDiff = 0.0d;
        }

        // Status 1 allows a change up to 1.0, status 2 only up to 0.3, and other statuses pass
        // here. Example: 2.0 to 2.4 gives 0.4, which passes status 1 and fails status 2.
        if (mPedoInfo.getStepStatus() == 1) {
            if (mDtAttr.wfDiff > 1.0f) {
                return PedoCalibrationErrors.ERROR_INVALID_WF_DIFF.getCode();
            }
        } else if (mPedoInfo.getStepStatus() == 2) {
            if (mDtAttr.wfDiff > 0.3d) {
                return PedoCalibrationErrors.ERROR_INVALID_WF_DIFF.getCode();
            }
        }

        return PedoCalibrationErrors.SUCCESS.getCode();
    }

    private int checkDistDiffFor2Sec() {
        // Example: GPS 1.4 + 1.5 = 2.9 and pedometer 1.3 + 1.4 = 2.7 give 0.2, well under the 7
        // limit.
        mDtAttr.distDiffFor2Sec = abs((mGpsDistanceFor1Sec[0] + mGpsDistanceFor1Sec[1])
                - (mPedoDistanceFor1Sec[0] + mPedoDistanceFor1Sec[1]));
        if (mDtAttr.distDiffFor2Sec > 7.0f) {
            return PedoCalibrationErrors.ERROR_ACCUMUL_DISTANCE_DIFF_FOR_2SEC_FAULT.getCode();
        }

        return PedoCalibrationErrors.SUCCESS.getCode();
    }

    private int checkDistDiffFor4Sec() {
        // Same comparison over all four slots, allowing up to 11.
        mDtAttr.distDiffFor4Sec = abs((mGpsDistanceFor1Sec[0] + mGpsDistanceFor1Sec[1] + mGpsDistanceFor1Sec[2] + mGpsDistanceFor1Sec[3])
                - (mPedoDistanceFor1Sec[0] + mPedoDistanceFor1Sec[1] + mPedoDistanceFor1Sec[2] + mPedoDistanceFor1Sec[3]));
        if (mDtAttr.distDiffFor4Sec > 11.0f) {
            return PedoCalibrationErrors.ERROR_DISTANCE_DIFF_FOR_4SEC_FAULT.getCode();
        }

        return PedoCalibrationErrors.SUCCESS.getCode();
    }

    private int checkGpsDistFor1Sec() {
        mDtAttr.gpsDistFor1Sec = mGpsDistanceFor1Sec[0];
        if (mDtAttr.gpsDistFor1Sec > 12.0f) {
            return PedoCalibrationErrors.ERROR_EXCEED_MAX_GPS_DISTANCE_FOR_1SEC.getCode();
        }

        return PedoCalibrationErrors.SUCCESS.getCode();
    }

    private int checkPedoInitialStatus() {
        // Until the first heading check of the session, the status is re-latched on every sample;
        // after that any change of status fails.
        if (mHeadingChkCnt <= 0) {
            mDtAttr.pedoInitialStatus = mPedoInfo.getStepStatus();
        }

        if (mDtAttr.pedoInitialStatus != mPedoInfo.getStepStatus()) {
            return PedoCalibrationErrors.ERROR_INITIAL_STEP_STATUS_FAULT.getCode();
        }

        return PedoCalibrationErrors.SUCCESS.getCode();
    }

    private int checkGpsAccuracy() {
        mDtAttr.gpsAccuracy = mLocInfo.getAccuracy();
        // An accuracy of exactly 17 already fails.
        if (mDtAttr.gpsAccuracy >= 17.0f) {
            return PedoCalibrationErrors.ERROR_GPS_ACCURACY_FAULT.getCode();
        }

        return PedoCalibrationErrors.SUCCESS.getCode();
    }

    private int checkWf() {
        mDtAttr.wf = mPedoInfo.getWalkingFreq();
        // Accepted walking frequency is 1.5 to 4.5 inclusive.
        if (mDtAttr.wf < 1.5d || mDtAttr.wf > 4.5d) {
            return PedoCalibrationErrors.ERROR_WALKING_FREQ_FAULT.getCode();
        }

        return PedoCalibrationErrors.SUCCESS.getCode();
    }

    private int checkPedoDistFor1Sec() {
        mDtAttr.pedoDistFor1Sec = mPedoDistanceFor1Sec[0];
        // A zero pedometer distance fails, so samples with no new distance are rejected.
        if (mDtAttr.pedoDistFor1Sec <= 0.0d) {
            return PedoCalibrationErrors.ERROR_PRE_DISTANCE_DIFF_FOR_1SEC_FAULT.getCode();
        }

        return PedoCalibrationErrors.SUCCESS.getCode();
    }

    private int checkPedoStatus() {
        mDtAttr.pedoStatus = mPedoInfo.getStepStatus();
        if ((mDtAttr.pedoStatus != 1) && (mDtAttr.pedoStatus != 2)) {
            return PedoCalibrationErrors.ERROR_STEP_STATUS_FAULT.getCode();
        }

        return PedoCalibrationErrors.SUCCESS.getCode();
    }

    private int checkHeadingDiffSum() {
        // Adds how far the displacement vector moved since the last check. On the first check the
        // old vector is zero, so the whole displacement is added; if the fix did not move, the
        // current vector keeps its earlier value.
        mHeadingDiffSum += sqrt((mCurVectorFor1Hz[0] - mOldVectorFor1Hz[0]) * (mCurVectorFor1Hz[0] - mOldVectorFor1Hz[0]) +
                (mCurVectorFor1Hz[1] - mOldVectorFor1Hz[1]) * (mCurVectorFor1Hz[1] - mOldVectorFor1Hz[1]) +
                (mCurVectorFor1Hz[2] - mOldVectorFor1Hz[2]) * (mCurVectorFor1Hz[2] - mOldVectorFor1Hz[2]));

        // calculateGpsDistance writes into mCurVectorFor1Hz in place, so a copy is needed; sharing
        // the array would make every later difference zero.
        mOldVectorFor1Hz = mCurVectorFor1Hz.clone();

        int res = calculateFactorForQLearing();
        if (res != PedoCalibrationErrors.SUCCESS.getCode()) {
            return res;
        } else if (mHeadingDiffSum > mQfactor.gpsAccumulDistanceForA * 0.5f) {
            return PedoCalibrationErrors.ERROR_HAVING_GPS_NOISE.getCode();
        }

        return PedoCalibrationErrors.SUCCESS.getCode();
    }

    /**
     * Counts this sample, records positions at counts 1, 15 and from 30 on, and accumulates
     * distances and bearing spread.
     */
    private int calculateFactorForQLearing() {
        mHeadingChkCnt++;
        if (mHeadingChkCnt <= 1) {
            mQfactor.startLatitude = mLocInfo.getLatitude();
            mQfactor.startLongitude = mLocInfo.getLongitude();
            mQfactor.startAltidude = mLocInfo.getAltitude();
        } else if (mHeadingChkCnt == 15) {
            mQfactor.midLatitude = mLocInfo.getLatitude();
            mQfactor.midLongitude = mLocInfo.getLongitude();
            mQfactor.midAltidude = mLocInfo.getAltitude();
            // The mid distance is copied before this sample's GPS distance is added below.
            mQfactor.gpsAccumulDistanceForMid = mQfactor.gpsAccumulDistanceForA;
        } else if (mHeadingChkCnt >= 30) {
            mQfactor.endLatitude = mLocInfo.getLatitude();
            mQfactor.endLongitude = mLocInfo.getLongitude();
            mQfactor.endAltidude = mLocInfo.getAltitude();
        }

        mQfactor.gpsAccumulDistanceForA += mGpsDistanceFor1Sec[0];
        mQfactor.pedoAccumulDistance += mPedoDistanceFor1Sec[0];

        double currBearing = abs(mPreLocInfo.getBearing() - mLocInfo.getBearing());
        // Bearing changes are summed only when the previous bearing is positive.
        if (mPreLocInfo.getBearing() > 0.0f) {
            mBearingDiffSum += currBearing;
        }

        // Every 10 counts the window sum is compared with the maximum and cleared; by count 30 the
        // windows ending at 10, 20 and 30 have been compared.
        if (mHeadingChkCnt % 10 == 0) {
            if (mMaxBearingDiff < mBearingDiffSum) {
                mMaxBearingDiff = mBearingDiffSum;
            }

            mBearingDiffSum = 0.0d;
        }

        // Counts 1 through 29 return this code; from 30 on, the largest window sum is copied into
        // the Q factor.
        if (mHeadingChkCnt < 30) {
            return PedoCalibrationErrors.ERROR_UNSATISFY_MEAS_TIME.getCode();
        }

        mQfactor.maxBearing = mMaxBearingDiff;

        return PedoCalibrationErrors.SUCCESS.getCode();
    }

    /**
     * The order matters: the heading counter and the distance accumulators advance only when the
     * first eight checks pass, and checkPedoStatus runs after them, so a status other than 1 or 2
     * still advances them before failing.
     */
    private int classify() {
        int res = checkWfDiff();
        if (res != PedoCalibrationErrors.SUCCESS.getCode()) {
            return res;
        }

        res = checkDistDiffFor2Sec();
        if (res != PedoCalibrationErrors.SUCCESS.getCode()) {
            return res;
        }

        res = checkDistDiffFor4Sec();
        if (res != PedoCalibrationErrors.SUCCESS.getCode()) {
            return res;
        }

        res = checkGpsDistFor1Sec();
        if (res != PedoCalibrationErrors.SUCCESS.getCode()) {
            return res;
        }

        res = checkPedoInitialStatus();
        if (res != PedoCalibrationErrors.SUCCESS.getCode()) {
            return res;
        }

        res = checkGpsAccuracy();
        if (res != PedoCalibrationErrors.SUCCESS.getCode()) {
            return res;
        }

        res = checkWf();
        if (res != PedoCalibrationErrors.SUCCESS.getCode()) {
            return res;
        }

        res = checkPedoDistFor1Sec();
        if (res != PedoCalibrationErrors.SUCCESS.getCode()) {
            return res;
        }

        res = checkHeadingDiffSum();
        if (res == PedoCalibrationErrors.ERROR_UNSATISFY_MEAS_TIME.getCode()) {
            return res;
        } else if (res != PedoCalibrationErrors.SUCCESS.getCode()) {
            return res;
        }

        res = checkPedoStatus();
        if (res != PedoCalibrationErrors.SUCCESS.getCode()) {
            return res;
        }

        return PedoCalibrationErrors.SUCCESS.getCode();
    }

    @Override
    protected final void updateValueToApp(int step, int state) {
        // Builds a snapshot of the latest check values and accumulators for the handler; it reads
        // mDtAttr and mQfactor, which exist only after initialize.
        PdcLogger.info(Integer.toString(step) + ", " + Integer.toString(state));

        PedoCalDebugInfo debugMsg = new PedoCalDebugInfo();

        debugMsg.setStep(step);
        debugMsg.setStatus(state);

        debugMsg.pedoInitialStatus = mDtAttr.pedoInitialStatus;
        debugMsg.wf = mDtAttr.wf;
        debugMsg.wfDiff = mDtAttr.wfDiff;
        debugMsg.avgWf = mAvgWakingFreq;

        debugMsg.gpsDistFor1Sec = mDtAttr.gpsDistFor1Sec;
        debugMsg.pedoDistFor1Sec = mDtAttr.pedoDistFor1Sec;

        debugMsg.distDiffFor4Sec = mDtAttr.distDiffFor4Sec;
        debugMsg.distDiffFor2Sec = mDtAttr.distDiffFor2Sec;

        debugMsg.headingChkCnt = mHeadingChkCnt;
        debugMsg.gpsHeadingDiffSum = mHeadingDiffSum;
        debugMsg.gpsAccumulDist = mQfactor.gpsAccumulDistanceForA;
        debugMsg.pedoAccumulDist = mQfactor.pedoAccumulDistance;

        if (mLocInfo != null) {
            debugMsg.bearing = mLocInfo.getBearing();
        }
        debugMsg.maxBearing = mMaxBearingDiff;
        debugMsg.vectorC1 = mQfactor.vectorC1;

        mHandler.updateDebugMsg(debugMsg);
    }

    /**
     * Converts both fixes from degrees to radians (0.01745329 is about pi/180) and returns the
     * straight-line Cartesian distance between them in metres.
     */
    private double calculateVectorForQ(double currLatitude, double currLongitude, double currAltitude, double prevLatitude, double preLongitude, double preAltitude) {
        double currLat = currLatitude * 0.01745329;
        double currLng = currLongitude * 0.01745329;
        double prevLat = prevLatitude * 0.01745329;
        double prevLng = 0.01745329 * preLongitude;

        double[] LLH_CUR = new double[3];
        double[] LLH_PRE = new double[3];
        LLH_CUR[0] = currLat;
        LLH_CUR[1] = currLng;
        LLH_CUR[2] = currAltitude;
        LLH_PRE[0] = prevLat;
        LLH_PRE[1] = prevLng;
        LLH_PRE[2] = preAltitude;

        double gpsDist = 0.0d;
        // Equal latitude and longitude give 0 even when the altitudes differ.
        if (LLH_CUR[0] == LLH_PRE[0] && LLH_CUR[1] == LLH_PRE[1]) {
            gpsDist = 0.0d;
        } else {
            double[] X_CUR = convertLLHToXYZ(LLH_CUR);
            double[] X_PRE = convertLLHToXYZ(LLH_PRE);

            double[] vTmp = new double[3];
            vTmp[0] = X_CUR[0] - X_PRE[0];
            vTmp[1] = X_CUR[1] - X_PRE[1];
            vTmp[2] = X_CUR[2] - X_PRE[2];

            gpsDist = sqrt(vTmp[0] * vTmp[0] + vTmp[1] * vTmp[1] + vTmp[2] * vTmp[2]);
        }

        return gpsDist;
    }

    /**
     * The previous fix goes into LLH_CUR and the current one into LLH_PRE, so the stored vector
     * points from the current fix back to the previous one; the distance is the same either way.
     */
    private double calculateGpsDistance() {
        double currLat = mLocInfo.getLatitude() * 0.01745329;
        double currLng = mLocInfo.getLongitude() * 0.01745329;
        double prevLat = mPreLocInfo.getLatitude() * 0.01745329;
        double prevLng = mPreLocInfo.getLongitude() * 0.01745329;

        double[] LLH_CUR = new double[3];
        double[] LLH_PRE = new double[3];
        LLH_CUR[0] = prevLat;
        LLH_CUR[1] = prevLng;
        LLH_CUR[2] = mPreLocInfo.getAltitude();
        LLH_PRE[0] = currLat;
        LLH_PRE[1] = currLng;
        LLH_PRE[2] = mLocInfo.getAltitude();

        double gpsDist = 0.0d;
        // When the fix has not moved, the vector is left as it was and the distance is 0.
        if (LLH_CUR[0] == LLH_PRE[0] && LLH_CUR[1] == LLH_PRE[1]) {
            gpsDist = 0.0d;
        } else {
            double[] X_CUR = convertLLHToXYZ(LLH_CUR);
            double[] X_PRE = convertLLHToXYZ(LLH_PRE);
            mCurVectorFor1Hz[0] = X_CUR[0] - X_PRE[0];
            mCurVectorFor1Hz[1] = X_CUR[1] - X_PRE[1];
            mCurVectorFor1Hz[2] = X_CUR[2] - X_PRE[2];

            gpsDist = sqrt(mCurVectorFor1Hz[0] * mCurVectorFor1Hz[0] + mCurVectorFor1Hz[1] * mCurVectorFor1Hz[1] + mCurVectorFor1Hz[2] * mCurVectorFor1Hz[2]);
        }

        return gpsDist;
    }

    protected final double getPrePedoDist() {
        return mPrePedoInfo.getDistance();
    }

    /**
     * Converts latitude and longitude in radians and height in metres to Earth-centred Cartesian
     * coordinates. The earlier division by W equals N times cos of latitude, where N = a/sqrt(1 -
     * e² sin²), for latitudes strictly between -90 and 90 degrees.
     */
    protected static double[] convertLLHToXYZ(double[] LLH) {
        double SB = sin(LLH[0]);
        double CB = cos(LLH[0]);
        double SL = sin(LLH[1]);
        double CL = cos(LLH[1]);

        // ellipsoid with semi-major axis 6378137 m and eccentricity squared 0.006694380004260925
        double W = sqrt(tan(LLH[0]) * tan(LLH[0]) * 0.9933056199957391 + 1.0);
        double V = sqrt(1.0 - 0.006694380004260925 * SB * SB);

        double XYZ_RES[] = new double[3];
        // Example: latitude 0, longitude 0, height 0 gives X = 6378137, Y = 0, Z = 0.
        XYZ_RES[0] = CL * 6378137.0 / W + LLH[2] * CL * CB;              // X
        XYZ_RES[1] = 6378137.0 * SL / W + LLH[2] * SL * CB;              // Y
        XYZ_RES[2] = 6335439.327202763 * SB / V + LLH[2] * SB;           // Z
        return XYZ_RES;
    }

    /**
     * Latest value tested by each check, kept only for the debug message; it is recreated by
     * initialize.
     */
    private class DT_Attributes {
        int numOfSat = 0;
        float gpsAccuracy = 0.0f;
        double wf = 0.0d;
        /**
         * The default status 3 is outside the accepted values 1 and 2.
         */
        int pedoStatus = 3;
        int pedoInitialStatus = 3;
        double wfDiff = 0.0d;

        double pedoDistFor1Sec = 0.0d;
        double gpsDistFor1Sec = 0.0d;

        double distDiffFor4Sec = 0.0d;
        double distDiffFor2Sec = 0.0d;

        double gpsHeadingDiffSum = 0.0d;
    }

    @Override
    public final String getState() {
        return STATE_NAME;
    }
}
