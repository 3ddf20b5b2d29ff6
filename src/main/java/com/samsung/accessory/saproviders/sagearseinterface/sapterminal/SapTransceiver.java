/*
 * Turns the asynchronous accessory link into a blocking request-response channel for command
 * APDUs. connectSap obtains a SapConsumerService through SAAgentV2.requestAgent, registers this
 * object as its callback and starts peer discovery; the outcome reaches the caller through
 * CallBack.sapConnected. transmit sends one command and blocks on a CountDownLatch until onReceive
 * stores the reply, the link is lost, or 30 seconds pass. disconnectSap unregisters the broadcast
 * receiver, closes the socket and releases the agent, so a later connectSap starts over.
 */
package com.samsung.accessory.saproviders.sagearseinterface.sapterminal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.accessory.saproviders.sagearseinterface.common.internal.Util;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SapTransceiver implements ISapConsumerCallback {
	public static final String TAG = "GearSEIF_SapTransceiver";
	private static final int SAP_TRANSMIT_TIMEOUT = 30000; // 30s
	private Context mContext;
	private CallBack mCallerCallback;

	private boolean mIsSapConsumerBound = false;
	private SapConsumerService mSapConsumerService = null;
	private final Object mLock = new Object();

	/**
	 * Written by onReceive on the framework's thread and read by transmit after the latch opens.
	 */
	byte[] mReceivedData = null;
	/**
	 * One latch per exchange; transmit replaces it once it has been counted down.
	 */
	private CountDownLatch mReceivedDoneSignal = new CountDownLatch(1);
	private BroadcastReceiver mSapReceiver;

	private static final String ACTION_SAP_STATE_CHANGED = "com.samsung.android.gearseinterface.action.SAP_STATE_CHANGED";

	public interface CallBack {
		void sapConnected(boolean isSapConnected);
	}

	public SapTransceiver(Context context, CallBack callback) {
		mContext = context;
		mCallerCallback = callback;
	}

	/**
	 * When already connected it reports true at once. The receiver is registered only once, and
	 * the agent is requested only when not yet bound. A bound but unconnected agent leads to no
	 * action and no callback.
	 */
	public synchronized void connectSap() {
		if (isSapConnected() == true) {
			mCallerCallback.sapConnected(true);
			return;
		}

		if (mSapReceiver == null) {
			registerAdapterStateChangedEvent();
		}

		if (mIsSapConsumerBound == false) {
			Util.Log.i(TAG, "SAAgentV2 requestAgent");
			SAAgentV2.requestAgent(mContext.getApplicationContext(), SapConsumerService.class.getName(), mAgentCallback);
		}
	}

	private final SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {

		@Override
		public void onAgentAvailable(SAAgentV2 agent) {
			// The service is stored before the bound flag is set, because startSapConnection
			// checks both fields.
			mSapConsumerService = (SapConsumerService) agent;
			synchronized (SapTransceiver.this) {
				mIsSapConsumerBound = true;
			}

			mSapConsumerService.registerCallback(SapTransceiver.this);
			startSapConnection();
		}

		@Override
		public void onError(int errorCode, String message) {
			Util.Log.e(TAG, "Agent initialization error: " + errorCode + ", ErrorMsg: " + message);
			if (mSapConsumerService != null) {
				mSapConsumerService.unregisterCallback(SapTransceiver.this);
			}
			mSapConsumerService = null;
			synchronized (SapTransceiver.this) {
				mIsSapConsumerBound = false;
			}
		}
	};

	private synchronized void startSapConnection() {
		Util.Log.i(TAG, "startConnection()");

		if ((mSapConsumerService != null) && (mIsSapConsumerBound == true)) {
			mSapConsumerService.findPeers();
		} else {
			// Without a bound service, failure is reported at once instead of starting discovery.
			mCallerCallback.sapConnected(false);
		}
	}

	public synchronized void onStartSapConnection(boolean isSuccess) {
		mCallerCallback.sapConnected(isSuccess);
	}

	/**
	 * Needs a service bound by connectSap. The method holds this object's monitor while it waits,
	 * so connectSap and disconnectSap block for up to 30 s. onReceive and onConectionLost are not
	 * synchronized, so they can still release the wait.
	 */
	public synchronized byte[] transmit(byte[] commandApdu) throws IOException, InterruptedException {
		Util.Log.d(TAG, "> " + new String(commandApdu, Charset.defaultCharset()));
		mReceivedData = null;

		// A latch still at count 1, for example after a timeout, is reused, while one already at 0
		// is replaced so the next await really waits.
		if(mReceivedDoneSignal.getCount() == 0) {
			mReceivedDoneSignal = new CountDownLatch(1);
		}

		boolean isSendSuccess = mSapConsumerService.sendData(commandApdu);

		if (isSendSuccess == false) {
			throw new IOException("exchange APDU failed");
		}

		// A timeout throws the same IOException as a failed send. When the latch was released by a
		// lost connection, the cleared mReceivedData makes transmit return null.
		boolean success = mReceivedDoneSignal.await(SAP_TRANSMIT_TIMEOUT, TimeUnit.MILLISECONDS);
		if (success == false) {
			Util.Log.e(TAG, "sendData() : SAP_TRANSMIT_TIMEOUT");
			throw new IOException("exchange APDU failed");
		}

		return mReceivedData;
	}

	@Override
	public void onReceive(byte[] data) {
		Util.Log.d(TAG, "< " + new String(data, Charset.defaultCharset()));
		mReceivedData = data;

		mReceivedDoneSignal.countDown();
	}

	@Override
	public void onConectionLost(int reason) {
		Util.Log.e(TAG, "callbackConnectionLost() - reason : " + reason);

		// Releases only a transmit that is still waiting, so it stops blocking before the timeout.
		if ( (mReceivedDoneSignal != null) && (mReceivedDoneSignal.getCount() == 1) ) {
			Util.Log.e(TAG, "Not receive Response.");
			mReceivedDoneSignal.countDown();
		}

		disconnectSap();
	}

	/**
	 * Tears down in a fixed order: receiver first, then the socket, then the agent, so
	 * isSapConnected can still reach the service while the socket is closed.
	 */
	public synchronized void disconnectSap() {
		unregisterAdapterStateChangedEvent();

		closeSapConnection();

		if (mSapConsumerService != null) {
			mSapConsumerService.releaseAgent();
			mSapConsumerService = null;
			mIsSapConsumerBound = false;
		}
	}

	private synchronized void closeSapConnection() {
		Util.Log.i(TAG, "closeSapConnection()");

		if (isSapConnected()) {
			mSapConsumerService.closeConnection();
		}
	}

	public synchronized boolean isSapConnected() {
		if (mIsSapConsumerBound == true && mSapConsumerService != null) {
			return mSapConsumerService.isSapConnected();
		}

		return false;
	}

    /**
     * A non-null mSapReceiver means the receiver is registered. Each adapter-state broadcast is
     * re-sent as ACTION_SAP_STATE_CHANGED through BroadcastHelper.
     */
    private void registerAdapterStateChangedEvent() {
        Util.Log.v(TAG, "register SAP ADAPTER_STATE_CHANGED event");
        IntentFilter intentFilter = new IntentFilter("SAP ADAPTER_STATE_CHANGED INTENT");
        mSapReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (!"SAP ADAPTER_STATE_CHANGED INTENT".equals(intent.getAction())) {
                    return;
                }
                Util.Log.i(TAG, "SAP connection status is changed. Checking access rules for updates.");
                Intent initintent = new Intent(ACTION_SAP_STATE_CHANGED);
                BroadcastHelper.sendBroadcast(mContext, initintent);
            }
        };
        mContext.registerReceiver(mSapReceiver, intentFilter);
    }

    private void unregisterAdapterStateChangedEvent() {
        if (mSapReceiver == null) {
            return;
        }
        Util.Log.v(TAG, "unregister ADAPTER_STATE_CHANGED event");
        mContext.unregisterReceiver(mSapReceiver);
        mSapReceiver = null;
    }

}
