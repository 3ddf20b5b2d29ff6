package com.samsung.android.esimmanager.subscription.rest.exception;

/**
 * The server refused the current authentication method: the next one in priority is to run.
 */
public class RunNextAuthException extends RuntimeException {
}
