/*
 * Turns pedometer samples into distances scaled by a per-speed-bin scale factor, and keeps those
 * factors in SharedPreferences. The constructor passes this manager as event handler to three step
 * singletons and creates the PedoCalibrator; enable() then loads the stored factors and resets the
 * distance baselines. Each updatePedometer() call picks a bin from the sample's speed and step
 * status, extends the running distance and feeds the sample to the calibrator, while
 * updateLocation() feeds GPS fixes. New factors arriving through updateSF() are copied into the
 * shared mSFBean, forwarded to the calibrator, persisted and reported to the listener. Changing
 * the stored height or gender replaces the factors with a fresh default bean.
 */
package com.samsung.android.lib.pedocalibrator.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Timer;
import java.util.TimerTask;

public class PedoCalibrationManager implements IPedoCalibrationEvent {
	///////////////////////////////////////////////////////////////////////////////////////////////
	// Definitions
	//
	// User profile
	public static final int USER_PROFILE_HEIGHT = 1;
	public static final int USER_PROFILE_WEIGHT = 2;
	public static final int USER_PROFILE_GENDER = 4;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Member variables
	//
	private final Context mContext;
	private final IPedoCalibrationListener mPedoCalListener;
	private final PedoCalibrator mPedoCalibrator;
	/**
	 * Holds the scale factors shared by distance scaling, persistence and the calibrator; the
	 * constructor replaces this instance once more after initialize(), and resetScaleFactor()
	 * replaces it again.
	 */
	private PedoCalSFBean mSFBean = new PedoCalSFBean();
	/**
	 * Last sample seen by updatePedometer(); its step count and distance are the baseline for the
	 * next step delta and running sum.
	 */
	private PedometerContextBean mPrePedoInfo = new PedometerContextBean();
	private double mPreDistance;
	private double mCalibratedDist;
	private int mDebug;
	private Timer mTimer = new Timer();
	private TimerTask mTestTimerTask = null;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	//
	public PedoCalibrationManager(Context context, IPedoCalibrationListener listener) {
		mContext = context;
		mPedoCalListener = listener;

		ContextAwareStep.getInstance().registerHandler(this);
		StepLengthEstimationStep.getInstance().registerHandler(this);
		StepLengthCompensationStep.getInstance().registerHandler(this);

		mPedoCalibrator = new PedoCalibrator();

		// Must follow the creation of mPedoCalibrator, because initialize() calls into it and
		// would otherwise hit a null field.
		initialize();

		mDebug = 0; // 0: no debug info, otherwise: forward debug info to the listener
		mSFBean = new PedoCalSFBean();
	}

	/**
	 * Drops the previous sample and both distance accumulators, so the next updatePedometer()
	 * measures its step delta against a fresh default bean.
	 */
	public final void initialize() {
		PdcLogger.trace();

		mPrePedoInfo = new PedometerContextBean();
		mPreDistance = 0;
		mCalibratedDist = 0;

		mPedoCalibrator.initialize();
	}

	public final void enable() {
		PdcLogger.debug(getVersion());
		PdcLogger.trace();

		// Stored factors are loaded before the baselines are reset, so the first new sample is
		// already scaled with them.
		loadScaleFactor();

		initialize();
	}

	private void startTimerForTesting() {
		// Every 5 seconds after a 5-second delay, raises the first factor by 0.01 and pushes the
		// whole array to the listener.
		mTestTimerTask = new TimerTask() {
			@Override
			public void run() {

				float[] sf = mSFBean.getSF();
				sf[0] += 0.01;
				mSFBean.setSF(sf);

				PdcLogger.info("SF = " + Double.toString(mSFBean.getSF()[0]));

				mPedoCalListener.updatePedoCalibrationSF(mSFBean.getSF());
			}
		};

		mTimer.schedule(mTestTimerTask, 5000, 5000);
	}

