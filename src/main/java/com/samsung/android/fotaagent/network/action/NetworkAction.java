package com.samsung.android.fotaagent.network.action;

import com.samsung.android.fotaagent.network.rest.RestRequest;
import com.samsung.android.fotaagent.network.rest.RestResponse;

/**
 * One REST call: body, method, URI, and how to turn the response into a NetworkResult.
 */
public abstract class NetworkAction {
    /** Host (and port) of the FOTA server, from the system property fotaagent.osp.server. */
    static String URL_OSP_SERVER = System.getProperty("fotaagent.osp.server", "localhost");

    public abstract String getBody();
    public abstract RestRequest.HttpMethod getMethod();
    public abstract String getURI();
    public abstract NetworkResult getResult(RestResponse response);
}
