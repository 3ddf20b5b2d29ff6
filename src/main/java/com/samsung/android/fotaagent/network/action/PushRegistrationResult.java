/*
 * Wraps the push registration response: only an error type of 500 asks for a retry, and the body
 * is left unparsed.
 */
package com.samsung.android.fotaagent.network.action;

import com.samsung.android.fotaagent.network.rest.RestResponse;
import com.samsung.android.fotaprovider.log.Log;

import org.w3c.dom.Element;

class PushRegistrationResult extends NetworkResult {
    PushRegistrationResult(RestResponse response) {
        super(response);
    }

    @Override
    public boolean needToRetry() {
        return getErrorType() == 500;
    }

    @Override
    void parse(Element root) {
        // Nothing in the body is used, so parsing only logs.
        Log.I("do nothing");
    }
}
