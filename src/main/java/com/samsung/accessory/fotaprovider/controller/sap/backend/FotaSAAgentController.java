/*
 * Keeps one process-wide FotaSAAgent that SAAgentV2.requestAgent delivers asynchronously.
 * initializeFotaSAAgent records one pending ConnectionResultCallback and asks for the agent. The
 * shared saAgentCallback then stores the agent, or null on error, and fires the pending callback
 * once. getBackendAgent, isBackendAgentAvailable and isSocketAvailable only read the stored agent.
 * releaseFotaSAAgent releases it and clears the field.
 */
package com.samsung.accessory.fotaprovider.controller.sap.backend;

import com.samsung.accessory.fotaprovider.controller.ConnectionController;
import com.samsung.android.fotaprovider.FotaProviderInitializer;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.sdk.accessory.SAAgentV2;

public final class FotaSAAgentController {
    private static final FotaSAAgentController instance = new FotaSAAgentController();
    private FotaSAAgent mBackendAgent = null;

    /**
     * Only one callback can be pending. A second initializeFotaSAAgent before the response
     * replaces the first, and the first is then never called.
     */
    private ConnectionController.ConnectionResultCallback connectionResultCallback;

    private final SAAgentV2.RequestAgentCallback saAgentCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            Log.I("FotaSAAgent is initialized.");
            mBackendAgent = (FotaSAAgent) agent;

            if (connectionResultCallback != null) {
                Log.I("Do next operations");
                // The field is cleared before the call so that a new callback set from inside
                // onSuccess or onFailure is not wiped afterwards.
                ConnectionController.ConnectionResultCallback callback = connectionResultCallback;
                connectionResultCallback = null;
                callback.onSuccess();
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            Log.E("FotaSAAgent initialization error: " + errorCode + ", " + message);

            mBackendAgent = null;

            if (connectionResultCallback != null) {
                Log.I("Do next operations");
                ConnectionController.ConnectionResultCallback callback = connectionResultCallback;
                connectionResultCallback = null;
                callback.onFailure();
            }
        }
    };

    public static FotaSAAgentController getInstance() {
        return instance;
    }

    public boolean isBackendAgentAvailable() {
        return (mBackendAgent != null);
    }

    /**
     * May return null. The new request made here adds no callback of its own, so only a later call sees its
     * agent.
     */
    public FotaSAAgent getBackendAgent() {
        Log.D("mBackendAgent = " + mBackendAgent);
        if (mBackendAgent == null) {
            Log.D("mBackendAgent is null, retry to initialize for next time");
            SAAgentV2.requestAgent(FotaProviderInitializer.getContext(), FotaSAAgent.class.getName(), saAgentCallback);
        }

        return mBackendAgent;
    }

    public boolean isSocketAvailable() {
        // True only when the agent exists, it holds a socket, and that socket reports itself
        // connected.
        return (null != mBackendAgent) && (null != mBackendAgent.getSocket()) && (mBackendAgent.getSocket().isConnected());
    }

    public void initializeFotaSAAgent(ConnectionController.ConnectionResultCallback callback) {
        Log.D("");
        connectionResultCallback = callback;
        SAAgentV2.requestAgent(FotaProviderInitializer.getContext(), FotaSAAgent.class.getName(), saAgentCallback);
    }

    public void releaseFotaSAAgent() {
        Log.D("");
        if (mBackendAgent != null) {
            mBackendAgent.releaseAgent();
            mBackendAgent = null;
        }
    }
}
