// Stand-in for the vendor's mobile service SDK exception of this name, which no registry serves.
package com.samsung.android.sdk.mobileservice.common.exception;

public class NotConnectedException extends Exception {
    public NotConnectedException(String message) {
        super(message);
    }
}
