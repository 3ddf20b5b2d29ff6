/*
 * Turns changes in the phone's contacts into JSON change sets (insert, update and delete lists,
 * plus profile and photo payloads) and hands them to a SAContactB2DBModelChangeListener. The
 * public entry points post messages to a private HandlerThread, and DBChangeHandler runs either a
 * full first-time preparation or an incremental fetch on it. The data comes from the contacts
 * provider, or from SAContactDBManager when SAContactB2Utils.isSupportCacheDB() is true. Each
 * fetch compares the current raw contacts with mRawContactIdToCreationTimeHash, a persisted map
 * from raw contact id to last-known timestamp, to fill three pending id lists. handleDBJsonSend
 * passes each non-empty list to a SAContactB2ChangeTypeDataGenerator, whose results return through
 * onChangeTypeLoadComplete and are merged into one JSON or split into chunks for the listener.
 * After a transfer, the caller calls isDataModelFileTransferComplete to drop the sent ids and
 * queue them for startPhotoModelPrepare.
 */
package com.samsung.accessory.goproviders.sacontact.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2BuddyListModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ChangeTypeBuilderModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ChangeTypeModelListener;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2DBModelChangeListener;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2DataRowModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2MetaDataBuilderModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ProfileTypeBuilderModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2RawContactEntity;
import com.samsung.accessory.goproviders.sacontact.db.SAContactDBManager;
import com.samsung.accessory.goproviders.sacontact.sdk.ContactSyncManager;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ContactsDataTimeStamp;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.ProfileData;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.RawContactsData;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SAContactB2ChangeTypeModelListener so that the change-type and photo generators it
 * creates report their JSON back through onChangeTypeLoadComplete.
 */
