/*
 * Holds the outcome of an outgoing request: a success flag, an optional error and the accessory
 * details, all false or null until set. The fields are protected so subclasses can set them.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage;

import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.SAPConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;

public class RequestResult {
    protected boolean bSuccess = false;
    protected RequestError mRequestError = null;
    protected SAPConsumerInfo mConsumerInfo = null;

    public boolean isSuccess() {
        return bSuccess;
    }

    /**
     * Stores the argument as is, so true means success.
     */
    public void setSuccess(boolean err) {
        this.bSuccess = err;
    }

    RequestError getRequestError() {
        return mRequestError;
    }

    public void setContent(String data) {
        // do nothing
    }

    public SAPConsumerInfo getConsumerInfo() {
        Log.I("get Consumer Info from Socket connection");
        return mConsumerInfo;
    }
}
