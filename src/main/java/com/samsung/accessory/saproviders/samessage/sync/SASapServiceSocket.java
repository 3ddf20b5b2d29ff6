/*
 * A SASocket that forwards each received payload, each error and each connection loss to one
 * registered IncomingDataReader, passing itself along. It also keeps a validity flag, which a
 * connection loss or setSocketValid(false) clears. Data that arrives before a reader is set is
 * logged and dropped.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.android.sdk.accessory.SASocket;

public class SASapServiceSocket extends SASocket {
    private static final String TAG = "GM/SapServiceSocket";
    private IncomingDataReader mDataReader;
    private boolean mbValid = true;

    public interface IncomingDataReader {
        void onDataAvailableonChannel(String data, String channelId, SASapServiceSocket socket);

        void onError(int channelId, String errString, int errCode, SASapServiceSocket socket);

        void onServiceConnectionLost(int reason, SASapServiceSocket socket);
    }

    public SASapServiceSocket() {
        // The class name is passed to the SASocket constructor.
        super(SASapServiceSocket.class.getName());
    }

    public void setDataReader(IncomingDataReader uDataReader) {
        this.mDataReader = uDataReader;
        Log.v(TAG, "ConnectionEventListener registered");
    }

    @Override
    public void onReceive(int channelId, byte[] data) {
        // Bytes are decoded with the platform default charset.
        String strData = new String(data);
        IncomingDataReader incomingDataReader = this.mDataReader;
        if (incomingDataReader != null) {
            // The numeric channel id becomes a decimal string, so channel 104 reaches the reader
            // as "104".
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(channelId);
            incomingDataReader.onDataAvailableonChannel(strData, sb.toString(), this);
            return;
        }
        Log.w(TAG, "ConnectionEventListener not registered.Ignoring incoming data (" + strData);
    }

    @Override
    public void onError(int channelId, String errString, int errCode) {
        Log.e(TAG, "Connection is not alive ERROR: " + errString + "  " + errCode);
        IncomingDataReader incomingDataReader = this.mDataReader;
        if (incomingDataReader != null) {
            incomingDataReader.onError(channelId, errString, errCode, this);
        }
    }

    public boolean isValidSocket() {
        return this.mbValid;
    }

    public void setSocketValid(boolean socketVal) {
        this.mbValid = socketVal;
    }

    @Override
    protected void onServiceConnectionLost(int reason) {
        Log.w(TAG, "onServiceConnectionLost Connection lost with error=" + reason);
        // The flag is cleared before the reader is told, so isValidSocket already returns false
        // inside the callback.
        this.mbValid = false;
        IncomingDataReader incomingDataReader = this.mDataReader;
        if (incomingDataReader != null) {
            incomingDataReader.onServiceConnectionLost(reason, this);
        }
    }
}
