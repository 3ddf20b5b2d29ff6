package com.samsung.android.fotaagent.network.rest;

/**
 * The answer of the FOTA server: HTTP status (0 when the server could not be reached) and body.
 */
public class RestResponse {
    private final int statusCode;
    private final String body;

    public RestResponse(int statusCode, String body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getBody() {
        return body;
    }
}
