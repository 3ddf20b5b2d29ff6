package com.samsung.android.numbersync.restapimanager.commonconstants;

/**
 * Twinning service: multi-SIM with one number (MSSI) or cloud eSIM (CLOUD_EMSI).
 */
public enum TwinningServiceId {
    MSSI("MSSI"),
    CLOUD_EMSI("CLOUD_EMSI");

    private final String value;

    TwinningServiceId(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
