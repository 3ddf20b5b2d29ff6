/*
 * Accessory agent that relays media control between this device and a connected peer through
 * SAMusicController. The constructor runs onCreate, which on Lollipop and later builds the
 * controller and registers a receiver; matching broadcasts are handed to the controller through
 * onStartCommand. Peer discovery starts when the controller calls back into
 * FindPeerAgentCalledListenerImpl, which goes through handleFindPeerAgents to findPeerAgents. The
 * response connects the first peer, and a successful connection gives the socket to the
 * controller. releaseAgent must be called to unregister the receiver and close the controller.
 */
package com.samsung.accessory.goproviders.samusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.samsung.accessory.goproviders.samusic.mediasession.SAMusicController;
import com.samsung.accessory.goproviders.samusic.message.SAPMessageSocket;
import com.samsung.accessory.goproviders.samusic.util.SAMusicConstants;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

public class SAMusicProviderImpl extends SAAgentV2 {
    private static final String TAG = SAMusicProviderImpl.class.getSimpleName();
    private static final Class<SAPMessageSocket> SASOCKET_CLASS = SAPMessageSocket.class;

    private Context mContext = null;
    private SAMusicController mSAMusicController = null;
    private SAMusicBroadcastReceiver mSAMusicBroadcastReceiver = null;
    /**
     * Counts findPeerAgents calls since the last reset; kept below MAX_RETRY_COUNT by
     * handleFindPeerAgents.
     */
    private int mRetrialCountToCallFindPeerAgent;
    private int MAX_RETRY_COUNT = 3;

    public SAMusicProviderImpl(Context context) {
        super(TAG, context, SASOCKET_CLASS);
        Log.d(TAG, "SAMusicProviderImpl()");
        mContext = context;
        onCreate();
    }

    private void onCreate() {
        final int APILevel = Build.VERSION.SDK_INT;
        Log.d(TAG, "onCreate(): OS version - " + APILevel);
        // Below Lollipop neither the controller nor the receiver is created, so later handlers
        // find a null controller and only log.
        if (APILevel >= Build.VERSION_CODES.LOLLIPOP) {
            mRetrialCountToCallFindPeerAgent = 0;
            mSAMusicController = new SAMusicController(mContext, new FindPeerAgentCalledListenerImpl());
            initBroadcastReceiver();
        }
    }

