/*
 * Sends and dispatches JSON messages over the accessory socket. send queues a message on a handler
 * bound to the service thread's looper. The handler asks the connection manager for a socket
 * asynchronously and then writes the JSON text from a new SocketThread on channel 1001. Incoming
 * data is decoded as a string and its message id is read; it then goes to the receiver registered
 * for that id, and unknown ids are logged. release drops every receiver and every queued send.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.accessory.goproviders.samusictransfer.basics.debug.LogDumpUtil;
import com.samsung.accessory.goproviders.samusictransfer.service.message.BaseMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.receiver.MessageReceiver;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MessageManager implements TransferService.Releasable {
    private static final String TAG = MessageManager.class.getSimpleName();
    /**
     * Holds only the most recently started send thread; each send replaces it.
     */
    private SocketThread mSocketThread;
    private static final int CHANNEL_ID = 1001;
    private final TransferService.ConnectionManager mConnectionManager;

    /**
     * One receiver per message id; registering a second receiver for the same id replaces the
     * first.
     */
    private final Map<String, MessageReceiver> mMessageReceivers = new HashMap<>();
    private final MessageHandler mWorkerHandler;
    private final Context mContext;

    private final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            final BaseMessage message = (BaseMessage) msg.obj;
            // The message is serialized only once a socket arrives. A null socket drops the
            // message with no retry.
            mConnectionManager.getSocketAsync(new TransferService.OnGetSocketListener() {
                @Override
                public void onResult(ServiceSocket socket) {
                    if (socket == null) {
                        iLog.e(TAG, "getSocketAsync - socket is null");
                        return;
                    }

                    try {
                        String text = message.toJSON().toString();
                        // Each message gets its own thread, so the socket write runs off the
                        // service thread.
                        mSocketThread = new SocketThread(socket, text);
                        mSocketThread.start();
                        final String LOG_MESSAGE = "sendMessage : " + text;
                        iLog.d(TAG, LOG_MESSAGE);
                        LogDumpUtil.sapLog(mContext,LOG_MESSAGE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public MessageManager(Context context, TransferService.ConnectionManager connectionManager) {
        mContext = context;
        // The handler runs on the service thread's looper, so handleMessage calls run there in
        // queue order.
        mWorkerHandler = new MessageHandler(TransferService.ServiceThread.getLooper());
        mConnectionManager = connectionManager;
        connectionManager.addOnSocketReceiveListener(new TransferService.OnSocketReceiveListener() {
            @Override
            public void onReceive(int channelId, byte[] data) {
                // Decoded with the platform default charset, the same charset getBytes() uses when
                // SocketThread sends.
                String message = new String(data);
                final String LOG_MESSAGE = "onReceive - channelId:" + channelId + ", message:" + message;
                iLog.d(TAG, LOG_MESSAGE);
                LogDumpUtil.sapLog(mContext,LOG_MESSAGE);
                try {
                    // If the message id can't be parsed, the JSONException is printed and the
                    // message is dropped.
                    final String messageId = MessageUtils.getMsgId(message);
                    MessageReceiver messageReceiver = mMessageReceivers.get(messageId);
                    if (messageReceiver != null) {
                        messageReceiver.onReceive(MessageManager.this, message);
                    } else {
                        iLog.w(TAG, "onReceive - not registered receiver");
                        LogDumpUtil.errorLog(mContext,"onReceive - not registered, message:" + message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void registerMessageReceiver(MessageReceiver receiver) {
        mMessageReceivers.put(receiver.getMessageId(), receiver);
    }

    /**
     * Only queues the message and returns before anything is written; failures later on are not
     * reported to the caller.
     */
    public void send(BaseMessage message) {
        Message msg = mWorkerHandler.obtainMessage();
        msg.obj = message;
        mWorkerHandler.sendMessage(msg);
    }

    @Override
    public void release() {
        mMessageReceivers.clear();
        // A null token removes every pending message, so sends that were queued but not yet
        // handled are discarded.
        mWorkerHandler.removeCallbacksAndMessages(null);
    }

    static class SocketThread extends Thread {
        private final ServiceSocket mSocket;
        private final String mData;

        public SocketThread(ServiceSocket socket, String data) {
            super("THR::SocketThread");
            mSocket = socket;
            mData = data;

        }

        @Override
        public void run() {
            super.run();
            try {
                iLog.d(TAG, "SocketThread connected : " + mSocket.isConnected());
                // Writes the whole text on channel 1001. Any exception is logged here and never
                // reaches the sender.
                mSocket.send(CHANNEL_ID, mData.getBytes());
            } catch (IOException e) {
                iLog.e(TAG, "SocketThread - IOException");
                e.printStackTrace();
            } catch (Exception e) {
                iLog.e(TAG, "SocketThread - Exception");
                e.printStackTrace();
            }
        }
    }
}
