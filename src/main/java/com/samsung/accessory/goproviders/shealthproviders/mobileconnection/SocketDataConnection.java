/*
 * Bridges a wearable client socket and the app's message handling. wearableSocketInit stores an
 * outgoing payload and opens a new socket or reuses a connected one. The connection callback leads
 * to successConnection, which sends that payload. The peer's reply comes back through
 * onDataReceived, and sendHealthData wraps it in an Intent for a message strategy. All of this
 * state lives on one shared instance. ShealthProvidersSettingVariables.IsUse2waySocket decides
 * whether the socket is closed after every send (one-way) or kept and tracked through mIsConnected
 * (two-way). Failures go to closeConnection, which can report an error and stops the shared
 * TimerManager timer.
 */
package com.samsung.accessory.goproviders.shealthproviders.mobileconnection;

import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy.HealthServiceMessageActionContext;
import com.samsung.accessory.goproviders.shealthproviders.util.DataCompressor;
import com.samsung.accessory.goproviders.shealthproviders.util.PerformanceLogUtil;
import com.samsung.accessory.goproviders.shealthproviders.util.ShealthProvidersSettingVariables;
import com.samsung.accessory.goproviders.shealthproviders.util.TimerManager;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.accessory.goproviders.shealthproviders.view.ShealthProvidersApplication;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.socket.IWearableClientSocket;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.socket.WearableCommClientSocket;
import com.samsung.android.sdk.healthconnectivity.privileged.backwardcompatibility.socket.WearableDataListener;

public class SocketDataConnection implements WearableDataListener{

	public static final String TAG = "SHealth_Provider - SocketDataConnection";

	private static SocketDataConnection sInstance = null;

	private IWearableClientSocket mClientSocket;

	/**
	 * Payload to send once the socket connects; written only by wearableSocketInit and read only
	 * by successConnection.
	 */
	private byte[] mResponse = null;

	private DataCompressor mDataCompressor;

	/**
	 * Reply bytes from the last onDataReceived; sendHealthData sets it back to null on every path
	 * after its null check (success, missing strategy, exception).
	 */
	private byte[] mCompleteDataBuffer = null;

	/**
	 * Set to true only by successConnection in two-way mode, and to false only by
	 * onSocketDisconnected in two-way mode while a socket reference is held, besides direct
	 * setConnected calls.
	 */
	private boolean mIsConnected = false;

	private SocketDataConnection() {
	}

	/**
	 * Creates the single shared instance on the first call and returns it on every later call.
	 */
	public static SocketDataConnection getInstance() {
		if(sInstance == null)
			sInstance = new SocketDataConnection();
		return sInstance;
	}

	public boolean isConnected() {
		return mIsConnected;
	}

	public void setConnected(boolean connection) {
		mIsConnected = connection;
	}

	/**
	 * Called when data is received from the connected peer.
	 */
	@Override
	public void onDataReceived(final byte[] data, int byteSize, int id) {
		WLOG.i(TAG, "[WEARABLE_FLOW] onDataReceived() : [9] Receive Response data from SHealth via socket");
		WLOG.i(TAG, "[WEARABLE_FLOW] onDataReceived() : [9] ByteSize = " + byteSize + ", SocketId = " + id);

		if(ShealthProvidersSettingVariables.Performtest) {
			PerformanceLogUtil.ManageFlowTimeDuration(3, data.length, false);
		}

		// The whole array is taken and byteSize is not used to trim it. A null or empty reply
		// leaves the buffer null, because it is cleared after every send, so sendHealthData only
		// logs and returns.
		if(data != null && byteSize > 0)
			mCompleteDataBuffer = data;

		sendHealthData();
	}

	/**
	 * Called when the connection between the hosts fails.
	 */
	@Override
	public void onConnectionFailed(int error, int id) {
		WLOG.e(TAG, "[WEARABLE_FLOW] onConnectionFailed() : Error = " + error + ", SocketId = " + id);
		// With type 2 the one-argument overload picks logging code 2, so an error is reported and
		// the timer stopped.
		closeConnection(2);
	}

	/**
	 * Called when the connection to the peer is established.
	 */
	@Override
	public void onConnectionSuccess(int id) {
		WLOG.i(TAG, "[WEARABLE_FLOW] onConnectionSuccess() : SocketId = " + id);
		successConnection();
	}

