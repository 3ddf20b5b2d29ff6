package com.samsung.accessory.goproviders.samusic.message;

import android.util.Log;

import com.samsung.accessory.goproviders.samusic.util.SAMusicConstants;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The media control connection to one watch: text messages on one channel, handed to the listener
 * that the controller sets.
 */
public class SAPMessageSocket extends SASocket {
    private static final String TAG = SAPMessageSocket.class.getSimpleName();

    public interface MessageListener {
        void onReceive(SAPMessageSocket socket, String message);

        void onConnectionLost(SAPMessageSocket socket, int reason);
    }

    private MessageListener mListener;

    public SAPMessageSocket() {
        super(TAG);
    }

    public void setMessageListener(MessageListener listener) {
        mListener = listener;
    }

    public boolean sendMessage(String message) {
        try {
            send(SAMusicConstants.CHANNEL_ID, message.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "sendMessage(): " + e);
            return false;
        }
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        MessageListener listener = mListener;
        if (listener != null && data != null) {
            listener.onReceive(this, new String(data, StandardCharsets.UTF_8));
        }
    }

    @Override
    public void onError(int channelId, String errorMessage, int errorCode) {
        Log.e(TAG, "onError(" + channelId + ", " + errorMessage + ", " + errorCode + ")");
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        Log.d(TAG, "onServiceConnectionLost(" + reason + ")");
        MessageListener listener = mListener;
        if (listener != null) {
            listener.onConnectionLost(this, reason);
        }
    }
}
