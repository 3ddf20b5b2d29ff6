package com.samsung.android.numbersync.restapimanager.commonmodels;

/**
 * Error body of the NumberSync server, or a local failure in the same form. The HTTP code and the
 * timeout flag are set by the client, not read from the body.
 */
public class ErrorResponse {
    private String errorId;
    private String message;
    private String description;
    private String moreInfo;
    private transient int httpCode;
    private transient boolean connectionTimeoutError;

    public ErrorResponse(String errorId, String message, String description, String moreInfo) {
        this.errorId = errorId;
        this.message = message;
        this.description = description;
        this.moreInfo = moreInfo;
    }

    public String getErrorId() {
        return errorId;
    }

    public String getMessage() {
        return message;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public boolean isConnectionTimeoutError() {
        return connectionTimeoutError;
    }

    public void setConnectionTimeoutError(boolean connectionTimeoutError) {
        this.connectionTimeoutError = connectionTimeoutError;
    }
}
