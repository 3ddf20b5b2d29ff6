package com.samsung.android.lib.pedocalibrator.core;

/**
 * Result codes of the calibration steps.
 */
enum PedoCalibrationErrors {
    SUCCESS(0, "success"),
    ERROR_CONTEXT_NULL_EXCEPTION(1, "context is null"),
    ERROR_LOCATION_INFO_NULL_EXCEPTION(2, "location info is null"),
    ERROR_PRE_LOCATION_INFO_NULL_EXCEPTION(3, "previous location info is null"),
    ERROR_PEDOMETER_INFO_NULL_EXCEPTION(4, "pedometer info is null"),
    ERROR_PRE_PEDOMETER_INFO_NULL_EXCEPTION(5, "previous pedometer info is null"),
    ERROR_PEDOMETER_NOT_UPDATED(6, "pedometer is not updated"),
    ERROR_UNSATISFY_MEAS_TIME(7, "measurement time is not reached"),
    ERROR_INVALID_WF_DIFF(8, "walking frequency changed too much"),
    ERROR_ACCUMUL_DISTANCE_DIFF_FOR_2SEC_FAULT(9, "GPS and pedometer distances differ over 2 seconds"),
    ERROR_DISTANCE_DIFF_FOR_4SEC_FAULT(10, "GPS and pedometer distances differ over 4 seconds"),
    ERROR_EXCEED_MAX_GPS_DISTANCE_FOR_1SEC(11, "GPS distance in 1 second is too long"),
    ERROR_INITIAL_STEP_STATUS_FAULT(12, "step status changed"),
    ERROR_GPS_ACCURACY_FAULT(13, "GPS accuracy is too low"),
    ERROR_WALKING_FREQ_FAULT(14, "walking frequency is out of range"),
    ERROR_PRE_DISTANCE_DIFF_FOR_1SEC_FAULT(15, "no pedometer distance in 1 second"),
    ERROR_HAVING_GPS_NOISE(16, "GPS heading is noisy"),
    ERROR_STEP_STATUS_FAULT(17, "step status is not walking"),
    ERROR_INVALID_DISTANCE(18, "no distance to compare");

    private final int mCode;
    private final String mMessage;

    PedoCalibrationErrors(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    int getCode() {
        return mCode;
    }

    String getMessage() {
        return mMessage;
    }

    static String getMessage(int code) {
        for (PedoCalibrationErrors error : values()) {
            if (error.mCode == code) {
                return error.mMessage;
            }
        }
        return "unknown error " + code;
    }
}
