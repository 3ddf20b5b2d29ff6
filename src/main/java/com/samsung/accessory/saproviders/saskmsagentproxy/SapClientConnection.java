package com.samsung.accessory.saproviders.saskmsagentproxy;

import android.util.Log;

import com.samsung.android.sdk.accessory.SASocket;

import java.util.concurrent.CompletableFuture;

/*
 * Socket class for the connection with the remote peer.
 * This class implements callback functions for data received from the remote peer
 * and for connection errors.
 */
class SapClientConnection extends SASocket
{
    /**
     * Static because the SDK creates socket instances itself; all instances share the futures that
     * SKMSProxy registers. SapClient.sendRequest fails the response future when the request cannot
     * be sent.
     */
    static CompletableFuture<Object> sapClientConnectionResult;
    private static CompletableFuture<Object> connectionCloseResult;

    /*
     * Constructor-does not use parameters
     */
    SapClientConnection()
    {
        super(SapClientConnection.class.getName());
    }

    /*
     * Receives an error message from Samsung Accessory Protocol.
     * @param channelId   SAP channel ID
     * @param errorMessage Error message
     * @param errorCode SAP error code
     */
    @Override
    public void onError(int channelId, String errorMessage, int errorCode)
    {
        if (isResultHandlerNull())
            return;

        sapClientConnectionResult.completeExceptionally(new SKMSException("SAP error: channel ID = " + channelId + " [" + errorCode + "] " + errorMessage));
    }

    /*
     * Intercept data received from peer agent.
     * @param channelId   SAP channel ID
     * @param data        Received bytes as byte array
     */
    @Override
    public void onReceive(int  channelId, byte[] data)
    {
         // Decoded with the platform default charset, the same charset SapClient.sendRequest
         // encodes with.
         final String message = new String(data);
         Log.i(SKMSAgentProxyService.APP_TAG, "Received response: " + message);
         if (isResultHandlerNull())
            return;

         // Progress messages leave the future pending, so several receives may serve one request;
         // only a ReturnCode message completes it.
         CommandParser.handleResponse(message, sapClientConnectionResult);
    }

    /*
     * Receive service connection lost event.
     * @param errorCode error code
     */
    @Override
    public void onServiceConnectionLost(int errorCode)
    {
        // The close handler serves only the close that set it; a later connection loss fails the
        // response future of the command then waiting.
        if (connectionCloseResult != null)
        {
            connectionCloseResult.complete("Connection closed");
            connectionCloseResult = null;
            return;
        }

        if (isResultHandlerNull())
            return;

        sapClientConnectionResult.completeExceptionally(new SKMSException("Remote Agent connection is lost: " + errorCode));
    }
    
    /**
     * Set future object that receives the remote peer's response
     * @param result Future object
     */
    static void setResultHandler(CompletableFuture<Object> result)
    {
        sapClientConnectionResult = result;
    }
    
    static void setCloseHandler(CompletableFuture<Object> result)
    {
        connectionCloseResult = result;
    }

    private boolean isResultHandlerNull()
    {
        if (sapClientConnectionResult == null)
        {
            Log.e(SKMSAgentProxyService.APP_TAG, "sapClientConnectionResult is null");
            return true;
        }

        return false;
    }
}