	/**
	 * Called when the connection channel with the peer is closed.
	 */
	@Override
	public void onSocketDisconnected(int id, int error) {
		WLOG.i(TAG, "[WEARABLE_FLOW] onSocketDisconnected() : SocketId = " + id);
		if (mClientSocket != null) {
			// Dropping the reference means the next two-way wearableSocketInit cannot take the
			// reuse path and opens a fresh socket.
			mClientSocket = null;
			if(ShealthProvidersSettingVariables.IsUse2waySocket)
				setConnected(false);
		}
		// Type 3 stops the timer without sending any error message.
		closeConnection(3);

	}

	/**
	 * Create a WearableCommClientSocket
	 */
	public void wearableSocketInit(byte[] data) {
		WLOG.i(TAG, "wearableSocketInit()");

		if(data == null) {
			WLOG.e(TAG, "wearableSocketInit() : Data is Null");
			return;
		}
		// Stored before the socket work so that successConnection, reached either directly or
		// through the callback, sends this newest payload.
		mResponse = data;

		long nonce = ShealthProvidersSettingVariables.getNonce_Num();
		WLOG.i(TAG, "[WEARABLE_FLOW] wearableSocketInit() : mIsConnected = " + mIsConnected);
		WLOG.i(TAG, "[WEARABLE_FLOW] wearableSocketInit() : IsUse2waySocket = " + ShealthProvidersSettingVariables.IsUse2waySocket);
		WLOG.i(TAG, "[WEARABLE_FLOW] wearableSocketInit() : Nonce = " + nonce);

		if(!ShealthProvidersSettingVariables.IsUse2waySocket){
			WLOG.i(TAG, "wearableSocketInit() : 1 way Socket");
			// One-way mode builds a new socket with mode 1 on every call, and successConnection
			// closes it right after sending.
			mClientSocket = new WearableCommClientSocket(this, nonce, 1);
			if (mClientSocket != null) {
				WLOG.i(TAG, "wearableSocketInit() : initialize");
				mClientSocket.open();
			} else
				WLOG.e(TAG, "wearableSocketInit() : IWearableClientSocket is Null");
		} else {
			// 187000: socket status reported for an already connected socket
			if(mClientSocket != null && mClientSocket.getSocketStatus() == 187000
					&& ShealthProvidersSettingVariables.IsUse2waySocket) {
				// Reuse path: no new open happens, so successConnection is called directly instead
				// of waiting for onConnectionSuccess.
				WLOG.i(TAG, "wearableSocketInit() : 2 way Socket. Already Connected");
				successConnection();
			} else {
				// With nonce 42 the logged address reads HEALTH_SERVICE_SOCKET_2WAY42.
				String url = "HEALTH_SERVICE_SOCKET_2WAY" + nonce;
				WLOG.i(TAG, "wearableSocketInit() : 2 way Socket new. Address = " + url);
				// Replaces any socket reference still held. This object is passed as the listener,
				// so the outcome of open comes back through the callbacks above.
				mClientSocket = new WearableCommClientSocket(this, nonce, 2);
				if (mClientSocket != null) {
					WLOG.i(TAG, "wearableSocketInit() : initialize");
					mClientSocket.open();
				} else
					WLOG.e(TAG, "wearableSocketInit() : IWearableClientSocket is Null");
			}
		}
	}

