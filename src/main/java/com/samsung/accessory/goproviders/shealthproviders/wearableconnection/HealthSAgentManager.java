/*
 * Hands intents, each tagged with an identifier, to a single HealthSAgent that is created lazily
 * through SAAgentV2.requestAgent. Until the agent exists, startSAPServiceV2 stores each intent and
 * its identifier in two parallel queues and asks for the agent. When the agent arrives, the
 * callback stores it, calls findPeers and drains the queues in arrival order. Both paths hold
 * mLockObject, so queued work and the agent assignment cannot interleave.
 */
package com.samsung.accessory.goproviders.shealthproviders.wearableconnection;

import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;
import com.samsung.android.sdk.accessory.SAAgentV2;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class HealthSAgentManager {
    private static final String TAG = "SHealth_Provider - HealthSAgentManager";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static HealthSAgentManager mInstance = new HealthSAgentManager();
    private final Object mLockObject = new Object();

    private HealthSAgent mSAgentV2 = null;

    /**
     * The two queues are always offered and polled together, so the nth intent stays paired with
     * the nth identifier.
     */
    private Queue<Intent> mIntentQueue = new LinkedBlockingQueue<Intent>();
    private Queue<Long> mIdentifierQueue = new LinkedBlockingQueue<Long>();

    public static HealthSAgentManager getInstance() {
        return mInstance;
    }

    private HealthSAgentManager() {

    }

    public synchronized void startSAPServiceV2(long sHealthIntentIdentifier, Intent sHealthIntent) {
        WLOG.i(TAG, "startSAPServiceV2() ");
        synchronized (mLockObject) {
            if (mSAgentV2 == null) {
                WLOG.i(TAG, "startSAPServiceV2() mSAgentV2 is null");
                mIntentQueue.offer(sHealthIntent);
                mIdentifierQueue.offer(sHealthIntentIdentifier);
                // With no context the intent stays queued but no agent is requested; it is
                // delivered only after a later requestAgent call succeeds.
                if (GoProviderApplication.getAppContext() == null) {
                    WLOG.e(TAG, "Context is null");
                    return;
                }
                // Each call made while the agent is still null issues another request, so two
                // early intents produce two requests.
                requestAgent();
            } else {
                mSAgentV2.startCommand(sHealthIntentIdentifier, sHealthIntent);
            }
        }
    }

    public void requestAgent() {
        Context appContext = GoProviderApplication.getAppContext();
        if (appContext == null) {
            WLOG.e(TAG, "Context is null");
            return;
        } else {
            WLOG.e(TAG, "requestAgent()");
            SAAgentV2.requestAgent(appContext, HealthSAgent.class.getName(), mRequestAgentCallback);
        }
    }

    private SAAgentV2.RequestAgentCallback mRequestAgentCallback = new SAAgentV2.RequestAgentCallback() {
        @Override
        public void onAgentAvailable(SAAgentV2 agent) {
            WLOG.i(TAG, "onAgentAvailable() ");
            synchronized (mLockObject) {
                mSAgentV2 = (HealthSAgent) agent;
                mSAgentV2.findPeers();
                checkQueue();
            }
        }

        @Override
        public void onError(int errorCode, String message) {
            // The agent stays null and queued intents remain, so the next startSAPServiceV2 call
            // requests the agent again.
            WLOG.e(TAG, "onError() errorCode : " + errorCode + ", message : " + message);
        }
    };

    /**
     * Runs only under mLockObject from onAgentAvailable. The loop tests only the intent queue and
     * relies on the identifier queue having the same length.
     */
    private void checkQueue() {
        while (!mIntentQueue.isEmpty()) {
            WLOG.i(TAG, "checkQueue()");
            mSAgentV2.startCommand(mIdentifierQueue.poll(), mIntentQueue.poll());
        }
    }
}
