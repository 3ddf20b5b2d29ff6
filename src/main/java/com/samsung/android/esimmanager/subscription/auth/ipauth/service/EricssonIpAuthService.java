package com.samsung.android.esimmanager.subscription.auth.ipauth.service;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.auth.AuthBase;
import com.samsung.android.esimmanager.subscription.auth.NetworkManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.RestService;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapAkaTokenMessage;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * IP authentication with the Ericsson server: sent over the cellular network, the request is
 * known by the phone's address on it, and the server answers with the AKA token (event 61).
 * Failures are event 62.
 */
public class EricssonIpAuthService extends AuthBase implements IpAuthService {
    private final NetworkManager mNetworkManager;
    private RestService mRestService;

    public EricssonIpAuthService(Context context, Handler handler, ITelephonyManagerWrapper telephonyManagerWrapper) {
        super(handler, telephonyManagerWrapper);
        mNetworkManager = new NetworkManager(context, handler, telephonyManagerWrapper);
    }

    @Override
    public void isMobileDataOnlyUsed(int successEvent, int errorEvent, int mobileDataOffEvent) {
        mNetworkManager.isMobileDataOnlyUsed(successEvent, errorEvent, mobileDataOffEvent);
    }

    @Override
    public void useAllNetworkConnection() {
        mNetworkManager.useAllNetworkConnection();
    }

    @Override
    public void executeIpAuth() {
        try {
            mRestService.asyncIpAuthRequest(IpAuthRequest.make(1, getDeviceId()),
                    new Callback<List<IpAuthResponse>>() {
                        @Override
                        public void onResponse(Call<List<IpAuthResponse>> call,
                                Response<List<IpAuthResponse>> response) {
                            if (response.isSuccessful() && response.body() != null) {
                                for (IpAuthResponse ipAuthResponse : response.body()) {
                                    if (ipAuthResponse.getResponseCode() == 1000
                                            && ipAuthResponse.getAkaToken() != null) {
                                        mAuthHandler.obtainMessage(61, new Gson().toJson(
                                                new EapAkaTokenMessage(ipAuthResponse.getAkaToken(), 1,
                                                        getImsiInNai(), getDeviceId()))).sendToTarget();
                                        return;
                                    }
                                }
                            }
                            mRestService.authErrorHandle(call, this, response);
                        }

                        @Override
                        public void onFailure(Call<List<IpAuthResponse>> call, Throwable t) {
                            mRestService.authErrorHandle(call, this, null);
                        }
                    });
        } catch (Exception e) {
            mAuthHandler.sendEmptyMessage(62);
        }
    }

    @Override
    public void setRestBase(RestBase restBase) {
        mRestService = (RestService) restBase;
    }
}
