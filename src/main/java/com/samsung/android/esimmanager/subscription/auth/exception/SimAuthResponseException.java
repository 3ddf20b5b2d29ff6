package com.samsung.android.esimmanager.subscription.auth.exception;

/**
 * The SIM gave no usable answer to an authentication challenge.
 */
public class SimAuthResponseException extends RuntimeException {
    public SimAuthResponseException(String message) {
        super(message);
    }

    public SimAuthResponseException(Throwable cause) {
        super(cause);
    }
}
