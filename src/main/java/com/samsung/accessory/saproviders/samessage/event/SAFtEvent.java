/*
 * Builds watch items for RCS file-transfer messages. getNewMsgItem maps the incoming id back to a
 * provider row and fills the basic fields from fixed column positions. For image content with RCS
 * image support, it also attaches a resized, Base64-encoded thumbnail and, for one thumbnail kind,
 * its file path. fillRcsFileDetails must run before fillFilePathDetails, because the latter reads
 * the details list the former stores on the item. mTotalEncodedDataSize carries the encoded size
 * between these steps within one call.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.SAUriImage;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

import java.util.ArrayList;
import java.util.List;

public class SAFtEvent extends SAEvent {
    private static final String TAG = "GM/FtEvent";

    /**
     * These are the positions the cursor columns are read from, so the projection must keep this
     * order.
     */
    private static final int THREADID_IDX = 0;
    private static final int DATE_IDX = 1;
    private static final int ADDRESS_IDX = 2;
    private static final int STATUS_IDX = 3;
    private static final int IMDN_MESSAGE_IDX = 4;
    private static final int CONTENT_TYPE_IDX = 5;
    private static final int FILE_NAME_IDX = 6;
    private static final int THUMBNAIL_PATH_IDX = 7;

    /**
     * The event type for which fillMsgItem reads the relay columns.
     */
    public static final int FT_TRANSFER_COMPLETED = 3;

    private static final String IMS_THUMBNAIL = "imsFtThumbnail";
    private static final String MSG_THUMBNAIL = "msgFtThumbnail";

    /**
     * Reset at the start of each fillRcsFileDetails call, so a size from an earlier message is not
     * carried into the next item.
     */
    private int mTotalEncodedDataSize = 0;

    public SAFtEvent(Context context, int eventType) {
        super(context, eventType);
    }

    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }

    @Override
    public boolean isSupport() {
        if (SAAccessoryConfig.isSecDevice()) {
            return true;
        }

        return false;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem msgItem, int eventType) {
        SANewMsgItem item = new SANewMsgItem(msgItem);
        Cursor sendCursor = null;
        try {
            long updatedId = 0L;
            // Ids above Integer.MAX_VALUE / 2 (1073741823) have that amount subtracted before the
            // lookup; for example, 1073741900 becomes 77. Smaller ids are used as they are.
            if (msgItem.mMsgId > Integer.MAX_VALUE / 2) {
                updatedId = msgItem.mMsgId - (Integer.MAX_VALUE / 2);
                if (eventType == 2) {
                    sendCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection, updatedId);
                } else if (eventType == 1) {
                    sendCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection, updatedId);
                } else {
                    sendCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null, updatedId);
                }
            } else {
                if (eventType == 2) {
                    sendCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection, msgItem.mMsgId);
                } else if (eventType == 1) {
                    sendCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection, msgItem.mMsgId);
                } else {
                    sendCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null, msgItem.mMsgId);
                }
            }

            // A null or empty cursor is treated as a deleted transfer and returns null.
            if (sendCursor != null && sendCursor.moveToFirst()) {
                fillMsgItem(item, sendCursor, eventType);
                if (SAPackageInfo.isAmPreloaded()) {
                    // With the preloaded app, the matching MMS id is looked up by the IMDN id that
                    // fillMsgItem set, so this lookup must follow it.
                    item.mRcsPduId = SATelephonyDbUtils.getMmsIdWithImdnId(mContext, item.mImdnId);
                }
                if (SAAccessoryConfig.getSupportRcsImage() && isImageType(sendCursor.getString(CONTENT_TYPE_IDX))) {
                    fillRcsFileDetails(sendCursor, item);
                    fillFilePathDetails(sendCursor, item);
                }

                return item;
            } else {
                Log.d(TAG, "Ft deleted event");

                return null;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        } finally {
            if (sendCursor != null) {
                sendCursor.close();
            }
        }

        return item;
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem msgItem, int eventType, String correlationTag, String objectId) {
        //Func for FT is not implemented yet
        return null;
    }


    private void fillMsgItem(SANewMsgItem item, Cursor cursor, int eventType) {
        item.mDateTime = cursor.getLong(DATE_IDX);
        item.mThreadId = cursor.getLong(THREADID_IDX);
        item.mMmsType = cursor.getInt(STATUS_IDX);
        item.mAddress = cursor.getString(ADDRESS_IDX);
        if (!TextUtils.isEmpty(item.mAddress)) {
            List<String> contacts = new ArrayList<String>();
            // The address is split on semicolons, commas and spaces. Each part with a non-empty
            // contact name adds that name, and the comma-joined names are looked up once more to
            // form mContactName; an empty address gives an empty name.
            String addreses[] = item.mAddress.split(";|,| ");
            for (String address : addreses) {
                if (!TextUtils.isEmpty(SAContact.getContactName(mContext, address))) {
                    contacts.add(SAContact.getContactName(mContext, address));
                }
            }
            item.mContactName = SAContact.getContactName(mContext, TextUtils.join(",", contacts));
        } else {
            item.mContactName = "";
        }
        item.mText = mContext.getString(R.string.file_transfer_message_body);
        item.mImdnId = cursor.getString(IMDN_MESSAGE_IDX);
        if (eventType == FT_TRANSFER_COMPLETED) {
            // Relay fields are read only for completed transfers on devices that pass both checks,
            // and only when cmc_prop is exactly relayMessage.
            if (SAAccessoryConfig.isOverPeaceDevice() && SASyncStateManager.isMdecSupported()) {
                String cmcProp = cursor.getString(cursor.getColumnIndexOrThrow("cmc_prop"));
                if (cmcProp != null && cmcProp.equals("relayMessage")) {
                    item.mCorrelationTag = cursor.getString(cursor.getColumnIndexOrThrow("correlation_tag"));
                    item.mObjectId = cursor.getString(cursor.getColumnIndexOrThrow("object_id"));
                }
            }
        }
    }

    private void fillRcsFileDetails(Cursor cursor, SANewMsgItem item) {
        String contentType = cursor.getString(CONTENT_TYPE_IDX);
        String filename = cursor.getString(FILE_NAME_IDX);
        int mmsType = cursor.getInt(STATUS_IDX);
        String dataType = null;
        byte[] data = null;
        String tempData = null;
        mTotalEncodedDataSize = 0;
        // Box type 3 or status 3 selects the message thumbnail kind, which later also gets a file
        // path; anything else uses the IMS kind.
        if (item.mBoxType == 3 || mmsType == 3) {
            dataType = MSG_THUMBNAIL;
        } else {
            dataType = IMS_THUMBNAIL;
        }

        Log.d(TAG, "rcsFt dataType : " + dataType);
        RcsFileDetails rcsFileDetail = new RcsFileDetails(contentType, filename, dataType);

        if (isImageType(contentType)) {
            Uri ftThumbnailUri = SATelephonyDbUtils.getFtThumbnailUri(item.mMsgId);
            data = SAUriImage.doImageResizing(mContext, ftThumbnailUri);
            if (data != null) {
                // NO_WRAP keeps the Base64 text on one line. Since that text is ASCII, its UTF-8
                // length equals its character count; for example, 300 raw bytes encode to 400
                // characters.
                tempData = Base64.encodeToString(data, Base64.NO_WRAP);
                try {
                    if (tempData != null) {
                        mTotalEncodedDataSize = tempData.getBytes("UTF8").length;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "fillRcsFileDetails e : " + e.getMessage());
                }
                // Both the encoded text and the raw byte length are stored. When resizing returns
                // null, the detail is still kept with only its type, name and kind.
                rcsFileDetail.setData(tempData, data.length);
            } else {
                Log.d(TAG, "data is null. send only id and path");
            }
        }

        ArrayList<RcsFileDetails> fileDetailsList = new ArrayList<RcsFileDetails>();
        fileDetailsList.add(rcsFileDetail);
        item.mTotalEncodedDataSize = mTotalEncodedDataSize;
        item.mRcsFileDetails = fileDetailsList;
    }

    private boolean isImageType(String contentType) {
        // Null or non-image types give false, while "image/png" gives true.
        return (contentType != null && contentType.startsWith("image/"));
    }

    private void fillFilePathDetails(Cursor cursor, SANewMsgItem item) {
        if (item.mRcsFileDetails == null) {
            Log.e(TAG, "mRcsFileDetails is null");
            return;
        }
        ArrayList<FilePathDetails> filePathDetailsList = new ArrayList<FilePathDetails>();
        for (RcsFileDetails details : item.mRcsFileDetails) {
            // Only message thumbnails get a path entry, taken from the thumbnail path column with
            // -1 as the third argument. IMS thumbnails add nothing, so mAttachedCount can be 0.
            if (MSG_THUMBNAIL.equals(details.getDataType())) {
                String thumbnailPath = cursor.getString(THUMBNAIL_PATH_IDX);
                FilePathDetails filePathDetails = new FilePathDetails(details.mFileName, thumbnailPath, -1, details.mContentType);
                filePathDetailsList.add(filePathDetails);
            }
        }
        item.mAttachedCount = filePathDetailsList.size();
        item.mFilePathDetails = filePathDetailsList;
    }
}
