/*
 * Turns a stored file-transfer message into an SANewMsgItem when the event fires. getNewMsgItem
 * loads the message row by id and has fillMsgItem fill the date, thread, a fixed resource body,
 * addresses and contact name. When RCS images are supported, it reads the first non-SMIL part of
 * the message into a ContentValues. If that part's content type starts with "image/", it adds a
 * resized Base64 copy of the image (fillRcsFileDetails) and then the part's file path
 * (fillFilePathDetails). The second step relies on the first having set mRcsFileDetails, so their
 * order matters.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SAUriImage;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

import java.util.ArrayList;
import java.util.List;

public class SAAmFtEvent extends SAEvent {
	private static final String TAG = "GM/SAAmFtEvent";

	final static public int FT_TRANSFER_COMPLETED = 3;

	private int mTotalEncodedDataSize = 0;

	/**
	 * The index constants serve two cursors. THREAD_ID_IDX, DATE_IDX and MESSAGE_ID_IDX index the
	 * message row read with mWholeProjection. PART_ID_IDX, CONTENT_TYPE_IDX, NAME_IDX,
	 * FILE_NAME_IDX, CONTENT_LOCATION_IDX, CONTENT_ID_IDX and DATA_ID_IDX index PART_PROJECTION.
	 */
	private static final int THREAD_ID_IDX = 0;
	private static final int CONTENT_TYPE_IDX = 1;
	private static final int NAME_IDX = 2;
	private static final int FILE_NAME_IDX = 3;
	private static final int SUBJECT_IDX = 3;
	private static final int SUBJECT_CHAR_IDX = 4;
    private static final int MESSAGE_TYPE_IDX = CONTENT_TYPE_IDX+1;
    private static final int CONTENT_LOCATION_IDX = 4;
	private static final int CONTENT_ID_IDX = CONTENT_LOCATION_IDX+1;
	private static final int TR_ID_IDX = CONTENT_ID_IDX +1;
	private static final int MESSAGE_ID_IDX = CONTENT_ID_IDX;
	private static final int DATA_ID_IDX = 6;
	private static final int DATE_IDX = CONTENT_TYPE_IDX;

	/**
	 * These are the keys of the ContentValues that getMsgDataFromPart builds and that isImageType,
	 * fillRcsFileDetails and fillFilePathDetails read back.
	 */
	private static final String CONTENT_TYPE = "content_type";
	private static final String PART_ID = "part_id";
	private static final String FILE_NAME = "file_name";
	private static final String FILE_PATH = "file_path";
	private static final String MSG_THUMBNAIL = "msgFtThumbnail";
	private static final String IMS_THUMBNAIL = "imsFtThumbnail";

	/**
	 * The order must match the index constants: _id 0, ct 1, name 2, fn 3, cl 4, cid 5, _data 6.
	 */
	private static final String[]
			PART_PROJECTION = { "_id", "ct", "name", "fn", "cl", "cid", "_data" };

	private static final int PART_ID_IDX = 0;

	public SAAmFtEvent(Context context, int type) {
		super(context, type);
	}

	@Override
	public boolean isSupport() {
		// Both SAAccessoryConfig.isSecDevice() and SAPackageInfo.isAmPreloaded() must be true for
		// this event to be used.
		return SAAccessoryConfig.isSecDevice() && SAPackageInfo.isAmPreloaded();
	}

	@Override
	public SANewMsgItem getNewMsgItem(SAMsgItem item, int type) {

		SANewMsgItem newItem = new SANewMsgItem(item);
		Cursor cursor = null;
		try {

			// The row filter depends on type: 2 uses mReadSelection, 1 uses mSelection, and any
			// other value looks the row up by id alone.
			if (type == 2) {
				cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection,
						mReadSelection, item.mMsgId);
			} else if (type == 1) {
				cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection,
						mSelection, item.mMsgId);
			} else {
				cursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection,
						null, item.mMsgId);
			}

			// A missing row makes the whole method return null instead of an empty item.
			if (cursor == null || !cursor.moveToFirst()) {
				//Cursor can be null sometimes if the message is deleted immediately after reception
				Log.i(TAG, "AmFt deleted event");
				return null;
			}
			fillMsgItem(newItem,cursor, type);

			// Checking for file
			if (SAAccessoryConfig.getSupportRcsImage()) {
				// Only the first non-SMIL part is examined, and any file details are added only
				// when that part is an image.
				ContentValues partContentValues = getMsgDataFromPart(newItem.mMsgId);
				if (isImageType(partContentValues)) {

					fillRcsFileDetails(newItem, partContentValues);
					fillFilePathDetails(newItem, partContentValues);
				}
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return newItem;
	}

	private void fillMsgItem(SANewMsgItem newItem, Cursor cursor, int type) {
		// The stored date is scaled by 1000, so a value of 5 becomes 5000.
		newItem.mDateTime = cursor.getLong(DATE_IDX) * 1000;
		newItem.mThreadId = cursor.getLong(THREAD_ID_IDX);
		newItem.mText = mContext.getString(R.string.file_transfer_message_body);
		newItem.mImdnId = cursor.getString(MESSAGE_ID_IDX);
		newItem.mMmsType = 3;
		newItem.mRcsPduId = newItem.mMsgId;
		// For type 3 the first to/cc address becomes the main address and the whole list is kept.
		// For other types the sender is the address and to/cc fills the list.
		if (type == 3) {
			ArrayList<String> reply_to = SAMsgDbHelper.getAmRcsToCc(mContext, newItem.mMsgId);
			if (reply_to != null && !reply_to.isEmpty()) {
				newItem.mAddress = reply_to.get(0);
				newItem.mAddresses = reply_to;
			}
		} else {
			newItem.mAddress = SAMsgDbHelper.getAmRcsFrom(mContext, newItem.mMsgId);
			newItem.mAddresses = SAMsgDbHelper.getAmRcsToCc(mContext, newItem.mMsgId);
		}
		if (!TextUtils.isEmpty(newItem.mAddress)) {
			// The address is split on semicolons, commas or spaces, so "a;b c" becomes three
			// lookups. Names that resolve to empty are dropped.
			String[] addresses = newItem.mAddress.split(";|,| ");
			List<String> contactNames = new ArrayList<>();
			for (String address : addresses) {
				String contactName = SAContact.getContactName(mContext, address);
				if (!TextUtils.isEmpty(contactName)) {
					contactNames.add(contactName);
				}
			}
			// The resolved names are joined with commas and passed through getContactName once
			// more. If nothing resolved, the joined string is empty.
			newItem.mContactName = SAContact.getContactName(mContext, TextUtils.join(",", contactNames));
		} else {
			newItem.mContactName = "";
		}
	}

	private boolean isImageType(ContentValues partContentValues){
		String contentType = "";
		boolean hasContentType = partContentValues.containsKey(CONTENT_TYPE);

		if (hasContentType) {
			contentType = partContentValues.getAsString(CONTENT_TYPE);
			// "image/png" passes. "video/mp4", a null type, or ContentValues without the key all
			// give false.
			if (contentType != null && contentType.startsWith("image/")) {
				return true;
			}
		}
		return false;
	}

	private ContentValues getMsgDataFromPart(long msgId) {
		ContentValues partContentValues = new ContentValues();
		// This queries the message's parts while excluding the SMIL layout part.
		Cursor cursor = mContext.getContentResolver().query(
				Uri.parse("content://mms/" + msgId + "/part"),
				PART_PROJECTION, "ct != 'application/smil'", null, null);
		try{
			if( (cursor != null) && (cursor.getCount() > 0)) {
				int partId = 0;
				String contentType = "";
				String fileName = "";
				String filePath = "";
				// Only the first returned row is read, even if several parts exist.
				if(cursor.moveToNext()){
					partId = cursor.getInt(PART_ID_IDX);
					contentType = cursor.getString(CONTENT_TYPE_IDX);
					fileName = getFileName(cursor, msgId);
					filePath = cursor.getString(DATA_ID_IDX);
				}

				partContentValues.put(PART_ID, partId);
				partContentValues.put(CONTENT_TYPE, contentType);
				partContentValues.put(FILE_NAME, fileName);
				partContentValues.put(FILE_PATH, filePath);
			}
			else {
				Log.i(TAG, "fillMsgItemFromPart Part invalid!!");
			}
		}
		finally {
			if( cursor != null ){
				cursor.close();
			}
		}
		return partContentValues;
	}

	/**
	 * The fallback order is name, fn, cl, then cid. If all are empty, the message id is used, so
	 * msgId 42 gives "42".
	 */
	private String getFileName(Cursor cursor, long msgId){
		String temp = cursor.getString(NAME_IDX);
		if (!TextUtils.isEmpty(temp)) {
			return temp;
		}
		temp = cursor.getString(FILE_NAME_IDX);
		if (!TextUtils.isEmpty(temp)) {
			return temp;
		}
		temp = cursor.getString(CONTENT_LOCATION_IDX);
		if (!TextUtils.isEmpty(temp)) {
			return temp;
		}
		temp = cursor.getString(CONTENT_ID_IDX);
		if (!TextUtils.isEmpty(temp)) {
			return temp;
		}
		return String.valueOf(msgId);
	}


	private void fillRcsFileDetails(SANewMsgItem newItem, ContentValues content) {
		String fileName = content.getAsString(FILE_NAME);
		// Without a file name or a positive part id, no file details are attached and
		// mRcsFileDetails is left as it was.
		if (TextUtils.isEmpty(fileName)) {
			Log.e(TAG, "rcs filename is empty");
			return;
		}

		int partId = 0;
		if(content.getAsInteger(PART_ID) != null){
			partId = content.getAsInteger(PART_ID);
		}
		if (partId <= 0) {
			Log.e(TAG, "rcs partId is invalid");
			return;
		}


		String contentType = content.getAsString(CONTENT_TYPE);
		RcsFileDetails fileDetails =
				new RcsFileDetails(contentType, fileName, MSG_THUMBNAIL);

		Uri mmsPartIdUri =SATelephonyDbUtils.getMmsPartIdUri(partId);
		byte[] data = SAUriImage.doImageResizing(mContext, mmsPartIdUri);
		// The field is reset on every call, so a null image or a failed size count leaves 0 rather
		// than the previous message's size.
		mTotalEncodedDataSize = 0;

		if(data != null){
			String encodedData = Base64.encodeToString(data, Base64.NO_WRAP);

			try {
				// Base64 output is ASCII, so its UTF-8 length equals its character count: 300
				// image bytes encode to 400 characters, giving 400.
				mTotalEncodedDataSize = encodedData.getBytes("UTF8").length;
			} catch (Exception e) {
				Log.e(TAG, "fillRcsFileDetails e : " + e.getMessage());
			}
			// setData receives both the encoded text and the raw byte length, 300 in the example
			// above.
			fileDetails.setData(encodedData, data.length);
		}
		else{
			Log.i(TAG, "data is null. send only id and path");
		}
		ArrayList<RcsFileDetails> list = new ArrayList<RcsFileDetails>();
		list.add(fileDetails);

		newItem.mTotalEncodedDataSize = mTotalEncodedDataSize;
		newItem.mRcsFileDetails = list;
	}

	private void fillFilePathDetails(SANewMsgItem newItem, ContentValues content) {
		// This check depends on fillRcsFileDetails having run first, so it skips when no RCS file
		// details were set.
		if (newItem.mRcsFileDetails == null) {
			Log.e(TAG, "mRcsFileDetails is null");
			return;
		}

		ArrayList<FilePathDetails> list = new ArrayList<FilePathDetails>();
		// Exactly one entry is built from the single part read, so mAttachedCount becomes 1, and
		// the file size is passed as -1.
		final int size = 1;
		for (int index = 0; index < size; index++) {
			String contentType = content.getAsString(CONTENT_TYPE);
			int sizeFile = -1;
			String fileName = content.getAsString(FILE_NAME);
			String filePath = content.getAsString(FILE_PATH);


			FilePathDetails pathDetails =
					new FilePathDetails(fileName, filePath, sizeFile, contentType);
			list.add(pathDetails);
		}

		newItem.mAttachedCount = list.size();
		newItem.mFilePathDetails = list;
	}

	@Override
	public SANewMsgItem getNewMsgItemByMDC(SAMsgItem item, int type,
										   String corrTag, String objectId) {
		// MDC-based lookup is not handled for this event type, so callers always get null.
		return null;
	}

	@Override
	protected boolean isRecycleBinSupportedMessageType() {
		return true;
	}

}
