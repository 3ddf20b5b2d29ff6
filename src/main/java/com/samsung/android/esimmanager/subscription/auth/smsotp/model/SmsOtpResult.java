/*
 * Carries the token read from the second SMS OTP response; it stays null until setToken is called.
 */
package com.samsung.android.esimmanager.subscription.auth.smsotp.model;

public class SmsOtpResult {
    private String mToken;

    public void setToken(final String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
