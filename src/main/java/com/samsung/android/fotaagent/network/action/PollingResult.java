package com.samsung.android.fotaagent.network.action;

import com.samsung.android.fotaagent.network.rest.RestResponse;

import org.w3c.dom.Element;

/**
 * The version file of the server: the newest firmware version for the watch's sales code and model,
 * and where its delta package is.
 */
public class PollingResult extends NetworkResult {
    private String version;
    private String deltaUrl;
    private String deltaMd5;

    PollingResult(RestResponse response) {
        super(response);
    }

    @Override
    void parse(Element root) {
        version = text(root, "version");
        deltaUrl = text(root, "deltaUrl");
        deltaMd5 = text(root, "md5");
    }

    public String getDeltaUrl() {
        return deltaUrl;
    }

    public String getDeltaMd5() {
        return deltaMd5;
    }

    /** True when the server names a version other than the one the watch runs. */
    public boolean hasNewVersion(String currentVersion) {
        return isSuccess() && version != null && !version.isEmpty() && !version.equals(currentVersion);
    }
}