	private void stopTimerForTesting() {
		if (mTestTimerTask != null) {
			mTestTimerTask.cancel();
			mTestTimerTask = null;
		}
	}

	/**
	 * Only logs; it does not cancel mTimer or unregister from the step singletons.
	 */
	public final void disable() {
		PdcLogger.trace();
	}

	public final void updatePedometer(PedometerContextBean newPedoInfo) {
		// Distance walked since the previous sample is the step-count delta times the new sample's
		// step length.
		double pedoStepDist = newPedoInfo.getTotalStepCnt() - mPrePedoInfo.getTotalStepCnt();
		pedoStepDist *= newPedoInfo.getStepLength();

		// Speed is divided by 3.6 and by the step length; the result picks one of 19 bins, so the
		// factor array needs at least 19 entries.
		final double speed = newPedoInfo.getSpeed() / (3.6 * newPedoInfo.getStepLength());
		int index = 0;
		// Step status 4: running bins 7..18, otherwise walking bins 0..6
		if (newPedoInfo.getStepStatus() == 4) {
			// Running speeds are clamped to 2.1..4.4, so scaledSpeed spans 0..23 and bins 7..18;
			// for example speed 3.0 gives 9, halved to 4.5, truncated to 4, plus 7 is bin 11.
			double clampedSpeed = (speed > 4.4) ? 4.4 : (speed < 2.1) ? 2.1 : speed;
			double scaledSpeed = 10.0 * clampedSpeed - 21.0;
			index = (int) ((scaledSpeed > 0.0 ? scaledSpeed : (scaledSpeed - 0.5)) * 0.5) + 7;
			index = (index < 7) ? 7 : (index >= 19) ? 18 : index;
		} else {
			// Walking speeds are clamped to 1.5..2.8, giving bins 0..6; for example speed 2.0
			// gives 5, halved to 2.5, truncated to bin 2, and the lower clamp value 1.5 gives
			// -0.25, which truncates to bin 0.
			double clampedSpeed = (speed > 2.8) ? 2.8 : (speed < 1.5) ? 1.5 : speed;
			double scaledSpeed = 10.0 * clampedSpeed - 15.0;
			index = (int) ((scaledSpeed > 0.0 ? scaledSpeed : (scaledSpeed - 0.5)) * 0.5);
			index = (index < 0) ? 0 : (index >= 7) ? 6 : index;
		}

		pedoStepDist *= mSFBean.getSF()[index];
		// The scaled delta is added to the previous running distance, so the sample now carries
		// the cumulative scaled distance the calibrator receives.
		newPedoInfo.setDistance(mPrePedoInfo.getDistance() + pedoStepDist);
		mPedoCalibrator.updatePedometer(newPedoInfo);

		// The clone is taken before the distance is overwritten below, so the next baseline keeps
		// the scaled running sum rather than the value returned to the caller.
		mPrePedoInfo = newPedoInfo.clone();

		// Set actual pedometer distance.
		double caldDist = getCalibratedPedoDistance(newPedoInfo);
		newPedoInfo.setDistance(caldDist);
	}

	/**
	 * Adds the change in distance since the last call to mCalibratedDist; with mPreDistance at 10
	 * and a new distance of 12.5, the total grows by 2.5.
	 */
	private double getCalibratedPedoDistance(PedometerContextBean pedoInfo) {
		double caldDistance;
		double pedoDistance = pedoInfo.getDistance();
		double diffDistance = pedoDistance - mPreDistance;
		double speed = pedoInfo.getSpeed() / (3.6 * pedoInfo.getStepLength());
		int index = 0;

		float[] tempSF = mSFBean.getSF();
		if (pedoInfo.getStepStatus() == 4) {
			speed = (speed > 4.4f) ? 4.4f : (speed < 2.1f) ? 2.1f : speed;
			double scaledSpeed = 10.0f * speed - 21.0f;
			index = (scaledSpeed > 0.0f) ? (int) (scaledSpeed * 0.5f) : (int) ((scaledSpeed - 0.5f) * 0.5f);
			index += 7;
			index = (index < 7) ? 7 : (index >= 19) ? 18 : index;
		} else {
			speed = (speed > 2.8f) ? 2.8f : (speed < 1.5f) ? 1.5f : speed;
			double scaledSpeed = 10.0f * speed - 15.0f;
			index = (int) (((scaledSpeed > 0.0f) ? scaledSpeed : (scaledSpeed - 0.5f)) * 0.5f);
			index = (index < 0) ? 0 : (index >= 7) ? 6 : index;
		}

		mCalibratedDist += diffDistance;
		mPreDistance = pedoDistance;
		caldDistance = mCalibratedDist;
		return caldDistance;
	}

