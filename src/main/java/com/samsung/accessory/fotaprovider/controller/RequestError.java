package com.samsung.accessory.fotaprovider.controller;

/**
 * Why a request to the watch failed.
 */
public enum RequestError {
    ERROR_CONNECT(1),
    ERROR_COMMAND(2),
    ERROR_FILE_TRANSFER(3),
    ERROR_CONNECTION_LOST(4),
    ERROR_LOW_MEMORY(5),
    ERROR_TIME_OUT(6);

    private final int errorCode;

    RequestError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The error with that code, or null. */
    public static RequestError getRequestErrorByErrorCode(int errorCode) {
        for (RequestError error : values()) {
            if (error.errorCode == errorCode) {
                return error;
            }
        }
        return null;
    }
}
