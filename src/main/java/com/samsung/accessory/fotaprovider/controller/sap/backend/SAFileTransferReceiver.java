package com.samsung.accessory.fotaprovider.controller.sap.backend;

/**
 * Hears how a package sent to the watch goes.
 */
public interface SAFileTransferReceiver {
    void onFileTransferStart();

    void onFileTransferProgress(int progress);

    void onFileTransferSendComplete(boolean success, int errorCode);
}
