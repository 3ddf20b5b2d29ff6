/*
 * Runs the phone side of an accessory-framework link to a peer agent and carries terminal data
 * over it on channel 121. A caller starts with findPeers. The framework answers through
 * onFindPeerAgentsResponse or onPeerAgentsUpdated, and each non-null peer is authenticated. Only a
 * peer whose key bytes equal one of two embedded arrays gets requestServiceConnection.
 * onServiceConnectionResponse stores the socket and reports the outcome through the registered
 * ISapConsumerCallback. After that, sendData writes on the socket and the inner
 * SapConsumerConnection forwards received bytes and loss events. mIsNowSapConnecting marks an
 * attempt in progress, so a later loss or error is reported as a failed start rather than as a
 * lost link.
 */
package com.samsung.accessory.saproviders.sagearseinterface.sapterminal;

import android.content.Context;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.samsung.accessory.saproviders.sagearseinterface.common.internal.ByteArrayConverter;
import com.samsung.accessory.saproviders.sagearseinterface.common.internal.Util;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAAuthenticationToken;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

public class SapConsumerService extends SAAgentV2 {
	public static final String TAG = "GearSEIF_SapConsumer";
	/**
	 * sendData sends every message on this channel, while onReceive forwards incoming data
	 * whatever channel it arrives on.
	 */
	public static final int SAPTERMINAL_CHANNEL_ID = 121;

	private SASocket mConnectionHandler;
	private final IBinder mBinder = new LocalBinder();
	Handler mHandler = new Handler();
	/**
	 * Set by findPeers and cleared only in callbackConnection; onServiceConnectionLost and onError
	 * read it to decide whether a failure ends the pending attempt.
	 */
	private boolean mIsNowSapConnecting = false;
	/**
	 * Set only by a successful connection response and cleared by closeConnection; a
	 * CONNECTION_ALREADY_EXIST response reports success without setting it.
	 */
	private boolean mIsSapConnected = false;
	private Context mContext = null;

	/**
	 * Single listener slot; registering replaces any earlier listener.
	 */
	ISapConsumerCallback mSapConsumerCallback = null;

	/**
	 * Peer key that onAuthenticationResponse accepts when the received key equals it byte for
	 * byte.
	 */
	private static final byte[] W_SECURE_ELEMENT_HASH_USR = ByteArrayConverter.hexStringToByteArray(
			"30820122300d06092a864886f70d01010105000382010f003082010a0282010100" +
			"ace278975b30c31bd95b195c0fcd07fee9e7160de7a2be48b259d9b1a31db19c" +
			"f28fefaa7ef5f1b51ebda83277eaa15017434b1bb0b10f96987c8dba25383" +
			"8bd639836b2270d5e54113ef15d853314740621e85ec96998cffa907d73b592d" +
			"959be575b263a74f49ae93486fefdb4848f10cdfab79d2e8d7131ac08c30aabc" +
			"d27243fea61bdf7e20038f8f5a5802aeed1bc3c98d1b373ef04535e76d4d3de1f80a" +
			"6d458c9427bfae309d69641ecb36f7d41003a5f01af6497112687bc12" +
			"fabeb031919dc2ba075943032ec9538f43bbd828fe7ac2336958" +
			"46105cf926ae56d485a203716ec4f4cf78ee639dbfd595017665b31ecf4eb4377cfdb6acaec323fa610203010001");

	/**
	 * Second accepted peer key, compared only after the first one fails to match.
	 */
	private static final byte[] W_SECURE_ELEMENT_HASH_ENG = ByteArrayConverter.hexStringToByteArray(
			"30819f300d06092a864886f70d010101050003818d0030818902818100b2c8beb5938098148b8b2f094ce9" +
			"3b817ae436583c26af8efb8c9dd786b8d3b0536e6a7daf8a9f36550a2e96112f44f2" +
			"53ce17516acb1c75def5a3b61b6db7bff0d4cf77f5f365b92562b41ef1edd2f61c" +
			"07270e0645c2739cb6e9fba7abbaa11200bd7b534dc48735985603d2326244d260c" +
			"48442c37dc26bff2a7463d8d4af0203010001");

	/**
	 * The superclass receives SapConsumerConnection as the socket class for new connections, and
	 * the SDK is initialised before any other call on this agent.
	 */
	public SapConsumerService(Context context) {
		super("SapConsumerService", context, SapConsumerConnection.class);
		Util.Log.i(TAG, "SapConsumerService constructor()");
		mContext = context;

		accessoryInit();
	}