	public final float[] getSF() {
		return mSFBean.getSF();
	}

	public final void updateLocation(GpsContextBean newGpsInfo) {
		mPedoCalibrator.updateLocation(newGpsInfo);
	}

	public final void setDebugMode(int Debug) {
		mDebug = Debug;
	}

	/**
	 * Logs the gene index, gene value and first three factors, then notifies the listener through
	 * both overloads: first with the gene data, then with the factors alone.
	 */
	private void updateScaleFactor() {
		final String msg = Integer.toString(mSFBean.getGeneIdx()) + ", " + Float.toString(mSFBean.getGeneVal()) + ", " + Float.toString(mSFBean.getSF()[0]) + ", " + Float.toString(mSFBean.getSF()[1]) + ", " + Float.toString(mSFBean.getSF()[2]);
		PdcLogger.info(msg);

		mPedoCalListener.updatePedoCalibrationSF(mSFBean.getGeneIdx(), mSFBean.getGeneVal(), mSFBean.getSF());

		mPedoCalListener.updatePedoCalibrationSF(mSFBean.getSF());
	}


	/**
	 * An empty stored string leaves mSFBean untouched; otherwise 20 factors are read from at least
	 * 80 bytes, and a four-byte value of 1000 becomes a factor of 1.0.
	 */
	private void loadScaleFactorToFile() {
		String spref = mContext.getSharedPreferences(PedoCalibrationConstants.PrefName, Context.MODE_PRIVATE).getString(PedoCalibrationConstants.PREF_KEY_SF, "");

		if (spref.equals("") || spref.isEmpty() ) {
			PdcLogger.info("sf is null");
			return;
		}

		byte[] bytedata = PdcConvertUtil.stringToByteArray(spref);
		float[] sfData = new float[20];

		// Each scale factor is stored as a 4-byte big-endian integer scaled by 1000
		for (int i = 0; i < 20; ++i) {
			sfData[i] = (float)(((bytedata[i*4] & 0xFF) << 24) + ((bytedata[i*4+1] & 0xFF) << 16) + ((bytedata[i*4+2] & 0xFF) << 8) + (bytedata[i*4+3] & 0xFF))/1000.0F;
		}

		mSFBean.setSF(sfData);
		// Flag 1 marks the loaded factors as modified.
		mSFBean.setUpdatedSF(1);
	}

	/**
	 * Runs even when nothing was stored, so the calibrator and listener still receive the current
	 * bean.
	 */
	private void loadScaleFactor() {
		PdcLogger.trace();
		loadScaleFactorToFile();

		mPedoCalibrator.updateSFBean(mSFBean);
		updateScaleFactor();
	}