public class SAContactB2ModelProvider
		implements SAContactB2ChangeTypeModelListener {
	/**
	 * Message codes posted to mHandler: DBChangeHandler maps MSG_CHANGE to an incremental fetch,
	 * MSG_RESUME_SYNC to a resumed incremental fetch, MSG_FIRST_TIME_PREPARE to a full reload and
	 * MSG_SA_CHNAGE to a fetch from the SAContact DB.
	 */
	private final int	MSG_CHANGE				= 0;
	private final int	MSG_RESUME_SYNC			= 1;
	private final int	MSG_FIRST_TIME_PREPARE	= 2;
	private final int	MSG_SA_CHNAGE			= 3;
	/**
	 * During a first-time load, a JSON is sent as soon as the insert list reaches exactly this
	 * many ids, so the receiver gets an early batch before the full list is classified.
	 */
	private static final int   NUMBER_OF_CONTACTS_IN_FIRST_FILE = 50;

	/**
	 * Version read from the signin package's metadata in the constructor; 1.1 or higher makes
	 * fetchData resend the profile on every fetch instead of comparing timestamps.
	 */
	private final float SAProviderVersion;
	private Handler	mHandler;
	private Context	mContext;
	/**
	 * Pending raw contact ids per change type. The handle* methods append to them, and
	 * removeChangeTypeEntries or clearChangeTypeAndInitPhotoList remove the sent ids from the
	 * head.
	 */
	private ArrayList<String>	mInsertContactIds;
	private ArrayList<String>	mRemoveContactIds;
	//update the modified contacts
	private ArrayList<String>	mUpdateContactIds;

	/**
	 * Accumulates the change types of one single-file send; onChangeTypeLoadComplete recreates it
	 * when mNumberOfChangeTypeHandle is 0.
	 */
	private JSONObject	mJSONObjectToSend;
	// When converting list of contacts data to JsonObject,
	// NUMBER_OF_CONTACTS_TO_SEND_IN_ONE_FILE is the max size that per Json
	// file.
	public static final int		NUMBER_OF_CONTACTS_TO_SEND_IN_ONE_FILE	= 1001;
	/**
	 * Kept after photo preparation so that setSendChangedPhotoOnly can forward a new flag to the
	 * active photo generator.
	 */
	SAContactB2PhotoGenerator	tableModelBuilder;
	private JSONObject							mPhotoJSONObjectToSend;
	// Hash map for raw contact id and creation time
	private HashMap<String, Long> mRawContactIdToCreationTimeHash;
	/**
	 * Maps a contact id to the updated timestamp from the most recent getAllContacts(boolean,
	 * boolean) call; it is cleared and refilled on every such call.
	 */
	private HashMap<String, Long> mContactIdToCreationTimeHashMap;
	/**
	 * Raw contact id to display name, handed to every change-type generator; handleDeleteType and
	 * handleDeleteTypeForDB remove the names of deleted ids.
	 */
	private HashMap<String, String> mRawContactIdDisplayNames;
	/**
	 * Ids of contacts that were sent as inserts or updates and still need their photos checked; it
	 * is filled without duplicates.
	 */
	private ArrayList<String> mContactIdsToCheckForPhotos;
	/**
	 * Watermark timestamp: incremental queries ask only for contacts changed after it. It is
	 * persisted by setSharedPreference and restored by initParams, with 0 when nothing is stored.
	 */
	private long mLastUpdateTime;
	/**
	 * Last profile timestamp seen: -1 when nothing is stored, and set to 0 by deleteProfile.
	 */
	private long mProfileLastUpdateTime;
	private static final String CREATION_TIME = "creation_time";
	/**
	 * Index of the last id in mInsertContactIds that the current send covers, or -1 when none.
	 * Removal later drops index + 1 entries from the head of the list.
	 */
	private int mInsertListIndexHandled;
	private int mRemoveListIndexHandled;

	ContactSyncManager	contactSyncManager;
	SAContactDBManager	contactDBManager;

	private int mUpdateListIndexHandled;
	/**
	 * mNumberOfChangeTypeToHandle is the number of non-empty lists in the current send (0 to 3).
	 * mNumberOfChangeTypeHandle counts the callbacks received so far, and the merged JSON is sent
	 * when the two match.
	 */
	private int mNumberOfChangeTypeToHandle;
	private int mNumberOfChangeTypeHandle;
	private SAContactB2DBModelChangeListener	mDBModelChangeListener;
	/**
	 * Gates contactsDataOnChange and contactsSADataOnChange; only setValidConnection changes it.
	 */
	private boolean								mIsValidConnection			= false;
	/**
	 * Number of full chunks for an oversized list: numberOfContacts / 1001 with integer division,
	 * so 2500 ids gives 2.
	 */
	private int									mNumberOfMultipleFilesForAType;
	private int									mNumberOfMultipleFilesForATypeHandled;
	/**
	 * True while an oversized list is being chunked; it routes callbacks to the multiple-file
	 * branch of onChangeTypeLoadComplete.
	 */
	private boolean								mIsMultipleFileTransferInProgress			= false;
	/**
	 * Worker thread whose looper drives mHandler; stopHandler sets it to null, and the entry
	 * points recreate it.
	 */
	HandlerThread	lHandlerThread;

	/**
	 * Result of the last getAllContacts(boolean, boolean) call; handleInsertAndUpdateType reads
	 * its first entry as the new watermark.
	 */
	private ArrayList<SAContactB2ContactIdTimeStampModel>	ContactIdTimeStampModelList			= new ArrayList<SAContactB2ContactIdTimeStampModel>();
	private static final String			HANDLER_THREAD_FOR_DB_MODEL			= "handler_thread_for_Contact_Send_db_model";
	private static final String			TAG									= "SAModelProvider";
	/**
	 * When both this and isAndroidSdkBelow18 are true, raw contacts are queried directly by the
	 * creation_time column instead of through contact ids from ContactSyncManager.
	 */
	private boolean isHostSamsung=true;

	private boolean sendChangedPhotoOnly = false;
    boolean isAndroidSdkBelow18=true;

	/**
	 * Steps run in order: the worker thread starts, the managers are created, initParams restores
	 * the persisted map and timestamps, and the photo flag is stored. The profile provider version
	 * is then read from the metadata of the "com.osp.app.signin" package.
	 */
	public SAContactB2ModelProvider(Context context,boolean isHostSamsung,boolean isAndroidSdkBelow18, boolean isSendChagedPhoto,
			SAContactB2DBModelChangeListener listener) {
		SAContactB2LogUtil.I(TAG,"---SAModelProvider constructor--- "+"isHostSamsung->"+isHostSamsung
				+ ", sendChangedPhotoOnly->"+isSendChagedPhoto);
		mContext = context;
		this.isHostSamsung = isHostSamsung;
		this.isAndroidSdkBelow18=isAndroidSdkBelow18;

		initHandler();
		contactSyncManager = new ContactSyncManager(mContext,isHostSamsung,isAndroidSdkBelow18);
		contactDBManager = SAContactDBManager.getInstance();
		mDBModelChangeListener = listener;

		initParams();
		setSendChangedPhotoOnly(isSendChagedPhoto);

		ApplicationInfo applicationInfo = null;
		// A missing package leaves applicationInfo null, and a missing metadata bundle is also
		// handled, so SAProviderVersion falls back to 0.0 in both cases.
		try {
			applicationInfo = mContext.getPackageManager().getApplicationInfo("com.osp.app.signin", PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) { }
		if (applicationInfo != null && applicationInfo.metaData != null) {
			// getFloat returns 0.0 when the key is absent, which makes
			// isSAProfileProviderSupported false.
			SAProviderVersion = applicationInfo.metaData.getFloat("ProfileProviderVersion", 0.0f);
		}else {
			SAProviderVersion = 0.0f;
		}
	}

	/**
	 * Ignored unless the connection is valid. Otherwise it posts MSG_RESUME_SYNC or MSG_CHANGE,
	 * and both run fetchData on the worker thread with isResume passed through.
	 */
	public void contactsDataOnChange(boolean isResume) {
		SAContactB2LogUtil.secF(TAG,"inside contactsDataOnChange resume = " + isResume);
		if(isValidConnection())
		{
			SAContactB2LogUtil.I(TAG,"Valid Connection, onChange");
			// stopHandler sets both lHandlerThread and mHandler to null, so without this
			// re-creation the obtainMessage call below would hit a null handler.
			if (lHandlerThread == null || !lHandlerThread.isAlive()) {
				if(mHandler != null) {
					SAContactB2LogUtil.I(TAG,"mHandler looper: " + mHandler.getLooper());
				}
				SAContactB2LogUtil.I(TAG, "lHandlerThread is null or not alive, initializing it again: "+ lHandlerThread);
				initHandlerThread();
			}
			if(isResume) {
				Message msg = mHandler.obtainMessage(MSG_RESUME_SYNC);
				mHandler.sendMessage(msg);
			}
			else {
				Message msg = mHandler.obtainMessage(MSG_CHANGE);
				mHandler.sendMessage(msg);
			}
		}else {
			SAContactB2LogUtil.secF(TAG,"No Connection , onChange will not be performed");
		}
	}

	/**
	 * Same gating and thread re-creation as contactsDataOnChange, but it posts MSG_SA_CHNAGE,
	 * which runs fetchDataFromSAContactsDB on the worker thread.
	 */
	public void contactsSADataOnChange() {
		SAContactB2LogUtil.secF(TAG,"inside contactsSADataOnChange");
		if(isValidConnection())
		{
			SAContactB2LogUtil.I(TAG,"Valid Connection, onChange");
			if (lHandlerThread == null || !lHandlerThread.isAlive()) {
				if(mHandler != null) {
					SAContactB2LogUtil.I(TAG,"mHandler looper: " + mHandler.getLooper());
				}
				SAContactB2LogUtil.I(TAG, "lHandlerThread is null or not alive, initializing it again: "+ lHandlerThread);
				initHandlerThread();
			}
			Message msg = mHandler.obtainMessage(MSG_SA_CHNAGE);
			mHandler.sendMessage(msg);
		}else {
			SAContactB2LogUtil.secF(TAG,"No Connection , onChange will not be performed");
		}
	}

	/**
	 * Runs on the caller's thread and returns the JSON directly. It caches display names for the
	 * raw contacts of the buddy's contact ids, keeping any name already cached, then builds JSON
	 * for the buddy's raw contact ids under change type "NONE". The argument must be a
	 * SAContactB2BuddyListModel, or the cast throws ClassCastException.
	 */
	public JSONObject BuddyDataOnChange(Object buddyList) {
		SAContactB2LogUtil.I(TAG,"BuddyDataOnChange");
		SAContactB2BuddyListModel mSABuddyList = (SAContactB2BuddyListModel) buddyList;
		ArrayList<RawContactsData> allRawContacts = getRawContactArrayListUsingContactId(mSABuddyList.getContactsIdList());
		for(int i = 0; i < allRawContacts.size(); i++){
			String rawContactId = allRawContacts.get(i).getRawContactId();
			String displayName = allRawContacts.get(i).getDisplayName();
			if(!mRawContactIdDisplayNames.containsKey(rawContactId)) {
				mRawContactIdDisplayNames.put(rawContactId, displayName);
			}
		}

		// raw contact id list
		ArrayList<String> rawContactIds =  mSABuddyList.getRawContactIdArrayList();
		SAContactB2ChangeTypeDataGenerator buddyListDataBuilder = new SAContactB2ChangeTypeDataGenerator (rawContactIds, "NONE");
		buddyListDataBuilder.setRawContactIdDisplayNames(mRawContactIdDisplayNames);
		JSONObject jsonObject = buddyListDataBuilder.getJsonInRawContactList(contactSyncManager);
		return jsonObject;
	}

    /**
     * Compares the metadata version with 1.1: for example 1.1 or 2.0 gives true, while 1.0 or the
     * 0.0 fallback gives false.
     */
    private boolean isSAProfileProviderSupported(){
		SAContactB2LogUtil.I(TAG,"isSAProfileProviderSupported : "+SAProviderVersion+" "+(SAProviderVersion >= 1.1f));
        if(SAProviderVersion >= 1.1f){
            return true;
        }else{
            return false;
        }
    }


	// Internal Functions
	public boolean isValidConnection() {
		return mIsValidConnection;
	}

	/**
	 * Set by the owner when the connection changes; the change entry points check it, but
	 * initContactModelProvider does not.
	 */
	public void setValidConnection(boolean isValidConnection) {
		mIsValidConnection = isValidConnection;
	}

	// Initialize the provider and start the data change observer
	public void initContactModelProvider(boolean isFirstTimeLoad) {
		SAContactB2LogUtil.I(TAG,"initContactModelProvider isFirstTimeLoad:"+isFirstTimeLoad);
		if (isFirstTimeLoad) {
			if (lHandlerThread == null || !lHandlerThread.isAlive()) {
				if(mHandler != null) {
					SAContactB2LogUtil.I(TAG,"mHandler looper: " + mHandler.getLooper());
				}
				SAContactB2LogUtil.I(TAG, "lHandlerThread is null or not alive, initializing it again: "+ lHandlerThread);
				initHandlerThread();
			}
			Message msg = mHandler.obtainMessage(MSG_FIRST_TIME_PREPARE);
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Gives Gson a concrete class to serialize, so the map is stored under the field name myMap
	 * and read back the same way in initParams.
	 */
	class MapWrapper {
		private HashMap<String, Long> myMap;
		public HashMap<String, Long> getMyMap() {
			return myMap;
		}
		public void setMyMap(HashMap<String, Long> myMap) {
			this.myMap = myMap;
		}
	}
	/*
	Store raw contact ids and last updated times into a shared preference.
	 */
	public void setSharedPreference()
	{
		// Writes the raw-id map as Gson JSON plus both timestamps under the same keys that
		// initParams reads. apply() commits asynchronously, and any exception is only logged.
		if(mContext!=null && mRawContactIdToCreationTimeHash!=null) {
			try {
				SAContactB2LogUtil.secF(TAG, "setSharedPreference. model save");
				SharedPreferences sharedPreferences = mContext.getSharedPreferences(
						"skipped_contacts_preference"
					, Context.MODE_PRIVATE);
				Gson gson = new Gson();
				MapWrapper hashMapWrapper = new MapWrapper();
				hashMapWrapper.setMyMap(mRawContactIdToCreationTimeHash);
				String mRawContactListStr = gson.toJson(hashMapWrapper);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("raw_contact_list_sp"
					, mRawContactListStr);
				editor.putLong("lastUpdatedTime", mLastUpdateTime);
				editor.putLong("lastUpdatedTime_profile", mProfileLastUpdateTime);
				editor.apply();
			} catch (Exception e) {
				SAContactB2LogUtil.E(TAG, "Exception at saving" +
						" shared preference: " + e.getMessage());
			}
		}
	}

	/**
	 * Clears the pending lists, the contact map and the names, and sets every handled index to -1.
	 * It then restores the watermark (default 0), the profile timestamp (default -1) and the
	 * raw-id map from preferences.
	 */
	private void initParams() {
		SAContactB2LogUtil.secF(TAG,"initParams");
		mInsertContactIds = new ArrayList<>(0);
		mRemoveContactIds = new ArrayList<>(0);
		mUpdateContactIds = new ArrayList<>(0);
		mRawContactIdToCreationTimeHash = new HashMap<>(0);
		mContactIdToCreationTimeHashMap = new HashMap<>(0);
		mRawContactIdDisplayNames = new HashMap<>(0);

		mInsertListIndexHandled = -1;
		mRemoveListIndexHandled = -1;
		mUpdateListIndexHandled = -1;
		mContactIdsToCheckForPhotos = new ArrayList<>(0);

		SharedPreferences sharedPreferences =
				mContext.getSharedPreferences
						("skipped_contacts_preference", Context.MODE_PRIVATE);
		mLastUpdateTime = sharedPreferences.getLong("lastUpdatedTime", 0);
		mProfileLastUpdateTime = sharedPreferences.getLong("lastUpdatedTime_profile", -1);
		SAContactB2LogUtil.secF(TAG, "mLastUpdateTime : "+mLastUpdateTime);
		String rawContactListStr = sharedPreferences.getString("raw_contact_list_sp", "");
		Gson gson = new Gson();
		try {
			// A blank or unparsable stored value leaves the fresh empty map in place; a
			// JsonSyntaxException is printed and ignored.
			MapWrapper hashMapWrapper = gson.fromJson(rawContactListStr, MapWrapper.class);
			if(hashMapWrapper!=null && hashMapWrapper.getMyMap()!=null) {
				mRawContactIdToCreationTimeHash = hashMapWrapper.getMyMap();
			}
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		if(mRawContactIdToCreationTimeHash== null) {
			mRawContactIdToCreationTimeHash = new HashMap<String, Long>();
		}
		mNumberOfMultipleFilesForAType = 0;
		mNumberOfMultipleFilesForATypeHandled = 0;
	}

	/**
	 * Empties the pending lists, the maps and the handled indices in memory only. Preferences and
	 * both timestamps are untouched, so a later setSharedPreference stores an empty map.
	 */
	public void reset() {
		SAContactB2LogUtil.secF(TAG,"reset()");
		mInsertContactIds = new ArrayList<>(0);
		mRemoveContactIds = new ArrayList<>(0);
		mUpdateContactIds = new ArrayList<>(0);
		mRawContactIdToCreationTimeHash = new HashMap<>(0);
		mContactIdToCreationTimeHashMap = new HashMap<>(0);
		mRawContactIdDisplayNames = new HashMap<>(0);

		mInsertListIndexHandled = -1;
		mRemoveListIndexHandled = -1;
		mUpdateListIndexHandled = -1;
		mContactIdsToCheckForPhotos = new ArrayList<>(0);
	}

	/**
	 * Sends the profile first with count 0 when profile rows exist. It then loads every raw
	 * contact, classifies them all, and sends the result through handleDBJsonSend. Passing
	 * isFirstTimeLoad true lets the classifiers send an early batch at 50 inserts.
	 */
	private void handleFirstTimeModelPrepare(boolean isFirstTimeLoad) {

		SAContactB2LogUtil.secF(TAG,"handleFirstTimeModelPrepare");
		if(contactSyncManager != null) {
			long profileUpdatedTime = contactSyncManager.getProfileUpdateTime();
			SAContactB2LogUtil.secF(TAG,"-----inside fetch data----- profileUpdateTime = "+ profileUpdatedTime);
			mProfileLastUpdateTime = profileUpdatedTime;
			ArrayList<DataTableEntries> allProfileData = contactSyncManager.getProfileData();
			ProfileData displayData = contactSyncManager.getProfileRepresentData();
			if( displayData != null && allProfileData != null && !allProfileData.isEmpty()) {
				JSONObject profileBuilderObject = sendProfileData(allProfileData, displayData);
				mDBModelChangeListener.onDataModelLoadComplete(profileBuilderObject,0);
			}
		}

		// Get the raw contact list
		ArrayList<SAContactB2RawContactEntity> rawContactList = null;
		if(SAContactB2Utils.isSupportCacheDB()) {
			rawContactList = SAContactDBManager.getInstance().getRawContactsFromSAContactDB(0);
			// A null list from the DB manager aborts silently, and no change set is sent.
			if (rawContactList == null) return;
			// if contact count is 0(This condition will be reached when all the contacts are removed in phone.
			if (rawContactList.size() == 0) {
				// No contacts: the watermark returns to 0, and an insert change set with count 0
				// and an empty array tells the receiver the list is empty.
				mLastUpdateTime = 0;
				JSONObject jsonObject = new JSONObject();
				JSONArray arrayList = new JSONArray();
				mJSONObjectToSend = new JSONObject();
				SAContactB2LogUtil.secF(TAG, "handleFirstTimeModelPrepare Contact count = 0");
				try {
					SAContactB2ChangeTypeBuilderModel changeTable1ModelBuilder = new SAContactB2ChangeTypeBuilderModel(0, arrayList);
					jsonObject = changeTable1ModelBuilder.toJSON();
					mJSONObjectToSend.put("insert",jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mDBModelChangeListener.onDataModelLoadComplete(mJSONObjectToSend, 0);
			} else {
				// The first row's creation time becomes the new watermark before classification,
				// so the next fetchDataFromSAContactsDB starts from it.
				mLastUpdateTime = rawContactList.get(0).getCreationTime();
				handleInsertAndUpdateTypeForDB(rawContactList, isFirstTimeLoad);
				// Restarts the worker thread if it has died, so that later posts to mHandler reach
				// a live looper.
				if (lHandlerThread == null || !lHandlerThread.isAlive()) {
					if(mHandler != null) {
						SAContactB2LogUtil.I(TAG,"mHandler looper: " + mHandler.getLooper());
					}
					SAContactB2LogUtil.I(TAG, "lHandlerThread is null or not alive, initializing it again: "+ lHandlerThread);
					initHandlerThread();
				}
				handleDBJsonSend();
			}
			SAContactB2LogUtil.secF(TAG, "handleFirstTimeModelPrepare() mLastUpdateTime = " + mLastUpdateTime);
		} else {
			// Either a direct raw-contacts query over all rows (the timestamp is ignored when
			// getUpdatedEntries is false) or contact ids from ContactSyncManager turned into a
			// raw-contacts query. The second path also refills mContactIdToCreationTimeHashMap and
			// ContactIdTimeStampModelList, which handleInsertAndUpdateType relies on.
			if (isHostSamsung&&(isAndroidSdkBelow18&&contactSyncManager!=null)) {
				rawContactList = getRawContactsList(false,-1);
			}
			else {
				ArrayList<SAContactB2ContactIdTimeStampModel> allContacts = getAllContacts(false, false);
				String ids = buildIdsString(allContacts);
				rawContactList = getRawContactsList(ids);
			}
			if(rawContactList == null) return;
			// if contact count is 0(This condition will be reached when all the contacts are removed in phone.

			if(rawContactList.size() == 0) {
				JSONObject jsonObject = new JSONObject();
				JSONArray asaContactB2ContactIdTimeStampModelrrayList = new JSONArray();
				mJSONObjectToSend = new JSONObject();
				SAContactB2LogUtil.secF(TAG, "handleFirstTimeModelPrepare Contact count = 0");
				try {
					SAContactB2ChangeTypeBuilderModel changeTable1ModelBuilder = new SAContactB2ChangeTypeBuilderModel(0, asaContactB2ContactIdTimeStampModelrrayList);
					jsonObject = changeTable1ModelBuilder.toJSON();
					mJSONObjectToSend.put("insert",jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mDBModelChangeListener.onDataModelLoadComplete(mJSONObjectToSend, 0);
			} else {
				// The last argument true lets the classifier move mLastUpdateTime to the newest
				// timestamp it sees.
				if (isHostSamsung && isAndroidSdkBelow18) {
					handleInsertAndUpdateTypeSamsungDevices(rawContactList, isFirstTimeLoad, true);
				}
				else {
					handleInsertAndUpdateType(rawContactList,isFirstTimeLoad,true);
				}
				if (lHandlerThread == null || !lHandlerThread.isAlive()) {
					if (mHandler != null) {
						SAContactB2LogUtil.I(TAG, "mHandler looper: " + mHandler.getLooper());
					}
					SAContactB2LogUtil.I(TAG, "lHandlerThread is null or not alive, initializing it again: " + lHandlerThread);
					initHandlerThread();
				}
				handleDBJsonSend();
			}
		}
		if(rawContactList != null) {
			rawContactList.clear();
		}
	}

	/*
	This function returns the list of contact ids with their last updated time stamps:
	createNewContacts:
			-> true then only the contacts changed after mLastUpdateTime
			-> else all the contacts
	*/
	private ArrayList<SAContactB2ContactIdTimeStampModel> getAllContacts(boolean createNewContacts, boolean isResume) {
		ArrayList<ContactsDataTimeStamp> allContactsList = null;
		ContactIdTimeStampModelList = new ArrayList<SAContactB2ContactIdTimeStampModel>();
		try {
			if(createNewContacts) {
				allContactsList = contactSyncManager.getAllContactsData(createNewContacts, mLastUpdateTime, isResume);
				// An incremental query that found nothing still moves the watermark forward to the
				// manager's own last time, unless the manager reports -1.
				if(allContactsList != null && allContactsList.size() == 0 && contactSyncManager.getmLastUpdateTime() != -1) {
					SAContactB2LogUtil.secF(TAG, "Updating the last update time, mLastUpdateTime : "+mLastUpdateTime
							+ ", new time : "+ contactSyncManager.getmLastUpdateTime());
					mLastUpdateTime = contactSyncManager.getmLastUpdateTime();
				}
			}
			else {
				allContactsList = contactSyncManager.getAllContactsData(createNewContacts, mLastUpdateTime, isResume);
			}
			// Clear the map before adding new items, so that it does not keep stale entries.
			if (mContactIdToCreationTimeHashMap != null) {
				SAContactB2LogUtil.secF(TAG, "---inside getAllContacts Clearing mContactIdToCreationTimeHashMap---");
				// Clearing first means contacts missing from this query are not treated as known
				// by handleInsertAndUpdateType or the past-date checks.
				mContactIdToCreationTimeHashMap.clear();
			} else {
				mContactIdToCreationTimeHashMap = new HashMap<>();
				SAContactB2LogUtil.secF(TAG, "---inside getAllContacts new initialization mContactIdToCreationTimeHashMap---");
			}

			if (allContactsList != null && allContactsList.size() > 0) {
				for (int counter = 0; counter < allContactsList.size(); counter++) {
					ContactsDataTimeStamp contactIdTimeStamp = allContactsList.get(counter);
					String contactId = contactIdTimeStamp.getContactId();
					long creationTime = contactIdTimeStamp.getUpdatedTimeStamp();
					ContactIdTimeStampModelList.add(new SAContactB2ContactIdTimeStampModel(creationTime, contactId));
					// When a contact id appears twice, the later timestamp wins in the map, while
					// the list keeps both entries.
					mContactIdToCreationTimeHashMap.put(contactId, creationTime);
				}
			} else {
				SAContactB2LogUtil.secF(TAG, "allContactsList is null or empty:");
			}
		}
		catch (IllegalArgumentException illegalArgumentException) {
			illegalArgumentException.printStackTrace();
		} catch (ConcurrentModificationException concurrentException) {
			SAContactB2LogUtil.secF(TAG,"---Concurrent exception inside getAllContacts : "+concurrentException.getMessage());
		} catch (Exception e){
			SAContactB2LogUtil.secF(TAG,"---Exception inside getAllContacts : "+e.getMessage());
		} finally {
			// The manager's list is emptied after copying; the returned list holds new model
			// objects.
			if(allContactsList != null) {
				allContactsList.clear();
			}
		}
		return ContactIdTimeStampModelList;
	}

	// Get the full list of raw contacts(This is used to get the list of newly added contacts)
	private ArrayList<SAContactB2RawContactEntity> getRawContactsList (boolean getUpdatedEntries,long createdTimeStamps){
		ArrayList<SAContactB2RawContactEntity> rawContactList = new ArrayList<>();

		String mSelection = null;

		String[] selectionArgs = null;
		String orderedBy = null;
		String[] projection = { RawContacts._ID, // 0
				RawContacts.CONTACT_ID, // 1
				RawContacts.DISPLAY_NAME_PRIMARY, // 2
				CREATION_TIME // 3
		};

		if (getUpdatedEntries) {
			// The selection string consists of the conditions that will pick up the contacts.
			String delim = " AND ";
			// The timestamp is concatenated into the SQL text, so createdTimeStamps 1700 yields
			// "creation_time > 1700", and selectionArgs stays null.
			mSelection = RawContacts.DELETED + " = 0"
							 + delim + RawContacts.CONTACT_ID + " IN ("
							 + "SELECT " + Data.CONTACT_ID
							 + " FROM view_data"
							 + " WHERE " + Data.MIMETYPE
							 + " IN ('" + Phone.CONTENT_ITEM_TYPE + "', '"
							 + Email.CONTENT_ITEM_TYPE + "')"
							 + ")"
							 + delim + CREATION_TIME + " > " + createdTimeStamps;
			selectionArgs = null;
		} else {
			// The selection string consists of the conditions that will pick up the contacts.
			mSelection = RawContacts.DELETED + " = 0"
							 + " AND " + RawContacts.CONTACT_ID + " IN ("
							 + "SELECT " + Data.CONTACT_ID
							 + " FROM view_data"
							 + " WHERE " + Data.MIMETYPE
							 + " IN ('" + Phone.CONTENT_ITEM_TYPE + "', '"
							 + Email.CONTENT_ITEM_TYPE + "')"
							 + ")";
		}
		// Descending order puts the newest row at index 0, which
		// handleInsertAndUpdateTypeSamsungDevices uses as the new watermark.
		orderedBy = CREATION_TIME +" DESC" ;
		Cursor rawContactsCursor = null;
		try
		{
			rawContactsCursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI, projection,
			mSelection, selectionArgs, orderedBy);
			if (rawContactsCursor != null) {
				SAContactB2LogUtil.secF(TAG, "raw_contacts count -->" + rawContactsCursor.getCount());
				while (rawContactsCursor.moveToNext() ) {
					String rawContactId = rawContactsCursor.getString(rawContactsCursor.getColumnIndexOrThrow(RawContacts._ID));

					// Contact Id
					String contactId = rawContactsCursor.getString(rawContactsCursor.getColumnIndexOrThrow(RawContacts.CONTACT_ID));

					// Display name
					String displayName = rawContactsCursor.getString(rawContactsCursor.getColumnIndexOrThrow(RawContacts.DISPLAY_NAME_PRIMARY));
					long creationTime = rawContactsCursor.getLong(rawContactsCursor.getColumnIndexOrThrow(CREATION_TIME));
					rawContactList.add(new SAContactB2RawContactEntity(rawContactId, contactId, displayName,creationTime));
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			// Closes the cursor in finally so that it is released even when getColumnIndexOrThrow
			// throws part way through.
			if(rawContactsCursor!=null)
				rawContactsCursor.close();
		}
		return rawContactList;
	}

	// Get the raw contacts which belong to the given contact ids
	private ArrayList<SAContactB2RawContactEntity> getRawContactsList (String idsArray)
	{

		ArrayList<SAContactB2RawContactEntity> rawContactList = new ArrayList<>();

		String mSelection = null;

		String[] selectionArgs = null;
		String orderedBy = null;
		String[] projection = { RawContacts._ID, // 0
				RawContacts.DISPLAY_NAME_PRIMARY, // 1
				RawContacts.CONTACT_ID // 2
		};
		mSelection =RawContacts.DELETED + "=0 AND "+RawContacts.CONTACT_ID+" IN " + idsArray;
		Cursor rawContactsCursor = null;
		try {
			rawContactsCursor = mContext.getContentResolver().query(RawContacts.CONTENT_URI, projection,
					mSelection, selectionArgs, orderedBy);
			if (rawContactsCursor != null) {
				SAContactB2LogUtil.secF(TAG, "raw_contacts count -->" + rawContactsCursor.getCount());
				while (rawContactsCursor.moveToNext()) {
					String rawContactId = rawContactsCursor.getString(rawContactsCursor.getColumnIndexOrThrow(RawContacts._ID));

					// Contact Id
					String contactId = rawContactsCursor.getString(rawContactsCursor.getColumnIndexOrThrow(RawContacts.CONTACT_ID));

					// Display name
					String displayName = rawContactsCursor.getString(rawContactsCursor.getColumnIndexOrThrow(RawContacts.DISPLAY_NAME_PRIMARY));
					rawContactList.add(new SAContactB2RawContactEntity(rawContactId, contactId, displayName));
				}
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}finally
		{
			if(rawContactsCursor!=null)
				rawContactsCursor.close();
		}
		return rawContactList;
	}

	/**
	 * Builds a set of current raw contact ids so that the delete checks can test membership
	 * without scanning the list for every tracked id.
	 */
	private HashSet<String> getAllContactLookupHashSet(ArrayList<SAContactB2RawContactEntity> AllRawContactCursor) {
		HashSet<String> allContactsHasSet = new HashSet<>(0);
		for(int counter = 0; counter < AllRawContactCursor.size(); counter++) {
			allContactsHasSet.add(AllRawContactCursor.get(counter).getRawContactId());
		}
		return allContactsHasSet;
	}

	/**
	 * Converts each profile data row into a SAContactB2DataRowModel JSON, skipping any row that
	 * fails with JSONException or NumberFormatException. It then wraps the array together with
	 * displayData in a SAContactB2ProfileTypeBuilderModel. It returns null when allProfileData is
	 * null or the wrapping fails.
	 */
	private JSONObject sendProfileData(ArrayList<DataTableEntries> allProfileData, ProfileData displayData) {
		SAContactB2LogUtil.secF(TAG, "sendProfileData");
		String mMIMEtype = null;
		String mRawContactId = null;
		int mIsPrimary = 0;
		int mIsSuperPrimary = 0;
		String mdata1 = null;
		String mdata2 = null;
		String mdata3 = null;
		String mdata4 = null;
		String mdata5 = null;
		String mdata6 = null;
		String mdata7 = null;
		String mdata8 = null;
		String mdata9 = null;
		byte[] mdata15 = null;
		JSONArray asaContactB2ContactIdTimeStampModelrrayList = new JSONArray();
		JSONObject converted_object = null;
		if (allProfileData!=null) {
			for (int i = 0; i < allProfileData.size(); i++) {
				DataTableEntries dataTableEntries = allProfileData.get(i);
				mMIMEtype = dataTableEntries.getmMIMEtype();
				mRawContactId = dataTableEntries.getmRawContactId();
				mIsPrimary = dataTableEntries.getmIsPrimary();
				mIsSuperPrimary = dataTableEntries.getmIsSuperPrimary();
				mdata1 = dataTableEntries.getMdata1();
				mdata2 = dataTableEntries.getMdata2();
				mdata3 = dataTableEntries.getMdata3();
				mdata4 = dataTableEntries.getMdata4();
				mdata5 = dataTableEntries.getMdata5();
				mdata6 = dataTableEntries.getMdata6();
				mdata7 = dataTableEntries.getMdata7();
				mdata8 = dataTableEntries.getMdata8();
				mdata9 = dataTableEntries.getMdata9();
				mdata15 = dataTableEntries.getMdata15();

				try {
					// Logs the full row only on engineering builds.
					if (SAContactB2Utils.isEngBuild()) {
						SAContactB2LogUtil.secI(
								TAG, "sendProfileData : " + mMIMEtype + " " + mRawContactId + " " + mIsPrimary + " " + mIsSuperPrimary +
										" " + mdata1 + " " + mdata2 + " " + mdata3 + " " +
										mdata4 + " " + mdata5 + " " + mdata6 + " " +
										mdata7 + " " + mdata8 + " " + mdata9 + " ");
					}
					SAContactB2DataRowModel dataRowBuilder = new SAContactB2DataRowModel(
							mMIMEtype,
							mRawContactId,
							mIsPrimary,
							mIsSuperPrimary,
							mdata1,
							mdata2,
							mdata3,
							mdata4,
							mdata5,
							mdata6,
							mdata7,
							mdata8,
							mdata9,
							mdata15);
					JSONObject jsonObject = dataRowBuilder.toJSON();
					asaContactB2ContactIdTimeStampModelrrayList.put(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			try{
				SAContactB2ProfileTypeBuilderModel profileTypeBuilderModel = new SAContactB2ProfileTypeBuilderModel(displayData, asaContactB2ContactIdTimeStampModelrrayList);
				converted_object = profileTypeBuilderModel.toJSON();
			}
			catch(JSONException e) {
				e.printStackTrace();
			}
		}
		return converted_object;
	}

	/**
	 * Records the new profile timestamp. If the profile has rows and display data, it sends the
	 * profile JSON tagged "contacts-myprofilechanged-ind" through onSecureSendMessage. Otherwise
	 * it signals a deletion, but only when the profile provider is supported.
	 */
	private void updateProfile( boolean isProfileProviderSupported, long profileUpdatedTime) {
		SAContactB2LogUtil.secF(TAG, "-----inside updateProfile----- ");
		mProfileLastUpdateTime = profileUpdatedTime;
		JSONObject profileBuilderObject = null;
		ArrayList<DataTableEntries> allProfileData = contactSyncManager.getProfileData();
		ProfileData displayData = contactSyncManager.getProfileRepresentData();
		if( displayData != null && allProfileData != null && !allProfileData.isEmpty()) {
			SAContactB2LogUtil.secI(TAG, "Preparing sendProfileData");
			profileBuilderObject = sendProfileData(allProfileData, displayData);
			if (profileBuilderObject != null) {
				try {
					profileBuilderObject.put("msgId", "contacts-myprofilechanged-ind");
				} catch (JSONException e) {
					SAContactB2LogUtil.E(TAG, e.toString());
				}
				mDBModelChangeListener.onSecureSendMessage(profileBuilderObject.toString());
			}
		} else {
			if(isProfileProviderSupported){
				deleteProfile();
			}
		}
	}

	// When the profile get deleted from the contacts
	private void deleteProfile() {
		SAContactB2LogUtil.secF(TAG, "profile is deleted");
		mProfileLastUpdateTime = 0;
		mDBModelChangeListener.onSendMessage("contacts-myprofiledeleted-ind");
	}

	/**
	 * Handles the profile first. If the provider is supported, the profile is always resent. If
	 * not, a timestamp that is not newer only checks for deletion, and a newer one resends. The
	 * contacts part runs only without the cache DB: it collects changed rows, classifies them,
	 * detects deletions, reconciles missing or past-date contacts, and sends if anything is
	 * pending.
	 */
	public void fetchData(boolean isFirstTimeLoad, boolean isResume) {
		long profileUpdatedTime = contactSyncManager.getProfileUpdateTime();
		SAContactB2LogUtil.secF(TAG,"-----inside fetch data----- profileUpdateTime = "+ profileUpdatedTime);
		boolean isProfileProviderSupported = isSAProfileProviderSupported();
		if (isProfileProviderSupported) {
			updateProfile(isProfileProviderSupported, profileUpdatedTime);
		} else if(profileUpdatedTime <= mProfileLastUpdateTime){   // now compare if profile is updated or not
			// Example: stored 500 and current 0 means the profile disappeared, so deleteProfile
			// runs; stored 0 and current 0 sends nothing.
			if(profileUpdatedTime == 0 && mProfileLastUpdateTime != 0){
				deleteProfile();
			}
		} else {
			// Update profile
			updateProfile(isProfileProviderSupported, profileUpdatedTime);
		}

		if(!SAContactB2Utils.isSupportCacheDB()) {
			SAContactB2LogUtil.I(TAG, "-----inside fetch data-----" + "isHostSamsung---" + isHostSamsung + ",isAndroidSdkBelow18: " + isAndroidSdkBelow18);
			SAContactB2LogUtil.I(TAG, "fetchData() mLastUpdateTime = "
					+ mLastUpdateTime + ", resumeSync : " + isResume);
			ArrayList<SAContactB2RawContactEntity> rawContactList = null;
			// The below-18 path filters raw contacts by creation_time after the watermark; the
			// other path asks the manager for contacts changed after it and then loads their raw
			// contacts.
			if (isHostSamsung && isAndroidSdkBelow18) {
				rawContactList = getRawContactsList(true, mLastUpdateTime);
			} else {
				ArrayList<SAContactB2ContactIdTimeStampModel> allContacts = getAllContacts(true, isResume);
				String ids = buildIdsString(allContacts);
				rawContactList = getRawContactsList(ids);
			}
			if (rawContactList == null) return;
			SAContactB2LogUtil.I(TAG, "fetchData() cursor count = " + rawContactList.size());

			// Delete detection still runs on an empty result, because a deletion produces no
			// changed rows.
			if (rawContactList.size() == 0) {
				handleDeleteType();
			} else {
				if (isHostSamsung && isAndroidSdkBelow18) {
					handleInsertAndUpdateTypeSamsungDevices(rawContactList, isFirstTimeLoad, true);
				} else {
					handleInsertAndUpdateType(rawContactList, isFirstTimeLoad, true);
				}
				handleDeleteType();
			}

			// Loads the full current list; on the contact-id path this also refills
			// mContactIdToCreationTimeHashMap with every contact, which the reconciliation below
			// reads.
			ArrayList<SAContactB2RawContactEntity> allContacts = getAllContacts();
			boolean isMissedDataProcessed = false;
			boolean isUpdatedDataProcessed = false;
			if (allContacts != null) {
				SAContactB2LogUtil.I(TAG, "--check for missing contacts--"
						+ "all contacts count -->" + allContacts.size() +
						"<-mRawContactIdToCreationTimeHash.size : ->" + mRawContactIdToCreationTimeHash.size());

				// Fewer tracked ids than current raw contacts means some were never recorded; for
				// example 98 tracked against 100 present adds up to 2 inserts.
				if(mRawContactIdToCreationTimeHash.size() < allContacts.size()){
					SAContactB2LogUtil.secF(TAG, "--found missing contacts--");
					if (isHostSamsung && isAndroidSdkBelow18) {
						isMissedDataProcessed = fillMissedContactsSdkBelow18(allContacts);
					} else {
						isMissedDataProcessed = fillMissedContactsSdkAbove18(allContacts);
					}
				} else if (mUpdateContactIds.size() == 0 && mInsertContactIds.size() == 0
						&& mRemoveContactIds.size() == 0){
					SAContactB2LogUtil.secF(TAG, "--check updated past date contacts--");
					if (isHostSamsung && isAndroidSdkBelow18) {
						isUpdatedDataProcessed = getPastDateUpdatedDataBelow18(allContacts);
					} else {
						isUpdatedDataProcessed = getPastDateUpdatedDataAbove18(allContacts);
					}
				}
			}

			// Sends when the incremental query returned rows or deletions are pending, or when
			// reconciliation queued something; otherwise it only logs the list sizes.
			if (rawContactList.size() != 0 || mRemoveContactIds.size() != 0  ) {
				handleDBJsonSend();
			}else if (isMissedDataProcessed || isUpdatedDataProcessed){
				SAContactB2LogUtil.I(TAG, "handleDBJsonSend for missing data");
				handleDBJsonSend();
			}else {
				SAContactB2LogUtil.I(TAG, "Number of DB changes UpdateIdSize = " + mUpdateContactIds.size() +
						" insertIdSize = " + mInsertContactIds.size() + " removeIdSize = " + mRemoveContactIds.size());
			}
			if (allContacts != null) {
				allContacts.clear();
			}
			rawContactList.clear();
		}
	}

	/**
	 * Cache-DB counterpart of fetchData. It asks SAContactDBManager for raw contacts using the
	 * watermark and moves the watermark to the first row's creation time. It then classifies the
	 * rows, compares the full DB list (argument 0) with the tracked map to find deletions, and
	 * sends when rows or removals exist.
	 */
	public void fetchDataFromSAContactsDB(boolean isFirstTimeLoad) {
		// Get the raw contact list
		SAContactB2LogUtil.secF(TAG,"fetchDataFromSAContactsDB isFirstTime = "
				+ isFirstTimeLoad + ", mLastUpdateTime = " + mLastUpdateTime);
		ArrayList<SAContactB2RawContactEntity> rawContactList = SAContactDBManager.getInstance().getRawContactsFromSAContactDB(mLastUpdateTime);
		if(rawContactList == null) return;
		int rawContactCount = rawContactList.size();
		// if contact count is 0(This condition will be reached when all the contacts are removed in phone.
		if(rawContactCount == 0){
			handleDeleteTypeForDB();
		} else {
			mLastUpdateTime = rawContactList.get(0).getCreationTime();
			handleInsertAndUpdateTypeForDB(rawContactList,isFirstTimeLoad);
			handleDeleteTypeForDB();
		}
		SAContactB2LogUtil.secF(TAG,"fetchDataFromSAContactsDB mLastUpdateTime = "
				+ mLastUpdateTime + ", count = " + rawContactCount);
		if(rawContactList.size() != 0 || mRemoveContactIds.size() != 0 ) {
			handleDBJsonSend();
		}
	}

	/**
	 * Joins the contact ids into an unquoted SQL list: ids 3, 7 and 9 give "(3,7,9)", and an empty
	 * list gives "()".
	 */
	private String buildIdsString(ArrayList<SAContactB2ContactIdTimeStampModel> ContactIdTimeStampModelList) {
		StringBuilder idsArray=new StringBuilder();
		idsArray.append("(");
		for (int i=0;i<ContactIdTimeStampModelList.size();i++){
			if (i==ContactIdTimeStampModelList.size()-1) {
				idsArray.append(ContactIdTimeStampModelList.get(i).getContactId());
			}
			else{
				idsArray.append(ContactIdTimeStampModelList.get(i).getContactId()+",");
			}
		}
		idsArray.append(")");
		return idsArray.toString();
	}

	/**
	 * Counts the non-empty lists (for example 3 updates, 0 inserts and 2 removals gives 2) so that
	 * onChangeTypeLoadComplete knows when the merged JSON is complete. Before preparing each list,
	 * it records size - 1 as that list's handled index, so later removal drops only the ids
	 * covered by this send. Lists are prepared in the order insert, update, delete.
	 */
	private void handleDBJsonSend() {
		mNumberOfChangeTypeToHandle = 0;
		mNumberOfChangeTypeHandle = 0;

		int updateIdsSize = mUpdateContactIds.size();
		int insertIdSize = mInsertContactIds.size();
		int removeIdsSize = mRemoveContactIds.size();

		if(updateIdsSize > 0) {
			// If there are updated contacts then increase the number of change types
			mNumberOfChangeTypeToHandle++;
		}

		if(insertIdSize > 0) {
			// If there are inserted contacts then increase the number of change types
			mNumberOfChangeTypeToHandle++;
		}

		if(removeIdsSize > 0) {
			// If there are deleted contacts then increase the number of change types
			mNumberOfChangeTypeToHandle++;
		}
		SAContactB2LogUtil.secF(TAG,"handleDBJsonSend() UpdateIdSize="+ updateIdsSize
									+ ", insertIdSize="+ insertIdSize
									+ ", removeIdSize="+ removeIdsSize
									+ ", mInsertOrUpdateListIndexHandled="+ mUpdateListIndexHandled
									+ ", mInsertListIndexHandled="+ mInsertListIndexHandled
									+ ", mRemoveListIndexHandled="+ mRemoveListIndexHandled
									+ ", mNumberOfChangeTypeToHandle=" +mNumberOfChangeTypeToHandle);
		if(insertIdSize > 0) {
			// Ids appended after this point sit beyond the recorded index, so they survive removal
			// and go out in a later send.
			mInsertListIndexHandled = mInsertContactIds.size() - 1;
			prepareModelForType(mInsertContactIds, "insert");
		}
		if(updateIdsSize > 0) {
			mUpdateListIndexHandled = mUpdateContactIds.size() - 1;
			prepareModelForType(mUpdateContactIds, "update");
		}
		if(removeIdsSize > 0) {
			mRemoveListIndexHandled = mRemoveContactIds.size() - 1;
			prepareModelForType(mRemoveContactIds, "delete");
		}
	}

	/**
	 * A list of up to 1001 ids goes to one generator. A longer list is split into full chunks of
	 * 1001, each with its own generator. The handled ids of that type are then removed from the
	 * head of the list, and the remainder goes to a final generator. For example, 2500 ids make
	 * chunks of 1001, 1001 and 498.
	 */
	private void prepareModelForType(ArrayList<String> contactsIds, String changeType) {
		SAContactB2LogUtil.secF(TAG, "SAModel change tpe called for --> " + changeType);
		int numberOfContacts = contactsIds.size();
		mNumberOfMultipleFilesForAType = numberOfContacts / NUMBER_OF_CONTACTS_TO_SEND_IN_ONE_FILE;
		// If listSize is <= NUMBER_OF_CONTACTS_TO_SEND_IN_ONE_FILE, JSON will be prepared and sent normally
		if(numberOfContacts <= NUMBER_OF_CONTACTS_TO_SEND_IN_ONE_FILE) {
			try {
				SAContactB2ChangeTypeDataGenerator changeTypeModelBuilder =
						new SAContactB2ChangeTypeDataGenerator(contactsIds, changeType);
				changeTypeModelBuilder.setRawContactIdDisplayNames(mRawContactIdDisplayNames);
				// Registering this object routes the generator's finished JSON to
				// onChangeTypeLoadComplete; the data source follows the cache-DB setting.
				changeTypeModelBuilder.setContactRowMedelBuilderListener(this);
				if(SAContactB2Utils.isSupportCacheDB()) {
					changeTypeModelBuilder.prepareContactListModel(contactDBManager);
				} else {
					changeTypeModelBuilder.prepareContactListModel(contactSyncManager);
				}
			} catch (IndexOutOfBoundsException e) {
				SAContactB2LogUtil.E(TAG, "IndexOutOfBoundsException");
			}
		} else {
			// Set before any chunk generator starts, so that their callbacks take the
			// multiple-file branch.
			mIsMultipleFileTransferInProgress = true;
			mNumberOfMultipleFilesForATypeHandled = 0;
			ArrayList<String> maxListSupport = new ArrayList<>(0);
			int maxListSupportCount = 0;
			for(int contactIdIndex = 0; contactIdIndex < numberOfContacts; contactIdIndex++) {
				try {
					maxListSupport.add(contactsIds.get(contactIdIndex));
					// The counter reaches 1000 after the 1001st id is added, which closes a full
					// chunk.
					if(maxListSupportCount == NUMBER_OF_CONTACTS_TO_SEND_IN_ONE_FILE - 1) {
						SAContactB2ChangeTypeDataGenerator changeTypeModelBuilder =
								new SAContactB2ChangeTypeDataGenerator(maxListSupport, changeType);
						changeTypeModelBuilder.setRawContactIdDisplayNames(mRawContactIdDisplayNames);
						changeTypeModelBuilder.setContactRowMedelBuilderListener(this);
						if(SAContactB2Utils.isSupportCacheDB()) {
							changeTypeModelBuilder.prepareContactListModel(contactDBManager);
						} else {
							changeTypeModelBuilder.prepareContactListModel(contactSyncManager);
						}
						maxListSupport.clear();
						maxListSupportCount = 0; // Reset to zero
					} else {
						maxListSupportCount++;
					}
				} catch (IndexOutOfBoundsException e){
					SAContactB2LogUtil.E(TAG, "IndexOutOfBoundsException");
					// An index error abandons the remaining ids and returns before
					// removeChangeTypeEntries runs.
					return;
				}
			}
			// Removes the handled index + 1 ids of this change type from the head of its list and
			// queues inserted and updated ids for the photo check.
			removeChangeTypeEntries(changeType);
			// For the last list which is not complete
			if(maxListSupport.size() > 0) {
				SAContactB2ChangeTypeDataGenerator changeTypeModelBuilder =
						new SAContactB2ChangeTypeDataGenerator(maxListSupport, changeType);
				changeTypeModelBuilder.setRawContactIdDisplayNames(mRawContactIdDisplayNames);
				changeTypeModelBuilder.setContactRowMedelBuilderListener(this);
				if(SAContactB2Utils.isSupportCacheDB()) {
					changeTypeModelBuilder.prepareContactListModel(contactDBManager);
				} else {
					changeTypeModelBuilder.prepareContactListModel(contactSyncManager);
				}
			}
			SAContactB2LogUtil.I(TAG,"mNumberOfChangeTypeHandle : "+mNumberOfChangeTypeHandle +
					", changeType : "+changeType+ ", mIsMultipleFileTransferInProgress : "+mIsMultipleFileTransferInProgress);
			// This change type counts toward mNumberOfChangeTypeHandle only while the multi-file
			// flag is still set, that is, before callbacks for mNumberOfMultipleFilesForAType
			// chunks have cleared it.
			if(mIsMultipleFileTransferInProgress) {
				mNumberOfChangeTypeHandle++;
			}
		}
	}

	/**
	 * Creates a photo generator for the given ids with the current changed-only flag. It reads
	 * from the SAContact DB or the contacts provider depending on the cache-DB setting, and the
	 * result returns as change type "photo".
	 */
	private void preparePhotoModelForType(ArrayList<String> contactsIds) {
		SAContactB2LogUtil.secF(TAG, "preparePhotoModelForType");
		if(contactsIds != null) {
			SAContactB2LogUtil.I(TAG, "preparePhotoModelForType : "+contactsIds.toString());
			tableModelBuilder = new SAContactB2PhotoGenerator(mContext, contactsIds, sendChangedPhotoOnly);
			tableModelBuilder.setContactRowMedelBuilderListener(this);
			if(SAContactB2Utils.isSupportCacheDB()) {
				tableModelBuilder.preparePhotoListModelForSAContactDB();
			} else {
				tableModelBuilder.preparePhotoListModel();
			}
		}
	}

	// Collect the raw contact ids which were deleted from the phone
	private void handleDeleteType() {
		ArrayList<SAContactB2RawContactEntity> rawContactList = null;
		if (isHostSamsung && isAndroidSdkBelow18) {
			rawContactList = getRawContactsList(false, mLastUpdateTime);
		}else {
			ArrayList<SAContactB2ContactIdTimeStampModel> allContacts = getAllContacts(false, false);
			String ids = buildIdsString(allContacts);
			rawContactList = getRawContactsList(ids);
		}
		if(rawContactList == null) return;
		int rawContactCount = rawContactList.size();
		if(rawContactCount > 0){
			// Get the hashset of all contacts
			HashSet<String> allContactsHashSet = getAllContactLookupHashSet(rawContactList);
			// Get the list of contacts which got deleted
			Iterator<String> iterator = mRawContactIdToCreationTimeHash.keySet().iterator();
			// Iterate hashmap to get deleted contact
			while (iterator.hasNext()) {
				String rawContactID = iterator.next();
				if (isDeleteContentUriNeeded(allContactsHashSet, rawContactID)) {
					if (!mRemoveContactIds.contains(rawContactID)) {
						// Remove the deleted id from the insert/update lists
						if (mInsertContactIds.contains(rawContactID)) {
							mInsertContactIds.remove(rawContactID);
						}

						if (mUpdateContactIds.contains(rawContactID)) {
							mUpdateContactIds.remove(rawContactID);
						}

						mRemoveContactIds.add(rawContactID);
						SAContactB2LogUtil.secF(TAG, "Delete RawContactID : " + rawContactID);
						//Remove the contact name from mRawContactIdDisplayNames.
						mRawContactIdDisplayNames.remove(rawContactID);
					}
					// The id leaves the map even when it was already pending removal, so it is not
					// reported again; removing through the iterator avoids a
					// ConcurrentModificationException.
					iterator.remove();
				}
			}
		}else{
			Iterator<String> iterator = mRawContactIdToCreationTimeHash.keySet().iterator();
			while (iterator.hasNext()){
				String rawContactID = iterator.next();
				if (!mRemoveContactIds.contains(rawContactID)) {
					// Remove the deleted id from the insert/update lists
					if (mInsertContactIds.contains(rawContactID)) {
						mInsertContactIds.remove(rawContactID);
					}

					if (mUpdateContactIds.contains(rawContactID)) {
						mUpdateContactIds.remove(rawContactID);
					}

					mRemoveContactIds.add(rawContactID);
					//Remove the contact name from mRawContactIdDisplayNames.
					mRawContactIdDisplayNames.remove(rawContactID);
				}
				iterator.remove();
			}
		}

		rawContactList.clear();
	}


	/**
	 * True when the tracked raw id is not among the current raw contacts.
	 */
	private boolean isDeleteContentUriNeeded(HashSet<String> AllContactsHashSet, String rawContactID) {
		return !AllContactsHashSet.contains(rawContactID);
	}

	/**
	 * Classifies raw contacts on the contact-id path. A raw id that is already tracked and whose
	 * contact has a fresh timestamp is an update. Anything else is an insert, stored with the
	 * contact's timestamp or, failing that, the watermark. Display names are refreshed for every
	 * row.
	 */
	private void handleInsertAndUpdateType(ArrayList<SAContactB2RawContactEntity> rawContactList,
										   boolean isFirstTimeLoad, boolean updateLastUpdateTime) {
		// Depends on the preceding getAllContacts(boolean, boolean) call: it takes the first
		// entry's timestamp from whichever list that call built.
		if(updateLastUpdateTime && ContactIdTimeStampModelList.size()>0) {
			mLastUpdateTime = ContactIdTimeStampModelList.get(0).getLastUpdatedTimeStamp();
		}
		SAContactB2LogUtil.I(TAG, "handleInsertAndUpdateType, Now mLastUpdateTime = " +
				mLastUpdateTime + "<-isHostSamsung->" + isHostSamsung);
		for (int i = 0; i < rawContactList.size(); i++) {
			SAContactB2RawContactEntity SAContactEntity = rawContactList.get(i);
			String rawContactId = SAContactEntity.getRawContactId();
			String contactId = SAContactEntity.getContactId();
			boolean rawContactExistInHashMap = mRawContactIdToCreationTimeHash.containsKey(rawContactId);
			String displayName = SAContactEntity.getDisplayName();
			mRawContactIdDisplayNames.put(rawContactId, displayName);
			if (rawContactExistInHashMap && mContactIdToCreationTimeHashMap.containsKey(contactId)) {
				long creationTime = mContactIdToCreationTimeHashMap.get(contactId);
				SAContactB2LogUtil.I(TAG, "handleInsertAndUpdateType, Case UPDATE rawContactId = " + rawContactId);
				if (!mUpdateContactIds.contains(rawContactId)) {
					mUpdateContactIds.add(rawContactId);
					// If some of items are already present in insert list
					if (mInsertContactIds.contains(rawContactId)) {
						// Example: stored 100 and now 150, so the pending insert is dropped and
						// only an update is sent; at an equal timestamp the id stays in both
						// lists.
						if (creationTime > mRawContactIdToCreationTimeHash.get(rawContactId)) {
							// Remove the raw contact id from insert list, it is sent as an update
							mInsertContactIds.remove(rawContactId);
						}
					}
				}
				// Latest update the hash map
				mRawContactIdToCreationTimeHash.put(rawContactId, creationTime);
			} else {
				SAContactB2LogUtil.I(TAG, "handleInsertAndUpdateType, Case insert rawContactId = " + rawContactId);
				if (!mInsertContactIds.contains(rawContactId)) {
					// If some of items are not already present in insert list
					mInsertContactIds.add(rawContactId);
				}
				// Update the hash map
				if(mContactIdToCreationTimeHashMap.containsKey(contactId)) {
					// Without a contact timestamp, the watermark serves as a placeholder so that
					// the id is still tracked.
					mRawContactIdToCreationTimeHash.put(rawContactId, mContactIdToCreationTimeHashMap.get(contactId));
				} else {
					mRawContactIdToCreationTimeHash.put(rawContactId, mLastUpdateTime);
				}
			}
			// Fires once, when the insert list reaches exactly 50, then clears the local flag;
			// with 120 new contacts the first 50 go early and the rest at the end.
			if (isFirstTimeLoad && mInsertContactIds.size() == NUMBER_OF_CONTACTS_IN_FIRST_FILE) {
				handleDBJsonSend();
				isFirstTimeLoad = false;
			}
		}
	}

	//This function is used for samsung devices(sdk below than 18)
	private void handleInsertAndUpdateTypeSamsungDevices(ArrayList<SAContactB2RawContactEntity> allRawContactCursor, boolean isFirstTimeLoad, boolean updateLastUpdateTime) {
		SAContactB2RawContactEntity SAContactEntity = null;
		if (allRawContactCursor!=null) {
			SAContactEntity = allRawContactCursor.get(0);
			if (updateLastUpdateTime) {
				mLastUpdateTime = SAContactEntity.getCreationTime();
			}
			SAContactB2LogUtil.I(TAG, "handleInsertAndUpdateType, Now mLastUpdateTime = "+ mLastUpdateTime+"<--isHostSamsung-->"+isHostSamsung);
			// Iterate through the list to get raw contact id and creation time
			for(int i = 0; i < allRawContactCursor.size(); i++) {
				SAContactEntity = allRawContactCursor.get(i);
				String rawContactId = SAContactEntity.getRawContactId();
				long creationTime = SAContactEntity.getCreationTime();
				boolean rawContactExistInHashMap = mRawContactIdToCreationTimeHash.containsKey(rawContactId);
				String displayName = SAContactEntity.getDisplayName();
				mRawContactIdDisplayNames.put(rawContactId, displayName);
				// If the raw contact id is present in the map, then it is an update.
				if(rawContactExistInHashMap) {
					SAContactB2LogUtil.I(TAG, "handleInsertAndUpdateType, Case UPDATE rawContactId = " + rawContactId);
					// Check if already present in list
					if (!mUpdateContactIds.contains(rawContactId)) {
						mUpdateContactIds.add(rawContactId);
						// If some of items are already present in insert list
						if (mInsertContactIds.contains(rawContactId)) {
							if(creationTime > mRawContactIdToCreationTimeHash.get(rawContactId)) {
								// Remove the raw contact id from insert list, it is sent as an update
								mInsertContactIds.remove(rawContactId);
							}
						}
					}
				}
				else {
					SAContactB2LogUtil.I(TAG, "handleInsertAndUpdateType, Case insert rawContactId = " + rawContactId);
					if (!mInsertContactIds.contains(rawContactId)) {
						// If some of items are not already present in insert list
						mInsertContactIds.add(rawContactId);
					}
				}
				// Latest update the hash map
				mRawContactIdToCreationTimeHash.put(rawContactId, creationTime);
				// For the first time, send a small set first
				if(isFirstTimeLoad && mInsertContactIds.size() == NUMBER_OF_CONTACTS_IN_FIRST_FILE) {
					// Directly send the json when get enough first files, don't wait there
					handleDBJsonSend();
					isFirstTimeLoad = false;
				}
			}
		} else {
			SAContactB2LogUtil.E(TAG, "handleInsertAndUpdateTypeSamsungDevices cursor is null");
		}
	}

	// Collect the raw contact ids which were deleted, using the SAContact DB
	private void handleDeleteTypeForDB() {
		ArrayList<SAContactB2RawContactEntity> rawContactList = SAContactDBManager.getInstance().getRawContactsFromSAContactDB(0);
		if(rawContactList == null) return;
		int rawContactCount = rawContactList.size();
		if(rawContactCount > 0) {
			// Get the hashset of all contacts
			HashSet<String> allContactsHashSet = getAllContactLookupHashSet(rawContactList);
			// Get the list of contacts which got deleted
			Iterator<String> iterator = mRawContactIdToCreationTimeHash.keySet().iterator();
			// Iterate hashmap to get deleted contact
			while (iterator.hasNext()) {
				String rawContactID = iterator.next();
				if (isDeleteContentUriNeeded(allContactsHashSet, rawContactID)) {
					if (!mRemoveContactIds.contains(rawContactID)) {
						// Remove the deleted id from the insert/update lists
						if (mInsertContactIds.contains(rawContactID)) {
							mInsertContactIds.remove(rawContactID);
						}

						if (mUpdateContactIds.contains(rawContactID)) {
							mUpdateContactIds.remove(rawContactID);
						}

						mRemoveContactIds.add(rawContactID);
						SAContactB2LogUtil.secF(TAG, "Delete RawContactID : " + rawContactID);
						//Remove the contact name from mRawContactIdDisplayNames.
						mRawContactIdDisplayNames.remove(rawContactID);
					}
					iterator.remove();
				}
			}
		}else {
			Iterator<String> iterator = mRawContactIdToCreationTimeHash.keySet().iterator();
			while (iterator.hasNext()) {
				String rawContactID = iterator.next();
				if (!mRemoveContactIds.contains(rawContactID)) {
					// Remove the deleted id from the insert/update lists
					if (mInsertContactIds.contains(rawContactID)) {
						mInsertContactIds.remove(rawContactID);
					}

					if (mUpdateContactIds.contains(rawContactID)) {
						mUpdateContactIds.remove(rawContactID);
					}

					mRemoveContactIds.add(rawContactID);
					//Remove the contact name from mRawContactIdDisplayNames.
					mRawContactIdDisplayNames.remove(rawContactID);
				}
				iterator.remove();
			}
		}
		rawContactList.clear();
	}

	/**
	 * Cache-DB classifier: a tracked id becomes an update and an untracked id an insert, and the
	 * map stores the row's creation time in both cases. Unlike the provider versions, a pending
	 * insert is always dropped once the id is seen as an update, with no timestamp comparison.
	 */
	private void handleInsertAndUpdateTypeForDB(ArrayList<SAContactB2RawContactEntity> rawContactList,
											boolean isFirstTimeLoad) {
		SAContactB2LogUtil.I(TAG, "handleInsertAndUpdateTypeForDB, Now mLastUpdateTime = " + mLastUpdateTime);
		for (int i = 0; i < rawContactList.size(); i++) {
			SAContactB2RawContactEntity SAContactEntity = rawContactList.get(i);
			String rawContactId = SAContactEntity.getRawContactId();
			long creationTime = SAContactEntity.getCreationTime();
			boolean rawContactExistInHashMap = mRawContactIdToCreationTimeHash.containsKey(rawContactId);
			String displayName = SAContactEntity.getDisplayName();
			mRawContactIdDisplayNames.put(rawContactId, displayName);
			if (rawContactExistInHashMap) {
				SAContactB2LogUtil.I(TAG, "handleInsertAndUpdateTypeForDB, Case UPDATE rawContactId = " + rawContactId);
				if (!mUpdateContactIds.contains(rawContactId)) {
					mUpdateContactIds.add(rawContactId);
					// If some of items are already present in insert list
					if (mInsertContactIds.contains(rawContactId)) {
						// Remove the raw contact id from insert list, it is sent as an update
						mInsertContactIds.remove(rawContactId);
					}
				}
				// Latest update the hash map
				mRawContactIdToCreationTimeHash.put(rawContactId, creationTime);
			} else {
				SAContactB2LogUtil.I(TAG, "handleInsertAndUpdateTypeForDB, Case insert rawContactId = " + rawContactId);
				if (!mInsertContactIds.contains(rawContactId)) {
					// If some of items are not already present in insert list
					mInsertContactIds.add(rawContactId);
				}
				mRawContactIdToCreationTimeHash.put(rawContactId, creationTime);
			}
			// For the first time, send a small set first
			if (isFirstTimeLoad && mInsertContactIds.size() == NUMBER_OF_CONTACTS_IN_FIRST_FILE) {
				// Directly send the json when get enough first files, don't wait there
				handleDBJsonSend();
				isFirstTimeLoad = false;
			}
		}
	}

	/**
	 * Photo results are wrapped under "update" and forwarded at once, without touching the change
	 * counters. In single-file mode, each change type is merged into mJSONObjectToSend, and the
	 * whole object goes to the listener once all expected types have arrived. In multiple-file
	 * mode, each chunk is sent on its own with metadata.
	 */
	@Override
	public void onChangeTypeLoadComplete(JSONObject jsonObject, String changeType)
	{
		// PHOTO URIs
		if(changeType.equals("photo")) {
			SAContactB2LogUtil.secF(TAG,"onChangeTypeLoadComplete, Case:Photo");
			mPhotoJSONObjectToSend = new JSONObject();
			try {
				mPhotoJSONObjectToSend.put("update", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(mDBModelChangeListener != null) {
				mDBModelChangeListener.onContactPhotoLoadComplete(mPhotoJSONObjectToSend);
			}
			mPhotoJSONObjectToSend = null;
			return;
		}
		SAContactB2LogUtil.I(TAG,"mNumberOfChangeTypeHandle : "+mNumberOfChangeTypeHandle +
					", mNumberOfChangeTypeToHandle : "+mNumberOfChangeTypeToHandle);
		// For the first change type handled, prepare a new mJSONObjectToSend Json Object.
		if(mNumberOfChangeTypeHandle == 0) {
			mJSONObjectToSend = new JSONObject();
		}

		if(!mIsMultipleFileTransferInProgress) {
			SAContactB2LogUtil.I(TAG, "onChangeTypeLoadComplete, Case:SINGLE FILE TRANSFER");
			try {
				mJSONObjectToSend.put(changeType, jsonObject);
				SAContactB2LogUtil.I(TAG, "mJSONObjectToSend : " + mJSONObjectToSend.length());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			mNumberOfChangeTypeHandle++;

			// If mNumberOfChangeTypeHandle and mNumberOfChangeTypeToHandle are same, all change types
			// are calculated, so send the JSON
			if(mNumberOfChangeTypeHandle == mNumberOfChangeTypeToHandle) {
				if(mDBModelChangeListener!=null)
					mDBModelChangeListener.onDataModelLoadComplete(mJSONObjectToSend, mInsertListIndexHandled + 1);
			}
		} else {
			SAContactB2LogUtil.I(TAG, "onChangeTypeLoadComplete, Case:MULTIPLE FILE TRANSFER");
			mNumberOfMultipleFilesForATypeHandled++;

			JSONObject mJsonObjectToSend = new JSONObject();
			JSONObject metaDataJsonObject = null;
			SAContactB2MetaDataBuilderModel metaDataModelBuilder;
			try {
				// Every chunk gets metadata built from the current insert index, and the listener
				// receives the fixed chunk size 1001 as its count.
				metaDataModelBuilder = new SAContactB2MetaDataBuilderModel(mInsertListIndexHandled, 1, 0);
				metaDataJsonObject = metaDataModelBuilder.toJSON();
				mJsonObjectToSend.put(changeType, jsonObject);
				mJsonObjectToSend.put("meta_data", metaDataJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			if(mDBModelChangeListener!=null)
				mDBModelChangeListener.onMultipleFileChangeTypeLoadComplete(mJsonObjectToSend, NUMBER_OF_CONTACTS_TO_SEND_IN_ONE_FILE);

			// With 2500 ids, mNumberOfMultipleFilesForAType is 2, so the flag clears after the
			// second chunk callback.
			if(mNumberOfMultipleFilesForAType == mNumberOfMultipleFilesForATypeHandled) {
				mNumberOfMultipleFilesForATypeHandled = 0;
				mIsMultipleFileTransferInProgress = false;
			}
		}
	}

	/**
	 * Removes mXListIndexHandled + 1 entries from the head of the list for changeType. Inserted
	 * and updated ids are queued for the photo check without duplicates, while deleted ids are
	 * only dropped. A changeType other than insert, update or delete does nothing.
	 */
	private void removeChangeTypeEntries(String changeType) {
		if (mContactIdsToCheckForPhotos == null){
			mContactIdsToCheckForPhotos = new ArrayList<>(0);
		}
		// Remove the changeTypes handled from the list
		if ("insert".equals(changeType)) {
			for (int i = 0; i <= mInsertListIndexHandled; i++) {
				if (mInsertContactIds.size() > 0) {
					if (!mContactIdsToCheckForPhotos.contains(mInsertContactIds.get(0))) {
						mContactIdsToCheckForPhotos.add(mInsertContactIds.get(0));
					}
					mInsertContactIds.remove(0);
				}
			}
		} else if ("update".equals(changeType)) {
			for (int i = 0; i <= mUpdateListIndexHandled; i++) {
				if (mUpdateContactIds.size() > 0) {
					if (!mContactIdsToCheckForPhotos.contains(mUpdateContactIds.get(0))) {
						mContactIdsToCheckForPhotos.add(mUpdateContactIds.get(0));
					}
					mUpdateContactIds.remove(0);
				}
			}
		} else if ("delete".equals(changeType)) {
			for (int i = 0; i <= mRemoveListIndexHandled; i++) {
				if (mRemoveContactIds.size() > 0) {
					mRemoveContactIds.remove(0);
				}
			}
		}
	}

	/**
	 * Drops the sent ids from the head of all three lists, queuing inserted and updated ids for
	 * photos. It resets each handled index to -1, so a repeated call removes nothing more; ids
	 * appended after the send began lie beyond the index and remain pending.
	 */
	private void clearChangeTypeAndInitPhotoList() {
		SAContactB2LogUtil.I(TAG, "clearChangeTypeAndInitPhotoList, FRESH data sets");
		if (mContactIdsToCheckForPhotos == null){
			mContactIdsToCheckForPhotos = new ArrayList<>(0);
		}
		// Remove the changeTypes handled from the list
		if (mInsertContactIds != null && mInsertContactIds.size() > 0) {
			for (int i = 0; i <= mInsertListIndexHandled; i++) {
				if (mInsertContactIds.size() > 0) {
					if (mInsertContactIds.get(0) != null) {
						if (!mContactIdsToCheckForPhotos.contains(mInsertContactIds.get(0))) {
							mContactIdsToCheckForPhotos.add(mInsertContactIds.get(0));
						}
					}
					mInsertContactIds.remove(0);
				}
			}
			mInsertListIndexHandled = -1;
		}

		if (mUpdateContactIds != null && mUpdateContactIds.size() > 0) {
			for (int i = 0; i <= mUpdateListIndexHandled; i++) {
				if (mUpdateContactIds.size() > 0) {
					if (mUpdateContactIds.get(0) != null) {
						if (!mContactIdsToCheckForPhotos.contains(mUpdateContactIds.get(0))) {
							mContactIdsToCheckForPhotos.add(mUpdateContactIds.get(0));
						}
					}
					mUpdateContactIds.remove(0);
				}
			}
			mUpdateListIndexHandled = -1;
		}

		if (mRemoveContactIds != null && mRemoveContactIds.size() > 0) {
			for (int i = 0; i <= mRemoveListIndexHandled; i++) {
				if (mRemoveContactIds.size() > 0) {
					mRemoveContactIds.remove(0);
				}
			}
			mRemoveListIndexHandled = -1;
		}
	}

	/**
	 * Starts photo generation for the queued ids, with results arriving in
	 * onChangeTypeLoadComplete as "photo". With an empty queue, nothing is sent. The queue itself
	 * is not cleared here.
	 */
	public void startPhotoModelPrepare() {
		SAContactB2LogUtil.I(TAG,"startPhotoModelPrepare");
		if(mContactIdsToCheckForPhotos.size() > 0) {
			preparePhotoModelForType(mContactIdsToCheckForPhotos);
		}else {
			mPhotoJSONObjectToSend = null;
		}
	}

	/**
	 * Only a true argument removes the sent ids; false leaves the lists intact, so the next
	 * handleDBJsonSend sends them again.
	 */
	public void isDataModelFileTransferComplete(boolean sendDeltaEvenIfFail) {
		SAContactB2LogUtil.I(TAG,"isDataModelFileTransferComplete");
		if(sendDeltaEvenIfFail) {
			clearChangeTypeAndInitPhotoList();
		}
	}

	/**
	 * Called from the constructor; it starts the worker thread only when no handler exists yet.
	 */
	private void initHandler(){
		if(mHandler == null) {
			SAContactB2LogUtil.I(TAG,"--inside initHandler--");
			initHandlerThread();
		}
	}
	/**
	 * Always creates a new thread and handler; HandlerThread.getLooper blocks until the new thread
	 * has prepared its looper, so the handler is bound to a live queue.
	 */
	private void initHandlerThread(){
		SAContactB2LogUtil.I(TAG,"--inside initHandlerThread--");
		if(mHandler != null) {
			SAContactB2LogUtil.I(TAG,"mHandler looper: " + mHandler.getLooper());
		}
		lHandlerThread = new HandlerThread(HANDLER_THREAD_FOR_DB_MODEL);
		lHandlerThread.start();
		mHandler = new DBChangeHandler(lHandlerThread.getLooper());
	}

	/**
	 * Runs every queued request on the single worker thread, so change notifications are handled
	 * one at a time in the order they were posted.
	 */
	private class DBChangeHandler extends Handler{
		public DBChangeHandler(Looper looper){
			super(looper);
		}

		@Override
		public void handleMessage(Message msg)
		{
			SAContactB2LogUtil.secF(TAG,"DBChangeHandler handleMessage : "+msg.what);
			// A first-time prepare reloads the persisted map and timestamps and discards any
			// pending lists before rebuilding everything.
			if(MSG_FIRST_TIME_PREPARE == msg.what) {
				initParams();
				handleFirstTimeModelPrepare(true);
			} else if(msg.what==MSG_CHANGE) {
				fetchData(false, false);
			} else if (MSG_RESUME_SYNC == msg.what) {
				fetchData(false, true);
			} else if (MSG_SA_CHNAGE == msg.what){
				fetchDataFromSAContactsDB(false);
			}
		}
	}

	/**
	 * Returns every current raw contact on either path; on the below-18 path the watermark
	 * argument is ignored, because getUpdatedEntries is false.
	 */
	private ArrayList<SAContactB2RawContactEntity> getAllContacts(){
		if (isHostSamsung && isAndroidSdkBelow18) {
			return getRawContactsList(false, mLastUpdateTime);
		} else {
			ArrayList<SAContactB2ContactIdTimeStampModel> allContacts = getAllContacts(false, false);
			String ids = buildIdsString(allContacts);
			return getRawContactsList(ids);
		}
	}

	/**
	 * Walks the full list from the end, which is the oldest row given the descending order. Each
	 * raw id not yet tracked (the variable contactId holds the raw id here) is queued as an insert
	 * and recorded with its creation time. The walk stops once the map size equals the list size;
	 * for example, 98 tracked against 100 present stops after the second addition.
	 */
	private boolean fillMissedContactsSdkBelow18(ArrayList<SAContactB2RawContactEntity> allContacts) {
		SAContactB2LogUtil.I(TAG, "--fillMissedContactsSdkBelow18--");
		boolean isProcessingRequired = false;
		if(allContacts.size()>0) {
			for(int i=allContacts.size()-1; i>=0; i--){
				SAContactB2RawContactEntity SAContactEntity = allContacts.get(i);
				String contactId = SAContactEntity.getRawContactId();
				long creationTime = SAContactEntity.getCreationTime();
				if (!mRawContactIdToCreationTimeHash.containsKey(contactId)){
					isProcessingRequired = true;
					mInsertContactIds.add(contactId);
					SAContactB2LogUtil.I(TAG, "fillMissedData Case:INSERT: " + contactId);
					mRawContactIdToCreationTimeHash.put(contactId,creationTime);
					SAContactB2LogUtil.I(TAG,"--this is missed id--"+contactId);
					if (mRawContactIdToCreationTimeHash.size()==allContacts.size()) {
						SAContactB2LogUtil.I(TAG, "--size of map and cursos is same calling break--");
						break;
					}
				}
			}
		}else {
			SAContactB2LogUtil.I(TAG, "--fillMissedContactsSdkBelow18-- cursor size is 0");
		}
		SAContactB2LogUtil.I(TAG, "fillMissedData mLastUpdateTime "+ mLastUpdateTime);
		return isProcessingRequired;
	}

	/**
	 * Same walk as the below-18 version, but the stored timestamp comes from the contact-id map.
	 * An id whose contact has no timestamp is queued for insert without being added to the map, so
	 * it does not count toward the size check.
	 */
	private boolean fillMissedContactsSdkAbove18(ArrayList<SAContactB2RawContactEntity> allContacts) {
		SAContactB2LogUtil.I(TAG, "--fillMissedContactsSdkAbove18--");
		boolean isProcessingRequired = false;
		if(allContacts.size()>0) {
			for(int i=allContacts.size()-1; i>=0; i--){
				SAContactB2RawContactEntity SAContactEntity = allContacts.get(i);
				String rawContactID = SAContactEntity.getRawContactId();
				String contactId = SAContactEntity.getContactId();
				if (!mRawContactIdToCreationTimeHash.containsKey(rawContactID)){
					isProcessingRequired = true;
					mInsertContactIds.add(rawContactID);
					SAContactB2LogUtil.I(TAG, "fillMissedData Case:INSERT: " + rawContactID);
					if(mContactIdToCreationTimeHashMap.containsKey(contactId)) {
						mRawContactIdToCreationTimeHash.put(rawContactID, mContactIdToCreationTimeHashMap.get(contactId));
					}
					SAContactB2LogUtil.I(TAG, "--this is missed id--" + rawContactID);
					if (mRawContactIdToCreationTimeHash.size() == allContacts.size()) {
						SAContactB2LogUtil.I(TAG, "--size of map and cursos is same calling break--");
						break;
					}
				}
			}
		}else {
			SAContactB2LogUtil.I(TAG, "--fillMissedContactsSdkAbove18--cursor size is 0");
		}
		SAContactB2LogUtil.I(TAG, "fillMissedData mLastUpdateTime "+ mLastUpdateTime);
		return isProcessingRequired;
	}

	/**
	 * For each raw id that is tracked and whose contact has a fresh timestamp, a mismatch queues
	 * an update and stores the new timestamp, unless ContactSyncManager lists the contact as
	 * skipped. For example, stored 100 and now 90 triggers an update that the after-watermark
	 * query would miss.
	 */
	private boolean getPastDateUpdatedDataAbove18(ArrayList<SAContactB2RawContactEntity> allContacts){
		SAContactB2LogUtil.I(TAG, "-getPastDateUpdatedDataAbove18-");
		boolean isProcessingRequired = false;
		ArrayList<String> skippedContactsList =
				contactSyncManager.getmSkippedContacts();
		if(skippedContactsList==null) {
			skippedContactsList = new ArrayList<>(); // if skipped become empty initialize it with new array list
		}
		if(allContacts.size()>0){
			for(int i=allContacts.size()-1; i>=0; i--){
				SAContactB2RawContactEntity SAContactEntity = allContacts.get(i);
				String contactId = SAContactEntity.getContactId();
				String rawContactId = SAContactEntity.getRawContactId();
				boolean isProcessingRequiredForCurrentContact = false;

				if(mRawContactIdToCreationTimeHash.containsKey(rawContactId) && mContactIdToCreationTimeHashMap.containsKey(contactId)) {
					// Compare the last updated time of the contact with the stored time of the raw contact
					if ((mContactIdToCreationTimeHashMap.get(contactId).longValue()!=mRawContactIdToCreationTimeHash.get(rawContactId).longValue())
						&&skippedContactsList.contains(contactId)==false) {
						SAContactB2LogUtil.I(TAG, "past time handleInsertAndUpdateType() Case UPDATE "
								+ "rawContactId=" + rawContactId);
						mUpdateContactIds.add(rawContactId);
						isProcessingRequiredForCurrentContact = true;
					}

					if (isProcessingRequiredForCurrentContact) {
						mRawContactIdToCreationTimeHash.put(rawContactId, mContactIdToCreationTimeHashMap.get(contactId));
						isProcessingRequired = true;
					}
				}else{
					SAContactB2LogUtil.I(TAG, "second else"+"rawContactId-->"+rawContactId+
							"<-contactId->"+contactId);
				}
			}
		}else{
			SAContactB2LogUtil.I(TAG, "-getPastDateUpdatedDataAbove18- cursor size is 0");
		}
		return isProcessingRequired;
	}
	/**
	 * Below-18 counterpart: it compares each tracked raw id's creation_time with the stored value;
	 * any difference, including an older time, queues an update and stores the new time.
	 */
	private boolean getPastDateUpdatedDataBelow18(ArrayList<SAContactB2RawContactEntity> cursor){
		SAContactB2LogUtil.I(TAG, "-getPastDateUpdatedDataBelow18-");
		boolean isProcessingRequired = false;
		if(cursor.size()>0){
			for(int i=cursor.size()-1; i>=0; i--){
				SAContactB2RawContactEntity SAContactEntity = cursor.get(i);
				String contactId = SAContactEntity.getRawContactId();
				long creationTime = SAContactEntity.getCreationTime();
				if(mRawContactIdToCreationTimeHash.containsKey(contactId) && creationTime != mRawContactIdToCreationTimeHash.get(contactId)){
					SAContactB2LogUtil.I(TAG, "past time handleInsertAndUpdateType, Case UPDATE rawContactId = " +	contactId);
					mUpdateContactIds.add(contactId);
					isProcessingRequired = true;
					mRawContactIdToCreationTimeHash.put(contactId,creationTime);
				}
			}
		}else{
			SAContactB2LogUtil.I(TAG, "-getPastDateUpdatedDataBelow18-cursor size is 0");
		}
		return isProcessingRequired;
	}

	/**
	 * Stores the flag for future photo generators and forwards it to the current one, if any.
	 */
	public void setSendChangedPhotoOnly(boolean sendChangedPhotoOnly) {
		this.sendChangedPhotoOnly = sendChangedPhotoOnly;
		if(tableModelBuilder != null) {
			SAContactB2LogUtil.I(TAG, "tableModelBuilder not null!->"+sendChangedPhotoOnly);
			tableModelBuilder.setSendChangedPhotoOnly(sendChangedPhotoOnly);
		}else {
			SAContactB2LogUtil.I(TAG, "tableModelBuilder is null!");
		}
	}
	/*
	* Get the list of raw contact data for updated and inserted raw contact ids
	* */
	public ArrayList<RawContactsData> getRawContactArrayListUsingContactId(StringBuilder nMIdList){
		return contactSyncManager.getUpdatedRawContactsDataUsingContactIds(nMIdList);
	}

	public StringBuilder getValidRawContactIds(StringBuilder nMIdList){
		return contactSyncManager.getValidRawContactIds(nMIdList);
	}

	/**
	 * Quits the worker looper, discards pending messages and sets both references to null. The
	 * next entry-point call sees the null thread and creates a new one.
	 */
	public void stopHandler(){
		if(lHandlerThread!=null) {
			lHandlerThread.getLooper().quit();
			lHandlerThread = null;
		}
		if(mHandler!=null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
	}
}
