/*
 * Builds the polling request: a bodyless GET whose URL is assembled at call time from stored
 * polling info and accessory identity, with the response handled by PollingResult.
 */
package com.samsung.android.fotaagent.network.action;

import com.welveza.db.file.AccessoryInfoAdapter;
import com.welveza.db.file.XDBPollingAdp;
import com.samsung.android.fotaagent.network.rest.RestRequest;
import com.samsung.android.fotaagent.network.rest.RestResponse;
import com.samsung.android.fotaagent.polling.PollingInfo;
import com.samsung.android.fotaprovider.log.Log;

public class PollingAction extends NetworkAction {
    @Override
    public RestRequest.HttpMethod getMethod() {
        return RestRequest.HttpMethod.GET;
    }

    @Override
    public String getURI() {
        // Read on each call, so changes to the stored polling info apply to the next request.
        PollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
        AccessoryInfoAdapter acc = new AccessoryInfoAdapter();
        // For a prefix P ending in a slash, sales code S, model M and file F this gives P + S/M/F;
        // no slash is added after the prefix, so getPreUrl must supply its own.
        String url = pollingInfo.getPreUrl() + acc.getSalesCode() + "/" + acc.getModelNumber() + "/" + pollingInfo.getVersionFileName();
        Log.H("PollingInfo URL: " + url);

        return url;
    }

    @Override
    public String getBody() {
        return null;
    }

    @Override
    public NetworkResult getResult(RestResponse response) {
        return new PollingResult(response);
    }
}
