package com.samsung.android.lib.pedocalibrator.core;

/**
 * One step of the calibration. The PedoCalibrator mediator runs the current step with each GPS
 * fix; a step reports to the manager through its handler.
 */
abstract class PedocalibratorState {
    protected PedoCalibrator mMediator;
    protected IPedoCalibrationEvent mHandler;

    final void registerHandler(IPedoCalibrationEvent handler) {
        mHandler = handler;
    }

    final void registerMediator(PedoCalibrator mediator) {
        mMediator = mediator;
    }

    public abstract void initialize();

    public abstract void run(GpsContextBean locInfo, GpsContextBean preLocInfo,
                             PedometerContextBean pedoInfo, PedometerContextBean prePedoInfo);

    protected abstract void updateValueToApp(int step, int state);

    public abstract String getState();

    /**
     * Inner values of a step, for the listener in debug mode.
     */
    static class PedoCalDebugInfo {
        private int mStep;
        private int mStatus;
        double gpsDistFor1Sec;
        double pedoDistFor1Sec;
        double distDiffFor4Sec;
        double distDiffFor2Sec;
        int headingChkCnt;
        double gpsHeadingDiffSum;
        double gpsAccumulDist;
        double pedoAccumulDist;
        int sf_bin;
        double sf;
        int pedoInitialStatus;
        double wf;
        double wfDiff;
        double avgWf;
        double bearing;
        double maxBearing;
        double vectorC1;
        double Q1;
        double sfLpfFactor1st;
        double sfLpfFactor2nd;

        int getStep() {
            return mStep;
        }

        void setStep(int step) {
            mStep = step;
        }

        int getStatus() {
            return mStatus;
        }

        void setStatus(int status) {
            mStatus = status;
        }
    }
}
