// Stand-in for the vendor's mobile service SDK exception of this name, which no registry serves.
package com.samsung.android.sdk.mobileservice.common.exception;

public class NotAuthorizedException extends Exception {
    public NotAuthorizedException(String message) {
        super(message);
    }
}
