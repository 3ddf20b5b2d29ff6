/*
 * SASocket subclass for the weather agent's connection. Incoming bytes become a string, then a
 * command through SAWeatherJSonMapper. A non-empty action is forwarded to the agent and
 * acknowledged with the command's sequence value. An empty action closes the socket through
 * SAWeatherSocketManager. Data received before setAgent is called, or after a lost connection
 * clears the agent, is dropped.
 */
package com.samsung.accessory.saweather;

import android.text.TextUtils;

import com.samsung.accessory.saweather.connection.SAWeatherSocketManager;
import com.samsung.accessory.saweather.network.entity.SAWeatherCommandGSon;
import com.samsung.accessory.saweather.network.mapper.SAWeatherJSonMapper;
import com.samsung.android.sdk.accessory.SASocket;
import com.samsung.android.weather.infrastructure.debug.SLog;

import java.io.IOException;

public class SAWeatherSocket extends SASocket {
    private static final String TAG = SAWeatherSocket.class.getSimpleName();
    private SAWeatherAgent mAgent;

    public SAWeatherSocket() {
        super(SAWeatherSocket.class.getName());
    }

    public void setAgent(SAWeatherAgent agent) {
        mAgent = agent;
    }

    @Override
    public void send(int channelId, byte[] data) throws IOException {
        SLog.d(TAG, "send channelId : " + channelId + " data : " + data.length);
        super.send(channelId, data);
    }

    @Override
    public void onReceive(int channelId, byte[] data) {

        // The String(byte[]) constructor decodes with the platform default charset.
        String request = new String(data);
        SLog.d(TAG, "onReceive channelId : " + channelId + " request : " + request);

        if (mAgent != null) {
            SAWeatherCommandGSon command = SAWeatherJSonMapper.getGSon(request);

            String action = SAWeatherJSonMapper.getAction(command);
            if (!TextUtils.isEmpty(action)) {
                SLog.d(TAG, "onReceive action : " + action);
                // The action is forwarded before the ack is sent, so an exception in sendMessage
                // means no ack goes out.
                mAgent.sendMessage(action);
                mAgent.sendAck(command.getWEATHER_ACK_SEQ());
            } else {
                SAWeatherSocketManager.get().close();
            }
        }
    }

    @Override
    public void onError(int channelId, String errorString, int errorCode) {
        SLog.e(TAG, "onError channelId : " + channelId + " errorString : " + errorString + " error code : " + errorCode);
    }

    @Override
    public void onServiceConnectionLost(int errorCode) {
        SLog.d(TAG, "onServiceConnectionLost errorCode = " + errorCode);
        SAWeatherSocketManager.get().close();
        // Clearing the agent makes later onReceive calls no-ops until setAgent is called again.
        mAgent = null;
    }
}
