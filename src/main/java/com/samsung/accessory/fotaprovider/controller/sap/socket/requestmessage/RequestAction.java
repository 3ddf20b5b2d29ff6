/*
 * Base for an outgoing socket request. getType says whether it is a command or a file transfer,
 * and the subclass supplies the payload or file path and turns the reply into a RequestResult.
 * Callers may attach a callback.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage;

public abstract class RequestAction {
    private SapRequestActionCallback mSapRequestActionCallback = null;

    /**
     * Possible getType return values.
     */
    protected static final int TYPE_COMMAND = 10;
    protected static final int TYPE_FILE_TRANSFER = 20;

    SapRequestActionCallback getRequestActionCallback() {
        return mSapRequestActionCallback;
    }

    public void setRequestActionCallback(SapRequestActionCallback sapRequestActionCallback) {
        mSapRequestActionCallback = sapRequestActionCallback;
    }

    public abstract int getType();

    public abstract String getSocketName();

    public abstract byte[] getRequestData();

    public abstract String getRequestFilePath();

    public abstract RequestResult getCmdResult(String data);

    public abstract RequestResult getFilTransResult(boolean errorCode);

}
