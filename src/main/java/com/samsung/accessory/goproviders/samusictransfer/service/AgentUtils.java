/*
 * Caches one TransferService, obtained asynchronously from the accessory framework, in a static
 * field. getInstance and getInstanceCallback return whatever is cached. When the cache is empty
 * they ask SAAgentV2 for the agent and still return null, so the first call only starts the
 * request and a later call sees the service. onDisConnected empties the cache, so the next call
 * requests the agent again.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;
import android.util.Log;

import com.samsung.accessory.goproviders.samusictransfer.basics.debug.LogDumpUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.sdk.accessory.SAAgentV2;

public final class AgentUtils {

    private static TransferService mTransferService;

    private static final String TAG = "AgentUtils";

    /**
     * Shared callback used by getInstance; it is the only place the cache is filled.
     */
    private static SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            iLog.d(TAG, "SAAgentV2.RequestAgentCallback : onAgentAvailable agent : "
                    + LogDumpUtil.getPeerAgentLog(agent));
            mTransferService = (TransferService) agent;
        }

        @Override
        public void onError(int errorCode, String errorString) {
            Log.e(TAG, "SAAgentV2.RequestAgentCallback : onError i:" + errorCode + ", s:" + errorString);
        }
    };

    public static TransferService getInstance(final Context context) {
        iLog.d(TAG, "getInstance service : " + mTransferService);
        if (mTransferService == null) {
            SAAgentV2.requestAgent(context, TransferService.class.getName(), mAgentCallback);
        }
        return mTransferService;
    }

    /**
     * Here the caller's own callback receives the agent, so this request does not fill
     * mTransferService.
     */
    public static TransferService getInstanceCallback(final Context context, SAAgentV2.RequestAgentCallback agentCallback) {
        iLog.d(TAG, "getInstanceCallback service : " + mTransferService);
        if (mTransferService == null) {
            SAAgentV2.requestAgent(context, TransferService.class.getName(), agentCallback);
        }
        return mTransferService;
    }

    public static void onDisConnected() {
        mTransferService = null;
    }
}
