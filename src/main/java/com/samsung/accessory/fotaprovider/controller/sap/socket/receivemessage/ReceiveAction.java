/*
 * Base for handling one incoming socket request. onRequest keeps the socket, runs the subclass's
 * handleRequest on the calling thread, then sends the subclass's response bytes from a new thread.
 * Subclasses must set mRequestData in their constructor before onRequest runs.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage;

import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSASocket;
import com.samsung.android.fotaprovider.log.Log;

public abstract class ReceiveAction {
    private FotaSASocket mSocket = null;
    protected String mRequestData = null;

    public void onRequest(FotaSASocket socket) {
        Log.I("Receive Request from Socket Connection: " + getSocketName());
        mSocket = socket;

        handleRequest();
        onResponse();
    }

    private void onResponse() {
        Log.I("Send Response to Socket Connection: " + getSocketName());

        Thread th = new Thread(() -> {
            try {
                // Runs after handleRequest has returned, whether or not the request was accepted;
                // a send failure is only logged.
                mSocket.send(125, setResponseData());
            } catch (Exception e) {
                Log.E(e.toString());
            }
        }, "THR:ReceiveAction");
        th.start();

    }

    protected abstract void handleRequest();

    protected abstract String getSocketName();

    protected abstract byte[] setResponseData();

}
