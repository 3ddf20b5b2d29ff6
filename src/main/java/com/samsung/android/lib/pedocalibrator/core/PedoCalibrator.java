package com.samsung.android.lib.pedocalibrator.core;

/**
 * Mediator of the calibration steps: keeps the latest pedometer sample and GPS fixes, and runs the
 * current step (ContextAwareStep, then StepLengthEstimationStep, then StepLengthCompensationStep)
 * with each new fix.
 */
class PedoCalibrator {
    private PedocalibratorState mState;
    private GpsContextBean mLocInfo;
    private GpsContextBean mPreLocInfo;
    private PedometerContextBean mPedoInfo;
    private PedometerContextBean mPrePedoInfo;
    private PedoCalSFBean mSFBean = new PedoCalSFBean();
    private int mStepStatus;
    private double mWalkingFreq;
    private Q_FACTOR mQFactor;
    private int mEstimatedBin;
    private double mEstimatedSF;

    PedoCalibrator() {
        ContextAwareStep.getInstance().registerMediator(this);
        StepLengthEstimationStep.getInstance().registerMediator(this);
        StepLengthCompensationStep.getInstance().registerMediator(this);
    }

    void initialize() {
        ContextAwareStep.getInstance().initialize();
        ContextAwareStep.getInstance().resetAvgWakingFreq();
        StepLengthEstimationStep.getInstance().initialize();
        StepLengthCompensationStep.getInstance().initialize();
        mState = ContextAwareStep.getInstance();
        mLocInfo = new GpsContextBean();
        mPreLocInfo = new GpsContextBean();
        mPedoInfo = new PedometerContextBean();
        mPrePedoInfo = new PedometerContextBean();
    }

    /**
     * Keeps a copy of the sample, marked new until the next fix uses it.
     */
    void updatePedometer(PedometerContextBean pedoInfo) {
        mPedoInfo = pedoInfo.clone();
        mPedoInfo.setUpdated(1);
    }

    void updateLocation(GpsContextBean locInfo) {
        mPreLocInfo = mLocInfo;
        mLocInfo = locInfo;
        mState.run(mLocInfo, mPreLocInfo, mPedoInfo, mPrePedoInfo);
        if (mPedoInfo.isUpdated() == 1) {
            mPrePedoInfo = mPedoInfo.clone();
            mPedoInfo.setUpdated(0);
        }
    }

    void updateSFBean(PedoCalSFBean sfBean) {
        mSFBean = sfBean;
    }

    PedoCalSFBean getSFBean() {
        return mSFBean;
    }

    void changeState(PedocalibratorState state) {
        PdcLogger.debug(mState.getState() + " -> " + state.getState());
        mState = state;
    }

    void runNextState() {
        mState.run(mLocInfo, mPreLocInfo, mPedoInfo, mPrePedoInfo);
    }

    void setStepStatus(int stepStatus) {
        mStepStatus = stepStatus;
    }

    int getStepStatus() {
        return mStepStatus;
    }

    void setWalkingFreq(double walkingFreq) {
        mWalkingFreq = walkingFreq;
    }

    double getWalkingFreq() {
        return mWalkingFreq;
    }

    void setQLearningFactor(Q_FACTOR qFactor) {
        mQFactor = qFactor;
    }

    Q_FACTOR getQLearningFactor() {
        return mQFactor;
    }

    void setEstimatedSF(int bin, double sf) {
        mEstimatedBin = bin;
        mEstimatedSF = sf;
    }

    int getEstimatedBin() {
        return mEstimatedBin;
    }

    double getEstimatedSF() {
        return mEstimatedSF;
    }
}
