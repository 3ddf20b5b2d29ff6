package com.samsung.accessory.saproviders.saskmsagentproxy;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.skms.android.agent.SKMSProxyData;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/*
 * Class for converting API calls to SAP interface
 */
class SKMSProxy
{
    private SapClient  sapClient  = null;
    /**
     * Static: each new SKMSProxy replaces the context used by the static sendProgress, and
     * callerPkgName is shared by all instances.
     */
    private static Context appContext = null;
    private SAAgentV2.RequestAgentCallback agentCallback  = null;       // Callback invoked when the SapClient agent becomes available or fails
    private CompletableFuture< Object > sapClientResult= null;          // Used in SapClient   for waiting for SAP response and completed by onServiceConnectionResponse
    private CompletableFuture< Object > sapClientConnectionResult = null; // Used in SapClientConnection for waiting for data from remote peer and completed by onReceive
    private static String callerPkgName = null;
    /**
     * 1000000 ms is about 16.7 minutes. It applies separately to the bind wait and the response
     * wait, so one command can block for up to about 33 minutes.
     */
    private static final long COMPLETION_TIME_OUT_MS = 1000000L;

    /*
     * Calls getCPLC method on the remote peer.
     * @return Return code received from the remote peer.
     */
    String getCPLC() throws SKMSException
    {
        return sendCommand(0x67);
    }

    /*
     * Calls getMemory method on the remote peer.
     * @return Return code received from the remote peer.
     */
    String getMemory() throws SKMSException
    {
        return sendCommand(0x68);
    }

    /*
     * Calls isEligible method on the remote peer.
     * @return Return code received from the remote peer.
     */
    String isEligible() throws SKMSException
    {
        return sendCommand(0x69);
    }

    /*
     * Calls execute method on the remote peer.
     * @param[in] data Data that needs to be passed to the remote peer as part of SAP request.
     * @return Return code received from the remote peer.
     */
    String execute(final SKMSProxyData data) throws SKMSException
    {
        Map<String, String> arguments = new HashMap<>();
        // A null mServiceId or mFCId is left out of the JSON, because JSONObject.put with a null
        // value removes the key.
        arguments.put("ServiceId", data.mServiceId);
        arguments.put("FcId", data.mFCId);
        arguments.put("pushReq", "false");
        return sendCommand(0x65, arguments);
    }

    /*
     * Releases all resources taken by proxy and SDK.
     */
    void destroy()
    {
        Log.i(SKMSAgentProxyService.APP_TAG, "Destroying proxy");

        // Cancelling makes a thread blocked in get on these futures stop waiting instead of
        // running into the timeout.
        if (sapClientResult != null)
        {
            sapClientResult.cancel(true);
            sapClientResult = null;
        }

        if (sapClientConnectionResult != null)
        {
            sapClientConnectionResult.cancel(true);
            sapClientConnectionResult = null;
        }

        unbindRemoteAgent();
    }

    /*
     * Constructor
     * @param context   Context reference of the Service that will use Samsung SAP services.
     */
    SKMSProxy(Context context)
    {
        appContext = context;
        agentCallback = new AgentCallback();
    }

    /*
     * Stores the package name of the calling application for progress broadcasts.
     */
    void setCallerPkg(String callerPkg)
    {
        callerPkgName = callerPkg;
    }

    /*
     * Sends broadcast message when progress update event occurs.
     * @param status Progress value received from SAP interface is passed as a broadcast message.
     */
    static void sendProgress(String status)
    {
        // Without a known caller package the progress update is dropped.
        if (callerPkgName == null || callerPkgName.isEmpty())
        {
            Log.e(SKMSAgentProxyService.APP_TAG, "Caller package name is empty");
            return;
        }
        Log.i(SKMSAgentProxyService.APP_TAG, "Progress Code: " + status);
        Intent intent = new Intent();
        intent.setAction("com.skms.android.agent.action.UPDATE_PROGRESS_STATE");
        intent.putExtra("apduMsgCode", status);
        // setPackage limits delivery to the caller's app.
        intent.setPackage(callerPkgName);
        appContext.sendBroadcast(intent);
    }

    private String sendCommand(final int cmd) throws SKMSException
    {
        return sendCommand(cmd, null);
    }