	public void registerCallback(ISapConsumerCallback callback) {
		mSapConsumerCallback = callback;
	}

	/**
	 * Clears the slot whatever callback is passed.
	 */
	public void unregisterCallback(ISapConsumerCallback callback) {
		mSapConsumerCallback = null;
	}

	/**
	 * Marks the attempt as in progress before the request, because the answer arrives later in
	 * onFindPeerAgentsResponse.
	 */
	public void findPeers() {
		mIsNowSapConnecting = true;
		Util.Log.i(TAG, "findPeerAgents()");
		findPeerAgents();
	}

	@Override
	protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
		Util.Log.i(TAG, "onFindPeerAgentResponse()");
		// On result 0 each returned peer goes to onPeerFound, so several peers start several
		// authentications. Any other result fails the attempt, and the branches below only choose
		// the log text.
		if (result == 0) {
			for (final SAPeerAgent peerAgent:peerAgents) {
				onPeerFound(peerAgent);
			}
		} else {
			if (result == FINDPEER_DEVICE_NOT_CONNECTED) {
				Util.Log.e(TAG, "onFindPeerAgentResponse() : FINDPEER_DEVICE_NOT_CONNECTED");
			} else if (result == 1794) {
				Util.Log.e(TAG, "onFindPeerAgentResponse() : FINDPEER_SERVICE_NOT_FOUND");
			} else if (result == 3085) {
				Util.Log.e(TAG, "onFindPeerAgentResponse() : FINDPEER_DUPLICATE_REQUEST");
			} else {
				Util.Log.e(TAG, "onFindPeerAgentResponse() : FINDPEER_FAILED");
			}

			callbackConnection(false, "PEER_AGENT_FOUND_FAIL");
		}
	}

	@Override
	protected void onPeerAgentsUpdated(SAPeerAgent[] peerAgents, int result) {
		super.onPeerAgentsUpdated(peerAgents, result);
		Util.Log.i(TAG, "onPeerAgentUpdated()");
		// Result 1 uses only the first agent in the array and result 2 fails the attempt; other
		// results are ignored after the superclass call.
		if (result == 1) {
			Util.Log.i(TAG, "onPeerAgentUpdated() - PEER_AGENT_AVAILABLE");
			onPeerFound(peerAgents[0]);
		} else if (result == 2) {
			callbackConnection(false, "onPeerAgentUpdated() - PEER_AGENT_UNAVAILABLE");
		}
	}

	public void onPeerFound(SAPeerAgent remoteAgent) {
		Util.Log.i(TAG, "onPeerFound()");
		if (remoteAgent != null) {
			establishConnection(remoteAgent);
		} else {
			callbackConnection(false, "remoteAgent null");
		}
	}

	public void establishConnection(SAPeerAgent peerAgent) {
		Util.Log.i(TAG, "establishConnection()");
		if (peerAgent != null)  {
			Util.Log.i(TAG, "authenticatePeerAgent()");
			// Authentication is asynchronous, and its answer arrives in onAuthenticationResponse.
			authenticatePeerAgent(peerAgent);
		} else {
			callbackConnection(false, "Peer is null");
		}
	}

	@Override
	protected void onAuthenticationResponse(SAPeerAgent peerAgent, SAAuthenticationToken authToken, int errorCode) {
		super.onAuthenticationResponse(peerAgent, authToken, errorCode);
		Util.Log.i(TAG, "onAuthenticationResponse()");
		byte[] peerKey = authToken.getKey();
		// A peer without a key is rejected and the attempt is reported as failed.
		if (peerKey == null) {
			Util.Log.e(TAG, "peerKey is NULL!!");
			rejectServiceConnectionRequest(peerAgent);
			callbackConnection(false, "peerKey is NULL");
		} else {
			Util.Log.d(TAG, "W Secure Element's HASH : " + ByteArrayConverter.byteArrayToHexString(peerKey));
			// Both flags start true and only a mismatch clears them, so a peer is accepted only
			// when the length check passes and every byte of one array matches.
			boolean isUSRMatched = true;
			boolean isENGMatched = true;

			// Example: a key with the length of W_SECURE_ELEMENT_HASH_ENG fails the first loop at
			// index 0 through the length test, and the second loop then compares every byte. A key
			// of any other length skips both loops.
			if (peerKey.length == W_SECURE_ELEMENT_HASH_USR.length || peerKey.length == W_SECURE_ELEMENT_HASH_ENG.length) {
				for (int i = 0; i < peerKey.length; i++) {
					if (peerKey.length != W_SECURE_ELEMENT_HASH_USR.length || peerKey[i] != W_SECURE_ELEMENT_HASH_USR[i]) {
						Util.Log.i(TAG, "USR hash is not matched!");
						isUSRMatched = false;
						break;
					}
				}

				if (!isUSRMatched) {
					for (int i = 0; i < peerKey.length; i++) {
						if (peerKey.length != W_SECURE_ELEMENT_HASH_ENG.length || peerKey[i] != W_SECURE_ELEMENT_HASH_ENG[i]) {
							Util.Log.i(TAG, "ENG hash is not matched!");
							isENGMatched = false;
							break;
						}
					}
				}
			} else {
				Util.Log.e(TAG, "Authentication hash length is not matched!");
				isUSRMatched = false;
				isENGMatched = false;
			}

			// A match asks for the service connection, whose result comes back in
			// onServiceConnectionResponse; a mismatch rejects the peer and ends the attempt.
			if ((isUSRMatched == true) || (isENGMatched == true)) {
				Util.Log.i(TAG, "try to requestServiceConnection()");
				requestServiceConnection(peerAgent);
			} else {
				Util.Log.e(TAG, "Authentication key is not matched!");
				rejectServiceConnectionRequest(peerAgent);
				callbackConnection(false, "Authentication key is not matched");
			}

		}
	}

	@Override
	protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket thisConnection, int result) {
		Log.d(TAG, this.getClass().getSimpleName() + " - onServiceConnectionResponse");
		// Before the user unlocks the device the response is dropped: no socket is stored, no
		// callback fires, and mIsNowSapConnecting stays true.
		if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
			Log.d(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
			return;
		}

		if (result == 0) {
			// A different socket held from before is closed, so only one socket stays open.
			if (this.mConnectionHandler != null && this.mConnectionHandler != thisConnection) {
				this.mConnectionHandler.close();
			}
			this.mConnectionHandler = thisConnection;
			mIsSapConnected = true;
			callbackConnection(true, "connResult == CONNECTION_SUCCESS");
		} else if (result == CONNECTION_ALREADY_EXIST) {
			callbackConnection(true, "connResult == CONNECTION_IS_ALREADY_EXIST");
		} else {
			callbackConnection(false, "connResult == Error " + result);
		}
	}

	/**
	 * Every path that ends a connection attempt passes through here and clears the in-progress
	 * flag before the listener is told the outcome.
	 */
	private void callbackConnection(boolean isConnected, String msg) {
		if (msg != null) {
			Util.Log.i(TAG, "callbackConnection : " + msg);
		}
		mIsNowSapConnecting = false;
		if (mSapConsumerCallback != null) {
			mSapConsumerCallback.onStartSapConnection(isConnected);
		}
	}

	/**
	 * Used for losses outside an attempt; with no listener the loss is only logged.
	 */
	private void callbackConnectionLost(int reason) {
		if (mSapConsumerCallback == null) {
			Util.Log.e(TAG,"callbackConnectionLost - mSapConsumerCallback is null");
			return;
		}
		mSapConsumerCallback.onConectionLost(reason);
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		Util.Log.i(TAG, "onServiceConnectionRequested()");
		// Incoming requests are always refused, so only connections this agent starts itself are
		// used.
		rejectServiceConnectionRequest(peerAgent);
	}

	/**
	 * Returns true once secureSend returns without an IOException, and false when there is no
	 * socket or the send throws. Waiting for the reply is left to the caller.
	 */
	public boolean sendData(byte[] data) {
		Util.Log.i(TAG, "sendData");
		boolean isSuccess = false;
		if (mConnectionHandler != null) {
			try {
				mConnectionHandler.secureSend(SAPTERMINAL_CHANNEL_ID, data);
				isSuccess = true;
			} catch (IOException e) {
				Util.Log.w(TAG, "sendData() - mConnectionHandler exception : " + e.toString());
			}
		} else {
			Util.Log.e(TAG, "sendData() - mConnectionhanlder is null");
		}
		return isSuccess;
	}

	/**
	 * Calling it with no socket only clears the connected flag.
	 */
	public void closeConnection() {
		Util.Log.i(TAG, "closeConnection()");
		if (this.mConnectionHandler != null)  {
			mConnectionHandler.close();
			mConnectionHandler = null;
		}

		mIsSapConnected = false;
	}

	public boolean isSapConnected() {
		return mIsSapConnected;
	}

	/**
	 * Inner class, so each socket the framework creates reads the outer service's listener, socket
	 * field and flags.
	 */
	private class SapConsumerConnection extends SASocket {
		public SapConsumerConnection() {
			super(SapConsumerConnection.class.getName());
		}

		@Override
		public void onError(int channelId, String errorString, int errorCode) {
			Util.Log.e(TAG, "onError() :channelId" + channelId + " / errorMessage : " + errorString + " / errorCode : " + errorCode);
		}

		@Override
		public void onReceive(int channelId, byte[] receivedData) {
			Util.Log.i(TAG, "onReceive");
			// Data is dropped when no listener is registered.
			if (mSapConsumerCallback != null) {
				mSapConsumerCallback.onReceive(receivedData);
			}
		}

		@Override
		protected void onServiceConnectionLost(int reason) {
			if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
				Log.d(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
				return;
			}

			// A socket replaced by a newer connection, and closed for that, ends silently.
			if (mConnectionHandler != null && mConnectionHandler != this) {
				return;
			}

			// These branches only choose the log text; the reason is passed on unchanged.
			if (reason == 512) {
				Util.Log.w(TAG, "onServiceConnectionLost() - reason : CONNECTION_LOST_UNKNOWN_REASON");
			} else if (reason == 513) {
				Util.Log.w(TAG, "onServiceConnectionLost() - reason : CONNECTION_LOST_PEER_DISCONNECTED");
			} else if (reason == 521) {
				Util.Log.w(TAG, "onServiceConnectionLost() - reason : CONNECTION_LOST_DEVICE_DETACHED");
			} else if (reason == 522) {
				Util.Log.w(TAG, "onServiceConnectionLost() - reason : CONNECTION_LOST_RETRANSMISSION_FAILED");
			} else if (reason == 2048) {
				Util.Log.w(TAG, "onServiceConnectionLost() - reason : ERROR_FATAL");
			} else {
				Util.Log.w(TAG, "onServiceConnectionLost() - reason : " + reason);
			}

			// A loss during an attempt completes it as a failure; otherwise the listener gets the
			// loss reason.
			if (mIsNowSapConnecting == true) {
				callbackConnection(false, "onServiceConnectionLost()");
			} else {
				callbackConnectionLost(reason);
			}

			// The stored socket and state are cleared only when the link had been marked
			// connected.
			if (mIsSapConnected == true) {
				closeConnection();
			}
		}
	}

	@Override
	protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
		super.onError(peerAgent, errorMessage, errorCode);
		Util.Log.e(TAG, "SAAgent.onError()");

		// Every case only logs, except 2049, which initialises the SDK again and only logs if that
		// fails.
		switch (errorCode) {
		case 2048:
			Util.Log.e(TAG, "SAAgent.onError() - ERROR_FATAL");
			break;
		case 2304:
			Util.Log.e(TAG, "SAAgent.onError() - ERROR_PERMISSION_DENIED");
			break;
		case 2305:
			Util.Log.e(TAG, "SAAgent.onError() - ERROR_PERMISSION_FAILED");
			break;
		case 1025:
			Util.Log.e(TAG, "SAAgent.onError() - ERROR_CONNECTION_INVALID_PARAM");
			break;
		case 2049:
			Util.Log.e(TAG, "SAAgent.onError() - ERROR_SDK_NOT_INITIALIZED");
			SA mAccessory = new SA();
			try {
				mAccessory.initialize(mContext);
			} catch (SsdkUnsupportedException e) {
				Util.Log.e(TAG, "SAAgent.onError() SsdkUnsupportedException - " + e.getMessage());
			}
			break;
		default:
			break;
		}

		// Outside a connection attempt an error produces no callback.
		if (mIsNowSapConnecting == true) {
			callbackConnection(false, "onError()");
		}
	}

	public class LocalBinder extends Binder {
		/**
		 * Returns the enclosing service instance.
		 */
		public SapConsumerService getService() {
			return SapConsumerService.this;
		}
	}

	/**
	 * Failures are logged and not rethrown, so construction completes even when the SDK cannot be
	 * initialised.
	 */
	void accessoryInit() {
		SA mAccessory = new SA();
		try {
			mAccessory.initialize(mContext);
		} catch (SsdkUnsupportedException e) {
			Util.Log.w(TAG, "accessoryInit() - SA.initialize SsdkUnsupportedException: " + e.getMessage());
		} catch (Exception e1) {
			Util.Log.e(TAG, "accessoryInit() - SA.initialize Exception: " + e1.getMessage());
		}
	}

}
