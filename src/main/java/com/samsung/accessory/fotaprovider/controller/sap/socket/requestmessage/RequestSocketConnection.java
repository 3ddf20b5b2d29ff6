/*
 * Runs one request at a time over an accessory socket as a state machine on its own handler
 * thread. requestSocketConnection registers command and file-transfer receivers with the backend
 * agent. Those callbacks, a watchdog Timer and the handler's own steps all post SocketState
 * messages to SocketHandler. A request connects and sends its command data. A type 20 action whose
 * command result succeeds then sends a file, and the timer is rearmed on each progress report. The
 * failure states and SENT_FILE_SUCCESS post COMPLETED_SOCKET, which cancels the timer, quits the
 * thread, clears socketProgress and passes the result and error to the action's callback.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.accessory.fotaprovider.controller.sap.backend.SACommandReceiver;
import com.samsung.accessory.fotaprovider.controller.sap.backend.SAFileTransferReceiver;
import com.samsung.android.fotaprovider.log.Log;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Single shared instance whose request fields are read and written from the caller's thread, the
 * handler thread, the timer thread, the command-sending thread and the agent's receiver callbacks.
 */
public final class RequestSocketConnection {

    private static final RequestSocketConnection instance = new RequestSocketConnection();

    /**
     * True from the start of requestSocketConnection until finishSocketConnection runs, letting
     * callers see whether a request is still in flight.
     */
    private boolean socketProgress = false;
    private RequestAction mRequestAction;
    /**
     * Set from the command response by getCmdResult or from the transfer outcome by
     * getFilTransResult. It is cleared after a successful type 20 command so the file step
     * supplies the final value.
     */
    private RequestResult mRequestResult;
    /**
     * Stays null unless a failure state or the command result supplies an error; handed to the
     * callback together with mRequestResult.
     */
    private RequestError mRequestError;
    /**
     * Holds only the most recently armed Timer; each update method cancels it before arming a new
     * one.
     */
    private Timer mTimeOutTimer;

    /* Socket Connection Handler */
    private SocketHandler mSocketHandler = null;
    private HandlerThread handlerThread = null;

    /**
     * Carried in Message.obj; each value selects one branch of SocketHandler.handleMessage.
     */
    private enum SocketState {
        CONNECTING_SOCKET,

        // after established the socket connection
        CONNECTED_SUCCESS,
        CONNECTED_FAIL,

        SENT_COMMAND_COMPLETED,
        SENT_COMMAND_FAIL,

        START_SENDING_FILE,

        SENDING_FILE,
        SENT_FILE_SUCCESS,
        SENT_FILE_FAIL,

        CONNECTION_LOST_FAIL,
        TIMEOUT_FAIL,
        COMPLETED_SOCKET
    }

    /**
     * Values in milliseconds: 40 s for waiting on a command response, and 60 s both for connecting
     * and for the gap between file progress reports.
     */
    private enum SocketTimeout {
        DEFAULT(40000),
        CONNECTING(60000),
        SENDING_FILE(60000);

        private final int timeoutInMillis;

        SocketTimeout(int time_out) {
            this.timeoutInMillis = time_out;
        }

        int getTimeoutInMillis() {
            return timeoutInMillis;
        }
    }

    public static RequestSocketConnection getInstance() {
        return instance;
    }

    public boolean isSocketProgress() {
        return socketProgress;
    }

    private RequestSocketConnection() {
        initialize();
    }

    /**
     * Resets the per-request fields and quits any previous handler thread. quitSafely still lets
     * messages already queued on that looper be handled before it stops.
     */
    private void initialize() {
        mRequestAction = null;
        mRequestResult = null;
        mRequestError = null;
        mTimeOutTimer = null;

        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
    }

