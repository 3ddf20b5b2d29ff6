package com.samsung.android.hostmanager.connectionmanager.iface;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the connection manager's answer to an asynchronous request: what is the request's
 * command id, the data is the answer's bundle with the request id under CVMessage.KEY_MSG_ID.
 */
public class ResponseHandler extends Handler {
    public ResponseHandler(Looper looper) {
        super(looper);
    }
}
