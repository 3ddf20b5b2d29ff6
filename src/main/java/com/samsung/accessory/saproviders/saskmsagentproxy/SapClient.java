package com.samsung.accessory.saproviders.saskmsagentproxy;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/*
 * The class implements callback functions and methods for remote peer interaction.
 * Instance of this class is created through SAAgentV2.requestAgent().
 */
public class SapClient extends SAAgentV2
{
    private SASocket socket = null;
    /**
     * Static so that SKMSProxy can register the future before the SDK creates this instance. A new
     * handler replaces the old one, so only one request is tracked at a time.
     */
    private static CompletableFuture<Object> sapClientResult;
    /**
     * Each constructor replaces it, so closeConnection on any instance uses the future of the most
     * recently constructed one.
     */
    private static CompletableFuture<Object> connectionCloseResult;
    private static final int SKMSA_SAP_CHANNEL_ID = 991;

    /*
     * Constructor
     * Prepares SSDK to work and establishes connection with remote peer.
     */
    SapClient(Context context)
    {
        // SapClientConnection is the socket class the SDK uses for this agent's connections.
        super("SAP Consumer Interface", context, SapClientConnection.class);
        connectionCloseResult = new CompletableFuture<>();
        Log.i(SKMSAgentProxyService.APP_TAG, "SAP creation");

        try
        {
            // Initializes the Accessory SDK and starts searching for peers.
            Log.i(SKMSAgentProxyService.APP_TAG, "SA Initialization");
            new SA().initialize(context);
            // Starts the asynchronous chain onFindPeerAgentsResponse, requestServiceConnection,
            // onServiceConnectionResponse, which completes sapClientResult.
            findPeerAgents();
        }
        catch (SsdkUnsupportedException e)
        {
            Log.e(SKMSAgentProxyService.APP_TAG, "Failed to initialize SA, SSDK exception");
            // Handle the exception
            printUnsupportedException(e);
            // Without a registered handler the failure is only logged.
            if (isResultHandlerNull())
                return;
            sapClientResult.completeExceptionally(e);
        }
    }

    /*
     * Sets object that holds SAP response.
     * @param result  Result holder
     */
    static void setResultHandler(CompletableFuture<Object> result)
    {
        sapClientResult = result;
    }

