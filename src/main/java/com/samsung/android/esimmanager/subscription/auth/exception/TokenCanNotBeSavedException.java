package com.samsung.android.esimmanager.subscription.auth.exception;

/**
 * An auth token was empty or the preferences refused to store it.
 */
public class TokenCanNotBeSavedException extends Exception {
    public TokenCanNotBeSavedException(String message) {
        super(message);
    }
}
