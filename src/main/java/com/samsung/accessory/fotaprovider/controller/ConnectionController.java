package com.samsung.accessory.fotaprovider.controller;

/**
 * The link to the watch that FOTA requests go over.
 */
public abstract class ConnectionController {
    public abstract void makeConnection();

    public abstract void makeConnection(ConnectionResultCallback callback);

    public abstract void releaseConnection();

    public abstract boolean isConnected();

    public interface ConnectionResultCallback {
        void onSuccess();

        void onFailure();
    }
}
