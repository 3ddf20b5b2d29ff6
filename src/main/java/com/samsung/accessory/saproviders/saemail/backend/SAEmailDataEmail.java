/*
 * Reads email data through content providers and turns it into the values the JSON data models
 * carry: a state bit mask per message, account names and alert types, EAS policy sets, inline
 * image data and attachment lists. Most methods open one cursor on the shared ContentResolver,
 * close it in a finally block, and on an exception log it and return a default or whatever was
 * collected so far. The notification path chains private helpers: all notification rows are
 * grouped by account, then filtered by sync state, then by channel setting on newer email apps,
 * then reduced to the items of accounts with a showing notification, and finally to the message
 * ids whose mailbox is the inbox. The EAS checks chain account row, receive host-auth row, and
 * policy table.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.SAEmailImageUri;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SAEmailDataEmail {
	/**
	 * Threshold for isMaxMsgLength: content of this many characters or more counts as reaching the
	 * maximum.
	 */
	private static final int SIZE_CHECK = 498;
	/**
	 * 51200 bytes; doImageResizing sends an image unchanged only at or below this size.
	 */
	private static final int MAX_FILE_SIZE = 50 * 1024;

	private static final String TAG = "SAEmailDataEmail";

	public static final int MESSAGE_SMS = 256;
	/**
	 * Bit tested in the account "flags" column to decide vibration when the channel table is not
	 * used, e.g. flags 6 gives 6 & 2 = 2, so vibrate.
	 */
	private static final int FLAGS_VIBRATE_ALWAYS = 2;

	/**
	 * Only the columns getEasAccountIds reads: the account id and the key of its receive host-auth
	 * row.
	 */
	private static final String[] ACCOUNT_PROJECTION = {
		"_id", "hostAuthKeyRecv" 
	};

	/**
	 * Plain holder built once per call by getPartialAccountInfo; fields keep their defaults (null
	 * names, -1 alert type and size, false flags) when the account row is not found.
	 */
	public static class PartialAccountInfo {
		public String imAccountName;
		public String imDisplayName;
		public int imAlertType;
		public boolean imIsProtocolEasAccount;
		public boolean imIsITPolicyAccount;
		public int imEmailSize;
		PartialAccountInfo(String accountName, String displayName, int alertType, boolean isProtocolEasAccount, boolean isITPolicyAccount, int emailSize) {
			imAccountName = accountName;
			imDisplayName = displayName;
			imAlertType = alertType;
			imIsProtocolEasAccount = isProtocolEasAccount;
			imIsITPolicyAccount = isITPolicyAccount;
			imEmailSize = emailSize;
		}
	};
	
	private ContentResolver mContent = null;
	private Context mContext;

	/**
	 * The resolver is taken once here and shared by every query in the class.
	 */
	public SAEmailDataEmail(Context c){
		mContext= c; 
		mContent = c.getContentResolver();
	}	

	// getStatesForEachAccount : account, LatestTimestamp , msgDestinationTimestamp
	public  ArrayList<SAEmailJsonDM_FullSync.EmailState> getStatesForEachAccount(int accId, long lastSyncTime, long dateRange){

		// Builds one EmailState per inbox message of the account, newest first, using the query
		// arguments account id, last sync time and date range in that order. An account with no
		// matching rows gives an empty list, but any exception gives null, so callers must tell
		// the two apart.
		Cursor c = null;
		int skCount = 0;
		// Only the first element (EAS protocol) is used; it picks which flag column
		// handleEmailState reads for every row.
		boolean isProtocolEas = isEasAccount(accId)[0];
		ArrayList<SAEmailJsonDM_FullSync.EmailState> states= new ArrayList<SAEmailJsonDM_FullSync.EmailState>();

		try {
			c = mContent.query(SAEmailConfig.getMessageUri(), 
					SAEmailConfig.MSG_STATE_PROJECTION ,
					SAEmailConfig.PER_ACCOUNT_INBOX_EMAIL_STATE_SELECTION, 
					new String[] { Integer.toString(accId), Long.toString(lastSyncTime),  Long.toString(dateRange)}, "timestamp" + " DESC"
					);
		
			if (c != null && c.getCount()> 0 && c.moveToFirst()) {
				skCount = c.getCount();
				// Bounded by both the row count and moveToNext, so the loop stops at whichever
				// comes first.
				for (int index = 0; index < skCount ; index++){

					states.add(handleEmailState(c, isProtocolEas));
					if(c.moveToNext() == false)
						break;
				}
			}
		}
		catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "getStatesForEachAccount : " + e.toString());
			states = null;
		}
		finally {
			SAEmailUtils.closeCursor(c);
		}

		return states;	
	}

	/**
	 * One notification row for a message; a later row for the same message overwrites the stored
	 * type.
	 */
	private static class NotiItem {
		private int mMsgId;
		private int mType;

		public NotiItem(int msgId, int type) {
			mMsgId = msgId;
			mType = type;
		}

		/**
		 * Widens the int id; callers compare it with int message ids, which is exact.
		 */
		public long getMsgId() {
			return mMsgId;
		}

		public void setType(int type) {
			mType = type;
		}
	}

	/**
	 * Groups notification items of one account; mIsShowing turns true once any of its rows has
	 * type 1 and never turns back.
	 */
	private static class NotiAccount {
		private int mAccId;
		private boolean mIsShowing = false;
		private ArrayList<NotiItem> mItemiList = new ArrayList<NotiItem>();

		public NotiAccount(int accId, int msgId, int type) {
			mAccId = accId;

			if (type == 1) {
				mIsShowing = true;
			}

			mItemiList.add(new NotiItem(msgId, type));
		}

		public int getAccId() {
			return mAccId;
		}

		public boolean isShowing() {
			return mIsShowing;
		}

		public void setIsShowing(boolean isShowing) {
			// One-way latch: once showing, a later false cannot clear it.
			if(mIsShowing) return;
			mIsShowing = isShowing;
		}

		public ArrayList<NotiItem> getItemList() {
			return mItemiList;
		}

	}

	/**
	 * Scans every notification row once and builds the per-account grouping. Accounts are found by
	 * linear search, so cost grows with accounts times items. Example: rows (acc 3, msg 10, type
	 * 0), (acc 3, msg 11, type 1), (acc 3, msg 10, type 1) give one account 3 holding items 10 and
	 * 11, marked showing from the second row; the third row only updates item 10's type. On an
	 * exception the accounts built so far are returned.
	 */
	private ArrayList<NotiAccount> queryAllNotifications() {
		ArrayList<NotiAccount> notiAccoutList = new ArrayList<NotiAccount>();

		Cursor c = null;

		try {
			c = mContent.query(SAEmailConfig.NEW_EMAIL_NOTIFICATION_NEW_MESSAGE_CONTENT_URI, 
					SAEmailConfig.NOTI_PROJECTION ,
					null, 
					null, 
					null
					);
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				int skCount = c.getCount(); 
				for (int index = 0; index < skCount; index++){
					int accountId = c.getInt(c.getColumnIndex("accountId"));
					int messageId = c.getInt(c.getColumnIndex("messageId"));
					int type = c.getInt(c.getColumnIndex("type"));


					int accIndex = -1;
					for (int i = 0; i < notiAccoutList.size(); i++) {
						if (accountId == notiAccoutList.get(i).getAccId()) {
							accIndex = i;
							break;
						}
					}

					if (accIndex != -1) {
						NotiAccount acc = notiAccoutList.get(accIndex);
						ArrayList<NotiItem> itemList = acc.getItemList();

						int msgIndex = -1;
						for (int index1 = 0; index1 < itemList.size(); index1++) {
							NotiItem item = itemList.get(index1);
							if(messageId == item.getMsgId()) {
								msgIndex = index1;
								break;
							}
						}

						if (msgIndex != -1) {
							// Known messageId, update its type
							NotiItem item = itemList.get(msgIndex);
							item.setType(type);

							// Any type 1 row marks the whole account as showing, whether the
							// message is new or already known.
							if (!acc.isShowing() && type == 1) {
								acc.setIsShowing(true);
							}
						} else {
							itemList.add(new NotiItem(messageId, type));

							if (!acc.isShowing() && type == 1) {
								acc.setIsShowing(true);
							}
						}
					} else {
						// Add account
						notiAccoutList.add(new NotiAccount(accountId, messageId, type));
					}

					if(c.moveToNext() == false)
						break;
				}
			}
		}catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "queryAllNotifications : " + e.toString());
		}finally {
			SAEmailUtils.closeCursor(c);
		}

		return notiAccoutList;
	}

	/**
	 * Keeps only accounts whose sync is on, as reported by SAEmailUtils; order is preserved.
	 */
	private ArrayList<NotiAccount> getSyncOnNotiAccountList(ArrayList<NotiAccount> allNotiAccoutList) {
		ArrayList<NotiAccount> syncOnNotiAccountList = new ArrayList<NotiAccount>();

		for (int index = 0; index < allNotiAccoutList.size(); index++) {
			NotiAccount account = allNotiAccoutList.get(index);
			if (!SAEmailUtils.isAccountSyncOff(account.getAccId(), mContext)) {
				syncOnNotiAccountList.add(account);
			}
		}

		return syncOnNotiAccountList;
	}

	/**
	 * Flattens the items of showing accounts into one list; items of non-showing accounts are
	 * dropped even if they have type 1 rows of their own, which cannot happen because any type 1
	 * row marks its account.
	 */
	private ArrayList<NotiItem> getShowingNotifications(ArrayList<NotiAccount> notiAccoutList) {
		ArrayList<NotiItem> notiList = new ArrayList<NotiItem>();

		for (int index = 0; index < notiAccoutList.size(); index++ ){
			NotiAccount acc = notiAccoutList.get(index);
			if (!acc.isShowing())
				continue;

			ArrayList<NotiItem> itemList = acc.getItemList();
			for (int index1 = 0; index1 < itemList.size(); index1++) {
				NotiItem item = itemList.get(index1);
				notiList.add(item);
			}
		}
		return notiList;
	}

	/**
	 * Turns notified message ids into the subset that lives in an inbox mailbox. The caller
	 * ensures the list is not empty, so the OR selection always has at least one term, e.g. ids 5
	 * and 9 give "_id= 5 OR _id= 9". Each mailbox key is resolved with a second query on the
	 * mailbox table.
	 */
	private ArrayList<Integer> getShowingNotiInboxMessages(ArrayList<NotiItem> showingNotiList) {
		// Query messages
		StringBuffer selectionBuffer = new StringBuffer();

		int notiMessageSize = showingNotiList.size();
		ArrayList<Integer> showingNotiInboxList = new ArrayList<Integer>();
		for (int index = 0; index < notiMessageSize; index++) {
			NotiItem item = showingNotiList.get(index);

			selectionBuffer.append("_id");
			selectionBuffer.append("= ");
			selectionBuffer.append(item.getMsgId());
			if (index < notiMessageSize - 1) {
				selectionBuffer.append(" OR ");
			}
		}

		Cursor c1 = null;
		Cursor c = null;
		try {
			c1 = mContent.query(SAEmailConfig.getMessageUri(), 
					SAEmailConfig.MSG_MAILBOX_KEY_PROJECTION ,
					selectionBuffer.toString(),
					null,
					null
					);

			// Holds only mailbox keys already proven to be inbox; a key whose mailbox is not inbox
			// is not stored and is queried again for each later message in it.
			ArrayList<Integer> checkedMailBoxKeyList = new ArrayList<Integer>();
			if (c1 != null && c1.getCount() > 0 && c1.moveToFirst()) {

				int skiMsgCount = c1.getCount(); 
				for (int index = 0; index < skiMsgCount; index++) {
					int msgId = c1.getInt(c1.getColumnIndex("_id"));
					int mailBoxKey = c1.getInt(c1.getColumnIndex("mailboxkey"));

					// Check if it was already checked mailbox
					boolean isChecked = false;
					for (int i = 0; i < checkedMailBoxKeyList.size(); i++) {
						if ((checkedMailBoxKeyList.get(i)).intValue() == mailBoxKey) {
							// Checked. So add to list
							isChecked = true;
							showingNotiInboxList.add(msgId);
							break;
						}
					}

					// Message already placed in the list by the cached key, so the mailbox query
					// is skipped and the scan moves on.
					if (isChecked) {
						// Pass query
						if(c1.moveToNext() == false)
							break;
						else
							continue;
					}

					StringBuffer selectionBuffer1 = new StringBuffer();
					selectionBuffer1.append("_id");
					selectionBuffer1.append("= ");
					selectionBuffer1.append(Integer.toString(mailBoxKey));

					// Closes the cursor from the previous mailbox lookup before reusing the
					// variable; the finally block closes only the last one.
					SAEmailUtils.closeCursor(c);
					c = mContent.query(SAEmailConfig.getMailboxUri(), 
							SAEmailConfig.MAILBOX_TYPE_PROJECTION ,
							selectionBuffer1.toString(),
							null,
							null
							);

					if (c != null && c.getCount() > 0 && c.moveToFirst()) {
						int boxType = c.getInt(c.getColumnIndex("type"));
						// Mailbox type 0 is treated as the inbox; only then is the message kept
						// and its key cached.
						if (boxType == 0) {
							// Inbox
							showingNotiInboxList.add(msgId);
							checkedMailBoxKeyList.add(mailBoxKey);
						}
					}

					if(c1.moveToNext() == false)
						break;
				}
			}
		}catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "getShowingNotiInboxMessages : " + e.toString());
		}finally {
			SAEmailUtils.closeCursor(c1);
			SAEmailUtils.closeCursor(c);
		}

		return showingNotiInboxList;
	}

	// Check if notification is on/off.
	public boolean isEmailSettingsNotiEnabled() {
		// Defaults to enabled, so a failed query or a missing row leaves notifications on; only a
		// first-column value other than 1 turns them off.
		boolean result = true;
		Uri uri = SAEmailConfig.NEW_EMAIL_NOTIFICATION_CONTENT_URI.buildUpon()
				.appendPath("PACKAGE_INFO")
				.build();
		
		Cursor c = null;
		try {
			c = mContent.query(uri, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				int notiStatus = c.getInt(0);
				if (notiStatus != 1) {
					result = false;
				}
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "get noti info : " + e.toString());
		} finally {
			SAEmailUtils.closeCursor(c);
		}
		return result;
	}

	/**
	 * Asks the notification provider for the account's channel row; column 2 holds the on state,
	 * and any value but 1 disables it. Missing row or exception keeps the default true.
	 */
	public boolean isChannelNotiEnabled(NotiAccount notiAcc) {
		boolean result = true;
		Uri uri = SAEmailConfig.NEW_EMAIL_NOTIFICATION_CONTENT_URI.buildUpon()
				.appendPath(Long.toString(notiAcc.getAccId()))
				.appendPath("CHANNEL_INFO")
				.build();

		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(uri, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				int notiStatus = c.getInt(2);
				if (notiStatus != 1) {
					result = false;
					SAEmailNotiLogs.LogE(TAG, "notification off for account " + notiAcc.getAccId());
				}
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "get noti info : " + e.toString());
		} finally {
			SAEmailUtils.closeCursor(c);
		}
		return result;
	}

	/**
	 * Keeps the accounts whose notification channel is enabled, one provider query per account.
	 */
	private ArrayList<NotiAccount> getEmailChannelNotification(ArrayList<NotiAccount> syncOnNotiAccountList) {
		ArrayList<NotiAccount> notiAccountList = new ArrayList<NotiAccount>();
		for (int index = 0; index < syncOnNotiAccountList.size(); index++) {
			NotiAccount notiAcc = syncOnNotiAccountList.get(index);
			if (isChannelNotiEnabled(notiAcc)) {
				notiAccountList.add(notiAcc);
			}
		}

		return notiAccountList;
	}

	/**
	 * Entry point for the notification path; each stage returns an empty list as soon as nothing
	 * is left, so later stages never see an empty input.
	 */
	public ArrayList<Integer> getSyncOnShowingInboxNotisFromNotiDb() {
		ArrayList<Integer> showingInboxList = new ArrayList<Integer>();

		// Query all notifications
		ArrayList<NotiAccount> allNotiAccoutsList = queryAllNotifications ();
		if (allNotiAccoutsList.size() == 0) {
			// No notification 
			return showingInboxList;
		}

		ArrayList<NotiAccount> syncOnNotiAccounts = getSyncOnNotiAccountList(allNotiAccoutsList);
		if (syncOnNotiAccounts.size() == 0) {
			// Sync off all notifications
			return showingInboxList;
		}

		// The channel check applies only on newer email apps, where per-account settings live in
		// the notification provider.
		if(SAEmailConfig.isAfterOOSEmail(mContext))
			syncOnNotiAccounts = getEmailChannelNotification(syncOnNotiAccounts);

		if (syncOnNotiAccounts.size() == 0) {
			// All notifications are disabled.
			return showingInboxList;
		}

		// Query showing notifications		
		ArrayList<NotiItem> showingNotiList = getShowingNotifications (syncOnNotiAccounts);

		if (showingNotiList.size() == 0) {
			// No showing noti
			return showingInboxList;
		}

		// Returns showing inbox messages
		return getShowingNotiInboxMessages(showingNotiList);
	}

	/**
	 * Packs one message row into a bit mask: bit 1 unread or 2 read; for EAS 4 not flagged, 0x10
	 * flagged, 8 complete from flagStatus; otherwise 4 favorite off or 8 favorite on from
	 * flagFavorite; plus 0x20 when IRMLicenseFlag is not -1. Example: an unread, flagged EAS
	 * message without IRM gives 1 | 0x10 = 17. Values outside the listed cases add no flag bit.
	 */
	private SAEmailJsonDM_FullSync.EmailState handleEmailState (Cursor c, boolean isProtocolEasAccount ) {

		int messageId = c.getInt(c.getColumnIndex("_id"));

		long msgReadFlag =  c.getLong(c.getColumnIndex("flagRead"));
		int flagStatus = 0;
		if(isProtocolEasAccount) 
			flagStatus = c.getInt(c.getColumnIndex("flagStatus"));
		else 
			flagStatus = c.getInt(c.getColumnIndex("flagFavorite"));

		int flagValue = 0;

		if (msgReadFlag == 0) {
			// unread
			flagValue |= 1;
		} else {
			// read
			flagValue |= 2;
		}

		if (isProtocolEasAccount) {
			switch (flagStatus) {
			case 0:
				// not flagged
				flagValue |= 4;
				break;
			case 1:
				// flagged
				flagValue |= 0x10;
				break;
			case 2:
				// complete
				flagValue |= 8;
				break;
			default:
				break;
			}
		} else {
			switch (flagStatus) {
			case 0:
				// favorite off
				flagValue |= 4;
				break;
			case 1:
				// favorite on
				flagValue |= 8;
				break;
			default:
				break;    
			}    
		}

		long irmLicense = c.getLong(c.getColumnIndex("IRMLicenseFlag"));
		if (irmLicense !=  -1) { 
			// IRM protected
			flagValue |= 0x20;
		}
		return new SAEmailJsonDM_FullSync.EmailState(messageId, flagValue);
	}

	/**
	 * Finds the row whose messageKey matches by scanning from the first row and returns its
	 * position, or -1 for a null or empty cursor or no match. The cursor is left on the matching
	 * row, or past the end when none matches.
	 */
	public int getMessageBodyPosition(int bodyMessageKey, Cursor bodyCur) {
		int index = -1;

		if (bodyCur != null && bodyCur.getCount() > 0 && bodyCur.moveToFirst()) {
			do {
				int messageKey = bodyCur.getInt(bodyCur.getColumnIndex("messageKey")); 
				if (messageKey == bodyMessageKey) {
					index = bodyCur.getPosition();
					break; 
				}
			} while (bodyCur.moveToNext());
		} 
		return index;
	}

	/**
	 * Returns image bytes for one inline attachment: the original when it is at most 51200 bytes
	 * and at most 360 wide, otherwise a resized copy capped at 360 by 360 with the third limit
	 * passed through. Example: 40000 bytes at width 300 sends the original; 60000 bytes is resized
	 * whatever the width. Any exception yields null, and the caller then sends the entry without
	 * data.
	 */
	private byte[] doImageResizing(final Uri resizedImageUri , int fileSize) {
		byte[] imageByteArray;

		Log.i(TAG, "uri = " + resizedImageUri);


		try {
			SAEmailImageUri resizedImage = new SAEmailImageUri(mContext, resizedImageUri);

			Log.i(TAG, "size = " + fileSize);

			if(fileSize <= MAX_FILE_SIZE && resizedImage.mWidth <= 360) {

				imageByteArray = resizedImage.getOriginalImageData(mContext);
				Log.i(TAG, "send original image.");
			}else{
				imageByteArray = resizedImage.getResizedImageData(360
						, 360
						, 102400,
						resizedImageUri, mContext);

				Log.i(TAG, "send resized image.");
			}

			return imageByteArray;
		} catch (Exception e) {

			e.printStackTrace();
			Log.e(TAG, "****resizing failed****");
			return null;
		}
	} 


	/**
	 * Looks up the host-auth row and compares its protocol text with "eas"; a missing row or an
	 * exception gives false.
	 */
	private boolean isProtocolEas(long hostAuthId){

		Cursor cur = null;
		Boolean isEasProtocol = false;
		Uri uri = SAEmailConfig.getHostauthUri();
		String[] projection = {"protocol"};
		String selection = "_id =" + hostAuthId;

		try {
			cur = mContent.query(uri, projection, selection, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				isEasProtocol = "eas".equals(cur.getString(0));
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "isProtocolEas : " + e.toString());
		} finally {
			SAEmailUtils.closeCursor(cur);
		}

		return isEasProtocol;

	}

	/**
	 * An account counts as under IT policy when its PasswordMode policy value is above 0; no such
	 * row, or a failed query, gives false.
	 */
	public boolean isItPolicyAccount(int acId){
		boolean isITPolicy = false;

		Cursor cur = null;

		Uri policyUri = SAEmailConfig.getPolicyUri();

		String[] projection = { "value"};
		String selection = "account_id" + " = " + acId +
				" AND " + "name" + " = 'PasswordMode'";

		try {
			cur = mContent.query(policyUri, projection, selection , null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				int passwordMode = cur.getInt(0);
				if (passwordMode > 0) {
					isITPolicy = true;
				}
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "isItPolicyAccount : " + e.toString());
		} finally {
			SAEmailUtils.closeCursor(cur);
		}
		return isITPolicy;
	}

	
	/**
	 * Returns a two-element array: index 0 is whether the receive host-auth uses EAS, index 1
	 * whether it has an IT policy. The policy table is read only for EAS accounts, so index 1 is
	 * always false otherwise.
	 */
	public boolean[] isEasAccount(int accountId) {
		boolean isProtocolEasAccount = false;
		boolean isItPolicyAccount = false;

		Cursor cur = null;
		Uri uri = SAEmailConfig.getAccountUri();
		String[] projection = {"hostAuthKeyRecv"};
		String selection = "_id =" + accountId; 
		try {

			cur = mContent.query(uri, projection, selection, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				long receiveHostAuth = cur.getLong(0);
				isProtocolEasAccount = isProtocolEas(receiveHostAuth);
				if (isProtocolEasAccount) {
					isItPolicyAccount = isItPolicyAccount(accountId);
				}
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "isEasAccount : " + e.toString());
		} finally {
			SAEmailUtils.closeCursor(cur);
		}

		return new boolean[] {isProtocolEasAccount, isItPolicyAccount};
	}

	// Reads name, protocol, size and alert settings of an account in one pass.
	public  PartialAccountInfo getPartialAccountInfo(int accountId){

		// Unlike isEasAccount, the policy check here runs before and regardless of the protocol.
		boolean isITPolicyAccount = isItPolicyAccount(accountId);
		
		Uri uri = SAEmailConfig.getAccountUri();
		String selection = "_id =" + accountId;
		Cursor cur = null;
		String accountName = null;
		String displayName = null;
		boolean isProtocolEasAccount = false;
		int emailSize = -1;
		int alertType = -1;
		boolean isAfterOOSEmail = SAEmailConfig.isAfterOOSEmail(mContext);
		Cursor c1 = null;
		try {
			cur = mContent.query(uri, null, selection, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				accountName = cur.getString(cur.getColumnIndex("emailAddress"));
				displayName = cur.getString(cur.getColumnIndex("displayName"));
				long receiveHostAuth = cur.getLong(cur.getColumnIndex("hostAuthKeyRecv"));
				isProtocolEasAccount = isProtocolEas(receiveHostAuth);
				emailSize = cur.getInt(cur.getColumnIndex("emailSize"));

				// Newer email apps keep ringtone and vibrate per account in the notification
				// channel row (column 0 ringtone, column 1 vibrate flag); older ones keep them in
				// the account row itself.
				if (isAfterOOSEmail) {
					boolean hasRingtone = false;
					boolean doVibrate = false;
					Uri channelUri =SAEmailConfig.NEW_EMAIL_NOTIFICATION_CONTENT_URI.buildUpon()
							.appendEncodedPath(Long.toString(accountId))
							.appendEncodedPath("/CHANNEL_INFO")
							.build();
					try {
						c1 = mContent.query(channelUri, null, null, null, null);
						if (c1 != null && c1.moveToFirst()) {
							// ringtone(Value), vibrate(Value)
							String ringtoneUri = c1.getString(0);;
							if (ringtoneUri != null) {
								hasRingtone = true;
							}

							if (c1.getInt(1) == 1) {
								doVibrate = true;
							}
						}
					} catch (Exception e) {
						SAEmailNotiLogs.LogE(TAG, "get noti info : " + e.toString());
					} finally {
						SAEmailUtils.closeCursor (c1);
					}

					// Alert type combines two bits, sound as 2 and vibration as 1: ringtone and
					// vibrate give 3, ringtone only 2, vibrate only 1, neither 0. A failed channel
					// query leaves both false and so yields 0.
					if (hasRingtone) {
						if (doVibrate) {
							// sound + vibration
							alertType = 3;
						} else {
							// sound only
							alertType = 2;
						}
					} else {
						if (doVibrate) {
							// vibration only
							alertType = 1;
						} else {
							// no vibrate, no ringtone
							alertType = 0;
						}
					}
				   } else {
				// Older path: vibration comes from the FLAGS_VIBRATE_ALWAYS bit and sound from a
				// non-null ringtoneUri; the same mapping to 0 to 3 follows.
				int flags = cur.getInt(cur.getColumnIndex("flags"));
				boolean hasRingtone = false;
				String ringtoneUri = cur.getString(cur.getColumnIndex("ringtoneUri"));
				if (ringtoneUri != null) {
					hasRingtone = true;
				}

							boolean doVibrate = ((flags & FLAGS_VIBRATE_ALWAYS) != 0);

				if (hasRingtone) {
					if (doVibrate) {
								// sound + vibration
						alertType = 3;
					} else {
								// sound only
						alertType = 2;
					}
				} else {
					if (doVibrate) {
								// vibration only
						alertType = 1;
					} else {
								// no vibrate, no ringtone
						alertType = 0;
					}
				}
			}

			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "getPartialAccountInfo : " + e.toString());
		} finally {
			SAEmailUtils.closeCursor(cur);
		}

		// Fields not read because of a missing row or an early exception keep their defaults, e.g.
		// alert type -1 and size -1.
		return new PartialAccountInfo(accountName, displayName, alertType, isProtocolEasAccount, isITPolicyAccount, emailSize);

	}

	/**
	 * Lists ids of accounts whose receive host-auth uses EAS; each account costs one extra
	 * host-auth query. Returns an empty list when there are no accounts or the account query
	 * fails.
	 */
	public List<Integer> getEasAccountIds() {
		List<Integer> easAcIds = new ArrayList<Integer>();

		Cursor cur = null;
		Uri uri = SAEmailConfig.getAccountUri();
		String[] projection = ACCOUNT_PROJECTION;
		try {

			cur = mContent.query(uri, projection, null, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				do {
					int accId = cur.getInt(cur.getColumnIndex("_id"));

					long receiveHostAuth = cur.getLong(cur.getColumnIndex("hostAuthKeyRecv"));
					boolean isProtocolEasAccount = isProtocolEas(receiveHostAuth);
					if (isProtocolEasAccount) {
						easAcIds.add(accId);
					}
				} while (cur.moveToNext());
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "getEasAccountIds : " + e.toString());
		} finally {
			SAEmailUtils.closeCursor(cur);
		}

		return easAcIds;
	}

	/**
	 * Null means the account has no policy rows. With password mode 0 the optional settings are
	 * reset to their defaults, so values stored for them are not sent.
	 */
	public SAEmailJsonDM_DeviceToGear.PolicyDataSet getAccountEASpolicy(int acId){
		SAEmailJsonDM_DeviceToGear.PolicyDataSet policy = null;

		policy = queryPolicies(acId);

		if (policy == null)
			return null;

		// if passwordMode is 0 then rest of all policies should have
		// default value
		if (policy.getPolicyPasswordMode() == 0)
			policy.setDefaultValueForOptionals();

		return policy;
	}

	/**
	 * Fills a PolicyDataSet from the account's name/value policy rows; names not listed are
	 * ignored. Boolean policies stored as text are true only for "true" in any case;
	 * AllowBluetoothMode is true only for values above 1, e.g. 2 true, 1 false.
	 */
	private SAEmailJsonDM_DeviceToGear.PolicyDataSet queryPolicies(int accId){
		Cursor cur = null;

		SAEmailJsonDM_DeviceToGear.PolicyDataSet pd = new SAEmailJsonDM_DeviceToGear.PolicyDataSet();

		boolean policyFound = false;
		Uri policyUri = SAEmailConfig.getPolicyUri();
		String selection = "account_id" + " = " + accId;

		try {
			cur = mContent.query(policyUri, null, selection , null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();

				// Set as soon as rows exist, so an exception while reading still returns the
				// partly filled set rather than null.
				policyFound = true;

				do {
					String policyName = cur.getString(cur.getColumnIndex("name"));
					int actindex = cur.getColumnIndex("value");

					if(policyName.equals("PasswordMode")){
						if(cur.getInt(actindex)== 0)
							pd.setPolicyDevicePasswordEnabled(false);
						else
							pd.setPolicyDevicePasswordEnabled(true);	
						// PasswordMode sets both the mode value and the enabled flag, which is
						// false only for mode 0.
						pd.setPolicyPasswordMode(cur.getInt(actindex));
					}
					else if(policyName.equals("AllowSimpleDevicePassword")){
						pd.setPolicyAllowSimpleDevicePassword(cur.getString(actindex).equalsIgnoreCase("true"));
					}
					else if(policyName.equals("MinPasswordComplexCharacters")){
						pd.setPolicyMinPasswordComplexChars(cur.getInt(actindex));
					}
					else if(policyName.equals("MinDevicePasswordLength")){
						pd.setPolicyMinDevicePasswordLength(cur.getInt(actindex));
					}
					else if(policyName.equals("MaxDevicePasswordFailedAttempts")){
						pd.setPolicyMaxDevicePasswordFailedAttempts(cur.getInt(actindex));
					}
					else if(policyName.equals("MaxInactivityTime")){
						pd.setPolicyMaxInactivityTime(cur.getInt(actindex));
					}
					else if(policyName.equals("PasswordRecoveryEnabled")){
						pd.setPolicyPasswordRecoveryEnabled(cur.getString(actindex).equalsIgnoreCase("true"));
					}
					else if(policyName.equals("DevicePasswordExpiration")){
						pd.setPolicyDevicePasswordExpiration(cur.getInt(actindex));
					}
					else if(policyName.equals("DevicePasswordHistory")){
						pd.setPolicyDevicePasswordHistory(cur.getInt(actindex));
					}
					else if(policyName.equals("RequireDeviceEncryption")){
						pd.setPolicyRequireDeviceEncryption(cur.getString(actindex).equalsIgnoreCase("true"));
					}
					else if(policyName.equals("AllowBluetoothMode")){
						pd.setPolicyAllowBluetooth(cur.getInt(actindex)>1);
					}
					else if(policyName.equals("AllowBrowser")){
						pd.setPolicyAllowBrowser(cur.getString(actindex).equalsIgnoreCase("true"));
					}
					else if(policyName.equals("AllowCamera")){
						pd.setPolicyAllowCamera(cur.getString(actindex).equalsIgnoreCase("true"));
					}
					else if(policyName.equals("AllowPOPIMAPEmail")){
						pd.setPolicyAllowPopimapEmail(cur.getString(actindex).equalsIgnoreCase("true"));
					}
					else if(policyName.equals("AllowDesktopSync")){
						pd.setPolicyAllowDesktopSync(cur.getString(actindex).equalsIgnoreCase("true"));
					}
					else if(policyName.equals("AllowInternetSharing")){
						pd.setPolicyAllowInternetSharing(cur.getString(actindex).equalsIgnoreCase("true"));
					}
					else if(policyName.equals("AllowStorageCard")){
						pd.setPolicyAllowStorageCard(cur.getString(actindex).equalsIgnoreCase("true"));
					}
					else if(policyName.equals("AllowTextMessaging")){
						pd.setPolicyAllowTextMessaging(cur.getString(actindex).equalsIgnoreCase("true"));
					}
					else if(policyName.equals("AllowWifi")){
						pd.setPolicyAllowWifi(cur.getString(actindex).equalsIgnoreCase("true"));
					}
					if(cur.moveToNext() == false)
						break;

				} while (true);
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "queryPolicies : " + e.toString());
		} finally {
			SAEmailUtils.closeCursor(cur);
		}

		if (!policyFound) {
			SAEmailNotiLogs.LogI(TAG, "No IT policy account : " + accId);
			return null;
		}

		return pd;
	}


	/**
	 * Returns the account's email address, or an empty string when the row is missing or the query
	 * fails.
	 */
	public String getAccountNamebyId(int accountId){
		Cursor cur = null;
		String accountName = "";
		Uri uri = SAEmailConfig.getAccountUri();
		String selection = "_id =" + accountId; 
		try {

			cur = mContent.query(uri, null, selection, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				accountName = cur.getString(cur.getColumnIndex("emailAddress"));
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, e.toString());
		} finally {
			SAEmailUtils.closeCursor(cur);
		}

		return accountName;
	}

	/**
	 * Returns the stored color index, or -1 when the row is missing or the query fails.
	 */
	public int getAccountColorbyId(int accountId){
		Cursor cur = null;
		int color = -1;
		Uri uri = SAEmailConfig.getAccountUri();
		String selection = "_id =" + accountId; 
		try {

			cur = mContent.query(uri, null, selection, null, null);
			if (cur != null && cur.getCount() > 0) {
				cur.moveToFirst();
				color = cur.getInt(cur.getColumnIndex("accountColorIndex"));
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, e.toString());
		} finally {
			SAEmailUtils.closeCursor(cur);
		}

		return color;
	}

	/**
	 * A null content throws here. Example: 497 characters give false, 498 give true.
	 */
	public boolean isMaxMsgLength(String content){
		boolean isMax = false;
		if(content.length()>=SIZE_CHECK)
			isMax = true;
		else
			isMax = false;

		return isMax;
	}

	/**
	 * Only a negative contact id yields content: one entry with an empty number and type. Any
	 * other id returns an empty list.
	 */
	public ArrayList<SAEmailJsonDM_FullSync.PhoneNumberList> getPhoneNumbers(int contId){
		// phone numbers

		ArrayList<SAEmailJsonDM_FullSync.PhoneNumberList> phoneNumbers = new ArrayList<SAEmailJsonDM_FullSync.PhoneNumberList>();

		if(contId<0){
			SAEmailJsonDM_FullSync.PhoneNumberList mPhoneNumbers = new SAEmailJsonDM_FullSync.PhoneNumberList();

			mPhoneNumbers.setMsgNumber("");
			mPhoneNumbers.setMsgType("");
			phoneNumbers.add(mPhoneNumbers);
		}
		return phoneNumbers;
	}

	/**
	 * Builds inline image entries for the given content ids of one message. Ids are bound as "?"
	 * arguments, e.g. two ids and message 42 give "(contentId = ? OR contentId = ?) AND isInline
	 * == 1 AND messageKey = 42". An empty id list skips the query and returns an empty list.
	 */
	public ArrayList<SAEmailJsonDM_FullSync.ImageDataList> getImageData(List<String> cids, long id){
		ArrayList <SAEmailJsonDM_FullSync.ImageDataList> imageData = new ArrayList <SAEmailJsonDM_FullSync.ImageDataList> ();
		Cursor cursor = null;

		StringBuffer selectionBuffer = new StringBuffer();
		String[] selectionArgs = new String[cids.size()];
		for (int index = 0; index < cids.size(); index++) {
			selectionBuffer.append("contentId");
			selectionBuffer.append(" = " );
			selectionBuffer.append("?");
			selectionArgs[index] = String.valueOf(cids.get(index));

			if (index < cids.size() - 1) {
				selectionBuffer.append(" OR ");
			}
		}

		if(!selectionBuffer.toString().equals("")){

			Uri uri = SAEmailConfig.getAttachmentUri();
			String[] projection = {"fileName", "mimeType",
					"size", "contentId",
					"contentUri", "messageKey", 
					"isInline"};

			String selection =  "(" + selectionBuffer.toString() + ")" + " AND " +
					"isInline" + " == " + "1"  +
					" AND " +
					"messageKey" + " = " + id;


			try {
				cursor = mContent.query(uri, projection, selection, selectionArgs, null);
				if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
					do{	

						SAEmailJsonDM_FullSync.ImageDataList dt = new SAEmailJsonDM_FullSync.ImageDataList();

						dt.setContentId(cursor.getString(cursor.getColumnIndex("contentId")));
						dt.setContentType(cursor.getString(cursor.getColumnIndex("mimeType")));
						dt.setContentName(cursor.getString(cursor.getColumnIndex("fileName")));
						dt.setContentSize(cursor.getInt(cursor.getColumnIndex("size")));

						// Data is attached only when a content URI exists and resizing succeeds;
						// otherwise the entry still goes out with name, type and size alone.
						if (cursor.getString(cursor.getColumnIndex("contentUri")) != null) {
							byte [] imageByteArray  = doImageResizing(Uri.parse(cursor.getString(cursor.getColumnIndex("contentUri"))),
									cursor.getInt(cursor.getColumnIndex("size")));

							if (imageByteArray != null) {
								// NO_WRAP keeps the Base64 text on one line with no line breaks
								// inside.
								String encodedEmailImageData = Base64.encodeToString(imageByteArray, Base64.NO_WRAP);

								dt.setContentData(encodedEmailImageData);
							}

						}
						imageData.add(dt);

					}while(cursor.moveToNext());
				}
			} catch (Exception e) {
				SAEmailNotiLogs.LogE(TAG, "getImageData : " + e.toString());
			} finally {
				SAEmailUtils.closeCursor(cursor);
			}
		}
		return imageData;
	}

	/**
	 * Lists the message's non-inline attachments; the row _id is sent as the content id, unlike
	 * getImageData, which sends the contentId column. No rows or a failed query give an empty
	 * list.
	 */
	public ArrayList<SAEmailJsonDM_FullSync.AttachDataList> getAttachInfo(int messageId){

		ArrayList<SAEmailJsonDM_FullSync.AttachDataList> attachList =  new ArrayList<SAEmailJsonDM_FullSync.AttachDataList>();
		Cursor attCursor = null;
		Uri uri =  SAEmailConfig.getAttachmentUri();
		String[] projection = {"_id", "fileName", "mimeType" , "size" ,
				"messageKey" , "isInline"};
		String selection = "messageKey" + "=" + messageId + " AND " +
				"isInline" + " != " + "1";

		try {  
			attCursor = mContent.query(uri, projection , selection , null , null );
			if(attCursor != null && attCursor.getCount()>0 && attCursor.moveToFirst()){

				do{

					SAEmailJsonDM_FullSync.AttachDataList dt = new SAEmailJsonDM_FullSync.AttachDataList();

					dt.setContentId(attCursor.getInt(attCursor.getColumnIndex("_id")));
					dt.setContentType(attCursor.getString(attCursor.getColumnIndex("mimeType")));
					dt.setContentName(attCursor.getString(attCursor.getColumnIndex("fileName")));
					dt.setContentSize(attCursor.getInt(attCursor.getColumnIndex("size")));

					attachList.add(dt);
				}while(attCursor.moveToNext());
			}

		}catch (Exception e){
			SAEmailNotiLogs.LogE(TAG, "getAttachInfo : " + e.toString());
		}finally{
			SAEmailUtils.closeCursor(attCursor);
		}

		return attachList;
	}

	public String modifyString(String input){

		Pattern p = Pattern.compile("\"");
		if(input != null && p.matcher(input).find()){

			input = input.replaceAll("\"", "\\\"");
		}

		return input;
	}
}
