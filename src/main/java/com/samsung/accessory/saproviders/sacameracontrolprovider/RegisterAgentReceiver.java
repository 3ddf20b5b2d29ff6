package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.sdk.accessory.SAAgentV2;

public class RegisterAgentReceiver extends BroadcastReceiver {
	static final String STR_REGISTER_AGENT = "com.samsung.accessory.action.REGISTER_AGENT";
	@Override
	public void onReceive(Context context, Intent intent) {
		Debug.logd(new Exception(), "RegisterAgentReceiver::onReceive - start_mirroring");
		String action = intent.getAction();
		Debug.logd(new Exception(), "intent.getAction() : " + action);
		
		if (STR_REGISTER_AGENT.equals(action)) {
			Intent intentExtra = new Intent(context, ProviderServiceImpl.class);
			intentExtra.putExtra("command", "start_mirroring");
			
			Debug.logd(new Exception(), "Has data?: [" + intentExtra.hasExtra("command") + "]");
			Debug.logd(new Exception(), "Extra data: [" + intentExtra.getStringExtra("command") + "]");
			
			// The application context is passed instead of the receiver's context, because the
			// receiver's context is valid only during onReceive while the request completes later.
			SAAgentV2.requestAgent(context.getApplicationContext(),ProviderServiceImpl.class.getName(),
					new SAAgentV2.RequestAgentCallback() {
				// errorCode and message are not kept, so a failed request leaves no trace beyond
				// this log line.
				@Override
				public void onError(int errorCode, String message) {
					Debug.logd(new Exception(), "onError");
				}
		
				@Override
				public void onAgentAvailable(SAAgentV2 agent) {
					// This receiver does not keep the returned agent.
					Debug.logd(new Exception(), "onAgentAvailable()");
				}
			}
			);
		}
	}
}
