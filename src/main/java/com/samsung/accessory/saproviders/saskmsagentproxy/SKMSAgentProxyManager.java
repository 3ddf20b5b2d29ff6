package com.samsung.accessory.saproviders.saskmsagentproxy;

import android.content.Context;
import android.os.Binder;
import android.util.Log;

import com.skms.android.agent.SKMSAgentProxy;
import com.skms.android.agent.SKMSProxyData;

/*
 * This class implements interface for accessing exposed methods
 * to upper layer of applications.
 */
public class SKMSAgentProxyManager extends SKMSAgentProxy.Stub
{
    private SKMSProxy proxy = null;
    private Context appContext = null;

    /**
     * Local error codes returned in place of a peer return code; callers receive both as plain
     * strings.
     */
    private static final String ERROR_UNKNOWN          = "10000000",
                                ERROR_NOT_IMPLEMENTED  = "10000001",
                                ERROR_SKMS_DATA_NULL   = "10300000";

    // Synchronized: the caller package set below is static and must stay that of the running command.
    @Override
    public synchronized String jobExecutorManager(SKMSProxyData skmsProxyData)
    {
        Log.i(SKMSAgentProxyService.APP_TAG, "Entering jobExecutorManager");

        if (skmsProxyData == null)
        {
            Log.e(SKMSAgentProxyService.APP_TAG, "SKMSProxyData is null");
            return ERROR_SKMS_DATA_NULL;
        }

        // Records the binder caller's package so progress broadcasts go to that app. getNameForUid
        // returns null for an unknown uid, and sendProgress then drops every progress update.
        proxy.setCallerPkg(appContext.getPackageManager().getNameForUid(Binder.getCallingUid()));

        Log.i(SKMSAgentProxyService.APP_TAG, "Executing command");
        String result;

        try
        {
            // These are the same codes SKMSProxy sends to the peer. Unlisted codes return
            // ERROR_NOT_IMPLEMENTED without contacting it.
            switch (skmsProxyData.mCmd)
            {
                case 0x65: // Execute and get Response
                    result = proxy.execute(skmsProxyData);
                    break;

                case 0x67: // Get CPLC
                    result = proxy.getCPLC();
                    break;

                case 0x68: // Get memory information
                    result = proxy.getMemory();
                    break;

                case 0x69: // Check eligibility
                    result = proxy.isEligible();
                    break;

                default:
                    result = ERROR_NOT_IMPLEMENTED;
                    break;
            }
        }
        catch (SKMSException e)
        {
            Log.e(SKMSAgentProxyService.APP_TAG,
                    "Error acquired during execution command: " + e.getMessage());
            // Every proxy failure collapses to this one code; the detail exists only in the log.
            return ERROR_UNKNOWN;
        }

        Log.i(SKMSAgentProxyService.APP_TAG, "jobExecutorManager result: " + result);
        return result;
    }

    /*
     * Called when the Service is unbound
     * to release all resources taken by SDK.
     */
    void stop()
    {
        Log.i(SKMSAgentProxyService.APP_TAG, "Stopping AgentProxyManager");
        // Guarded so a second stop does nothing.
        if (proxy != null)
        {
            proxy.destroy();
            proxy = null;
        }
    }

    /*
     * Constructor
     * @param context  Context reference of the Service class that will use Samsung SAP services.
     */
    SKMSAgentProxyManager(Context context)
    {
        proxy = new SKMSProxy(context);
        appContext = context;
    }
}
