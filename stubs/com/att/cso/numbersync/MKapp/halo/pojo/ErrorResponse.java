// Stand-in for a class of the carrier's Halo sign-in SDK (no public registry serves it).
package com.att.cso.numbersync.MKapp.halo.pojo;

/**
 * Error of a Halo sign-in; the message is the server's error body.
 */
public class ErrorResponse {
    private final String message;

    public ErrorResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
