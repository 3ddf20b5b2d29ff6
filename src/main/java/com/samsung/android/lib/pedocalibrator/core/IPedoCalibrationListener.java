package com.samsung.android.lib.pedocalibrator.core;

/**
 * Told the scale factors of the step length, one a speed bin, each time they change; and, in
 * debug mode, the calibrator's inner values.
 */
public interface IPedoCalibrationListener {
    void updatePedoCalibrationSF(float[] sf);

    void updatePedoCalibrationSF(int geneIdx, float geneVal, float[] sf);

    void notifyDebugInfo(int step, int status, double gpsDistFor1Sec, double pedoDistFor1Sec, double distDiffFor4Sec,
                         double distDiffFor2Sec, int headingChkCnt, double gpsHeadingDiffSum, double gpsAccumulDist,
                         double pedoAccumulDist, int sfBin, double sf, int pedoInitialStatus, double wf, double avgWf,
                         double bearing, double maxBearing, double vectorC1, double q1, double sfLpfFactor1st,
                         double sfLpfFactor2nd);
}
