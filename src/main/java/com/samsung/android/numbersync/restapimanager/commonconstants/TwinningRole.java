package com.samsung.android.numbersync.restapimanager.commonconstants;

/**
 * Role of the line in a twinning relation, as the server names it.
 */
public enum TwinningRole {
    PRIMARY("PRIMARY"),
    SECONDARY("SECONDARY");

    private final String value;

    TwinningRole(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
