// Stand-in for the vendor's mobile service SDK exception of this name, which no registry serves.
package com.samsung.android.sdk.mobileservice.common.exception;

public class NotSupportedApiException extends Exception {
    public NotSupportedApiException(String message) {
        super(message);
    }
}
