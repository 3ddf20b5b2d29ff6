package com.samsung.android.esimmanager.subscription.auth.data;

/**
 * Authentication methods with the AuthManager events that start them and that report their
 * failure.
 */
public enum AuthType {
    SHARED_TOKEN(0, 3),
    EAP_AKA(10, 13),
    OPEN_ID(20, 25),
    OAUTH2(30, 34),
    CNB(40, 43),
    SMS_OTP(50, 56),
    IP_AUTH(60, 62);

    private final int mStartAuthEvent;
    private final int mFailAuthEvent;

    AuthType(int startAuthEvent, int failAuthEvent) {
        mStartAuthEvent = startAuthEvent;
        mFailAuthEvent = failAuthEvent;
    }

    public int getStartAuthEvent(AuthType type) {
        return type.mStartAuthEvent;
    }

    public int getFailAuthEvent(AuthType type) {
        return type.mFailAuthEvent;
    }
}
