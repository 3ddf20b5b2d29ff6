/*
 * Turns a list of changed raw contact ids into one JSON change payload, built by
 * SAContactB2ChangeTypeBuilderModel from an entry count and an array of per-raw-contact entries.
 * For the "delete" change type, each id becomes a delete entry without data. For any other type,
 * the ids' data rows are fetched in batches, either from ContactSyncManager or from
 * SAContactDBManager through otherwise identical overloads, then grouped and combined by
 * SAContactB2ContactBuilderModel. getJsonInRawContactList returns the payload and includes photo
 * rows. The prepareContactListModel overloads leave photo rows out and pass the result, with the
 * change type, to the listener, which must be set beforehand.
 */
package com.samsung.accessory.goproviders.sacontact.backend;

import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ChangeTypeBuilderModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ChangeTypeModelListener;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2ContactBuilderModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2DataRowModel;
import com.samsung.accessory.goproviders.sacontact.datamodel.SAContactB2RawContactRowModel;
import com.samsung.accessory.goproviders.sacontact.db.SAContactDBManager;
import com.samsung.accessory.goproviders.sacontact.sdk.ContactSyncManager;
import com.samsung.accessory.goproviders.sacontact.sdk.datamodel.DataTableEntries;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContactB2ChangeTypeDataGenerator {
	private static final String TAG = "SAContactChangeTypeDataGenerator";
	/**
	 * Ids are kept as strings and must parse as integers for Integer.valueOf in the row models.
	 * The list is only read, never modified.
	 */
	private ArrayList<String> mRawContactIdsList = null;
	/**
	 * Only the exact value "delete" changes behaviour. Every other value takes the query path and
	 * is handed to the listener unchanged.
	 */
	private final String MODEL_CHANGE_TYPE;
	/**
	 * Maps raw contact id to display name; an id absent from the map gets a null display name in
	 * its row model. The map starts empty, and the setter replaces it whole.
	 */
	private HashMap<String, String> mRawContactIdDisplayNames;
	private SAContactB2ChangeTypeModelListener mChangeTypeModelListener = null;
	/**
	 * Holds the payload of the latest prepare call. It is reset to an empty object first, so it
	 * stays empty if toJSON throws.
	 */
	private JSONObject mChangeTypeJSONObject;

	/**
	 * At most this many raw contact ids are bound into one data query.
	 */
	private static final int RAW_CONTACTS_IN_SINGLE_DATA_QUERY = 200;

	/**
	 * Must equal the number of fixed mimetype placeholders in selectionCommon and of mimetype args
	 * placed after the ids. The photo mimetype is counted separately.
	 */
	private static final int NUMBER_OF_DATA_MIMETYPE_SUPPORTED = 6;

	public void setRawContactIdDisplayNames(HashMap<String, String> mRawContactIdDisplayNames) {
		this.mRawContactIdDisplayNames = mRawContactIdDisplayNames;
	}

	/**
	 * The list is stored by reference.
	 */
	SAContactB2ChangeTypeDataGenerator(ArrayList<String> rawContactsList, String model_change_type) {
		this.mRawContactIdsList = rawContactsList;
		this.MODEL_CHANGE_TYPE = model_change_type;
		this.mRawContactIdDisplayNames = new HashMap<String, String>();
	}

	public void setContactRowMedelBuilderListener(SAContactB2ChangeTypeModelListener rowModelListener) {
		this.mChangeTypeModelListener = rowModelListener;
	}

	/**
	 * Photo rows are included here because isForSmallData is true. Returns null if toJSON throws.
	 * It neither notifies the listener nor updates mChangeTypeJSONObject.
	 */
	public JSONObject getJsonInRawContactList(ContactSyncManager contactsManager) {
		JSONArray contactsJsonArray = getContactsListModelForType(contactsManager, true);
		SAContactB2ChangeTypeBuilderModel changeTypeModel = null;
		JSONObject contactJsonObject = null;

		SAContactB2LogUtil.I(TAG, "getJsonInRawContactList " + "Number of contacts change: " + contactsJsonArray.length());
		changeTypeModel = new SAContactB2ChangeTypeBuilderModel(contactsJsonArray.length(), contactsJsonArray);
		try {
			contactJsonObject = changeTypeModel.toJSON();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return contactJsonObject;
	}

	public void prepareContactListModel(ContactSyncManager contactsManager) {

		JSONArray contactsJsonArray = getContactsListModelForType(contactsManager, false);
		SAContactB2ChangeTypeBuilderModel changeTypeModel = null;

		SAContactB2LogUtil.I(TAG, "Number of contacts change: " + contactsJsonArray.length());
		changeTypeModel = new SAContactB2ChangeTypeBuilderModel(contactsJsonArray.length(), contactsJsonArray);
		mChangeTypeJSONObject = new JSONObject();
		try {
			mChangeTypeJSONObject = changeTypeModel.toJSON();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// mChangeTypeModelListener must already be set; it receives the same object now stored in
		// mChangeTypeJSONObject.
		mChangeTypeModelListener.onChangeTypeLoadComplete(mChangeTypeJSONObject,
				MODEL_CHANGE_TYPE);
	}

	/**
	 * Same as the overload above, but rows come from getDataFromSAContactDB.
	 */
	public void prepareContactListModel(SAContactDBManager dbManager) {

		JSONArray contactsJsonArray = getContactsListModelForType(dbManager, false);
		SAContactB2ChangeTypeBuilderModel changeTypeModel = null;

		SAContactB2LogUtil.I(TAG, "Number of contacts change: " + contactsJsonArray.length());
		changeTypeModel = new SAContactB2ChangeTypeBuilderModel(contactsJsonArray.length(), contactsJsonArray);
		mChangeTypeJSONObject = new JSONObject();
		try {
			mChangeTypeJSONObject = changeTypeModel.toJSON();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mChangeTypeModelListener.onChangeTypeLoadComplete(mChangeTypeJSONObject,
		        MODEL_CHANGE_TYPE);
	}

	private JSONArray getContactsListModelForType(ContactSyncManager contactsManager, boolean isForSmallData) {
		JSONArray changedContactsJSONArray = new JSONArray();
		String whereClause = "";
		int numberOfContactsToQuery = RAW_CONTACTS_IN_SINGLE_DATA_QUERY;
		String[] whereClauseArgsData ;
		ArrayList<DataTableEntries> mDataTableInfo = null;


		// Delete needs no queries, because its entries are built from the ids alone.
		if (MODEL_CHANGE_TYPE.equals("delete")) {
			// Create row info model
			prepareTableRowInfoModel(null, changedContactsJSONArray);

			SAContactB2LogUtil.secI(TAG, "CHANGE_TYPE_DELETE found returning.");
			return changedContactsJSONArray;
		}

		int totalContacts = mRawContactIdsList.size();
		// Ceiling division. 450 ids give 2 with remainder 50, so 3 batches; 400 ids give exactly
		// 2; an empty list gives 0 batches and an empty array.
		int totalLoops = totalContacts % numberOfContactsToQuery == 0 ? (totalContacts / numberOfContactsToQuery)
				: ((totalContacts / numberOfContactsToQuery) + 1);
		contactsManager.setHashmapForRepresentPhoto();
		// The placeholder count here must match the mimetype args filled in after the ids: six, or
		// seven when photo rows are wanted.
		String selectionCommon = "mimetype IN "
				+ "(?" // Name
				+ ", ?" // Phone
				+ ", ?" // Email
				+ ", ?" // Organization
				+ ", ?" //easySignup
				+ ", ? " //Profile Relationship
				+ (isForSmallData ? ", ? )" : " )"); //Image Field

		for (int loopCount = 0; loopCount < totalLoops; loopCount++) {
			int startIndexInclusive = loopCount * numberOfContactsToQuery;
			// Despite its name, this end index is exclusive. For 450 ids, the third batch runs
			// from 400 to 450, which is 50 ids.
			int endIndexInclusive = startIndexInclusive + numberOfContactsToQuery <= totalContacts ?
									startIndexInclusive + numberOfContactsToQuery :
									totalContacts;
			// For that 50-id batch, the array has 50 ids plus 6 mimetypes, 56 slots, or 57 with
			// the photo mimetype.
			int args_size = endIndexInclusive - startIndexInclusive + NUMBER_OF_DATA_MIMETYPE_SUPPORTED
					+ (isForSmallData ? 1 : 0);

			whereClauseArgsData = new String[args_size];
			whereClause = "raw_contact_id IN (";
			int i = 0;
			// Writes the first n-1 ids with "?, ", and the last id follows the loop with the
			// closing "?)". i then ends at n-1, and the mimetypes fill slots n to n+5, or n+6 with
			// photo. Every batch has at least one id, so slot i exists.
			for (; i < (endIndexInclusive - startIndexInclusive) - 1; i++) {
				whereClause = whereClause.concat("?, ");
				whereClauseArgsData[i] = mRawContactIdsList.get(startIndexInclusive + i);
			}
			whereClause = whereClause.concat("?)");
			whereClauseArgsData[i] = mRawContactIdsList.get(startIndexInclusive + i);
			whereClauseArgsData[i + 1] = "vnd.android.cursor.item/name";
			whereClauseArgsData[i + 2] = "vnd.android.cursor.item/phone_v2";
			whereClauseArgsData[i + 3] = "vnd.android.cursor.item/email_v2";
			whereClauseArgsData[i + 4] = "vnd.android.cursor.item/organization";
			whereClauseArgsData[i + 5] = "vnd.sec.cursor.item/samsung_easysignup";
			whereClauseArgsData[i + 6] = "vnd.android.cursor.item/profile_relation";
			if(isForSmallData) {
				whereClauseArgsData[i + 7] = "vnd.android.cursor.item/photo";
			}

			mDataTableInfo = contactsManager.getData(whereClause + " AND " + selectionCommon,
					whereClauseArgsData);
			
			// A batch with no rows is skipped. The rows of all batches are appended to the one
			// output array.
			if (mDataTableInfo != null && mDataTableInfo.size() != 0) {
				// Create row info model
				prepareTableRowInfoModel(mDataTableInfo, changedContactsJSONArray);

			} else {
				continue;
			}
		}
		
		// Only the last batch's list can still be here, since prepareTableRowInfoModel clears each
		// non-empty list it is given.
		if(mDataTableInfo != null) {
			mDataTableInfo.clear();
		}

		return changedContactsJSONArray;
	}

	/**
	 * Mirror of the ContactSyncManager overload; keep the two queries in step.
	 */
	private JSONArray getContactsListModelForType(SAContactDBManager dbManager, boolean isForSmallData) {
		JSONArray changedContactsJSONArray = new JSONArray();
		String whereClause = "";
		int numberOfContactsToQuery = RAW_CONTACTS_IN_SINGLE_DATA_QUERY;
		String[] whereClauseArgsData;
		ArrayList<DataTableEntries> mDataTableInfo = null;


		if (MODEL_CHANGE_TYPE.equals("delete")) {
			// Create row info model
			prepareTableRowInfoModel(null, changedContactsJSONArray);

			SAContactB2LogUtil.secI(TAG, "CHANGE_TYPE_DELETE found returning.");
			return changedContactsJSONArray;
		}

		int totalContacts = mRawContactIdsList.size();
		int totalLoops = totalContacts % numberOfContactsToQuery == 0 ? (totalContacts / numberOfContactsToQuery)
				: ((totalContacts / numberOfContactsToQuery) + 1);
		dbManager.setHashmapForRepresentPhoto();
		String selectionCommon = "mimetype IN "
				+ "(?" // Name
				+ ", ?" // Phone
				+ ", ?" // Email
				+ ", ?" // Organization
				+ ", ?" //easySignup
				+ ", ? " //Profile Relationship
				+ (isForSmallData ? ", ? )" : " )"); //Image Field

		for (int loopCount = 0; loopCount < totalLoops; loopCount++) {
			int startIndexInclusive = loopCount * numberOfContactsToQuery;
			int endIndexInclusive = startIndexInclusive + numberOfContactsToQuery <= totalContacts ?
					startIndexInclusive + numberOfContactsToQuery :
					totalContacts;
			int args_size = endIndexInclusive - startIndexInclusive + NUMBER_OF_DATA_MIMETYPE_SUPPORTED
					+ (isForSmallData ? 1 : 0);

			whereClauseArgsData = new String[args_size];
			whereClause = "raw_contact_id IN (";
			int i = 0;
			for (; i < (endIndexInclusive - startIndexInclusive) - 1; i++) {
				whereClause = whereClause.concat("?, ");
				whereClauseArgsData[i] = mRawContactIdsList.get(startIndexInclusive + i);
			}
			whereClause = whereClause.concat("?)");
			whereClauseArgsData[i] = mRawContactIdsList.get(startIndexInclusive + i);
			whereClauseArgsData[i + 1] = "vnd.android.cursor.item/name";
			whereClauseArgsData[i + 2] = "vnd.android.cursor.item/phone_v2";
			whereClauseArgsData[i + 3] = "vnd.android.cursor.item/email_v2";
			whereClauseArgsData[i + 4] = "vnd.android.cursor.item/organization";
			whereClauseArgsData[i + 5] = "vnd.sec.cursor.item/samsung_easysignup";
			whereClauseArgsData[i + 6] = "vnd.android.cursor.item/profile_relation";
			if(isForSmallData) {
				whereClauseArgsData[i + 7] = "vnd.android.cursor.item/photo";
			}

			mDataTableInfo = dbManager.getDataFromSAContactDB(whereClause + " AND " + selectionCommon,
					whereClauseArgsData);

			if (mDataTableInfo != null && mDataTableInfo.size() != 0) {
				// Create row info model
				prepareTableRowInfoModel(mDataTableInfo, changedContactsJSONArray);

			} else {
				continue;
			}
		}

		if(mDataTableInfo != null) {
			mDataTableInfo.clear();
		}

		return changedContactsJSONArray;
	}

	/**
	 * Entries are appended to changedContactsJSONArray rather than returned, so successive batches
	 * add to one array.
	 */
	private void prepareTableRowInfoModel(ArrayList<DataTableEntries> mDataTableInfo, JSONArray changedContactsJSONArray) {

		JSONObject rawJSONObj = new JSONObject();

		JSONArray contactsJSONArray = new JSONArray();

		if (MODEL_CHANGE_TYPE.equals("delete")) {

			// Each id yields one delete entry with a null data array. An id that fails to parse or
			// serialise is skipped after its stack trace is printed.
			for (int countRaw = 0; countRaw < mRawContactIdsList.size(); countRaw++) {

				String rawContactId = mRawContactIdsList.get(countRaw);

				try {
					SAContactB2RawContactRowModel contactRowModel = new SAContactB2RawContactRowModel(
							Integer.valueOf(rawContactId));

					rawJSONObj = contactRowModel.toDeleteJSON();

					JSONObject contactJsonObj = getContactObjectFromRowsArrays(rawJSONObj, null);

					changedContactsJSONArray.put(contactJsonObj);

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

			}

			return;
		}

		JSONObject dataJSONObj = new JSONObject();
		HashMap<String, JSONObject> rawContactsMap = new HashMap<String, JSONObject>();
		HashMap<String, ArrayList<JSONObject>> dataContactsMap = new HashMap<String, ArrayList<JSONObject>>();

		if (mDataTableInfo != null) {
			String currentContactId = "";
			String currentRawContactId = "";

			// Grouping relies on each contact's rows arriving together, because the pending group
			// is flushed whenever contactId differs from the previous row's. Example: rows
			// (contact 5, raw 10), (5, 10), (5, 11), (6, 12) create raw entries 10 and 11. Both
			// are flushed as separate entries when contact 6 appears, and 12 waits for the final
			// flush.
			for (int countData =0; countData < mDataTableInfo.size();countData++) {

				DataTableEntries currentElement = mDataTableInfo.get(countData);

				String mimeTypeVal = currentElement.getmMIMEtype();
				// The mimetype is also compared with backslashes stripped, so an escaped form of
				// the contact-event type is dropped as well.
				String chnagedMimeTypeVal = mimeTypeVal.replace("\\","");

				// Contact events are not synced
				if (mimeTypeVal.equals("vnd.android.cursor.item/contact_event") || chnagedMimeTypeVal.equals("vnd.android.cursor.item/contact_event")) {
					continue;
				}

				String contactId = currentElement.getmContactId();
				String rawContactId = currentElement.getmRawContactId();
				String displayName = mRawContactIdDisplayNames.get(rawContactId);
				String lookUpKey = currentElement.getDisplayRawContactId();
				String photoRawContactId = currentElement.getImageRawContactId();
				int mStarred = currentElement.getmStarred();
				int mIsPrimary = currentElement.getmIsPrimary();
				int mIsSuperPrimary = currentElement.getmIsSuperPrimary();

				String mdata1 = currentElement.getMdata1();
				String mdata2 = currentElement.getMdata2();
				String mdata3 = currentElement.getMdata3();
				String mdata4 = currentElement.getMdata4();
				String mdata5 = currentElement.getMdata5();
				String mdata6 = currentElement.getMdata6();
				String mdata7 = currentElement.getMdata7();
				String mdata8 = currentElement.getMdata8();
				String mdata9 = currentElement.getMdata9();
				byte[] mdata15 = currentElement.getMdata15();

				int photoId = currentElement.getmPhotoId();

				// A raw entry is made only when the raw id differs from the previous row's. Later
				// rows of that raw contact only add data.
				if (currentContactId.equals(contactId) == true) {
					if (currentRawContactId.equals(rawContactId) == false) {

						SAContactB2RawContactRowModel contactRowModel = new SAContactB2RawContactRowModel(Integer.valueOf(rawContactId),
								contactId,
								mStarred,
								displayName,
								false, photoId, lookUpKey, photoRawContactId);

						try {
							rawJSONObj = contactRowModel.toJSON();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

						contactsJSONArray.put(rawJSONObj);

						rawContactsMap.put(rawContactId, rawJSONObj);

						currentRawContactId = rawContactId;

					}

				} else {

					// contactsJSONArray only marks that a previous contact is pending. The output
					// comes from the two maps, which the flush empties.
					if (contactsJSONArray.length() > 0) {

						convertContactsRowsToJSON(rawContactsMap, dataContactsMap, changedContactsJSONArray);

					}

					contactsJSONArray = new JSONArray();

					SAContactB2RawContactRowModel contactRowModel = new SAContactB2RawContactRowModel(Integer.valueOf(rawContactId),
							contactId,
							mStarred,
							displayName,
							false, photoId, lookUpKey, photoRawContactId);

					try {
						rawJSONObj = contactRowModel.toJSON();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					contactsJSONArray.put(rawJSONObj);

					rawContactsMap.put(rawContactId, rawJSONObj);

					currentContactId = contactId;
					currentRawContactId = rawContactId;

				}

				// Every kept row, including the one that created its raw entry, adds a data object
				// under its raw id. Each key in rawContactsMap therefore has a list in
				// dataContactsMap, so dataJSONArray below is never null.
				SAContactB2DataRowModel contactDataRowModel = new SAContactB2DataRowModel(
						mimeTypeVal, rawContactId,
						mIsPrimary, mIsSuperPrimary, mdata1, mdata2,
						mdata3, mdata4, mdata5, mdata6, mdata7,
						mdata8, mdata9, mdata15);

				try {

					dataJSONObj = contactDataRowModel.toJSON();

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				// create new data tableInfo model
				ArrayList<JSONObject> dataJSONArray = dataContactsMap.get(rawContactId);

				if (dataJSONArray == null) {
					dataJSONArray = new ArrayList<JSONObject>();

					dataJSONArray.add(dataJSONObj);

					dataContactsMap.put(rawContactId, dataJSONArray);
				} else {
					dataJSONArray.add(dataJSONObj);
				}
			}
		}

		// Flushes the batch's last contact group, since no further change of contact id would
		// trigger it.
		convertContactsRowsToJSON(rawContactsMap, dataContactsMap, changedContactsJSONArray);

		rawContactsMap.clear();
		dataContactsMap.clear();

		if (mDataTableInfo != null) {
			mDataTableInfo.clear();
		}

	}


	/**
	 * Emits one entry per raw contact, not per contact. Keys come in HashMap order, so the raw
	 * contacts of one contact may appear in any order.
	 */
	private void convertContactsRowsToJSON(HashMap<String, JSONObject> rawContactsMap,
			HashMap<String, ArrayList<JSONObject>> dataContactsMap, JSONArray changedContactsJSONArray) {
		JSONObject rawJSONObj;
		ArrayList<JSONObject> dataJSONArray;
		JSONObject contactJsonObj;
		if (rawContactsMap != null && dataContactsMap != null) {
			for (String key : rawContactsMap.keySet()) {
				System.out.println(key);

				rawJSONObj = rawContactsMap.get(key);

				dataJSONArray = dataContactsMap.get(key);

				JSONArray dataContactArray = new JSONArray();

				for (JSONObject obj : dataJSONArray) {
					dataContactArray.put(obj);
				}

				contactJsonObj = getContactObjectFromRowsArrays(rawJSONObj, dataContactArray);

				if (contactJsonObj != null) {

					changedContactsJSONArray.put(contactJsonObj);
				}

				// The lists and maps are emptied so that the next group starts with none of these
				// rows.
				dataJSONArray.clear();
			}

			rawContactsMap.clear();
			dataContactsMap.clear();

		}

	}

	/**
	 * dataContactJSONArray is null for delete entries. An empty object, never null, is returned
	 * when toJSON throws.
	 */
	private JSONObject getContactObjectFromRowsArrays(JSONObject rawContactJSONArray, JSONArray dataContactJSONArray) {
		JSONObject jsonBuilderObj = new JSONObject();

		SAContactB2ContactBuilderModel contactBuilderModel = new SAContactB2ContactBuilderModel(rawContactJSONArray,
				dataContactJSONArray);
		try {
			jsonBuilderObj = contactBuilderModel.toJSON();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonBuilderObj;
	}

}