    private void initBroadcastReceiver() {
        // The null check stops a second registration of the receiver if this method runs again.
        if (mSAMusicBroadcastReceiver == null) {
            Log.d(TAG, "initBroadcastReceiver()");

            IntentFilter intentFilter = new IntentFilter();
            for (String action : SAMusicConstants.MediaAction.LISTEN_ACTIONS) {
                intentFilter.addAction(action);
            }

            mSAMusicBroadcastReceiver = new SAMusicBroadcastReceiver();
            mContext.registerReceiver(mSAMusicBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void releaseAgent() {
        // Tears down the receiver and controller before the base class releases the agent.
        onDestroy();
        Log.d(TAG, "releaseAgent()");
        super.releaseAgent();
    }

    /**
     * Releases the broadcast receiver and the music controller when the agent is released.
     */
    private void onDestroy() {
        // Clearing the field makes a repeated release skip unregisterReceiver, which throws for a
        // receiver that is not registered.
        if (mSAMusicBroadcastReceiver != null) {
            mContext.unregisterReceiver(mSAMusicBroadcastReceiver);
            mSAMusicBroadcastReceiver = null;
        }

        if (mSAMusicController != null) {
            mSAMusicController.closeController();
            mSAMusicController = null;
        }

        Log.d(TAG, "onDestroy()");
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        Log.d(TAG, "onFindPeerAgentsResponse(): result = " + result +
                ", peerAgent count: " + ((peerAgents == null) ? null : peerAgents.length));

        switch (result) {
            // Only the first peer is connected; other result codes are ignored.
            case 0: // peer agent found
                if (peerAgents != null && peerAgents.length > 0) {
                    requestServiceConnection(peerAgents[0]);
                }
                break;
            // With no device connected, a retry would not help, so the counter is reset and no
            // search is made.
            case 1793: // FINDPEER_DEVICE_NOT_CONNECTED
                Log.e(TAG, "onFindPeerAgentsResponse(): FINDPEER_DEVICE_NOT_CONNECTED");
                handleFindPeerAgents(false);
                break;
            // Service not found triggers another search, limited by the retry counter.
            case 1794: // FINDPEER_SERVICE_NOT_FOUND
                Log.e(TAG, "onFindPeerAgentsResponse(): FINDPEER_SERVICE_NOT_FOUND");
                handleFindPeerAgents(true);
                break;
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        Log.d(TAG, "onServiceConnectionRequested()");
        // Before the user unlocks the device, the request is neither accepted nor rejected.
        if(!FileEncryptionUtils.isUserUnlocked(mContext)) {
            Log.d(TAG, "onServiceConnectionRequested - directboot : just return. do nothing");
            return;
        }
        if (peerAgent != null) {
            acceptServiceConnectionRequest(peerAgent);
        }
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket thisConnection, int result) {
        Log.e(TAG, "onServiceConnectionResponse(" + result + "): " + peerAgent.toString());

        // 0 means the connection succeeded
        if (result == 0) {
            // The media session is initialized before the socket is added; the counter is then
            // reset so later searches get a full set of retries. A non-zero result does nothing.
            if (mSAMusicController != null) {
                mSAMusicController.handleMediaSessionInitialization();
                mSAMusicController.addSocketConnection(peerAgent, thisConnection);
                handleFindPeerAgents(false);
            } else {
                Log.e(TAG, "onServiceConnectionResponse(): there is no controller");
            }
        }
    }

    @Override
    protected void onError(SAPeerAgent peerAgent, String errorMessage, int errorCode) {
        super.onError(peerAgent, errorMessage, errorCode);
        Log.e(TAG, "onError(" + errorMessage + ", " + errorCode + ")");
    }

    private void onStartCommand(Intent intent) {
        // Null intents are dropped.
        if (intent != null) {
            if (mSAMusicController != null) {
                mSAMusicController.handleOnStartCommand(intent);
            } else {
                Log.e(TAG, "onStartCommand(): there is no controller");
            }
        }
    }

    /**
     * Function to handle findPeerAgents with provided retry count
     *
     * @param shouldCallFindPeerAgents : variable to check if will call findPeerAgents
     */
    private void handleFindPeerAgents(boolean shouldCallFindPeerAgents) {
        //Retry upto MAX_RETRY_COUNT if required.
        if (mRetrialCountToCallFindPeerAgent < MAX_RETRY_COUNT) {
            // Example: with the counter at 0, 1 and 2, three calls with true each search and raise
            // it to 3. A fourth call falls to the else branch, resets the counter to 0 and does
            // not search, so the next request starts a new round.
            if (shouldCallFindPeerAgents) {
                findPeerAgents();
                mRetrialCountToCallFindPeerAgent++;
            } else {
                mRetrialCountToCallFindPeerAgent = 0;
            }
        } else {
            mRetrialCountToCallFindPeerAgent = 0;
        }
        Log.d(TAG, "handleFindPeerAgents(" + shouldCallFindPeerAgents + "): " + mRetrialCountToCallFindPeerAgent);
    }

    private final class SAMusicBroadcastReceiver extends BroadcastReceiver {
        private SAMusicBroadcastReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Repeats the intent filter's action check inside the handler.
            if (!SAMusicConstants.MediaAction.LISTEN_ACTIONS.contains(action)) {
                return;
            }
            // Volume changes are forwarded only for the music stream; a missing extra yields -1,
            // which never equals STREAM_MUSIC.
            if ("android.media.VOLUME_CHANGED_ACTION".equals(action)) {
                int streamType = intent.getIntExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", -1);
                if (streamType != AudioManager.STREAM_MUSIC) {
                    return;
                }
            }
            onStartCommand(intent);
        }
    }

    /**
     * The Listener to handle Callback from Music Controller
     */
    private class FindPeerAgentCalledListenerImpl implements SAMusicController.FindPeerAgentsCalledListener {
        @Override
        public void onFindPeerAgentsCalled() {
            // Each controller request counts as one retry attempt toward MAX_RETRY_COUNT.
            handleFindPeerAgents(true);
        }
    }

}
