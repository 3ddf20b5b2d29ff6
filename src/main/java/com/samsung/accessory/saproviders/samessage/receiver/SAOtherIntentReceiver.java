/*
 * Turns several broadcasts from the messaging app, the system and the watch manager into sync
 * work. Data-change broadcasts are debounced through one static TelephonyHandler, which starts
 * SATelephonyChangedService with a no_delay extra after a one-second quiet period. Screen-off and
 * wear-setting broadcasts start that service directly. Notification-clear broadcasts send a
 * NotiClearUpdate through SASapServiceManager on a new thread, but only when
 * SASyncStateManager.getBlockSyncUnderMdec() is false. CMAS stop requests are first stored through
 * SAStopAlertDbUtils and then checked by SASapServiceManager.
 */
package com.samsung.accessory.saproviders.samessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.SATelephonyChangedService;
import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.db.SAStopAlertDbUtils;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.sync.SASapNotificationCheckManager;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.sync.SATelephonyChangedServiceHandler;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;

public class SAOtherIntentReceiver extends BroadcastReceiver {
    private static final String TAG = "GM/OtherIntentReceiver";

    /**
     * Shared by onReceive and TelephonyHandler.getInstance. Because there is only one handler,
     * each new data-change broadcast can remove the message queued by the one before it.
     */
    private static TelephonyHandler sInstance = null;

    public static final String ACTION_SCREEN_OFF = "com.samsung.accessory.saproviders.SCREEN_OFF";
    public static final String ACTION_CHECK_NOTIFICATION_ITEM = "com.samsung.accessory.intent.action.CHECK_NOTIFICATION_ITEM";
    /**
     * Debounce window: a burst of DATA_CHANGED broadcasts produces a single service start, 1000 ms
     * after the last broadcast in the burst.
     */
    private static final long UPDATE_BADGE_DELAY_MS = 1000;
    
    
    /**
     * Notification ids that sendNotiClearUpdate maps to entries of SAEventType.REAL_NAME.
     */
    private static final int NOTIFICATION_ID_SMS = 123;
    private static final int NOTIFICATION_ID_CMAS = 1052;
    private static final int NOTIFICATION_ID_DDM = 888;
    
    public static final String ACTION_DATA_CHANGED = "com.samsung.accessory.saproviders.samessage.DATA_CHANGED";
    public static final String ACTION_DEFAULT_SMS_CHANGED = "com.samsung.accessory.saproviders.samessage.ACTION_DEFAULT_SMS_CHANGED";
    public static final String ACTION_DELETE_MESSAGE_NOTIFICATION = "com.samsung.android.messaging.action.CLEAR_GROUP_NOTIFICATION";
    private static final String EXTRA_NOTIFICATION_ID = "NOTIFICATION_ID";
    private static final String EXTRA_NOTIFICATION_ITEM_ID = "NOTIFICATION_ITEM_ID";
    private static final String EXTRA_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";
    public static final String ACTION_STOP_CMAS_ALERT = "com.samsung.accessory.saproviders.samessage.STOP_CMAS_ALERT";
    public static final String GEAR_WEAR_ONOFF_UPDATE = "android.intent.hostmanager.action.GEAR_WEAR_ONOFF_SETTING_UPDATE";

