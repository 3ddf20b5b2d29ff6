/*
 * Runs the two REST steps of SMS OTP authentication and reports each outcome to the auth handler
 * as Handler messages. initialRequest sends device and subscriber identifiers plus an optional
 * MSISDN, and on success posts message 53 with SMS_OTP_CODE_REQUIRED. secondRequest sends the
 * code, and on success posts message 55 with the token pulled from the response characteristics.
 * Known failure codes map to specific AuthResponse results, other HTTP failures go to the REST
 * service's shared error handling, and failures while building a request post empty message 56.
 * setRestBase must be called before either request, since both use mRestService.
 */
package com.samsung.android.esimmanager.subscription.auth.smsotp.service;

import android.content.Context;
import android.os.Handler;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResponse;
import com.samsung.android.esimmanager.subscription.auth.data.AuthResult;
import com.samsung.android.esimmanager.subscription.auth.smsotp.SmsOtpBase;
import com.samsung.android.esimmanager.subscription.auth.smsotp.model.SmsOtpResult;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.SmsOtpInitialRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.SmsOtpSecondRequest;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SamsungSmsOtpService extends SmsOtpBase implements SmsOtpService {
    /**
     * Set only by setRestBase and null until then.
     */
    private RestService mRestService;

    public SamsungSmsOtpService(Context context, Handler authHandler,
            ITelephonyManagerWrapper manager) {
        super(context, authHandler, manager);
    }

    @Override
    public void initialRequest() {
        // Builds the request with a null msisdn.
        initialRequest(null);
    }

    @Override
    public void initialRequest(String msisdn) {
        Callback callback = new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                try {
                    if (response.isSuccessful()) {
                        SubsLog.d("SAMSUNG - SMS OTP Initial Request success");
                        AuthResponse authResponse =
                                AuthResponse.builder().result(AuthResult.SMS_OTP_CODE_REQUIRED)
                                            .build();
                        mAuthHandler.obtainMessage(53,
                                authResponse)
                                .sendToTarget();
                    } else {
                        // HTTP 403 is reported as SMS_OTP_MSISDN_ERROR with message 51; any other
                        // unsuccessful code, such as 500, goes to shared error handling together
                        // with this callback and the response.
                        if(response.code() == 403) {
                            AuthResponse authResponse =
                                    AuthResponse.builder().result(AuthResult.SMS_OTP_MSISDN_ERROR)
                                                .build();
                            mAuthHandler.obtainMessage(51, authResponse).sendToTarget();
                        } else {
                            SubsLog.d("SAMSUNG - SMS OTP Initial response failed : " + response
                                    .code());
                            mRestService.authErrorHandle(call, this, response);
                        }
                    }
                } catch (NullPointerException e) {
                    // A NullPointerException anywhere in the response handling is treated like an
                    // unexpected HTTP failure.
                    SubsLog.d("SAMSUNG - SMS OTP Initial response is not correct : " + e
                            .getMessage());
                    mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                SubsLog.d("SAMSUNG - SMS OTP server connection failed");
                // A transport failure whose cause is an XML parse error posts message 56 directly
                // instead of going through shared error handling.
                if(t.getCause() instanceof XmlPullParserException) {
                    mAuthHandler.sendEmptyMessage(56);
                } else {
                    mRestService.authErrorHandle(call, this, null);
                }
            }
        };

        try {
            // The Base64 NAI form is computed before the branch, so an exception from it reaches
            // the catch below even when the raw subscriber ID is chosen.
            String encodedImsi = StrUtils.stringToBase64(getImsiInNai());
            String imsiValue = null;

            // Raw subscriber ID when TS.43 is supported and the configured IMSI format is not
            // "nai" (a null format also counts as not "nai"); the Base64 NAI form otherwise,
            // including every non-TS.43 case.
            if(FlowManager.getsInfoManager().isSupportTS43() && !("nai").equals(FlowManager.getsInfoManager().getTs43ImsiFormat())) {
                imsiValue = getSubscriberID();
            } else {
                imsiValue = encodedImsi;
            }

            SmsOtpInitialRequest mSmsOtpInitialRequest = SmsOtpInitialRequest.make(getDeviceId(),
                    getSubscriberID(), imsiValue, msisdn);

            mRestService.asyncSmsOtpInitRequest(mSmsOtpInitialRequest, callback);
        } catch (Exception e) {
            // Any exception while building or sending the request is reported as empty message 56.
            SubsLog.d("SAMSUNG - SMS OTP InitRequest failed : " + e.getMessage());
            mAuthHandler.sendEmptyMessage(56);
        }
    }

    @Override
    public void secondRequest(String otpCode) {
        Callback callback = new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                try {
                    if (response.isSuccessful()) {
                        // extractSmsOtpResult throws IllegalArgumentException when no token is
                        // found, which the first catch below turns into message 56.
                        mAuthHandler.obtainMessage(55,
                                extractSmsOtpResult(response.body().getCharacteristics()))
                                .sendToTarget();
                    } else {
                        // HTTP 511 is reported as SMS_OTP_CODE_ERROR with message 53, the same
                        // message number a successful initial request uses, so the two cases
                        // differ only by the AuthResult inside.
                        if(response.code() == 511) {
                            SubsLog.d("SAMSUNG - SMS OTP secondRequest failed : " + response.code());
                            AuthResponse authResponse =
                                    AuthResponse.builder().result(AuthResult.SMS_OTP_CODE_ERROR)
                                                .build();
                            mAuthHandler.obtainMessage(53, authResponse).sendToTarget();
                        } else {
                            SubsLog.d("SAMSUNG - SMS OTP Second response failed : " + response.code());
                            mRestService.authErrorHandle(call, this, response);
                        }
                    }
                } catch (IllegalArgumentException e) {
                    SubsLog.d("SAMSUNG - SMS OTP Second response is not correct : " + e
                            .getMessage());
                    mAuthHandler.sendEmptyMessage(56);
                } catch (NullPointerException e) {
                    // Reached when the body is null, its characteristics list is null, or a parm
                    // has a null name (a switch on a null String throws NullPointerException);
                    // these go to shared error handling rather than message 56.
                    mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                SubsLog.d("SAMSUNG - SMS OTP server connection failed");
                // Unlike the initial request, every transport failure here goes to shared error
                // handling.
                mRestService.authErrorHandle(call, this, null);
            }
        };

        try {
            SmsOtpSecondRequest mSmsOtpSecondRequest = SmsOtpSecondRequest.make(getDeviceId(),
                    otpCode);

            mRestService.asyncSmsOtpSecondRequest(mSmsOtpSecondRequest, callback);
        } catch (Exception e) {
            SubsLog.d("SAMSUNG - SMS OTP SecondRequest failed : " + e.getMessage());
            // Only this failure path unregisters the superclass's SMS receiver; the catch in
            // initialRequest does not.
            mSmsReceiverManager.unregisterSmsReceiver();
            mAuthHandler.sendEmptyMessage(56);
        }
    }

    @Override
    public void setRestBase(RestBase restBase) {
        // The cast throws ClassCastException if restBase is not a RestService.
        mRestService = (RestService) restBase;
    }

    /**
     * Scans every parm of every characteristic for the name "token", and characteristics with a
     * null parm list are skipped. If several tokens appear, the last one scanned wins, e.g. "a"
     * then "b" yields "b".
     */
    private SmsOtpResult extractSmsOtpResult(List<Rcc14Response.Characteristic> characteristics) {
        SmsOtpResult result = new SmsOtpResult();
        for(Rcc14Response.Characteristic characteristic : characteristics) {
            List<Rcc14Response.Parm> parms = characteristic.getParms();
            if(parms != null) {
                for(Rcc14Response.Parm parm : parms){
                    String token;
                    switch (parm.getName()) {
                        case "token" :
                            token = parm.getValue();
                            result.setToken(token);
                            break;
                        default :
                    }
                }
            }
        }

        // A missing token, or a token parm whose value is null, is rejected with
        // IllegalArgumentException.
        if(result.getToken() == null) {
            SubsLog.d("SMS OTP - Second Response does not contain token");
            throw new IllegalArgumentException();
        }

        return result;
    }
}
