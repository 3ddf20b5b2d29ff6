package com.att.halox.common.beans;

/**
 * Why an EAP-AKA token could not be had.
 */
public class EapAkaError {
    private final String reason;

    public EapAkaError(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
