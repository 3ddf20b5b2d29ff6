package com.samsung.android.fotaagent.network.action;

import com.samsung.android.fotaagent.network.rest.RestResponse;
import com.samsung.android.fotaagent.polling.PollingInfo;
import com.welveza.db.file.XDBPollingAdp;

import org.w3c.dom.Element;

/**
 * The server answers a registration with where the watch's version files are polled.
 */
class DeviceRegistrationResult extends NetworkResult {
    DeviceRegistrationResult(RestResponse response) {
        super(response);
    }

    @Override
    void parse(Element root) {
        XDBPollingAdp.xdbSetPollingInfo(new PollingInfo(text(root, "preUrl"), text(root, "versionFileName")));
    }
}
