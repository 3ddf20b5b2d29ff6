/*
 * A Samsung Accessory socket that sends the pedometer clock settings to the wearable as JSON.
 * mChannelId starts at 4562 and takes the channel of every received message, so later sends go
 * back on the channel the peer last used. Incoming bytes are decoded as UTF-8 and only logged.
 * sendPedoData builds one request holding a timestamp request code, a fixed request message, and
 * the text colour and show-date values read from shared preferences, then sends it through
 * sendMsg.
 */
package com.samsung.accessory.goproviders.shealthproviders.wearableconnection;

import android.widget.Toast;

import com.samsung.accessory.goproviders.shealthproviders.util.SharedPreferencesHelper;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.GregorianCalendar;

import org.json.JSONException;
import org.json.JSONObject;

public class PedoClockSettingSAPConnection extends SASocket {
    private static final String TAG = "SHealth_Provider - " + PedoClockSettingSAPConnection.class.getSimpleName();

    private int mConnectionId;
    /**
     * Default channel, used until the first onReceive replaces it.
     */
    private int mChannelId = 4562;

    public int getmConnectionId() {
        return mConnectionId;
    }

    public void setmConnectionId(int mConnectionId) {
        this.mConnectionId = mConnectionId;
    }

    public PedoClockSettingSAPConnection() {
        this("");
    }

    public PedoClockSettingSAPConnection(String name) {
        super(name);
    }

    @Override
    public void onError(int channelId, String errorString, int error) {
        WLOG.e(TAG, "ERROR: " + errorString + " ChannelId: " + channelId + "ErrorCode:" + error);
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        WLOG.i(TAG, "onReceive - ChannelId : " + channelId);
        // If decoding fails the message stays null, and parseIncomingMessage logs "null".
        String message = null;
        try {
            message = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Recorded so that later sendMsg calls reply on the channel this message came in on.
        mChannelId = channelId;
        parseIncomingMessage(message);
    }

    private void parseIncomingMessage(Object data) {
        WLOG.i(TAG, "SAConnection parseIncomingMessage : " + data);
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        WLOG.e(TAG, "Service Connection Lost, Reason: " + reason);
    }

    /**
     * Send and encoding failures are only printed; the caller is not told, and no Toast is shown
     * for them.
     */
    public void sendMsg(String message) {
        try {
            send(mChannelId, message.getBytes("UTF-8"));
            WLOG.i(TAG, "sent string data : " + message);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendPedoData() {
        JSONObject sendData = new JSONObject();
        try {
            // The request code is the current epoch time in milliseconds, so each request made in
            // a different millisecond carries a distinct code.
            sendData.put("requestCode", GregorianCalendar.getInstance().getTimeInMillis());
            sendData.put("requestMessage", "pedometer-remote-setting-sync");
            sendData.put("text_color", SharedPreferencesHelper.getSharedHelper().getTextColour());
            sendData.put("show_date", SharedPreferencesHelper.getSharedHelper().getShowDate());
            sendMsg(sendData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            // A Toast appears only when building the JSON fails, not when sending fails.
            Toast.makeText(ShealthProvidersApplication.getAppContext(), "Fail sendData!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
