package com.samsung.android.esimmanager.subscription.auth.eapaka.service.samsung.v1_11;

import android.os.Handler;

import com.google.gson.JsonObject;
import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;
import com.samsung.android.esimmanager.subscription.auth.eapaka.EapAkaHelper;
import com.samsung.android.esimmanager.subscription.auth.eapaka.model.EapAkaResult;
import com.samsung.android.esimmanager.subscription.auth.eapaka.service.EapAkaService;
import com.samsung.android.esimmanager.subscription.auth.exception.SimAuthResponseException;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.samsung.RestService;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.InitialRequest;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.Rcc14Response;
import com.samsung.android.esimmanager.subscription.rest.samsung.model.RequestBase;
import com.samsung.android.esimmanager.subscription.util.StrUtils;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * EAP-AKA against the Samsung / TS.43 server. The identity request is answered with an EAP
 * challenge ("eap-relay-packet", Base64, event 11); the SIM's answer (ISIM first, USIM on event 12) is
 * relayed back and the server answers with the token (event 14). Failures are event 13.
 */
public class SamsungEapAkaService extends AuthBase implements EapAkaService {
    private static final int APP_TYPE_ISIM = 5;
    protected RestService mRestService;

    public SamsungEapAkaService(Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(handler, telephonyManagerWrapper);
    }

    protected RequestBase makeInitialRequest() {
        return InitialRequest.make(getDeviceId(), getImsiInNai());
    }

    @Override
    public void initialAuthN() {
        Callback<JsonObject> callback = new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null
                        && response.body().has("eap-relay-packet")) {
                    mAuthHandler.obtainMessage(11,
                            response.body().get("eap-relay-packet").getAsString()).sendToTarget();
                } else {
                    mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                SubsLog.d("SAMSUNG - EAP-AKA server connection failed");
                mRestService.authErrorHandle(call, this, null);
            }
        };
        try {
            mRestService.asyncEapInitial(makeInitialRequest(), callback);
        } catch (Exception e) {
            SubsLog.d("SAMSUNG - EAP-AKA initial request failed : " + e.getMessage());
            mAuthHandler.sendEmptyMessage(13);
        }
    }

    /**
     * The challenge is the EAP packet in Base64, as the server sends it.
     */
    @Override
    public void eapPayloadAuthN(int appType, String eapChallenge) {
        String challenge = StrUtils.base64ToHexString(eapChallenge);
        String eapResponse;
        try {
            String simResponse = mTelephonyManagerWrapper.getIccAuthentication(appType,
                    EapAkaHelper.getNonce(challenge));
            eapResponse = EapAkaHelper.generateChallengeResponse(appType, challenge, simResponse,
                    getImsiInNai());
        } catch (SimAuthResponseException | UnsupportedOperationException e) {
            if (appType == APP_TYPE_ISIM) {
                mAuthHandler.obtainMessage(12, eapChallenge).sendToTarget();
            } else {
                mAuthHandler.sendEmptyMessage(13);
            }
            return;
        }
        if (eapResponse == null) {
            mAuthHandler.sendEmptyMessage(13);
            return;
        }
        mRestService.asyncEapRelay(eapResponse, new Callback<Rcc14Response>() {
            @Override
            public void onResponse(Call<Rcc14Response> call, Response<Rcc14Response> response) {
                String token = response.isSuccessful() ? RestService.findParm(response.body(), "token") : null;
                if (token != null) {
                    mAuthHandler.obtainMessage(14, new EapAkaResult(token)).sendToTarget();
                } else {
                    mRestService.authErrorHandle(call, this, response);
                }
            }

            @Override
            public void onFailure(Call<Rcc14Response> call, Throwable t) {
                mRestService.authErrorHandle(call, this, null);
            }
        });
    }

    @Override
    public void setRestBase(RestBase restBase) {
        mRestService = (RestService) restBase;
    }
}
