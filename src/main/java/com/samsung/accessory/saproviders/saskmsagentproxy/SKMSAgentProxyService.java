package com.samsung.accessory.saproviders.saskmsagentproxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/*
 * The SKMSAgent Service class.
 */
public class SKMSAgentProxyService extends Service
{
    static final String APP_TAG = "SKMSAgentProxy";

    // Binder implementing the SKMSAgentProxy Stub, returned to bound clients
    private SKMSAgentProxyManager agent = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(APP_TAG, "Version: 2.3");
        agent = new SKMSAgentProxyManager(this);
    }

    // Called when an app connect to this service
    @Override
    public IBinder onBind(Intent intent)
    {
        Log.i(APP_TAG, "onBind() method called");
        // Only an intent whose action is this class's fully qualified name gets the binder; any
        // other bind receives null.
        if (SKMSAgentProxyService.class.getName().equals(intent.getAction()))
            return agent;

        Log.e(APP_TAG, "Wrong intent: " + intent.getAction());
        return null;
    }

    // Called when an app disconnect from this service
    @Override
    public boolean onUnbind(Intent intent)
    {
        Log.i(APP_TAG, "onUnbind() method called");
        if (agent != null)
        {
            // The agent is not recreated in this instance, so later onBind calls here return null.
            agent.stop();
            agent = null;
        }
        stopSelf();
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId)
    {
        Log.i(APP_TAG, "onStartCommand() method called");

        // START_STICKY asks the system to restart the service if its process is killed.
        return START_STICKY;
    }
}
