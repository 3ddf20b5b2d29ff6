package com.samsung.android.lib.pedocalibrator.core;

/**
 * Names and keys of the calibrator's preferences; a profile value v is stored as
 * v * KEY_01 - KEY_02.
 */
class PedoCalibrationConstants {
    static final String PrefName = "pedo_calibration";
    static final String PREF_KEY_SF = "scale_factor";
    static final String PREF_KEY_USER_PROFILE_HEIGHT = "user_height";
    static final String PREF_KEY_USER_PROFILE_GENDER = "user_gender";
    static final int PREF_ENCRYPTION_KEY_01 = 7;
    static final int PREF_ENCRYPTION_KEY_02 = 11;
}
