package com.samsung.android.lib.pedocalibrator.core;

/**
 * Third step: moves the bin's scale factor toward the estimate through a low-pass filter, hands
 * the new factors to the manager, and returns to ContextAwareStep.
 */
class StepLengthCompensationStep extends PedocalibratorState {
    private static final String STATE_NAME = "StepLengthCompensationStep";
    private static final double SF_LPF_FACTOR = 0.5d;
    private static volatile StepLengthCompensationStep instance;
    private int mBin;
    private double mSF;

    static StepLengthCompensationStep getInstance() {
        if (instance == null) {
            synchronized (StepLengthCompensationStep.class) {
                if (instance == null) {
                    instance = new StepLengthCompensationStep();
                }
            }
        }
        return instance;
    }

    @Override
    public void initialize() {
        mBin = 0;
        mSF = 0.0d;
    }

    @Override
    public void run(GpsContextBean locInfo, GpsContextBean preLocInfo,
                    PedometerContextBean pedoInfo, PedometerContextBean prePedoInfo) {
        mBin = mMediator.getEstimatedBin();
        float[] sf = mMediator.getSFBean().getSF().clone();
        mSF = sf[mBin] + SF_LPF_FACTOR * (mMediator.getEstimatedSF() - sf[mBin]);
        sf[mBin] = (float) mSF;

        PedoCalSFBean sfBean = new PedoCalSFBean();
        sfBean.setSF(sf);
        sfBean.setGeneIdx(mBin);
        sfBean.setGeneVal((float) mSF);
        sfBean.setUpdatedSF(1);
        updateValueToApp(3, PedoCalibrationErrors.SUCCESS.getCode());
        mMediator.changeState(ContextAwareStep.getInstance());
        mHandler.updateSF(sfBean);
    }

    @Override
    protected void updateValueToApp(int step, int state) {
        PedoCalDebugInfo debugMsg = new PedoCalDebugInfo();
        debugMsg.setStep(step);
        debugMsg.setStatus(state);
        debugMsg.sf_bin = mBin;
        debugMsg.sf = mSF;
        debugMsg.sfLpfFactor1st = SF_LPF_FACTOR;
        mHandler.updateDebugMsg(debugMsg);
    }

    @Override
    public String getState() {
        return STATE_NAME;
    }
}