    /*
     * Process responses from previous SAP requests.
     */
    @Override
    public void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result)
    {
        // Callbacks that arrive with no registered handler are dropped.
        if (isResultHandlerNull())
            return;

        SAPeerAgent peerAgent;
        switch (result)
        {
            case 0: // Peer agent found
                peerAgent = obtainRemotePeer(peerAgents);
                // obtainRemotePeer has already failed the future when it returns null.
                if (peerAgent == null)
                    return;

                // Cannot send request at this point. SAP interface not initialized yet.
                Log.i(SKMSAgentProxyService.APP_TAG, "Remote peer found");
                Log.i(SKMSAgentProxyService.APP_TAG, "Establishing connection with peer id: " + peerAgent.getPeerId());
                // The future stays pending here; onServiceConnectionResponse completes it.
                requestServiceConnection(peerAgent);
                // Request processing continues in onServiceConnectionResponse().
                return;
            case FINDPEER_DEVICE_NOT_CONNECTED: // Device not connected
                sapClientResult.completeExceptionally(new SKMSException("Wearable not connected"));
                break;
            case 1794: // Service not found
                sapClientResult.completeExceptionally(new SKMSException("Service not found"));
                break;
            default:
                sapClientResult.completeExceptionally(new SKMSException("No peers found. Wearable Agent is not reachable"));
                break;
        }
    }

    /*
     * Process responses from previous SAP requests.
     */
    @Override
    public void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result)
    {
        if (isResultHandlerNull())
            return;

        switch (result)
        {
            case 0: // Connection established
                // Saves created socket obtained from the remote peer.
                // @see onReceive() callback in SapClientConnection class
                Log.i(SKMSAgentProxyService.APP_TAG, "Service connection has been established");
                // Kept for sendRequest and closeConnection. Replies arrive in
                // SapClientConnection.onReceive, not here.
                this.socket = socket;
                sapClientResult.complete("Connection established");
                break;
            case CONNECTION_ALREADY_EXIST: // Connection already exists
                Log.i(SKMSAgentProxyService.APP_TAG, "Service connection already established");
                // The same socket counts as success; obtrudeValue sets the value even if the
                // future was already completed.
                if (this.socket == null || !this.socket.equals(socket))
                    sapClientResult.completeExceptionally(new SKMSException("Service connection already exists with another parameters"));
                else
                    sapClientResult.obtrudeValue("Connection already exists");
                break;
            case 1040: // Duplicate request
                sapClientResult.completeExceptionally(new SKMSException("Duplicated SAP connection with different data"));
                break;
            default:
                sapClientResult.completeExceptionally(new SKMSException("Failed to establish connection with remote agent: " + result));
                break;
        }
    }

    /*
     * Receives an error from a peer agent.
     * @param peerAgent      remote peer that generated an error
     * @param errorMessage   error message
     * @param errorCode      error code
     */
    @Override
    public void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode)
    {
        if (isResultHandlerNull())
            return;
        sapClientResult.completeExceptionally(new SKMSException("SAP Error: " + errorMessage));
    }

    /*
     * Sends request that will be handled within SapClientConnection class.
     * @param data    Data to be passed to the remote peer.
     */
    void sendRequest(String data)
    {
        Log.i(SKMSAgentProxyService.APP_TAG, "Sending request to remote Agent");
        if (isResultHandlerNull())
            return;

        if ((socket != null) && (socket.isConnected()))
        {
            try
            {
                Log.i(SKMSAgentProxyService.APP_TAG, "Request data: " + data);
                // getBytes uses the platform default charset, matching new String(data) in
                // onReceive.
                socket.send(SKMSA_SAP_CHANNEL_ID, data.getBytes());
                Log.i(SKMSAgentProxyService.APP_TAG, "Request sent");
            }
            catch (IOException e)
            {
                Log.e(SKMSAgentProxyService.APP_TAG, "Error sending request: " + e.getMessage());
                // Send failures go to the response future the caller waits on; the binding future
                // is already completed.
                SapClientConnection.sapClientConnectionResult.completeExceptionally(e);
            }
        }
        else
            SapClientConnection.sapClientConnectionResult.completeExceptionally(new SKMSException("Remote Agent is not connected"));
    }
    
    void closeConnection()
    {
        if ((socket == null) || (!socket.isConnected()))
        {
            Log.i(SKMSAgentProxyService.APP_TAG, "Remote Agent is not connected");
            return;
        }
        Log.i(SKMSAgentProxyService.APP_TAG, "Closing connection with remote Agent");
        // This method starts asynchronous operation. 
        // Remote peer should respond to SapClientConnection.onServiceConnectionLost and then the promise for connectionCloseResult holds the result.
        // Once the promise is completed connection with remote peer is closed.
        SapClientConnection.setCloseHandler(connectionCloseResult);
        socket.close();
        try
        {
            // get without a timeout blocks until onServiceConnectionLost completes the future.
            Log.i(SKMSAgentProxyService.APP_TAG, (String) connectionCloseResult.get());
        }
        catch (ExecutionException | InterruptedException e)
        {
            Log.e(SKMSAgentProxyService.APP_TAG, "Failed to close connection with remote Agent");
            return;
        }
        // Cleared only after the close is confirmed; on failure the socket stays set.
        socket = null;
        Log.i(SKMSAgentProxyService.APP_TAG, "Connection with remote Agent is closed");
    }

    /*
     * Prints SsdkUnsupportedException error details.
     * @param e    Exception reference
     */
    private void printUnsupportedException(SsdkUnsupportedException e)
    {
        // Only logs; types not listed fall through to the default message.
        final int type = e.getType();
        switch (type)
        {
            case 3:
                Log.e(SKMSAgentProxyService.APP_TAG, "Needed to update Samsung Accessory SDK to use this application.");
                break;

            case 0:
            case 1:
                Log.e(SKMSAgentProxyService.APP_TAG, "Unsupported device");
                break;

            case 2:
                Log.e(SKMSAgentProxyService.APP_TAG, "Needed to install Samsung Accessory SDK to use this application.");
                break;

            case 4:
                Log.e(SKMSAgentProxyService.APP_TAG, "Recommend to update Samsung Accessory SDK before using this application.");
                break;

            default:
                Log.e(SKMSAgentProxyService.APP_TAG, "Unknown error code: " + type);
                break;
        }
    }

    private boolean isResultHandlerNull()
    {
        if (sapClientResult == null)
        {
            Log.e(SKMSAgentProxyService.APP_TAG, "sapClientResult is null");
            return true;
        }

        return false;
    }

    private SAPeerAgent obtainRemotePeer(SAPeerAgent[] peerAgents)
    {
        if (peerAgents == null)
        {
            // A null array fails the request, and the caller gets null.
            sapClientResult.completeExceptionally(new SKMSException("Failed to find remote peer"));
            return null;
        }

        // The first peer with the matching transport type is used. An empty array fails with the
        // message below.
        for (SAPeerAgent peer : peerAgents)
        {
            Log.i(SKMSAgentProxyService.APP_TAG, "Remote peer id: " + peer.getPeerId() + "; transport type: " + peer.getAccessory().getTransportType());
            // Only peers reachable over Bluetooth are accepted
            if (peer.getAccessory().getTransportType() == 2)
                return peer;
        }
        sapClientResult.completeExceptionally(new SKMSException("There is no peerAgent with BT transport type"));
        return null;
    }
}
