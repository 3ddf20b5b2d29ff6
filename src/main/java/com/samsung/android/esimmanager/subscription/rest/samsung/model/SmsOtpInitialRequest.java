package com.samsung.android.esimmanager.subscription.rest.samsung.model;

/**
 * Asks the server to send a one-time code by SMS to the phone number.
 */
public class SmsOtpInitialRequest extends AuthGenericRequest {
    private String terminal_id;
    private String subscription_id;
    @RequestBase.QueryName("IMSI")
    private String imsi;
    private String msisdn;

    private SmsOtpInitialRequest(String terminal_id, String subscription_id, String imsi, String msisdn) {
        this.terminal_id = terminal_id;
        this.subscription_id = subscription_id;
        this.imsi = imsi;
        this.msisdn = msisdn;
    }

    public static SmsOtpInitialRequest make(final String terminal_id, final String subscription_id,
            final String imsi, final String msisdn) throws IllegalArgumentException {
        if (terminal_id == null) {
            throw new IllegalArgumentException("terminal_id is null");
        }
        return new SmsOtpInitialRequest(terminal_id, subscription_id, imsi, msisdn);
    }
}
