package com.samsung.accessory.goproviders.samusictransfer.service;

/**
 * What screens and the notification ask of the transfer service: the progress of a send.
 */
public interface ICoreTransferService {
    void registerSendFilesCallback(IServiceSendFilesCallback callback);

    void unregisterSendFilesCallback(IServiceSendFilesCallback callback);

    interface IServiceSendFilesCallback {
        void onProgress(String currentFileName, int percentage, int progressCurrent, int progressMax);

        /** resultCode 1, 2 and 3 end the send. */
        void onCompleted(int sent, int total, int resultCode);
    }
}
