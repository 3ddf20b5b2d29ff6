package com.samsung.android.esimmanager.subscription.rest.samsung.model;

/**
 * Sends back the one-time code that came by SMS.
 */
public class SmsOtpSecondRequest extends AuthGenericRequest {
    private String terminal_id;
    private String OTP;

    private SmsOtpSecondRequest(String terminal_id, String otp) {
        this.terminal_id = terminal_id;
        this.OTP = otp;
    }

    public static SmsOtpSecondRequest make(final String terminal_id, final String otp) throws IllegalArgumentException {
        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }
        if (otp == null) {
            throw new IllegalArgumentException("otp is null");
        }
        return new SmsOtpSecondRequest(terminal_id, otp);
    }
}
