package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.accessory.SAAgentV2;

public class ScreenUnlockReceiver extends BroadcastReceiver {
	private ProviderServiceImpl mProviderServiceImpl = null;
	
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        Debug.logd(new Exception(), "intent.getAction() : " + action);

        mProviderServiceImpl = WifiDisplayCtrl.getProviderServiceImpl();        

        if(mProviderServiceImpl==null) {
    		// The request completes asynchronously and its callback stores the agent in this
    		// receiver's field. The check below sees that agent only if the callback has already
    		// run.
    		SAAgentV2.requestAgent(context.getApplicationContext(),ProviderServiceImpl.class.getName(),
    				new SAAgentV2.RequestAgentCallback() {
    			@Override
    			public void onError(int errorCode, String message) {
    				Debug.logd(new Exception(), "onError");
    			}

    			@Override
    			public void onAgentAvailable(SAAgentV2 agent) {
    				Debug.logd(new Exception(), "onAgentAvailable()");
    				mProviderServiceImpl = (ProviderServiceImpl) agent;
    			}
    		}
    		);        	
        }
        
        // Without an agent there is nothing to notify, so the broadcast is dropped.
        if ((mProviderServiceImpl!=null) && (Intent.ACTION_USER_PRESENT.equals(action))) {
        	mProviderServiceImpl.receiveScreenUnlockedEvent();
        }
        
    }
}
