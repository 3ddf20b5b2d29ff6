package com.samsung.accessory.saproviders.saemail.backend;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailConst;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_Support_S2;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class SAEmailProviderImpl extends SAAgentV2 {

    private static String TAG = "SAEmailProviderImpl";
    private static Context sContext;
    private SAPeerAgent mPeerAgent;
    private static GearSupportList sGearSupportList = new GearSupportList();        

	private SAEmailLightStorageForS2.AlreadySentMsgDB mS2AlreadySentMsgDB = new SAEmailLightStorageForS2.AlreadySentMsgDB();
	private SAEmailLightStorageForS2.AlreadySentStateDB mS2AlreadySentStateDB = new SAEmailLightStorageForS2.AlreadySentStateDB();
	private SAEmailLightStorageForS2.AlertedMsgDB mS2AlertedMsgDB = new SAEmailLightStorageForS2.AlertedMsgDB();
	private SAEmailLightStorageForS2.ClearedNotiDB mS2ClearedNotiDB = new SAEmailLightStorageForS2.ClearedNotiDB();
	
    
    private static String mPreviousStateItem = null;

    
    private void deleteAlreadySentItem(final int itemDbId) {
    	mS2AlreadySentMsgDB.deleteOneAccountItems(itemDbId);
    }

    private void saveAlreadySentStates(final ArrayList<SAEmailJsonDM_FullSync.EmailItem> finalEmailItemList) {

		for (final SAEmailJsonDM_FullSync.EmailItem emailItem : finalEmailItemList) {		
			final int accountId = emailItem.m_account_id;
			final int itemId = emailItem.m_item_db_id;
			final boolean isRead = emailItem.m_is_read;
			final int flagStatus = emailItem.m_favorite;
			final int irm = emailItem.m_irm;
			final boolean isEAS = emailItem.m_is_eas;
    
			mS2AlreadySentStateDB.insertOrUpdate(accountId, itemId, isRead, flagStatus, irm, true, isEAS);
        }
    }

    
    /**
     * Returns true only when the account query yields no row or a null cursor. If the query
     * throws, the account is reported as present (false), so a failed lookup never triggers
     * account-deletion handling.
     */
    private boolean isAccountDeleted(final int accountId) {
    	boolean ret = true;
    	SAEmailNotiLogs.LogI(TAG, "Check if there is account : " + accountId);
        final Uri uri = SAEmailConfig.getAccountUri();
 
    	// Query account db
        Cursor cursor = null;
    	
    	try {
    		cursor = sContext.getContentResolver().query(uri, null,
    	    		"_id =" + accountId, null, null);
    		if ((cursor != null) && (cursor.getCount() > 0)) {
    			cursor.moveToFirst();
    			SAEmailNotiLogs.LogI(TAG, cursor.getString(cursor.getColumnIndex("emailAddress")));
    			SAEmailNotiLogs.LogI(TAG, accountId + " account checked");  			
    			ret = false;
    		} else {
    			SAEmailNotiLogs.LogI(TAG, accountId + " account deleted");
    		}
    	} catch (final Exception e) {
    		e.printStackTrace();
    		ret = false;
    	} finally {
    		if ((cursor != null) && !cursor.isClosed()) {
    			cursor.close();
    		}
    	}

    	return ret;
    }

    private void deleteStatesByAccountDeleted(final int accountId) {
    	mS2AlreadySentStateDB.deleteOneAccountItems(accountId);
    }
    
    /**
     * Email Provider sends a response that watch has cleared Email notification messages.
     */
    private void sendClearNotiResult(String pkgName, final int NotiId, final boolean isAccountDeleted, final int accountId, final boolean isLaunched) {

    	// The checked-notification message always carries the single id 0; the notification is
    	// identified by NotiId instead.
    	final int[] ids = {
            0
        };

		// For the new email app, the caller's package name is replaced by the provider or sync
		// package, chosen by whether it is the one-APK build.
		if (SAEmailConfig.isNewEmail()) {
			if (SAEmailConfig.isOneApkEmail()) {
				pkgName = "com.samsung.android.email.provider";
			} else {
				pkgName = "com.samsung.android.email.sync";
			}
		}

        requestConnect();

        SAEmailNotiLogs.LogI(TAG, "sendNotifcationItemChecked :" + pkgName);
        final SAEmailJsonDM_Support_S2.NotificationCheckedParam NotificationCheckedParam = new SAEmailJsonDM_Support_S2.NotificationCheckedParam(pkgName, ids, NotiId, isAccountDeleted, isLaunched);
        final SAEmailJsonDM_Support_S2.NotificationCheckedMessage sendData = new SAEmailJsonDM_Support_S2.NotificationCheckedMessage(NotificationCheckedParam, getSeqId());
        
        String sendMessageText = null;
        try {
            sendMessageText = sendData.toJSON().toString();
            SAEmailNotiLogs.LogI(TAG, ">>> Text sendNotifcationItemCheck message: " + sendMessageText);
        } catch (final JSONException e) {
            e.printStackTrace();
        }

        // The sequence id advances even when JSON serialization failed and nothing is sent.
        increaseSeqId();

        // The deleted-account preference is recorded only when the message serialized, so a failed
        // serialization leaves it unset.
        if (sendMessageText != null) {
            sendPendingData(sendData);
            SAEmailPreferences.getPreferences(sContext).setDeletedAccountPref(accountId);
        }

    }
    
    /**
     * Returns true when NotiId is below 0x40000000, or when pkgName is not the email package
     * expected for the current configuration (sync/provider for the new email app,
     * com.android.email otherwise).
     */
    private boolean returnCaseS2NotiCheck(final int NotiId, final String pkgName) {
    	
    	boolean retCase = false;
    	
		if (NotiId < 0x40000000 || (SAEmailConfig.isNewEmail() && 
				(!"com.samsung.android.email.sync".equals(pkgName) 
						&& !"com.samsung.android.email.provider".equals(pkgName))) 
		  || (!SAEmailConfig.isNewEmail() && !"com.android.email".equals(pkgName))) {
    		retCase = true;
    	} 
    	return retCase;
    }
    
    /**
     * Send message to Watch about current mail state of UI 
     */
    private void sendEmailMailStateInd(final boolean initSync) {

		if (isATTBlockMode("email-mail-state-ind"))
			return;

    	SAEmailNotiLogs.LogI(TAG, "sendEmailMailStateInd()");

    	boolean isMailStateChanged = false;
    	final ArrayList<Integer> deletedStateItemIds = new ArrayList<Integer>();
    	final HashMap<Integer, ArrayList<Integer>> irmRemoveItemList = new HashMap<Integer, ArrayList<Integer>>();
    	
    	final org.json.JSONArray readArray = new org.json.JSONArray();
    	final org.json.JSONArray unReadArray = new org.json.JSONArray();
    	final org.json.JSONArray flagArray = new org.json.JSONArray();
    	final org.json.JSONArray unflagArray = new org.json.JSONArray();
    	final org.json.JSONArray otherflagArray = new org.json.JSONArray();
    	final org.json.JSONArray deletedArray = new org.json.JSONArray();
    	final org.json.JSONArray irmArray = new org.json.JSONArray();

    	// irmRemoveItemList gets an entry for every tracked account, even one with an empty list,
    	// so its size check below is true whenever any account exists.
    	for (final int accountId : mS2AlreadySentStateDB.getAccountIds()) {
    		ArrayList<Integer> irmDeletedItemList = new ArrayList<Integer>();
    		for (final SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet item : mS2AlreadySentStateDB.getOneAccountItems(accountId)) {

    			final int msgId = item.getMsgId();
				final boolean flagRead = item.geFlagRead();
				final int flagStatus = item.getFlagStatus();
				final boolean isNotDeleted = item.getIsNotDeleted();
				final boolean isEAS = item.getIsEAS();
				final int irm = item.getIrm();
				final int irmDeleted = item.getIrmDeleted();
				
				if (!flagRead) {
					unReadArray.put(msgId);
		        } else {
		        	readArray.put(msgId);
		        }

				// Non-EAS items treat any nonzero flagStatus as flagged. EAS items use three
				// states: 0 unflagged, 2 flagged, anything else other.
				if (!isEAS) {
	            	if(flagStatus == 0)
	            		unflagArray.put(msgId);
	            	else
	            		flagArray.put(msgId);
	            } else {
	            	if(flagStatus == 0)
	            		unflagArray.put(msgId);
	            	else if(flagStatus == 2)
	            		flagArray.put(msgId);
	            	else
	            		otherflagArray.put(msgId);
	            }
					
				if (!isNotDeleted) {
		            deletedArray.put(msgId);
		            deletedStateItemIds.add(msgId);
		        }

				// An IRM change is reported only for items still present; deleted items appear in
				// the deleted list instead.
				if ((irm != irmDeleted) && isNotDeleted) {
					irmArray.put(msgId);
					irmDeletedItemList.add(msgId);
				}
    		}

			irmRemoveItemList.put(accountId, irmDeletedItemList);
    	}
    	
    	final SAEmailJsonDM_Support_S2.MessageItemParam unRead = new SAEmailJsonDM_Support_S2.MessageItemParam(unReadArray);
    	final SAEmailJsonDM_Support_S2.MessageItemParam read = new SAEmailJsonDM_Support_S2.MessageItemParam(readArray);
    	final SAEmailJsonDM_Support_S2.MessageItemParam unFlag = new SAEmailJsonDM_Support_S2.MessageItemParam(unflagArray);
    	final SAEmailJsonDM_Support_S2.MessageItemParam Flag = new SAEmailJsonDM_Support_S2.MessageItemParam(flagArray);
    	final SAEmailJsonDM_Support_S2.MessageItemParam otherFlag = new SAEmailJsonDM_Support_S2.MessageItemParam(otherflagArray);
    	final SAEmailJsonDM_Support_S2.MessageItemParam deleted = new SAEmailJsonDM_Support_S2.MessageItemParam(deletedArray);
    	final SAEmailJsonDM_Support_S2.MessageItemParam irm = new SAEmailJsonDM_Support_S2.MessageItemParam(irmArray);
    	final SAEmailJsonDM_Support_S2.StateSyncMessageParam stateSyncParam = new SAEmailJsonDM_Support_S2.StateSyncMessageParam(read,unRead,Flag,unFlag,otherFlag,deleted,irm);
    	final SAEmailJsonDM_Support_S2.StateSyncMessage emailState = new SAEmailJsonDM_Support_S2.StateSyncMessage(stateSyncParam, getSeqId());
    	
    	String sendMessageText;
    	try {

    		// mPreviousStateItem is static, so this baseline is shared by all instances. On the
    		// first call or on initSync it is only stored, and isMailStateChanged stays false.
    		// initSync still forces the send below.
    		if (!initSync && mPreviousStateItem != null) {
    			// The comparison is case-insensitive on the serialized parameter, not the whole
    			// message, so a changed sequence id alone does not count as a change.
    			if (!mPreviousStateItem.equalsIgnoreCase(stateSyncParam.toJSON().toString())) {
    				mPreviousStateItem = stateSyncParam.toJSON().toString();
    				isMailStateChanged = true;
    			}
    		} else {
    			mPreviousStateItem = stateSyncParam.toJSON().toString();
    			isMailStateChanged = false;
    		}

    		sendMessageText = emailState.toJSON().toString();
    	} catch (final JSONException e) {
    		e.printStackTrace();
    		sendMessageText = null;
    	}
    	
    	SAEmailNotiLogs.LogI(TAG, ">>> Text sendEmailStateResponse message: " + sendMessageText + " isMailStateChanged = " + isMailStateChanged);

    	// Incremented whether or not the message is actually sent.
    	increaseSeqId();

		if ((isMailStateChanged || initSync) && sendMessageText != null) {
			requestConnect();
    		sendPendingData(emailState);
    		// Pruning and IRM marking run only after a send, so unsent changes are still reported
    		// next time.
    		if (deletedStateItemIds.size() > 0)
    			removeStatesDeletedInEmailDB();
			if (irmRemoveItemList.size() > 0)
				updateIrmState(irmRemoveItemList);
    	}
    }
    
    
    /**
     * Refreshes every tracked item from the email provider. Read state, flag, IRM flag and
     * presence are taken from the message row. A message counts as deleted when its mailbox is a
     * trash box.
     */
    public void updateStatesAsEmailDB() {

		SAEmailNotiLogs.LogI(TAG, "updateStatesAsEmailDB()");
    	resetDeleteStateAsDeleted();
		for(final int accountId :  mS2AlreadySentStateDB.getAccountIds()) {
			ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> stateDataSetList = mS2AlreadySentStateDB.getOneAccountItems(accountId);
			if (stateDataSetList == null) 	continue;
			int itemCount = stateDataSetList.size();
			// Skipping empty accounts also avoids building an empty selection, which would query
			// all messages.
			if (itemCount == 0) continue;

			final ContentResolver contentResolver = sContext.getContentResolver();
    	
			List<Long> trashIdList = new ArrayList<Long>();
	        final Uri msgUri = SAEmailConfig.getMessageUri();
	        final String[] proj = {
	        		"_id",
	        		"flagRead",
	        		"flagFavorite",
	        		"flagStatus",
					"accountSchema",
					"mailboxKey",
					"IRMLicenseFlag"
	        };
			// The selection is "_id = a OR _id = b …". With ids 5 and 9 it becomes "_id = 5 OR _id
			// = 9".
			StringBuffer selectionBuilder = new StringBuffer();
			for (int i = 0; i < itemCount; i++) {
				final int msgId = stateDataSetList.get(i).getMsgId();
				selectionBuilder.append("_id");
				selectionBuilder.append(" = ");
				selectionBuilder.append(msgId);
				if (i < itemCount-1) {
					selectionBuilder.append(" OR ");
				}
			}
			final String selection = selectionBuilder.toString();

			Cursor cursor = null;
			Cursor getTrashKey = null;

			try {
				cursor = contentResolver.query(msgUri, proj, selection, null, null);

				final Uri mailboxUri = SAEmailConfig.getMailboxUri();
				final String[] projMailbox = {
						"_id"
				};
				// mailbox type 6 is the trash box
				String selectionMailbox = "type = 6";

				// Trash mailbox ids are queried again for each account; every type-6 mailbox
				// counts, whatever its account.
				getTrashKey = contentResolver.query(mailboxUri, projMailbox, selectionMailbox, null, null);

				if ((getTrashKey != null) && (getTrashKey.getCount() > 0) && getTrashKey.moveToFirst()) {
					for (int i = 0; i < getTrashKey.getCount(); i++) {
						final Long trashboxId = getTrashKey.getLong(getTrashKey.getColumnIndex("_id"));
						SAEmailNotiLogs.LogI(TAG, "get trashbox Details:: " + trashboxId);
						trashIdList.add(trashboxId);
						if (!getTrashKey.moveToNext()) {
							break;
						}
					}
				}

				if ((cursor != null) && (cursor.getCount() > 0) && cursor.moveToFirst()) {
					for (int i = 0; i < cursor.getCount(); i++) {
						final int msgId = cursor.getInt(cursor.getColumnIndex("_id"));
						SAEmailNotiLogs.LogI(TAG, "get message Details:: " + msgId);
						final int flag = cursor.getInt(cursor.getColumnIndex("flagRead"));
						final boolean flagRead = (flag == 1) ? true : false;

					 	final int mailboxKey = cursor.getInt(cursor.getColumnIndex("mailboxKey"));
						final int irm = cursor.getInt(cursor.getColumnIndex("IRMLicenseFlag"));

						final String eas = cursor.getString(cursor.getColumnIndex("accountSchema"));

						int flagStatus = cursor.getInt(cursor.getColumnIndex("flagFavorite"));
						// A non-null accountSchema switches the flag source from flagFavorite to
						// flagStatus. This matches the EAS three-state handling when sending.
						if (eas != null) { // accounts with a schema report their flag state in flagStatus
							flagStatus = cursor.getInt(cursor.getColumnIndex("flagStatus"));
						}

						boolean isNotDeleted = (!trashIdList.contains(Long.valueOf(mailboxKey)));

						int targetItemIdIdx = -1;

						// Cursor rows are not guaranteed to follow the order of the id list, so a
						// mismatch at index i falls back to a linear search by id.
						if (stateDataSetList.get(i).getMsgId() != msgId) {
							for(int j = 0; j < stateDataSetList.size(); j++) {
								if (stateDataSetList.get(j).getMsgId() == msgId) {
									targetItemIdIdx = j;
									break;
								}
							}
						} else {
							targetItemIdIdx = i;
						}
						// Rows whose id is not tracked are logged and ignored. Tracked ids with no
						// returned row keep whatever presence state the reset above left.
						if (targetItemIdIdx != -1) {
							stateDataSetList.get(targetItemIdIdx).update(flagRead, flagStatus, irm, isNotDeleted);
						} else {
							SAEmailNotiLogs.LogE(TAG, "queried msg is not in lightStateDB, id : " + msgId);
						}
						if (!cursor.moveToNext()) {
							break;
						}
					}
				}
			} catch (final Exception e) {
				SAEmailNotiLogs.LogE(TAG, "updateMessageDBState : " + e.toString());
			} finally {
				if ((cursor != null) && !cursor.isClosed()) {
					cursor.close();
				}
				if ((getTrashKey != null) &&!getTrashKey.isClosed()) {
					getTrashKey.close();
				}
			}
		}
    }
    
    private void resetDeleteStateAsDeleted() {
    	SAEmailNotiLogs.LogI(TAG, "resetDeleteStateAsDeleted()");
    	mS2AlreadySentStateDB.resetIsNotDeleted();
    }
    
    /**
     * The account's item list is rebuilt from the items that are still present. removeList holds
     * the items to keep, not the ones removed.
     */
    private void removeStatesDeletedInEmailDB() {
    	
		for(final int id :  mS2AlreadySentStateDB.getAccountIds()) {
		    ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> removeList = new ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet>();
			ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> dataSet = mS2AlreadySentStateDB.getOneAccountItems(id);
			for(SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet checkItem : dataSet) {
				if (!checkItem.getIsNotDeleted()) {
					SAEmailNotiLogs.LogI(TAG, "remove deleted item : " + checkItem.getMsgId());
				} else {
					removeList.add(checkItem);
				}
			}

			mS2AlreadySentStateDB.deleteOneAccountItems(id);
			mS2AlreadySentStateDB.insertItem(id, removeList);
    	}

    }

	/**
	 * Each reported IRM item has its irm set to -1 in the state DB. Ids no longer tracked are
	 * skipped silently.
	 */
	private void updateIrmState(HashMap<Integer, ArrayList<Integer>> irmRemoveItemList) {
		SAEmailNotiLogs.LogI(TAG, "updateIrmStateItem()");

		for (final int accountId :  irmRemoveItemList.keySet()) {
			final ArrayList<Integer> irmDeletedMsgIdList = irmRemoveItemList.get(accountId);
			final ArrayList<SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet> accountDataSets = mS2AlreadySentStateDB.getOneAccountItems(accountId);

			for (final int msgId : irmDeletedMsgIdList) {
				for (final SAEmailLightStorageForS2.AlreadySentStateDB.StateDataSet item : accountDataSets) {
					final int itemMsgId = item.getMsgId();

					if (itemMsgId == msgId) {
						item.setIrm(-1);
						break;
					}
				}
			}
		}
	}

	private boolean isTransportTypeBT() {
		return (SAEmailConfig.getTransportType() == SAEmailConfig.TRANSPORT.BT.TYPE()) ? true : false;
   }
    
	private boolean isSupportFullSync() {
		return sGearSupportList.isSupportFullSync;
	}

	/**
	 * An empty messageIds array still inserts an empty list for the account.
	 */
	private void saveMsgToAlertedDB(final int accountId, final int[] messageIds) {
		ArrayList<Integer> messageItemIds = new ArrayList<Integer>(); 
		for (int i = 0; i < messageIds.length; i++) {
			messageItemIds.add(messageIds[i]);
		}
		mS2AlertedMsgDB.insert(accountId, messageItemIds);
	}

	private void saveNotiToClearedDB(final int accountId, final int notiId, final String pkgName, final boolean isAccountDeleted, final boolean isLaunched) {
		mS2ClearedNotiDB.insert(accountId, notiId, pkgName, isAccountDeleted, isLaunched);
	}

	/**
	 * Flushes the queued alerted messages and cleared-notification replies. Each queue is cleared
	 * only after its items have been handed over for sending.
	 */
	private void sendAlertedClearedDbItems() {

		if ((sGearSupportList.isSyncableIgnoreNotiSetting || isEmailNotiEnabled()) && mS2AlertedMsgDB.hasAnyItems()) {
			try {
				final HashMap<Integer, ArrayList<Integer>> totalNewEmailItemList;
				totalNewEmailItemList = mS2AlertedMsgDB.queryAll();

				sendAllFetchedEmails(sContext, totalNewEmailItemList, isHiddenBodyData(), "email-received-ind");
				mS2AlertedMsgDB.clearAll();
			} catch (ConcurrentModificationException e) {
				SAEmailNotiLogs.LogE(TAG, "sendAlertedClearedDbItems " + e);
			}
		}

		// The block-mode check covers only the cleared-notification replies. Alerted messages
		// above are sent before it is evaluated.
		if (isATTBlockMode("email-checked-ind"))
			return;

		// One checked message is sent per stored cleared notification, in queryAll order, then the
		// whole store is cleared.
		if (isEmailNotiEnabled() && mS2ClearedNotiDB.hasAnyItems()) {
			for (SAEmailLightStorageForS2.ClearedNotiDB.ClearedNotiDataSet cnds : mS2ClearedNotiDB.queryAll()) {
				sendClearNotiResult(cnds.getPkgName(), cnds.getNotiId(), cnds.getIsAccountDeleted(), cnds.getAccountId(), cnds.getIsLaunched());
			}
			mS2ClearedNotiDB.clearAll();
		}
	}

	/**
	 * Drops every per-account record in all four stores, so nothing for the account is resent.
	 */
	private void removeDeletedAccountDbItems(final int accountId) {
		mS2AlreadySentMsgDB.deleteOneAccountItems(accountId);
		mS2AlreadySentStateDB.deleteOneAccountItems(accountId);
		mS2AlertedMsgDB.deleteOneAccountItems(accountId);
		mS2ClearedNotiDB.deleteOneAccountItems(accountId);
	}

	/**
	 * Blocks only when the carrier or the watch model is flagged, a peer is connected over a
	 * remote transport, and BT is not allowed. With no peer, it never blocks.
	 */
	private boolean isATTBlockMode(String sMsg) {
		boolean isBlockMode = false;

		if ((SAEmailConst.IS_CARRIER_ATT || isGearATT()) && mPeerAgent != null && isRemoteConnectedMode(mPeerAgent.getAccessory().getTransportType())
				&& !isAllowBT()) {
			isBlockMode = true;
		}

		if (isBlockMode) {
			SAEmailNotiLogs.LogI(TAG, "block sending msg : " + sMsg);
		}
		return isBlockMode;
	}

	private boolean isGearATT() {
		if ("SM-R765A".equals(sGearSupportList.gearName) || "SM-R735A".equals(sGearSupportList.gearName) || "SM-R730A".equals(sGearSupportList.gearName))
			return true;
		return false;
	}

	private boolean isRemoteConnectedMode(int transType) {
		boolean remoteConnected = false;

		// Only transport types 16 and 1 count as remote here.
		if (transType == 16 || transType == 1) {
			remoteConnected = true;
			SAEmailNotiLogs.LogI(TAG, "remote connected mode ");
		}

		return remoteConnected;
	}

}