	private void sendHealthData() {
		WLOG.i(TAG, "sendHealthData()");

		if(mDataCompressor == null) {
			// Created on first use and reused for every later reply.
			mDataCompressor = new DataCompressor();
		}

		if(mCompleteDataBuffer == null) {
			WLOG.e(TAG, "sendHealthData() : mCompleteDataBuffer is Null");
			return;
		}

		try {
			WLOG.i(TAG, "sendHealthData() : mCompleteDataBuffer Size = " + mCompleteDataBuffer.length);

			String bytesToString = null;

			Intent service_msg = new Intent();
			service_msg.setAction("com.samsung.android.shealth.ACTION_SHEALTH_RESPONSE_INTERNAL_SOCKET");

			// A compressed reply goes out as a raw byte array with COMPRESSED true, and any other
			// reply as a UTF-8 String with COMPRESSED false, so the receiver must read the flag to
			// know the extra's type.
			boolean compressed = mDataCompressor.checkCompress(mCompleteDataBuffer);
			if(compressed) {
				WLOG.i(TAG, "sendHealthData() : Response data compressed");
				service_msg.putExtra("EXTRA_COACHING_RESPONSE", mCompleteDataBuffer);
				service_msg.putExtra("COMPRESSED", true);

			} else {
				WLOG.i(TAG, "sendHealthData() : Response data non-compressed");
				// Malformed UTF-8 bytes are replaced by the replacement character rather than
				// raising an exception.
				bytesToString = new String(mCompleteDataBuffer, "UTF-8");
				service_msg.putExtra("EXTRA_COACHING_RESPONSE", bytesToString);
				service_msg.putExtra("COMPRESSED", false);
				WLOG.i(TAG, "sendHealthData() : bytesToString Size = " + bytesToString.length());
			}

			// A new strategy context is built for each reply. If createStrategy leaves no
			// strategy, the reply is dropped without any error being reported.
			HealthServiceMessageActionContext context = new HealthServiceMessageActionContext();
			context.createStrategy();
			if(context.actionStrategy == null) {
				WLOG.e(TAG, "sendHealthData() : HealthServiceMessageStrategy is Null");
				mCompleteDataBuffer = null;
				return;
			}

			// execute receives the Intent first and sendMessageToProvider runs afterwards, so the
			// message is built before it is sent on.
			context.actionStrategy.execute(service_msg, ShealthProvidersApplication.getAppContext());
			context.actionStrategy.sendMessageToProvider();

			mCompleteDataBuffer = null;

		} catch(Exception e) {
			WLOG.e(TAG, "sendHealthData() : Exception = " + e.getMessage());
			mCompleteDataBuffer = null;
			// Uses logging code 6 instead of the default 2 for type 2, so exceptions here can be
			// told apart in the logs.
			closeConnection(2, 6);
			e.printStackTrace();
		}
	}

	private void successConnection() {
		WLOG.i(TAG, "successConnection()");

		try {
			// Both guards return without calling closeConnection, so the timer keeps running in
			// these cases.
			if(mClientSocket == null) {
				WLOG.e(TAG, "successConnection() : IWearableClientSocket is Null");
				return;
			}

			if(mResponse == null) {
				WLOG.e(TAG, "successConnection() : Response is null in Socket Data Connection");
				return;
			}

			// Two-way mode marks the link as connected on the first successful send path, and the
			// reuse check in wearableSocketInit depends on that.
			if(!mIsConnected && ShealthProvidersSettingVariables.IsUse2waySocket) {
				setConnected(true);
			}

			WLOG.i(TAG, "[WEARABLE_FLOW] successConnection() : [8] Send data to SHealth via socket");
			WLOG.i(TAG, "[WEARABLE_FLOW] successConnection() : [8] mResponse size = " + mResponse.length);
			mClientSocket.sendData(mResponse);

			if(ShealthProvidersSettingVariables.Performtest) {
				PerformanceLogUtil.ManageFlowTimeDuration(2, mResponse.length, false);
			}

			// One-way sockets are closed and dropped after each send. Two-way sockets are kept for
			// reuse.
			if(!ShealthProvidersSettingVariables.IsUse2waySocket) {
				if(mClientSocket != null) {
					mClientSocket.close();
					mClientSocket = null;
				}
			}

		} catch(Exception e) {
			WLOG.e(TAG, "successConnection() : Exception = " + e.getMessage());
			// Exceptions from close are only logged, so closeConnection(3) still runs and stops
			// the timer. A two-way socket is left in place.
			if(!ShealthProvidersSettingVariables.IsUse2waySocket && mClientSocket != null) {
				try {
					mClientSocket.close();
				} catch(Exception ce) {
					WLOG.e(TAG, "successConnection() : close Exception = " + ce.getMessage());
				}
				mClientSocket = null;
			}
			closeConnection(3);
			e.printStackTrace();
		}
	}

	/**
	 * Example: type 2 gives logging code 2, and any other type, such as 3, gives code 10.
	 */
	public void closeConnection(int type) {
		int msgLoggingCode = (type == 2) ? 2 : 10;
		closeConnection(type, msgLoggingCode);
	}

	public void closeConnection(int type, int msgLoggingCode) {
		WLOG.i(TAG," closeConnection() : Mode = " + type + ", ErrorCode(logging) : " + msgLoggingCode);

		// Type 2 sends an error broadcast and stops the timer, type 3 only stops the timer, and
		// any other type only logs.
		if(type == 2) {
			IntentDataConnection.sendErrorMsgToSHealth("com.samsung.android.shealth.GEAR_SYNC_ERROR", msgLoggingCode);
			TimerManager.getInstance().stopTimer();

		} else if(type == 3) {
			TimerManager.getInstance().stopTimer();
		}
	}
}
