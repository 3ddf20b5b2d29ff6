package com.samsung.android.lib.pedocalibrator.core;

/**
 * Second step: from the GPS and pedometer distances of a clean walk, estimates the scale factor
 * of the walk's speed bin (current factor times GPS distance over pedometer distance).
 */
class StepLengthEstimationStep extends PedocalibratorState {
    private static final String STATE_NAME = "StepLengthEstimationStep";
    private static volatile StepLengthEstimationStep instance;
    private int mBin;
    private double mRatio;
    private double mEstimatedSF;

    static StepLengthEstimationStep getInstance() {
        if (instance == null) {
            synchronized (StepLengthEstimationStep.class) {
                if (instance == null) {
                    instance = new StepLengthEstimationStep();
                }
            }
        }
        return instance;
    }

    @Override
    public void initialize() {
        mBin = 0;
        mRatio = 0.0d;
        mEstimatedSF = 0.0d;
    }

    @Override
    public void run(GpsContextBean locInfo, GpsContextBean preLocInfo,
                    PedometerContextBean pedoInfo, PedometerContextBean prePedoInfo) {
        Q_FACTOR qFactor = mMediator.getQLearningFactor();
        if (qFactor == null || qFactor.pedoAccumulDistance <= 0.0d) {
            updateValueToApp(2, PedoCalibrationErrors.ERROR_INVALID_DISTANCE.getCode());
            mMediator.changeState(ContextAwareStep.getInstance());
            return;
        }
        mBin = getBin(mMediator.getStepStatus(), mMediator.getWalkingFreq());
        mRatio = qFactor.gpsAccumulDistanceForA / qFactor.pedoAccumulDistance;
        mEstimatedSF = mMediator.getSFBean().getSF()[mBin] * mRatio;
        updateValueToApp(2, PedoCalibrationErrors.SUCCESS.getCode());

        mMediator.setEstimatedSF(mBin, mEstimatedSF);
        mMediator.changeState(StepLengthCompensationStep.getInstance());
        mMediator.runNextState();
    }

    /**
     * Speed bin of a walking frequency (steps/s): running (status 4) bins 7..18 over 2.1..4.4,
     * otherwise walking bins 0..6 over 1.5..2.8, as PedoCalibrationManager applies them.
     */
    static int getBin(int stepStatus, double walkingFreq) {
        if (stepStatus == 4) {
            double freq = Math.min(4.4d, Math.max(2.1d, walkingFreq));
            double scaled = 10.0d * freq - 21.0d;
            int index = (int) ((scaled > 0.0d ? scaled : scaled - 0.5d) * 0.5d) + 7;
            return Math.min(18, Math.max(7, index));
        }
        double freq = Math.min(2.8d, Math.max(1.5d, walkingFreq));
        double scaled = 10.0d * freq - 15.0d;
        int index = (int) ((scaled > 0.0d ? scaled : scaled - 0.5d) * 0.5d);
        return Math.min(6, Math.max(0, index));
    }

    @Override
    protected void updateValueToApp(int step, int state) {
        PedoCalDebugInfo debugMsg = new PedoCalDebugInfo();
        debugMsg.setStep(step);
        debugMsg.setStatus(state);
        debugMsg.sf_bin = mBin;
        debugMsg.sf = mEstimatedSF;
        debugMsg.Q1 = mRatio;
        mHandler.updateDebugMsg(debugMsg);
    }

    @Override
    public String getState() {
        return STATE_NAME;
    }
}
