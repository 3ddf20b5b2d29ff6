package com.samsung.accessory.saproviders.saemail.backend;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel;
import com.samsung.android.sdk.accessory.SAAgentV2;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAEmailProviderImpl extends SAAgentV2 {
	
	private static String TAG = "SAEmailProviderImpl";
	private static HashMap<Integer, SANotiProviderConnection> mConnectionsMap;
	private static Context sContext;
	public static Boolean mIsReplySupport = false;
	private static GearSupportList sGearSupportList = new GearSupportList();
	private Handler mSendHandler;

	private HashMap<Integer, SAEmailLightStorage.ShowingNotificationsOnDevice> mShowingNotisOnDevice = new HashMap<Integer, SAEmailLightStorage.ShowingNotificationsOnDevice>();
	
	
	private HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>> getStatesBeforeTimestamp(HashMap<Integer, Long> timestamps, long beforeTimestamp, Context ctx){
		HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>> states = new HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>>();
		SAEmailDataEmail email = new SAEmailDataEmail(ctx);
		for (int accountId : timestamps.keySet()) {
			long latestTimestamp = timestamps.get(accountId);
			long fromTimeStamp = SAEmailUtils.getDestinationTimestampForExistStateInd(latestTimestamp, beforeTimestamp);
			// -1 means this account's timestamp falls outside the window, so the account is left
			// out of the result. Accounts whose state list is null are left out too.
			if(fromTimeStamp == -1){// nothing to send for this account
				continue;
			}
			ArrayList<SAEmailJsonDM_FullSync.EmailState> emailStateList = email.getStatesForEachAccount(accountId, latestTimestamp, fromTimeStamp);
			if(emailStateList != null){
				states.put(accountId, emailStateList);
			}
		}
		return states;
	}

	private void sendMailsAndStatesToGear(HashMap<Integer, Long> timestamps, final boolean isScreenOff, boolean isInitialSync) {
		long beforeTimestamp = SAEmailUtils.getBefore31daysTimestamp();

		boolean checkedScreenOn = !isScreenOff;
		boolean alerted = isAlerted();
		
		// an account with no timestamp yet is treated as initial sync
		if(!isInitialSync){
			for(int accountId :timestamps.keySet()){
				if(timestamps.get(accountId) == 0){
					isInitialSync = true;
					break;
				}
			}
		}
		// send emails, states and notis
		if(isInitialSync || checkedScreenOn || (!canSendMsgAlsoWhileUsingPhone() && alerted)){
			send3Messages(timestamps, beforeTimestamp);
			if(alerted){
				updateIsAlerted(false);
			}
		}else{
			if(isSendStateNeeded()){
				sendStatesBeforeTimestampToGear(timestamps, beforeTimestamp);
			}
		}
		// Account data is checked on every call, whichever branch ran above.
		sendAccountDataIfChanged(false);
	}
	
	private void send3Messages(HashMap<Integer, Long> timestamps, long beforeTimestamp){
		boolean needToSendNoti = sendAllEmailsAfterTimestamp(timestamps, beforeTimestamp, sContext);
		sendStatesBeforeTimestampToGear(timestamps, beforeTimestamp);
		// Notis are sent only when the email send reports they are needed. States are sent either
		// way.
		if(needToSendNoti){
			sendAllNotisToGear();
		}
	}
	
	private void sendStatesBeforeTimestampToGear(HashMap<Integer, Long> timestamps, long beforeTimestamp){
		if(isATTBlockMode("email-exist-state-ind")){
			return;
		}
		HashMap<Integer, ArrayList<SAEmailJsonDM_FullSync.EmailState>> states = getStatesBeforeTimestamp(timestamps, beforeTimestamp, sContext);
			if (states.size() > 0) {
				for (int accountId : states.keySet()) {
					sendEmailStateData(states.get(accountId), timestamps.get(accountId), accountId);
			}
		}
		// The needed flag is cleared even when no account had states. It stays set if the block
		// mode returns early.
		updateSendStateNeeded(false);
	}
	
	private void sendAllNotisToGear(){
		if(isATTBlockMode("email-noti-ind")){
			return;
		}
		if(!isEmailNotiEnabled()){
			SAEmailNotiLogs.LogI(TAG, "don't send noti-ind, return");
			return;
		}
		
		boolean doAlert = true;
		ArrayList<Integer> notiBacket;
		SAEmailDataEmail email = new SAEmailDataEmail(sContext);
		
		if(SAEmailConfig.isAfterOOSEmail(sContext)){
			if(!email.isEmailSettingsNotiEnabled()){
				SAEmailNotiLogs.LogI(TAG, "Email settings notification off so don't send noti-ind, return");
				return;
			}
		}
		
		if(SAEmailConfig.isOneApkEmail()){
			notiBacket = email.getSyncOnShowingInboxNotisFromNotiDb();    
		}else{
			notiBacket = getAllNotiFromArray();
		}
		
		// When the screen blocks alerting, notis are still sent, just with doAlert false.
		if(cannotSyncDueToScreenIsOn()){
			doAlert = false;
			SAEmailNotiLogs.LogI(TAG, "Screen is ON but canSendMsgAlsoWhileUsingPhone is OFF,, so doAlert is false case");
		}

		sendEmailNotiData(notiBacket, doAlert);
	}
	

	
	private ArrayList<Integer> getAllNotiFromArray(){
		ArrayList<Integer> notiBacket = new ArrayList<Integer>();
		// The list is built under the same lock that updateNotiArray uses. Account order follows
		// HashMap iteration and is not defined.
		synchronized (mShowingNotisOnDevice) {
			for(int accountId : mShowingNotisOnDevice.keySet()){
				SAEmailLightStorage.ShowingNotificationsOnDevice notiList = mShowingNotisOnDevice.get(accountId);
				for(int i=0; i<notiList.size(); i++){
					notiBacket.add(notiList.get(i));
				}
			}
			return notiBacket;
		}
	}
	
	private void initSupportedList(){
		sGearSupportList.isSyncableIgnoreNotiSetting = false;
		sGearSupportList.isAckSupport = false;
		sGearSupportList.isSyncOffSupport = false;
		sGearSupportList.isSupportFullSync = false;
	}
	
	/**
	 * Each key is read in its own try, so a missing or malformed key leaves only that field at its
	 * old value. Returns force-sync, which is false when absent or invalid.
	 */
	private boolean parseInitMessage(String received, ArrayList<Integer> accountIds){
		JSONObject paramObj = null;
		JSONArray syncOffAccIdArray = null;
		JSONObject policySupport = null;
		boolean force_sync = false;
		try {
			JSONObject obj = new JSONObject(received);
			paramObj  = obj.getJSONObject("param");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (paramObj != null) {
			try {
			    sGearSupportList.isAckSupport = paramObj.getBoolean("ack-support");
			} catch (JSONException e) {
			   SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}	    				
			try {
				sGearSupportList.isSyncOffSupport = paramObj.getBoolean("sync-off-support");
			} catch (JSONException e) {
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}
			try {
				sGearSupportList.isSupportFullSync = paramObj.getBoolean("full-sync-support");
			} catch (JSONException e) {
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}
			// device-name
			try {
				sGearSupportList.gearName = paramObj.getString("device-name");
			} catch (JSONException e) {
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}	
			
			try {
				if(paramObj.has("force-sync")){
					force_sync = paramObj.getBoolean("force-sync");
				}else{
					force_sync = false;
				}
			} catch (JSONException e) {
				force_sync = false;
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}
			
			// sync off account IDs
			try {
				syncOffAccIdArray = paramObj.getJSONArray("sync-off-account-id");
				if(syncOffAccIdArray != null){
					int n = syncOffAccIdArray.length();
					for(int i=0; i<n; i++){
						int id = syncOffAccIdArray.getInt(i);
						accountIds.add(id);
					}
				}
			} catch (JSONException e) {
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}
			
			// get support
			try {
				String support = paramObj.getString("support");
				SAEmailNotiLogs.LogI(TAG, "support :  " + support);
				if(support != null){
					// parse
					if (support.contains("notiEnabled")) {
						sGearSupportList.isSyncableIgnoreNotiSetting = true;
					}
				}
			} catch (JSONException e) {
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}
			
			try {
				policySupport = paramObj.getJSONObject("policySet");
				if(policySupport != null){
					readGearPolicyList(policySupport, false);
				}
			} catch (JSONException e) {
				SAEmailNotiLogs.LogE(TAG, e.getMessage());
			}
		}
		
			SAEmailNotiLogs.LogI(TAG, "ack-support :  " + sGearSupportList.isAckSupport);
			SAEmailNotiLogs.LogI(TAG, "sync-off-support :  " + sGearSupportList.isSyncOffSupport);
			SAEmailNotiLogs.LogI(TAG, "notiEnabled :  " + sGearSupportList.isSyncableIgnoreNotiSetting);
			SAEmailNotiLogs.LogI(TAG, "fullsync :  " + sGearSupportList.isSupportFullSync);
		return force_sync;
	}
	
	private void readGearPolicyList(JSONObject receivedPolicy, boolean partialData){
		
		if(!partialData){
			// A full policy set replaces the old list, while partial data only overwrites the keys
			// it carries. Only names from getPolicyNames are read, and a non-boolean value stops
			// the loop, keeping the keys read before it.
			sGearSupportList.policySupportList.clear();
		}
		
		String[] keys = SAEmailJsonDM_DeviceToGear.PolicyDataSet.getPolicyNames();
		try {
			for(String key : keys){
				if(receivedPolicy.has(key)){
					sGearSupportList.policySupportList.put(key, receivedPolicy.getBoolean(key));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	private void handleLaunchComposerReq(String received){
		SAEmailNotiLogs.LogI(TAG, "launchComposerActivity()");
		JSONObject paramObj = null;
		JSONObject obj = null;
		JSONArray params = null;
		String[] toList;
		try {
			obj = new JSONObject(received);
			paramObj = obj.getJSONObject("param");
			params = paramObj.getJSONArray("toList");
			
			if(params != null){
				toList = new String[params.length()];
				for(int i=0; i<params.length(); i++){
					toList[i] = params.getString(i);
				}
			}else{
				toList = new String[0];
			}
				
			// The composer target depends on which email package layout is installed. Any
			// exception, including a missing toList, is only logged and no activity is started.
			Intent intent = new Intent();
			if(SAEmailConfig.isNewEmail()){
				if(SAEmailConfig.isOneApkEmail()){
					ComponentName componentOneApk = new ComponentName("com.samsung.android.email.provider", "com.samsung.android.email.composer.activity.MessageCompose");
					intent.setComponent(componentOneApk);
				}else{
					ComponentName component = new ComponentName("com.samsung.android.email.composer", "com.samsung.android.email.composer.activity.MessageCompose");
					intent.setComponent(component);
				}
			}else{
				intent.setClassName("com.android.email", "com.android.email.activity.MessageCompose");
			}
			intent.setAction(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, toList);
			addDefaultFlag(intent);
			dismissKeyguard();
			sContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

    public static boolean checkEmailVersion(Context context)
    {
        PackageInfo pInfo = null;
        int versionCode = -1;
    
        // Packages are probed in order (legacy, then 5APK, then one apk), and the first one found
        // supplies the version. If none is found, versionCode stays -1.
        try {
            pInfo = context.getPackageManager().getPackageInfo("com.android.email", PackageManager.GET_META_DATA);
            SAEmailNotiLogs.LogI(TAG, "Email is legacy type.");
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        	try {
		        pInfo = context.getPackageManager().getPackageInfo("com.samsung.android.email.sync", PackageManager.GET_META_DATA);
		        SAEmailNotiLogs.LogI(TAG, "Email is 5APK type.");
		        versionCode = pInfo.versionCode;
        	} catch (PackageManager.NameNotFoundException e2) {
		        try {
		            pInfo = context.getPackageManager().getPackageInfo("com.samsung.android.email.provider", PackageManager.GET_META_DATA);
	        		versionCode = pInfo.versionCode;
		            SAEmailNotiLogs.LogI(TAG, "Email is one apk type.");
		        } catch (PackageManager.NameNotFoundException e3) {
		    		e3.printStackTrace();
		    		SAEmailNotiLogs.LogI(TAG, "Email type is ambiguous.");
		        }

        	}
        }
        
        // Reply is supported only above version 4420000, so -1 (no package found) turns it off.
        if(versionCode <= 4420000){
        	mIsReplySupport = false;
        }else{
        	mIsReplySupport = true;
        }
        
    	SAEmailNotiLogs.LogI(TAG,"Email  ReplySupport :" + mIsReplySupport);
		return mIsReplySupport;
		
    }

	private boolean write(String ConnectedPeerId, String data){
		return write(ConnectedPeerId, data, null);
	}
	
	private boolean write(String ConnectedPeerId, String data, SAEmailJsonDataModel.SendFinishedListener listener) {
		if (mConnectionsMap != null) {
            // The peer id string is parsed as an int for the message argument, so a non-numeric id
            // throws NumberFormatException here. Sending happens later on mSendHandler, and the
            // return value is false on every path, whether or not a message was queued.
            Message msg = mSendHandler.obtainMessage(0, Integer.valueOf(Integer.parseInt(ConnectedPeerId)));
            SAEmailJsonDataModel.SendMessageStruct sendMsgStruct = new SAEmailJsonDataModel.SendMessageStruct(ConnectedPeerId, 0L, data, listener);
            msg.obj = sendMsgStruct;
            mSendHandler.sendMessage(msg);
		}	
        return false;
	}
	/**
	 * A true result means the screen-off sync can be skipped. No state was marked as needed, and
	 * either phone-use sending was already allowed or no alert was held back.
	 */
	private boolean isScreenOffButDoNotHaveToSync(){
		if(!isSendStateNeeded()){
			SAEmailNotiLogs.LogI(TAG, "there was no launching email while screen is on");
			if(canSendMsgAlsoWhileUsingPhone()){
				SAEmailNotiLogs.LogI(TAG, "canSendMsgAlsoWhileUsingPhone is ON, so don't need to sync when screen is off, return");
				return true;
			}else if(!isAlerted()){
				SAEmailNotiLogs.LogI(TAG, "there was no alert while screen is on, return");
				return true;
			}
		}
		return false;
	}
	
	private boolean isReturnCaseForComeIn(int notiId, int accountId, boolean isInitSync){
		boolean isReturnCase = false;
		if(notiId < 1073741824){
			SAEmailNotiLogs.LogI(TAG, "notiId is wrong");
			isReturnCase = true;
		} else if(SAEmailUtils.isAccountSyncOff(accountId, sContext)){
			isReturnCase = true;
		} else {
			if(isAlertedCase(isInitSync)){
				updateIsAlerted(true);
				isReturnCase = true;
			}
		}
		return isReturnCase;
	}
	
	/**
	 * Returns true when sending must wait: the gear is not worn, or the screen is on and sending
	 * while using the phone is off. The one exception is an initial sync on a gear without
	 * full-sync support, which is still sent while the screen is on.
	 */
	private boolean isAlertedCase(boolean isInitSync){
		boolean isReturnCase = true;
		if(cannotSyncDueToGearWearOff()){
			SAEmailNotiLogs.LogI(TAG, "wear off status, so set isAlerted as true");
			return isReturnCase;
		}else if(cannotSyncDueToScreenIsOn()){
			SAEmailNotiLogs.LogI(TAG, "Screen is ON but canSendMsgAlsoWhileUsingPhone is OFF, so set isAlerted as true");
			if(isInitSync){
				if(!isSupportFullSync()){
					SAEmailNotiLogs.LogI(TAG, "but this is S2 VP1 isInitSync case, ret = false");
					isReturnCase = false;
				}
			}
			return isReturnCase;
		}
		isReturnCase = false;
		return isReturnCase;
		
	}
	
	private void NewMessageNotiComeIn(Intent intent){

		SAEmailNotiLogs.LogI(TAG, "NewMessageNotiComeIn()");
		
		String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
		int[] msgId = intent.getIntArrayExtra("NOTIFICATION_ITEM_ID");
		int notiId = intent.getIntExtra("NOTIFICATION_ID", 0);
		boolean bInboxNoti = intent.getBooleanExtra("NOTIFICATION_TYPE_DISTINGUISH", true);
		// Noti ids carry the account id above a fixed base, e.g. notiId 1073741829 gives account
		// 5. Ids below the base are rejected in isReturnCaseForComeIn.
		int accountId = notiId - 1073741824;
		boolean isItPolicyAccount = new SAEmailDataEmail(sContext).isItPolicyAccount(accountId);
		
		if(packageName == null){
			packageName = "";
		}
		
		// A missing item id array becomes {0}, so later steps can index it without a null check.
		if (msgId == null) {
			msgId = new int[1];
			msgId[0] = 0;
		}
		SAEmailNotiLogs.LogI(TAG, "Before check Item id: " + packageName + "-_-" + msgId.length + "-_-" + bInboxNoti + "-_-" + notiId + "-_-" + isItPolicyAccount);
		SAEmailNotiLogs.LogI(TAG, "NotiComeIn() isSyncableIgnoreNotiSetting : " + sGearSupportList.isSyncableIgnoreNotiSetting);
		
		// The showing-notification list is updated before the return check below, so it stays
		// current even when this noti is not forwarded to the gear.
		if(!SAEmailConfig.isOneApkEmail() && isSupportFullSync()){
			updateNotiArray(accountId, msgId);
		}
		
		boolean isInitSync = false;
		if(!isSupportFullSync()){
			isInitSync = intent.getBooleanExtra("NOTIFICATION_INIT_SYNC", false);
		}
		// A true result means the noti is held back. Without full-sync support the held ids are
		// kept in the alerted DB so they can be sent later.
		if(isReturnCaseForComeIn(notiId, accountId, isInitSync)){
			if(!isSupportFullSync()){
				if(isAlerted()){
					saveMsgToAlertedDB(accountId, msgId);
				}
			}
			return;
		}
		
		if(isSupportFullSync()){
			requestLatestTimeStamp(accountId, false, false);
		}else if(sGearSupportList.isSyncableIgnoreNotiSetting || isEmailNotiEnabled()) {
			ArrayList<Integer> filteredIds = checkItemAlreadySent(accountId, msgId);
			saveAlreadySentItems(accountId, filteredIds);
			sendOneAccountAlertedEmailsForS2VP1(sContext, accountId, filteredIds, isHiddenBodyData());
		}
	}
	
	private int getAccountIdFromNotiId(Intent intent, Context ctx){
		int accountID = -1;
		String packageName = intent.getStringExtra("NOTIFICATION_PACKAGE_NAME");
		int notiId = intent.getIntExtra("NOTIFICATION_ID", 0);
		int EXCHANGE_UI_NOTI_ACC_ID_BASE_LOWER = 0;
		// The base depends on the sending package, e.g. notiId 268435461 from the new UI package
		// gives account 5. Ids below the base give -1.
		if(SAEmailConfig.isNewEmail(ctx) && "com.samsung.android.email.ui".equals(packageName)){
			EXCHANGE_UI_NOTI_ACC_ID_BASE_LOWER = 268435456;
		}else{
			EXCHANGE_UI_NOTI_ACC_ID_BASE_LOWER = 1073741824;
		}
		
		if(notiId >= EXCHANGE_UI_NOTI_ACC_ID_BASE_LOWER){
			accountID = notiId - EXCHANGE_UI_NOTI_ACC_ID_BASE_LOWER;
		}
		return accountID;
	}
	
	private void updateNotiArray(int accountId, int[] ids){
		synchronized(mShowingNotisOnDevice){
			// A null array drops the account's entry entirely. Otherwise ids are merged with
			// duplicates skipped.
			if (ids == null){
				// delete all noti
				SAEmailNotiLogs.LogI(TAG, "clear all noti for acc : "+accountId);
				mShowingNotisOnDevice.remove(accountId);
			}else{
				SAEmailLightStorage.ShowingNotificationsOnDevice notificationsOnDevice = mShowingNotisOnDevice.get(accountId);
				if(notificationsOnDevice != null){
					for(int i=0; i<ids.length; i++){
						int id = ids[i];
						boolean isOldId = false;
						for(int j=0; j<notificationsOnDevice.size(); j++){
							if(id == notificationsOnDevice.get(j)){
								isOldId = true;
								break;
							}
						}
						if(!isOldId){
							notificationsOnDevice.add(id);
						}
					}
				}else{
					// For a new account, the entry is stored only inside the loop, so an empty
					// array stores nothing.
					notificationsOnDevice = new SAEmailLightStorage.ShowingNotificationsOnDevice();
					for(int j=0; j<ids.length; j++){
						notificationsOnDevice.add(ids[j]);
						mShowingNotisOnDevice.put(accountId, notificationsOnDevice);
					}
				}
			}
		}
	}
}
