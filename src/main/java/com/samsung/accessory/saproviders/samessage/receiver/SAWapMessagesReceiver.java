/*
 * Handles WAP push broadcasts that carry MMS PDUs, but only when the messaging package is the
 * default SMS app or no default is reported. The PDU is parsed first. Delivery reports, read
 * reports and, from API 23, MMS notifications go to checkMmsDdm, which extracts number, status,
 * date and extras, drops blocked senders and sends an SADdmEvent. Notifications are skipped
 * entirely while auto-retrieve is on. Every other parsed type starts SATelephonyChangedService
 * with ACTION_DATA_CHANGED.
 */
package com.samsung.accessory.saproviders.samessage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.BlockedNumberContract;
import android.provider.Telephony;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.SATelephonyChangedService;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SADdmEvent;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.DeliveryInd;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.EncodedStringValue;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.GenericPdu;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.NotificationInd;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduHeaders;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduParser;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.ReadOrigInd;
import com.samsung.accessory.saproviders.samessage.setting.SAMessageSetting;
import com.samsung.accessory.saproviders.samessage.sync.SATelephonyChangedServiceHandler;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SASyncUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

public class SAWapMessagesReceiver extends BroadcastReceiver {

    private static final String TAG = "GM/WapMessagesReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG,"onReceive() " + intent.getAction());
        String action = intent.getAction();
        if (Telephony.Sms.Intents.WAP_PUSH_RECEIVED_ACTION.equals(action)) {            
            String defaultSmsApp = SAMessageDefaultChecker.getInstance(context).getDefaultSmsPackage();
            // Returns when another app is the default. A null default package lets processing
            // continue.
            if ((defaultSmsApp != null) && !defaultSmsApp.equals(SAPackageInfo.getMessagePackageName())) {
                return;
            }
            
    		String type = intent.getType();
    		// Pushes with any other MIME type are ignored.
    		if("application/vnd.wap.mms-message".equals(type)){
    			byte[] data = intent.getByteArrayExtra("data");
    			PduParser parser = new PduParser(data);
    			GenericPdu pdu = parser.parse();
    			if (pdu == null) {
    				Log.e(TAG, "Invalid PUSH data");
    				return;
    			}
    			int msgType = pdu.getMessageType();
    			// True from API level 23. Below that, notification indications fall through to the
    			// data-changed branch.
    			boolean isLollip = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    			boolean autoRetrieve = SAMessageSetting.getAutoRetreive(context, defaultSmsApp, false);
    			// With auto-retrieve on, a notification indication enters this branch but is
    			// neither forwarded nor sent to the data-changed branch.
    			if (msgType == PduHeaders.MESSAGE_TYPE_DELIVERY_IND
    					|| msgType == PduHeaders.MESSAGE_TYPE_READ_ORIG_IND
    					|| (msgType == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND && isLollip)) {

    				if (!(msgType == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND && autoRetrieve)) {
                        // An event is built only when both the device check and the wear state
                        // pass.
                        if(!SAAccessoryConfig.isSecDevice()) {
                            Log.d(TAG, "onReceive() mms ddm or noti.. but just return. it is not a sec device");
                            return;
                        }

                        if (SASyncStateManager.getGearWearState(context)) {
                            checkMmsDdm(context, pdu, msgType);
                        } else {
                            Log.d(TAG, "onReceive() gearWear is false");
                        }
    				}

    			}else {

    				// Starts the service directly, without going through the debounce handler in
    				// SAOtherIntentReceiver.
    				Intent rintent = new Intent();					
    				rintent.setAction(SAOtherIntentReceiver.ACTION_DATA_CHANGED);
    				rintent.setClass(context, SATelephonyChangedService.class);
    				SATelephonyChangedServiceHandler.beginStartingService(context, rintent);

    			}
    		}
    		
        }
    }

	/**
	 * Each PDU type fills its own subset of fields. Fields a branch does not set reach sendDdmMsg
	 * as their initial zero, null or -1 values.
	 */
	private void checkMmsDdm(Context context, GenericPdu pdu, int type) {
		String num=null, sub=null, tspi=null;
		int msg_status=0, ddmType=-1;
		long date=0, exp=0, size=0;
		boolean isNoti = false;
		
		// The thread id is looked up for every type, before branching.
		long threadId = SATelephonyDbUtils.findMmsThreadId(context, pdu, type);
		if(type == PduHeaders.MESSAGE_TYPE_DELIVERY_IND) {
			DeliveryInd delivery = (DeliveryInd) pdu;
			EncodedStringValue[] tos = delivery.getTo();
			if (tos != null && tos.length > 0) {
	            // All recipients are joined into one string.
	            num = EncodedStringValue.concat(tos);
	        }
			msg_status = delivery.getStatus();
			// The PDU date is in seconds and is converted to milliseconds; for example, 1,700 s
			// becomes 1,700,000 ms.
			date = delivery.getDate() * 1000;
			// delivery report
			ddmType = 1;
			
			//date,status,type,recipient
		}else if(type == PduHeaders.MESSAGE_TYPE_READ_ORIG_IND) {
			
			EncodedStringValue value = pdu.getFrom();
			if (value != null) {
				num = value.getString();
			}
			ReadOrigInd read = (ReadOrigInd)pdu;
			msg_status = read.getReadStatus();
			date = read.getDate() * 1000;
			// read report
			ddmType = 2;
			//date,status,type,recipient
			
		}else if(type == PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND) {
			
			EncodedStringValue value = pdu.getFrom();
			if (value != null) {
				num = value.getString();
			}
			NotificationInd noti = (NotificationInd)pdu;
			exp = noti.getExpiry();
			size = noti.getMessageSize();
			EncodedStringValue v = pdu.getSubject();
			if (v != null) {
				sub = v.getString();
	        }
			else {
				// A missing subject becomes an empty string, while a missing sender number or
				// content location stays null.
				sub = "";
			}
			
			byte[] url = noti.getContentLocation();
			if(url != null) {
				// Decoded with the platform default charset.
				tspi = new String(url);
			}
			
			
			// For notifications the date is taken from the current time, not from the PDU.
			date = System.currentTimeMillis();
			// MMS notification
			ddmType = 3;
			isNoti = true;
			//exp, size, subject, recipient, nowdate(only), url, type
		}
		
		// Blocked-number filtering applies only where the blocked-number provider is supported;
		// elsewhere every sender passes.
		if(SASyncUtils.isBlockNumberProviderSupported(context)) {
	        if(BlockedNumberContract.isBlocked(context, num)) {
	        	Log.d(TAG, "Spam number, MMS blocked");
	            return;
	        }
		}
		
		
		SADdmEvent event = null;
		// 5 is the extended MMS event id
		event = new SADdmEvent(context, 5, isNoti);
		event.sendDdmMsg(context, threadId, msg_status, exp, size, sub, num,date, tspi, ddmType, false, 0);

	}
}