    @Override
    public void onReceive(Context context, Intent intent) {

    	// Only the CLEAR_ALL and SWEEP_NOTIFICATION branches read this flag. When isSupport
    	// returns true, those two branches send nothing.
    	boolean noti = SASapNotificationCheckManager.getInstance().isSupport("Messaging/ProtocolVer", 2);

        String action = intent.getAction();
        String msgAppPkgName = SAPackageInfo.getMessagePackageName();
        // Removing the queued message before sending a new one restarts the delay. For example,
        // broadcasts at 0 ms and 600 ms leave one message, which fires at 1600 ms.
        if (ACTION_DATA_CHANGED.equals(action)) {
        	sInstance = TelephonyHandler.getInstance(context);
            sInstance.removeMessages(0);
            Message msg = sInstance.obtainMessage(0);
            sInstance.sendMessageDelayed(msg, UPDATE_BADGE_DELAY_MS);
        } else if (ACTION_SCREEN_OFF.equals(action)) {
            Log.d(TAG, "ACTION_SCREEN_OFF");
            // The received intent keeps its action and is only redirected, so the service sees
            // ACTION_SCREEN_OFF.
            intent.setClass(context, SATelephonyChangedService.class);
            SATelephonyChangedServiceHandler.beginStartingService(context, intent);
		} else if ("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM_GEAR".equals(action)) {
			Log.d(TAG, "UPDATE_READ_STATUS_FROM_GEAR");
			SAWatchRelay.markAsRead(context, intent);
        } else if (action.equals("com.samsung.sms.action.CLEAR_ALL")) {
        	Log.d(TAG, "NOTIFICATION_CLEAR_ALL");

			// The clear-all update is sent only when the protocol check fails and sync is not
			// blocked. It is sent from a new thread rather than from onReceive.
			if(!noti) {
				if(SASyncStateManager.getBlockSyncUnderMdec()){
				}else {
					new Thread(new Runnable() {
						@Override
						public void run() {
							SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotiClearUpdate(true));
						}
					} , "THR:SAOhterIntentReceiver:NotiClearAll").start();
				}
			}
        } else if (action.equals("com.samsung.sms.action.SWEEP_NOTIFICATION")) {
        	Log.d(TAG, "NOTIFICATION_CLEAR_MESSAGE");
			if(!noti) {

				if(SASyncStateManager.getBlockSyncUnderMdec()){					
				}else {
					// Only sweeps of the messaging app's own notifications are forwarded. If
					// SAPackageInfo returns null, every sweep is dropped.
					if(msgAppPkgName != null && msgAppPkgName.equals(intent.getStringExtra(EXTRA_PACKAGE_NAME))) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotiClearUpdate(true));
							}
						} , "THR:SAOhterIntentReceiver:NotiClearMessage").start();
					}
				}
			}
        } else if (action.equals("com.android.mms.NOTIFICATION_DELETED_ACTION") || 
        		   action.equals(ACTION_DELETE_MESSAGE_NOTIFICATION)) {

        	Log.d(TAG, "Quick Panel Clear");
        	
			// Unlike the two branches above, this branch ignores the protocol check; a blocked
			// sync is the only reason for an early return.
			if(SASyncStateManager.getBlockSyncUnderMdec()){
				Log.d(TAG, "getEnableSyncNotiClear is false");
				return;
			}
			// Only below API 26 is the quick-panel clear forwarded. On API 26 and above this
			// branch logs and does nothing more.
			if (android.os.Build.VERSION.SDK_INT < 26) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotiClearUpdate(true));
					}
				} , "THR:SAOhterIntentReceiver:NotiDeleted").start();
			}
        } else if (ACTION_DEFAULT_SMS_CHANGED.equals(action)) {
        	Log.d(TAG, "Default SMS has been changed, sendDefaultSmsApplication()");
        	SAMessageDefaultChecker.getInstance(context).sendDefaultSmsApplication();
        } else if (ACTION_CHECK_NOTIFICATION_ITEM.equals(action)) {
        	Log.d(TAG, "ACTION_CHECK_NOTIFICATION_ITEM received");
        	// From API 23 on, this action is only logged.
        	if (Build.VERSION.SDK_INT >= 23) {
				Log.d(TAG, "over MOS, do nothing");
				return;
			}
        	
        	if (SASyncStateManager.getBlockSyncUnderMdec()){
        		Log.d(TAG, "getEnableSyncNotiClear is false");
        		return;
        	}
			
			// The update is forwarded only when the package matches and the intent has no item-id
			// extra. A missing NOTIFICATION_ID becomes -1, which sendNotiClearUpdate then drops.
			if(msgAppPkgName != null && msgAppPkgName.equals(intent.getStringExtra(EXTRA_PACKAGE_NAME)) && 
					!intent.hasExtra(EXTRA_NOTIFICATION_ITEM_ID)) {
				final int notificationId = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
				
				Log.d(TAG, "NOTIFICATION_PACKAGE_NAME = " + intent.getStringExtra(EXTRA_PACKAGE_NAME));
				Log.d(TAG, "NOTIFICATION_ID = " + notificationId);
				
				new Thread(new Runnable() {
					@Override
					public void run() {
						sendNotiClearUpdate(notificationId);
					}
				}, "THR:SAOhterIntentReceiver:CheckNotiItem").start();
			}
        } else if (GEAR_WEAR_ONOFF_UPDATE.equals(action)) {

            Log.d(TAG , "GEAR_WEAR_ONOFF_UPDATE");
            // Reads the stored wear preference under the key "value". Any value other than 0 or 1
            // starts no sync.
            int valueGearWearMgr = SASyncStateManager.getGearWearOnOffPref(context, "value");
            // 0 and 1 are the off and on states of the wear setting
            if(valueGearWearMgr == 0 || valueGearWearMgr == 1){
            	Log.d(TAG , "gear wear status changed run sync");
                intent.setClass(context, SATelephonyChangedService.class);
                SATelephonyChangedServiceHandler.beginStartingService(context, intent);
            }
        } else if(ACTION_STOP_CMAS_ALERT.equals(action) && !SAAccessoryConfig.isUSA()) {
        	stopCmasAlertInd(intent);
		}
    }

    /**
     * Runs on a worker thread, so the block flag is read again at send time. The notification id
     * is mapped to an app id: 123 gives REAL_NAME[1], 1052 gives REAL_NAME[3] and 888 gives
     * REAL_NAME[5]. Any other id except -1 keeps REAL_NAME[1]; -1 sends nothing.
     */
    private void sendNotiClearUpdate(final int notificationId) {
    	
    	if(SASyncStateManager.getBlockSyncUnderMdec()){
    		Log.d(TAG, "getEnableSyncNotiClear is false");
    		return;
    	}
    	
		String appId = SAEventType.REAL_NAME[1];
		Log.d(TAG, "message notification removed from quick panel, id = " + notificationId);
		switch (notificationId) {
		case NOTIFICATION_ID_SMS:
			appId = SAEventType.REAL_NAME[1];
			break;
		case NOTIFICATION_ID_CMAS:
			appId = SAEventType.REAL_NAME[3];
			break;
		case NOTIFICATION_ID_DDM:
			appId = SAEventType.REAL_NAME[5];
			break;
		default:
			break;
		}

		// -1 is the default that onReceive uses when the NOTIFICATION_ID extra is absent.
		if (notificationId != -1) {
			SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotiClearUpdate(true, appId));
		}
    }
    
    /**
     * Reads the "itemId" extra and rejects zero, negative or missing (-1) ids. For a valid id, the
     * database insert finishes on the new thread before checkStopAlert is called.
     */
    private void stopCmasAlertInd(Intent intent) {
    	final int itemId = intent.getIntExtra("itemId", -1);
    	
    	if(itemId <= 0) {
            Log.d(TAG, "STOP_CMAS_ALERT itemId is invalid");   
            return;
		}
    	
        Log.d(TAG, "STOP_CMAS_ALERT itemId : " + itemId);    
        
        new Thread(new Runnable() {

			@Override
			public void run() {
				SAStopAlertDbUtils.insertStopCmasAlert(SAProvidersApp.getContext(), itemId);
				SASapServiceManager.getInstance().checkStopAlert();
			}
		}, "THR:SAOhterIntentReceiver:stopCmasAlertInd").start();
    	
    }


    /**
     * Lazily created single Handler. It uses the no-argument Handler constructor, so it is bound
     * to the looper of the thread that first calls getInstance. The context from that first call
     * is kept for every later message, and contexts passed on later calls are ignored.
     */
    static public class TelephonyHandler extends Handler {
    	private Context mContext;

    	private TelephonyHandler(Context context) {
        	mContext = context;
        }
    	    	
    	public static TelephonyHandler getInstance(Context context) {
    		if(sInstance == null) {
    			sInstance = new TelephonyHandler(context);
    		}
    		
    		return sInstance;
    	}

        @Override
        public void handleMessage(Message msg) {
        	
            Log.d(TAG, "handleMessage " + msg.what);
            // The notification-check service is bound before every message, whatever its what
            // value.
            SASapNotificationCheckManager.getInstance().doBindService();
            
            Intent intent = null;
            
            switch (msg.what) {
                // what 0 is the only value onReceive posts. It builds a fresh DATA_CHANGED intent
                // for the service; any other value is only logged.
                case 0:
                    Log.d(TAG, "REASON_DATACHANGED");
                    intent = new Intent(ACTION_DATA_CHANGED);
                    intent.setClass(mContext, SATelephonyChangedService.class);
                    // The debounce wait has already passed by the time this runs, and the intent
                    // carries no_delay=true.
                    intent.putExtra("no_delay", true);
                    SATelephonyChangedServiceHandler.beginStartingService(mContext, intent);
                    break;
                default:
                    Log.d(TAG, "handleMessage : default action.");
            }
        }
    }

}
