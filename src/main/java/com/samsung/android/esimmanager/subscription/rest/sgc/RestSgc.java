package com.samsung.android.esimmanager.subscription.rest.sgc;

import com.samsung.android.esimmanager.subscription.flow.FlowBase;
import com.samsung.android.esimmanager.subscription.rest.RestBase;

/**
 * Client of the operator list server (SGC). The operator list reaches the engine from the host in
 * SetOperatorInfoRequest, so no call is made here.
 */
public class RestSgc extends RestBase {
    public RestSgc(FlowBase flowBase) {
        super(flowBase);
    }

    @Override
    public void setBaseUrl(String baseUrl) {
    }
}