    private String sendCommand(final int commandCode, final Map<String, String> arguments) throws SKMSException
    {
        // The result handlers are static, so commands run one at a time across all instances.
        synchronized (SKMSProxy.class)
        {
            // Creates new promises for blocking current thread until the answer is received
            sapClientResult = new CompletableFuture<>();
            sapClientConnectionResult = new CompletableFuture<>();
            
            // The futures must exist before binding, because bindRemoteAgent hands sapClientResult to
            // SapClient. Fresh futures keep completions from an earlier command out of this one. Each
            // command binds, sends, waits and unbinds, so no connection is kept between commands.
            bindRemoteAgent();

            // Sends the request and blocks until onReceive in SapClientConnection completes
            // the promise for sapClientConnectionResult, or until timeout.
            final String command = CommandParser.encodeCommand(commandCode, arguments);
            // Registered before sending so that a reply arriving at once completes this command's
            // future.
            SapClientConnection.setResultHandler(sapClientConnectionResult);
            sapClient.sendRequest(command);
            String response;
            try
            {
                Log.i(SKMSAgentProxyService.APP_TAG, "Waiting for response");
                response = (String) sapClientConnectionResult.get(COMPLETION_TIME_OUT_MS, TimeUnit.MILLISECONDS);
            }
            catch (ExecutionException | InterruptedException | TimeoutException | CancellationException e)
            {
                // This path skips unbindRemoteAgent; the next bindRemoteAgent or destroy releases the
                // leftover client.
                Log.e(SKMSAgentProxyService.APP_TAG, "Failed to retrieve response");
                throw new SKMSException(e.getMessage());
            }
            unbindRemoteAgent();

            // Decoding after the unbind means a malformed reply still frees the connection.
            return CommandParser.decodeResponse(response);
        }
    }

    private void bindRemoteAgent() throws SKMSException
    {
        Log.i(SKMSAgentProxyService.APP_TAG, "Binding to remote Agent");
        if (sapClient != null)
        {
            Log.i(SKMSAgentProxyService.APP_TAG, "Remote Agent already bound. Rebinding to remote Agent");
            // Only one SapClient is held at a time.
            unbindRemoteAgent();
        }

        Log.i(SKMSAgentProxyService.APP_TAG, "Start Request");
        // Set before requestAgent because the SapClient constructor and its callbacks complete
        // this future.
        SapClient.setResultHandler(sapClientResult);
        SAAgentV2.requestAgent(appContext, SapClient.class.getName(), agentCallback);
        try
        {
            Log.i(SKMSAgentProxyService.APP_TAG , "Waiting for remote Agent to bind");
            // Completes when the service connection succeeds, or fails with any error that
            // SapClient reports.
            final String result = (String) sapClientResult.get(COMPLETION_TIME_OUT_MS, TimeUnit.MILLISECONDS);
            Log.i(SKMSAgentProxyService.APP_TAG, result);
        }
        catch (ExecutionException | InterruptedException | TimeoutException | CancellationException e)
        {
            Log.e(SKMSAgentProxyService.APP_TAG, "Failed to bind to remote Agent");
            throw new SKMSException(e.getMessage());
        }
        // A completed wait does not prove that onAgentAvailable ran; sapClient is set only there.
        if (sapClient == null)
            throw new SKMSException("Failed to bind to remote agent");

        Log.i(SKMSAgentProxyService.APP_TAG, "Remote Agent successfully bound");
    }

    private void unbindRemoteAgent()
    {
        if (sapClient == null)
        {
            Log.i(SKMSAgentProxyService.APP_TAG, "Remote Agent not bound");
            return;
        }
        // The socket is closed first, so closeConnection waits for the connection-lost callback
        // while the agent is still held.
        sapClient.closeConnection();
        sapClient.releaseAgent();
        sapClient = null;
        Log.i(SKMSAgentProxyService.APP_TAG, "Unbound from remote Agent");
    }

    private class AgentCallback implements SAAgentV2.RequestAgentCallback
    {
        @Override
        public void onAgentAvailable(SAAgentV2 agent)
        {
            // The cast holds because requestAgent was given SapClient's class name.
            sapClient = (SapClient) agent;
            Log.i(SKMSAgentProxyService.APP_TAG, "Remote Agent available");
        }

        @Override
        public void onError(int errorCode, String message)
        {
            // Only logs. A bind waiting on sapClientResult sees this failure only if SapClient
            // reports one or the wait times out.
            Log.e(SKMSAgentProxyService.APP_TAG, "Agent initialization error: " + errorCode + ". ErrorMsg: " + message);
        }
    }
}