	/**
	 * Writes 20 factors as 80 bytes; multiplying by 1000 and casting to int truncates, so 1.2345
	 * is stored as 1234 and reads back as 1.234.
	 */
	private void saveScaleFactorToFile() {
		SharedPreferences.Editor edit = mContext.getSharedPreferences(PedoCalibrationConstants.PrefName, Context.MODE_PRIVATE).edit();
		byte[] bytedata = new byte[80];

		for (int i = 0, idx = 0; i < 80; i += 4, idx++) {
			final byte[] temp = PdcConvertUtil.intToByteArr((int)(mSFBean.getSF()[idx] * 1000.0F), 4);
			System.arraycopy(temp, 0, bytedata, i, 4);
		}

		final String Key = PedoCalibrationConstants.PREF_KEY_SF;
		final String Value = PdcConvertUtil.byteArrToString(bytedata);
		PdcLogger.info("pref = " + Key + ", " + Value);
		edit.putString(Key, Value);
		// commit() writes synchronously before returning.
		edit.commit();
	}

	/**
	 * A null bean only logs an error; otherwise the bean is forwarded, persisted and reported even
	 * when its flag is not 1, and is always left flagged as 2.
	 */
	private void saveScaleFactor(PedoCalSFBean sfBean) {
		//
		// isUpdatedSF(): 1: modified, 2: forwarded to the calibrator
		//
		if (sfBean == null) {
			PdcLogger.error(PedoCalibrationErrors.ERROR_CONTEXT_NULL_EXCEPTION.getMessage());
			return;
		}

		if (sfBean.isUpdatedSF() == 1) {
			PdcLogger.debug("sf is updated");
			mSFBean.setSF(sfBean.getSF().clone());
			mSFBean.setGeneIdx(sfBean.getGeneIdx());
			mSFBean.setGeneVal(sfBean.getGeneVal());
		}

		mPedoCalibrator.updateSFBean(mSFBean);
		saveScaleFactorToFile();
		updateScaleFactor();

		mSFBean.setUpdatedSF(2);
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// User profile
	//
	public final void setHeight(double height) {
		SharedPreferences.Editor edit = mContext.getSharedPreferences(PedoCalibrationConstants.PrefName, Context.MODE_PRIVATE).edit();

		String spref = mContext.getSharedPreferences(PedoCalibrationConstants.PrefName, Context.MODE_PRIVATE).getString(PedoCalibrationConstants.PREF_KEY_USER_PROFILE_HEIGHT, "");
		if (!spref.equals("") && !spref.isEmpty() ) {
			byte[] bytedata = PdcConvertUtil.stringToByteArray(spref);
			int storedheight = (((bytedata[0] & 0xFF) << 24) + ((bytedata[1] & 0xFF) << 16) + ((bytedata[2] & 0xFF) << 8) + (bytedata[3] & 0xFF) + PedoCalibrationConstants.PREF_ENCRYPTION_KEY_02)/PedoCalibrationConstants.PREF_ENCRYPTION_KEY_01;
			// Height is stored truncated, so the comparison uses the truncated height as well.
			if ((int)height == storedheight) {
				PdcLogger.debug("height is not modified");
				return;
			}
		}

		int intheight = (int)height;
		final byte[] temp1 = PdcConvertUtil.intToByteArr(intheight*PedoCalibrationConstants.PREF_ENCRYPTION_KEY_01 - PedoCalibrationConstants.PREF_ENCRYPTION_KEY_02, 4);
		final String Value = PdcConvertUtil.byteArrToString(temp1);
		final String Key = PedoCalibrationConstants.PREF_KEY_USER_PROFILE_HEIGHT;
		PdcLogger.info("pref = " + Key + ", " + Value);
		edit.putString(Key, Value);
		edit.commit();

		// A changed height discards the learned factors.
		resetScaleFactor();
	}

	/**
	 * Same encoding and unchanged-value check as setHeight(); a changed gender also resets the
	 * factors.
	 */
	public final void setGender(int gender) {
		SharedPreferences.Editor edit = mContext.getSharedPreferences(PedoCalibrationConstants.PrefName, Context.MODE_PRIVATE).edit();

		String spref = mContext.getSharedPreferences(PedoCalibrationConstants.PrefName, Context.MODE_PRIVATE).getString(PedoCalibrationConstants.PREF_KEY_USER_PROFILE_GENDER, "");
		if (!spref.equals("") && !spref.isEmpty() ) {
			byte[] bytedata = PdcConvertUtil.stringToByteArray(spref);
			int storedgender = (((bytedata[0] & 0xFF) << 24) + ((bytedata[1] & 0xFF) << 16) + ((bytedata[2] & 0xFF) << 8) + (bytedata[3] & 0xFF) + PedoCalibrationConstants.PREF_ENCRYPTION_KEY_02)/PedoCalibrationConstants.PREF_ENCRYPTION_KEY_01;
			if (gender == storedgender) {
				PdcLogger.debug("gender is not modified");
				return;
			}
		}

		final byte[] temp1 = PdcConvertUtil.intToByteArr(gender*PedoCalibrationConstants.PREF_ENCRYPTION_KEY_01 - PedoCalibrationConstants.PREF_ENCRYPTION_KEY_02, 4);
		final String Value = PdcConvertUtil.byteArrToString(temp1);
		final String Key = PedoCalibrationConstants.PREF_KEY_USER_PROFILE_GENDER;
		PdcLogger.info("pref = " + Key + ", " + Value);
		edit.putString(Key, Value);
		edit.commit();

		resetScaleFactor();
	}

	/**
	 * The fresh bean is flagged 1 so saveScaleFactor() treats it as modified; it then passes
	 * through the same forward, persist and notify path.
	 */
	public void resetScaleFactor() {
		PdcLogger.trace();
		mSFBean = new PedoCalSFBean();
		mSFBean.setUpdatedSF(1);
		saveScaleFactor(mSFBean);
	}

	/**
	 * Clones the caller's array so later edits by the caller do not reach the stored factors;
	 * unlike saveScaleFactor(), it does not forward the bean to mPedoCalibrator.
	 */
	public final void setScaleFactor(float[] sf) {
		PdcLogger.trace();
		if (mSFBean == null) {
			mSFBean = new PedoCalSFBean();
		}
		mSFBean.setSF(sf.clone());
		saveScaleFactorToFile();
		updateScaleFactor();
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// Interface implementation
	//
	@Override
	public final void updateSF(PedoCalSFBean sfBean) {
		// Entry point for a new factor bean delivered through IPedoCalibrationEvent; all handling
		// is in saveScaleFactor().
		saveScaleFactor(sfBean);
	}

	@Override
	public final void updateDebugMsg(PedocalibratorState.PedoCalDebugInfo pedoCalDebugInfo) {
		// With debug mode 0, the default set in the constructor, debug info is dropped before any
		// null check.
		if (mDebug == 0) {
			return;
		}
		if (pedoCalDebugInfo == null) {
			PdcLogger.error("info is null");
			return;
		}
		mPedoCalListener.notifyDebugInfo(pedoCalDebugInfo.getStep(), pedoCalDebugInfo.getStatus(), pedoCalDebugInfo.gpsDistFor1Sec, pedoCalDebugInfo.pedoDistFor1Sec, pedoCalDebugInfo.distDiffFor4Sec, pedoCalDebugInfo.distDiffFor2Sec, pedoCalDebugInfo.headingChkCnt, pedoCalDebugInfo.gpsHeadingDiffSum, pedoCalDebugInfo.gpsAccumulDist, pedoCalDebugInfo.pedoAccumulDist, pedoCalDebugInfo.sf_bin, pedoCalDebugInfo.sf, pedoCalDebugInfo.pedoInitialStatus, pedoCalDebugInfo.wf, pedoCalDebugInfo.avgWf, pedoCalDebugInfo.bearing, pedoCalDebugInfo.maxBearing, pedoCalDebugInfo.vectorC1, pedoCalDebugInfo.Q1, pedoCalDebugInfo.sfLpfFactor1st, pedoCalDebugInfo.sfLpfFactor2nd);
	}

	/**
	 * Fixed version string, logged by enable().
	 */
	public final String getVersion() {
		return "16100600";
	}
}
