package com.samsung.android.esimmanager.subscription.auth.eapaka.service.ericsson;

import android.os.Handler;

import com.google.gson.Gson;
import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;
import com.samsung.android.esimmanager.subscription.auth.eapaka.EapAkaHelper;
import com.samsung.android.esimmanager.subscription.auth.eapaka.model.EapAkaResult;
import com.samsung.android.esimmanager.subscription.auth.eapaka.service.EapAkaService;
import com.samsung.android.esimmanager.subscription.auth.exception.SimAuthResponseException;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.RestService;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapAkaTokenMessage;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialResponse;
import com.samsung.android.esimmanager.subscription.util.StrUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * EAP-AKA against the Ericsson server: message 1 carries the identity and is answered with code
 * 1003 and the challenge (event 11); message 2 carries the SIM's answer and is answered with the
 * AKA token, kept as the token message that later requests put first (event 14).
 */
public class EricssonEapAkaService extends AuthBase implements EapAkaService {
    private static final int APP_TYPE_ISIM = 5;
    private RestService mRestService;

    public EricssonEapAkaService(Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(handler, telephonyManagerWrapper);
    }

    @Override
    public void initialAuthN() {
        try {
            mRestService.asyncInitialAuthN(InitialRequest.make(1, getDeviceId(), getImsiInNai()),
                    new Callback<List<InitialResponse>>() {
                        @Override
                        public void onResponse(Call<List<InitialResponse>> call,
                                Response<List<InitialResponse>> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                for (InitialResponse initialResponse : response.body()) {
                                    if (initialResponse.getResponseCode() == 1003
                                            && initialResponse.getAkaChallenge() != null) {
                                        mAuthHandler.obtainMessage(11,
                                                initialResponse.getAkaChallenge()).sendToTarget();
                                        return;
                                    }
                                }
                            }
                            mRestService.authErrorHandle(call, this, response);
                        }

                        @Override
                        public void onFailure(Call<List<InitialResponse>> call, Throwable t) {
                            mRestService.authErrorHandle(call, this, null);
                        }
                    });
        } catch (Exception e) {
            mAuthHandler.sendEmptyMessage(13);
        }
    }

    /**
     * The challenge is the EAP packet in Base64, as the server sends it in aka-challenge.
     */
    @Override
    public void eapPayloadAuthN(int appType, String eapChallenge) {
        String challenge = StrUtils.base64ToHexString(eapChallenge);
        final String imsiEap = getImsiInNai();
        String eapResponse;
        try {
            String simResponse = mTelephonyManagerWrapper.getIccAuthentication(appType,
                    EapAkaHelper.getNonce(challenge));
            eapResponse = EapAkaHelper.generateChallengeResponse(appType, challenge, simResponse,
                    imsiEap);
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
        mRestService.asyncEapPayldAuthN(EapPayldRequest.make(2, getDeviceId(), imsiEap, eapResponse),
                new Callback<List<EapPayldResponse>>() {
                    @Override
                    public void onResponse(Call<List<EapPayldResponse>> call,
                            Response<List<EapPayldResponse>> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            for (EapPayldResponse payldResponse : response.body()) {
                                if (payldResponse.getResponseCode() == 1000
                                        && payldResponse.getAkaToken() != null) {
                                    String tokenMessage = new Gson().toJson(new EapAkaTokenMessage(
                                            payldResponse.getAkaToken(), 2, imsiEap, getDeviceId()));
                                    mAuthHandler.obtainMessage(14, new EapAkaResult(tokenMessage))
                                            .sendToTarget();
                                    return;
                                }
                            }
                        }
                        mRestService.authErrorHandle(call, this, response);
                    }

                    @Override
                    public void onFailure(Call<List<EapPayldResponse>> call, Throwable t) {
                        mRestService.authErrorHandle(call, this, null);
                    }
                });
    }

    @Override
    public void setRestBase(RestBase restBase) {
        mRestService = (RestService) restBase;
    }
}