    public void requestSocketConnection(RequestAction requestAction) {
        Log.I("Request Socket Connection");
        initialize();
        socketProgress = true;

        // initialize has just set handlerThread to null, so this branch always runs and each
        // request gets a fresh thread and SocketHandler bound to its looper.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("T[GFotaSocketConnectHandler]");
            handlerThread.setDaemon(true);
            handlerThread.start();
            mSocketHandler = new SocketHandler(handlerThread.getLooper());
        }

        mRequestAction = requestAction;

        // With no action, ERROR_CONNECT is recorded, but finishSocketConnection skips the callback
        // because mRequestAction is null, so the only visible effect is socketProgress going back
        // to false.
        if (mRequestAction == null) {
            Log.W("Wrong input Parameters");
            mRequestError = RequestError.ERROR_CONNECT;
            mSocketHandler.nextState(SocketState.COMPLETED_SOCKET);
            return;
        }

        Log.I("Socket Action: " + mRequestAction.getSocketName());

        // The receivers are replaced on every request so the callbacks read the current
        // mRequestAction and post to the current handler.
        if (FotaSAAgentController.getInstance().isBackendAgentAvailable()) {

            FotaSAAgentController.getInstance().getBackendAgent().setCommandReceiver(new SACommandReceiver() {
                @Override
                public void onConnected(boolean isConnected) {
                    if (isConnected) {
                        mSocketHandler.nextState(SocketState.CONNECTED_SUCCESS);
                    } else {
                        mSocketHandler.nextState(SocketState.CONNECTED_FAIL);
                    }
                }

                @Override
                public void onReceiveResult(String strData) {
                    // The parsed response is stored before any state is posted, so
                    // SENT_COMMAND_COMPLETED can read it on the handler thread.
                    mRequestResult = mRequestAction.getCmdResult(strData);
                    // type 20: file transfer request
                    if (mRequestAction.getType() == 20) {
                        if (mRequestResult != null && mRequestResult.isSuccess()) {
                            // If the file step then fails before any transfer callback (no socket,
                            // empty path, missing file), the callback receives a null result with
                            // ERROR_FILE_TRANSFER rather than the command's success.
                            mRequestResult = null; //Clear temporary data
                            mSocketHandler.nextState(SocketState.START_SENDING_FILE);
                        } else {
                            mSocketHandler.nextState(SocketState.SENT_COMMAND_COMPLETED);
                        }
                    } else {
                        mSocketHandler.nextState(SocketState.SENT_COMMAND_COMPLETED);
                    }
                }

                @Override
                public void onConnectionLost(int errCode, boolean isSwitch) {
                    mSocketHandler.nextState(SocketState.CONNECTION_LOST_FAIL);
                }
            });

            FotaSAAgentController.getInstance().getBackendAgent().setFileTransferReceiver(new SAFileTransferReceiver() {
                @Override
                public void onFileTransferStart() {
                    notifyFileStart();
                }

                @Override
                public void onFileTransferProgress(int progress) {
                    // Every progress report posts SENDING_FILE, which rearms the 60 s timer. The
                    // timeout therefore limits the silence between reports, not the length of the
                    // whole transfer.
                    mSocketHandler.nextState(SocketState.SENDING_FILE);
                    notifyFileProgress(progress);
                }

                @Override
                public void onFileTransferSendComplete(boolean success, int errorCode) {
                    // The result is set before the state is posted, so it is in place when
                    // COMPLETED_SOCKET delivers it.
                    mRequestResult = mRequestAction.getFilTransResult(success);
                    if (success) {
                        mSocketHandler.nextState(SocketState.SENT_FILE_SUCCESS);
                    } else {
                        // map the transfer error code to a request error
                        int requestErrorCode = RequestError.ERROR_FILE_TRANSFER.getErrorCode();
                        // For example, errorCode 5 maps to ERROR_CONNECTION_LOST's code and 11 to
                        // ERROR_LOW_MEMORY's. Any other value, such as 3, keeps
                        // ERROR_FILE_TRANSFER's code. The code travels in arg1 and is turned back
                        // into a RequestError in SENT_FILE_FAIL.
                        switch (errorCode) {
                            case 4:
                            case 5:
                            case 8:
                            case 9:
                                requestErrorCode = RequestError.ERROR_CONNECTION_LOST.getErrorCode();
                                break;
                            case 11:
                                requestErrorCode = RequestError.ERROR_LOW_MEMORY.getErrorCode();
                                break;
                        }
                        mSocketHandler.nextStateWithErrorCode(SocketState.SENT_FILE_FAIL, requestErrorCode);
                    }
                }
            });

            // Entry state; it arms the connecting timer and either uses an open socket or waits
            // for onConnected.
            mSocketHandler.nextState(SocketState.CONNECTING_SOCKET);

        } else {
            // The request completes with a connect error so the callback fires and socketProgress
            // is cleared.
            Log.W("Socket Service is null");
            mRequestError = RequestError.ERROR_CONNECT;
            mSocketHandler.nextState(SocketState.COMPLETED_SOCKET);
        }
    }

    /**
     * Runs on the handler thread while that thread's looper is being quit safely, so the callback
     * below is still invoked on the handler thread. The thread object stays referenced until the
     * next initialize.
     */
    private void finishSocketConnection() {
        Log.I("Finish Socket Connection");

        if (handlerThread != null) {
            handlerThread.quitSafely();
            Log.D("Thread quit succeeded");
        }
        removeTimeout();
        socketProgress = false;
        if (mRequestAction != null && mRequestAction.getRequestActionCallback() != null) {
            mRequestAction.getRequestActionCallback().onResponse(mRequestResult, mRequestError);
        }
    }

    /**
     * Called directly on the agent's callback thread, not through the handler, so the callback
     * sees the start without waiting for queued states.
     */
    private void notifyFileStart() {
        if (mRequestAction.getRequestActionCallback() != null) {
            mRequestAction.getRequestActionCallback().onFileTransferStart();
        }
    }

    /**
     * Forwards the raw progress value from the agent unchanged on the callback's thread.
     */
    private void notifyFileProgress(int progress) {
        if (mRequestAction.getRequestActionCallback() != null) {
            mRequestAction.getRequestActionCallback().onFileProgress(progress);
        }
    }

    /**
     * Sets the timeout to 60 seconds when socket is trying to connect.
     */
    private void updateConnectingTimeout() {
        // The earlier timer is cancelled first, so only one timeout can be pending for a request.
        removeTimeout();
        setTimeout(SocketTimeout.CONNECTING);
    }

    /**
     * Sets the timeout to 60 seconds when socket is trying to send file.
     */
    private void updateSendingFileTimeout() {
        removeTimeout();
        setTimeout(SocketTimeout.SENDING_FILE);
    }

    /**
     * Sets the default timeout to 40 seconds .
     */
    private void updateDefaultTimeout() {
        removeTimeout();
        setTimeout(SocketTimeout.DEFAULT);
    }

    /**
     * Sets the socketTimeout time in {@link SocketTimeout}
     */
    private void setTimeout(SocketTimeout socketTimeout) {
        Log.I("Set timer : " + socketTimeout);
        // Each call creates a new Timer with its own background thread. Its task only posts
        // TIMEOUT_FAIL, so the timeout is handled on the handler thread in order with the other
        // states.
        mTimeOutTimer = new Timer("T:SocketTimeout");

        mTimeOutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.W("Detect Time-out : " + socketTimeout);
                mSocketHandler.nextState(SocketState.TIMEOUT_FAIL);
            }
        }, socketTimeout.getTimeoutInMillis());
    }

    private void removeTimeout() {
        // Also null on the first arm of every request, since initialize clears the field, so the
        // error log appears then too. Cancelling an already-cancelled Timer has no further effect.
        if (mTimeOutTimer != null) {
            Log.I("Timer removed");
            mTimeOutTimer.cancel();

        } else {
            Log.E("failed to remove timer");
        }
    }

    private class SocketHandler extends Handler {

        SocketHandler(Looper looper) {
            super(looper);
        }

        public void handleMessage(Message message) {
            // Only nextState and nextStateWithErrorCode post to this handler, and both put a
            // SocketState in obj.
            SocketState socketState = (SocketState) message.obj;
            String socketStateMsg = "Socket State: " + socketState;
            Log.I(socketStateMsg);

            switch (socketState) {
                case CONNECTING_SOCKET:
                    updateConnectingTimeout();
                    try {
                        // With a socket already open, peer discovery is skipped. Otherwise
                        // findBTPeersForRequestConnect is started and the next state comes from
                        // onConnected, or from the 60 s timer if neither callback arrives.
                        if (FotaSAAgentController.getInstance().isSocketAvailable()) {
                            Log.I("socket is available");
                            mSocketHandler.nextState(SocketState.CONNECTED_SUCCESS);
                        } else {
                            Log.I("socket is not available, so request connection");
                            FotaSAAgentController.getInstance().getBackendAgent().findBTPeersForRequestConnect();
                        }
                    } catch (Exception e) {
                        Log.W("Exception : " + e.toString());
                        mSocketHandler.nextState(SocketState.CONNECTED_FAIL);
                    }
                    break;

                case CONNECTED_SUCCESS:
                    updateDefaultTimeout();
                    // The send runs on its own thread, keeping the handler thread free to process
                    // receiver callbacks and the timeout meanwhile.
                    new Thread(() -> {
                        try {
                            if (FotaSAAgentController.getInstance().isSocketAvailable()) {
                                // The reply arrives through onReceiveResult, and the 40 s default
                                // timer just armed bounds the wait for it.
                                FotaSAAgentController.getInstance()
                                        .getBackendAgent()
                                        .getSocket().send(125,
                                                mRequestAction.getRequestData());
                            } else {
                                mSocketHandler.nextState(SocketState.SENT_COMMAND_FAIL);
                            }
                        } catch (Exception e) {
                            Log.W("Exception : " + e.toString());
                            mSocketHandler.nextState(SocketState.SENT_COMMAND_FAIL);
                        }
                    }, "THR:RequestSocketConnection").start();

                    break;

                case CONNECTED_FAIL:
                    removeTimeout();
                    mRequestError = RequestError.ERROR_CONNECT;
                    mSocketHandler.nextState(SocketState.COMPLETED_SOCKET);
                    break;

                case SENT_COMMAND_COMPLETED:
                    // When getCmdResult returned null, nothing is posted and the default timer
                    // stays armed, so the request ends through TIMEOUT_FAIL after 40 s.
                    if (mRequestResult != null) {
                        removeTimeout();
                        mRequestError = mRequestResult.getRequestError();
                        mSocketHandler.nextState(SocketState.COMPLETED_SOCKET);
                    }
                    break;

                case SENT_COMMAND_FAIL:
                    removeTimeout();
                    mRequestError = RequestError.ERROR_COMMAND;
                    mSocketHandler.nextState(SocketState.COMPLETED_SOCKET);
                    break;

                case START_SENDING_FILE:
                    // The timer is rearmed before the checks. Each check that fails posts
                    // SENT_FILE_FAIL with ERROR_FILE_TRANSFER's code and returns.
                    updateSendingFileTimeout();

                    if (!FotaSAAgentController.getInstance().isSocketAvailable()) {
                        Log.W(socketStateMsg + " -> failed because cannot get socket");
                        mSocketHandler.nextStateWithErrorCode(SocketState.SENT_FILE_FAIL, RequestError.ERROR_FILE_TRANSFER.getErrorCode());
                        return;
                    }

                    String strFilePath = mRequestAction.getRequestFilePath();
                    if (TextUtils.isEmpty(strFilePath)) {
                        Log.W(socketStateMsg + " -> failed because cannot get file path");
                        mSocketHandler.nextStateWithErrorCode(SocketState.SENT_FILE_FAIL, RequestError.ERROR_FILE_TRANSFER.getErrorCode());
                        return;
                    }

                    // check again file for exist time gap
                    final File sendFile = new File(strFilePath);
                    if (!sendFile.exists()) {
                        Log.W(socketStateMsg + " -> failed because cannot get file");
                        mSocketHandler.nextStateWithErrorCode(SocketState.SENT_FILE_FAIL, RequestError.ERROR_FILE_TRANSFER.getErrorCode());
                        return;
                    }

                    // When the agent is unavailable nothing is posted here, and the 60 s sending
                    // timer ends the request. When sendFile returns true, the next state comes
                    // from the transfer callbacks.
                    if(FotaSAAgentController.getInstance().isBackendAgentAvailable()){
                        if (!FotaSAAgentController.getInstance().getBackendAgent().sendFile(strFilePath)) {
                            Log.W(socketStateMsg + " -> failed because cannot send file");
                            mSocketHandler.nextStateWithErrorCode(SocketState.SENT_FILE_FAIL, RequestError.ERROR_FILE_TRANSFER.getErrorCode());
                        }
                    }
                    break;

                case SENDING_FILE:
                    // Restart the timeout on each progress update
                    updateSendingFileTimeout();
                    break;

                case SENT_FILE_SUCCESS:
                    removeTimeout();
                    mSocketHandler.nextState(SocketState.COMPLETED_SOCKET);
                    break;

                case SENT_FILE_FAIL:
                    removeTimeout();
                    // Asks the agent to stop the transfer identified by its current transfer id
                    // before the failure is reported.
                    if(FotaSAAgentController.getInstance().isBackendAgentAvailable()){
                        FotaSAAgentController.getInstance().getBackendAgent().stopFile(FotaSAAgentController.getInstance().getBackendAgent().getTransId());
                    }
                    // Converts the code carried in arg1 back into a RequestError, for example
                    // ERROR_LOW_MEMORY's code after agent error 11.
                    mRequestError = RequestError.getRequestErrorByErrorCode(message.arg1);
                    mSocketHandler.nextState(SocketState.COMPLETED_SOCKET);
                    break;

                case CONNECTION_LOST_FAIL:
                    removeTimeout();
                    mRequestError = RequestError.ERROR_CONNECTION_LOST;
                    mSocketHandler.nextState(SocketState.COMPLETED_SOCKET);
                    break;

                // Can fire in any phase, so stopFile is requested even when the timeout occurred
                // while connecting or waiting for a command reply.
                case TIMEOUT_FAIL:
                    removeTimeout();
                    if(FotaSAAgentController.getInstance().isBackendAgentAvailable()){
                        FotaSAAgentController.getInstance().getBackendAgent().stopFile(FotaSAAgentController.getInstance().getBackendAgent().getTransId());
                    }
                    mRequestError = RequestError.ERROR_TIME_OUT;
                    mSocketHandler.nextState(SocketState.COMPLETED_SOCKET);
                    break;

                case COMPLETED_SOCKET:
                    finishSocketConnection();
                    break;
                default:
                    Log.W("Socket State: Unknown state");
            }

            super.handleMessage(message);
        }

        void nextState(SocketState socketState) {
            // Messages are sent without delay and handled in posting order. Because every thread
            // funnels state changes through here, the states are processed one at a time on the
            // handler thread.
            Message message = new Message();
            message.obj = socketState;
            sendMessage(message);
        }

        /**
         * Adds a RequestError code in arg1; SENT_FILE_FAIL is the only state that reads it.
         */
        void nextStateWithErrorCode(SocketState socketState, int errorCode) {
            Message message = new Message();
            message.obj = socketState;
            message.arg1 = errorCode;
            sendMessage(message);
        }
    }
}
