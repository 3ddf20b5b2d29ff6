/*
 * Receives text on the accessory connection and routes it by content. Each payload is decoded with
 * the platform default charset and checked for the substrings "rsp" and "req". Responses go to the
 * SACommandReceiver that FotaSAAgent sets. Requests are matched by ReceiveActionSelector to a
 * ReceiveAction, which handles them with this socket. Connection loss is passed to the receiver
 * and then logged.
 */
package com.samsung.accessory.fotaprovider.controller.sap.backend;

import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.ReceiveAction;
import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.ReceiveActionSelector;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.fotaprovider.util.GeneralUtil;
import com.samsung.android.sdk.accessory.SASocket;

import java.nio.charset.Charset;

public class FotaSASocket extends SASocket {
    
    private SACommandReceiver mSACmdReceiver = null;
    
    public FotaSASocket() {
        super(FotaSASocket.class.getName());
    }
    
    public FotaSASocket(String name) {
        super(name);
    }
    
    public void setCommandReceiver(SACommandReceiver receiver) {
        mSACmdReceiver = receiver;
    }

    @Override
    public void onError(int channelId, String errorString, int error) {
        Log.E("Socket: Error occurred on channel = " + channelId 
                            + " error message: " + errorString
                            + " error code ="
                            + error);
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        String strToUpdateUI = new String(data, Charset.defaultCharset());
        Log.H("Socket: Receive socket data on channel = " + channelId + "\ndata = " + GeneralUtil.maskDeviceId(strToUpdateUI));

        // The two checks are independent plain substring tests anywhere in the text. A payload
        // containing both goes down both paths, and one containing neither is only logged.
        if(strToUpdateUI.contains("rsp")){
            Log.I("Receive response result");
            if (null == mSACmdReceiver) {
                Log.H("Unknown request json PDU received:" + strToUpdateUI);
            } else {
                mSACmdReceiver.onReceiveResult(strToUpdateUI);
            }
        }
        if(strToUpdateUI.contains("req")) {
            Log.I("Receive request command");
            ReceiveAction receiveAction = ReceiveActionSelector.getActionByMessageID(strToUpdateUI); 
            if(receiveAction == null) {
                Log.H("Unknown request json PDU received:" + strToUpdateUI);
            } else {
                receiveAction.onRequest(this);
            }
        }
    }
    
    @Override
    public void onServiceConnectionLost(int reason) {
        Log.D("Socket: Connection lost error code = " + reason);

        if (mSACmdReceiver != null) {
            // The second argument is true only for reason 513. The receiver hears about every
            // reason, including ones the switch below does not log.
            mSACmdReceiver.onConnectionLost(reason, (reason == 513));
        }

        switch (reason) {
            case 512:
                Log.W("Connection lost");
                break;
            case 513:
                Log.W("Success to disconnect");
                break;
            case 521:
                Log.W("Device detached");
                break;
            case 522:
                Log.W("Retransmission failed");
                break;
            case 523:
                Log.W("Receive limit violated");
                break;
            default:
                break;
        }
    }

}
