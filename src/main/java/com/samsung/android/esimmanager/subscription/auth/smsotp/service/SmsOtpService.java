package com.samsung.android.esimmanager.subscription.auth.smsotp.service;

import com.samsung.android.esimmanager.subscription.rest.RestBase;

/**
 * Authentication by a one-time code that the server sends to the phone number by SMS.
 */
public interface SmsOtpService {
    void initialRequest();

    void initialRequest(String msisdn);

    void secondRequest(String otpCode);

    void setRestBase(RestBase restBase);
}
