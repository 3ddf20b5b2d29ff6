/*
 * Abstract messenger on JSONReceiver2 that declares sending watch-face resource requests and
 * responses by id, and exposes a HMSAPSASocket.FileTransfer listener for file transfers.
 */
package com.samsung.android.hostmanager.watchface.messenger;

import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsoncontroller.JSONReceiver2;

public abstract class WatchFaceResourceMessengerBase extends JSONReceiver2{
    public abstract void sendRequestWatchFaceResource(String id);
    public abstract void sendResponseWatchFaceResource(String id);
    public abstract HMSAPSASocket.FileTransfer getFileTransferListener();
}
