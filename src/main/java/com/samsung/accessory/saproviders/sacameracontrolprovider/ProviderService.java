package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class ProviderService extends Service {

    private ProviderServiceImpl mProviderServiceImpl = null;
    private final IBinder mBinder = new LocalBinder();
    private static String TAG = "CAMERA_CONTROL";

    @Override
    public void onCreate() {
        Debug.logd(new Exception(), "Service started");

        mProviderServiceImpl = WifiDisplayCtrl.getProviderServiceImpl();        

        super.onCreate();

        if(mProviderServiceImpl==null) {
        	Debug.logd(new Exception(), "===========mProviderServiceImpl is null");
        }

        Debug.logd(new Exception(), "Service started========2");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Debug.logd(new Exception(), "Received start id " + startId + ": " + intent);
        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent unless start commands are pending.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Debug.logd(new Exception(), "Service onBind");
        if(mProviderServiceImpl!=null) {
       		Debug.logd(new Exception(), "======mProviderServiceImpl is not null");
        	return mProviderServiceImpl.onBind(intent);
        }
        
       	Debug.logd(new Exception(), "======mProviderServiceImpl is null");

		// Reached only when there is no agent. The returned binder exposes this service through
		// getService.
		return mBinder;
    }

    @Override
    public void onRebind(Intent intent) {
    	Debug.logd(new Exception(), "Service onRebind");
    	
		if(mProviderServiceImpl!=null) {
 			mProviderServiceImpl.onRebind(intent);
     	}
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
    	Debug.logd(new Exception(), "Service onUnbind");
    	
		if(mProviderServiceImpl!=null) {
 			// The agent asks for onRebind, so the next client's bind reaches it again.
 			return mProviderServiceImpl.onUnbind(intent);
     	}
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
    	Debug.logd(new Exception(), "onDestroy");
        super.onDestroy();
		if(mProviderServiceImpl!=null) {
 			// Clears the reference so this instance no longer holds the agent after destruction.
 			mProviderServiceImpl = null;
     	}
    }

    public class LocalBinder extends Binder {
        public ProviderService getService() {
            return ProviderService.this;
        }
    }
}
