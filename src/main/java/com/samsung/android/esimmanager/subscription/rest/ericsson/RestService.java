/*
 * Ericsson-specific RestBase that sets up the error controller, the HTTP manager and a RestApi,
 * then forwards each request to RestApi and passes the returned call to setRetrofitCall. init uses
 * the first configured entitlement URL as the base, publishes the resulting host to the info
 * manager and builds RestApi from the manager's path. setBaseUrl repeats the host and path steps
 * for a new URL. cancel only clears pending delayed resends in the error controller.
 */
package com.samsung.android.esimmanager.subscription.rest.ericsson;

import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.rest.HttpManager;
import com.samsung.android.esimmanager.subscription.rest.RestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.EapPayldResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.InitialResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.IpAuthResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManagePushTokenResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ManageServiceResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.OAuthTokenRequest;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.OAuthTokenResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RegisteredDevicesResponse;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.RequestBase;
import com.samsung.android.esimmanager.subscription.rest.ericsson.model.ServiceEntitlementStatusResponse;

import java.util.List;

import retrofit2.Callback;

public class RestService extends RestBase {

    private RestApi mRestApi;

    /**
     * To make http request
     *
     * @param flowBase : flow
     */
    public RestService(FlowBase flowBase) {
        super(flowBase);
        init(flowBase, null);
    }

    /**
     * The given service replaces the one generated by the HTTP manager; the one-argument
     * constructor passes null to get the generated one.
     */
    public RestService(FlowBase flowBase, EricssonEsService ericssonEsService) {
        super(flowBase);
        init(flowBase, ericssonEsService);
    }

    /**
     * Order matters: the error controller must exist before HttpManager receives it, and the base
     * URL must be set before host, path and service are read. Only the first entitlement URL is
     * used.
     */
    private void init(FlowBase flowBase, EricssonEsService ericssonEsService) {
        mRestErrorController = new RestErrorController(flowBase.getFlowManagerHandler(), flowBase.getFlowHandler(), flowBase.getAuthManager());
        mESHttpManager = new HttpManager<>(EricssonEsService.class, mRestErrorController,
                FlowManager.getsInfoManager().isIncreaseTimeout());

        mESHttpManager.setBaseUrl(FlowManager.getsInfoManager().getEntitlementUrl().get(0));
        FlowManager.getsInfoManager().setEsHost(mESHttpManager.getHost());
        if (ericssonEsService == null) {
            ericssonEsService = (EricssonEsService) mESHttpManager.getRestService();
        }
        mRestApi = new RestApi(mESHttpManager.getPath(), ericssonEsService);
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        mESHttpManager.setBaseUrl(baseUrl);
        FlowManager.getsInfoManager().setEsHost(mESHttpManager.getHost());
        mRestApi.setEsService(mESHttpManager.getPath(), (EricssonEsService) mESHttpManager.getRestService());
    }

    public void asyncInitialAuthN(List<InitialRequest> request, Callback<List<InitialResponse>> callback) {
        setRetrofitCall(mRestApi.asyncInitialAuthN(request, callback));
    }

    public void asyncIpAuthRequest(List<IpAuthRequest> request, Callback<List<IpAuthResponse>> callback) {
        setRetrofitCall(mRestApi.asyncIpAuthRequest(request, callback));
    }

    public void asyncEapPayldAuthN(List<EapPayldRequest> request, Callback<List<EapPayldResponse>> callback) {
        setRetrofitCall(mRestApi.asyncEapPayldAuthN(request, callback));
    }

    public void asyncOAuthTokenRequest(OAuthTokenRequest request, Callback<OAuthTokenResponse> callback,
            String clientId, String clientSecret) {
        // RestApi is reset to the manager's current path and service before each token request. On
        // the test server the base URL is switched and a fixed client id substituted. Going
        // through setBaseUrl also refreshes RestApi, and the new base URL stays in effect for
        // later requests.
        mRestApi.setEsService(mESHttpManager.getPath(), (EricssonEsService) mESHttpManager.getRestService());
        if (FlowManager.getsInfoManager().isEricssonTestServer()) {
            setBaseUrl("https://entitlement-test.example:10094/");
            clientId = "YOUR_CLIENT_ID";
        }

        setRetrofitCall(mRestApi.asyncOAuthTokenRequest(request, callback, clientId, clientSecret));
    }

    public void asyncRegisteredDevices(List<RequestBase> request, Callback<List<RegisteredDevicesResponse>> callback) {
        setRetrofitCall(mRestApi.asyncRegisteredDevices(request, callback));
    }

    public void asyncServiceEntitlementStatus(List<RequestBase> request, Callback<List<ServiceEntitlementStatusResponse>> callback) {
        setRetrofitCall(mRestApi.asyncServiceEntitlementStatus(request, callback));
    }

    public void asyncManagePushToken(List<RequestBase> request, Callback<List<ManagePushTokenResponse>> callback) {
        setRetrofitCall(mRestApi.asyncManagePushToken(request, callback));
    }

    public void manageService(List<RequestBase> request, Callback<List<ManageServiceResponse>> callback) {
        setRetrofitCall(mRestApi.asyncManageService(request, callback));
    }

    /**
     * Only pending delayed resends are removed; a request already in flight keeps running.
     */
    public void cancel() {
        mRestErrorController.cancelTimer();
    }
}
