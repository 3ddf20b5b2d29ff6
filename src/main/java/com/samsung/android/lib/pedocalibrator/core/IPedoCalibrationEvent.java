package com.samsung.android.lib.pedocalibrator.core;

/**
 * What the calibration steps report to the manager.
 */
interface IPedoCalibrationEvent {
    void updateSF(PedoCalSFBean sfBean);

    void updateDebugMsg(PedocalibratorState.PedoCalDebugInfo pedoCalDebugInfo);
}
