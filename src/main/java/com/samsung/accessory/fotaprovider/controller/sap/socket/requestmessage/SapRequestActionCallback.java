package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage;

import com.samsung.accessory.fotaprovider.controller.RequestError;

/**
 * Result of one request to the watch, with the progress of its file transfer if it has one.
 */
public interface SapRequestActionCallback {
    void onResponse(RequestResult result, RequestError requestError);

    void onFileTransferStart();

    void onFileProgress(int progress);
}
