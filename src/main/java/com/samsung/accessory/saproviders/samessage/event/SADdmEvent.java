/*
 * Builds delivery-report notifications for the watch from the message provider at mUri. isSupport
 * checks whether the provider has a delivery_date column. If it does not, isSupport narrows the
 * row projection and sets mOffset so the status and address indexes move down by one.
 * getReceivedMsg and getNewMsgItem rely on that result, so isSupport is expected to run first;
 * otherwise the delivery_date path is assumed. getReceivedMsg lists reports against an id kept in
 * shared preferences and moves that id forward, while sendDdmMsg builds a single item from caller
 * values and passes it to sendAddedItem.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Build;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.SAWatchRelay;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;

import java.util.ArrayList;

public class SADdmEvent extends SAEvent {
    private static final String TAG = "GM/DdmEvent";
    private static final String ACCESSORY_PREFERENCES = "AccessoryPreferences";

    /**
     * These column positions assume the full projection order thread_id, delivery_date, status,
     * address. Status and address are read minus mOffset so they still fit the three-column
     * projection set in isSupport.
     */
    public static final int THREADID_IDX = 0;
    public static final int DELIVERY_DATE_IDX = 1;
    public static final int STATUS_IDX = 2;
    public static final int ADDRESS_IDX = 3;

    /**
     * Rewritten by every isSupport call. It stays true until a probe finds the column missing.
     */
    private boolean mDeliveryExists = true;

    /**
     * Subtracted from STATUS_IDX and ADDRESS_IDX: it is 0 with the delivery_date column and 1
     * without it. For example, status is then read from 2 - 1 = 1, the second column of thread_id,
     * status, address.
     */
    private int mOffset = 0;


    public SADdmEvent(Context context, int eventType) {
        super(context, eventType);
    }

    public SADdmEvent(Context context, int eventType, boolean isNotiInd) {
        super(context, eventType);

        // The mms_noti package replaces the inherited value only for notification-indication
        // events; otherwise the superclass value stands.
        if (isNotiInd) {
            mPackage = "mms_noti";
        }
    }

    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }

    @Override
    public boolean isSupport() {
        // On non-Samsung devices this returns false, and both the column probe and the projection
        // change are skipped.
        if (SAAccessoryConfig.isSecDevice()) {
            mDeliveryExists = isDeliveryExists();

            if (mDeliveryExists == false) {
                // Without delivery_date the columns become thread_id at 0, status at 1 and address
                // at 2, which matches the mOffset shift.
                mWholeProjection = new String[]{"thread_id", "status", "address"};
                mOffset = 1;
            }

            return true;
        }

        return false;
    }

    /**
     * Get recieved msg item contents from DB
     *
     * @param context
     * @param offset
     * @param size
     * @return
     */
    public ArrayList<SAMsgItem> getReceivedMsg(Context context, long offset, long size) {
        Uri ddmUri = mUri;
        if (ddmUri == null) {
            return null;
        }

        Cursor cursor = null;
        // The stored mark is 0 if no report id has been saved yet, and it is passed to
        // getRecvCursors together with the selection.
        long latestId = getPrefSmsDeliveryReportLastId();
        try {

            StringBuilder msgSelection = new StringBuilder(mRecvSelection);
            if (SAAccessoryConfig.isSecDevice()) {
                // The creator filter is appended with AND only for the sms/ and mms/ type tokens,
                // and only on API 22 and later.
                if ("mms/".equalsIgnoreCase(mTypeToken) || "sms/".equalsIgnoreCase(mTypeToken)) {
                    // Ignore DDM of messages created by backup and data transfer apps
                    if (Build.VERSION.SDK_INT >= 22) {
                        msgSelection.append(" AND creator NOT IN (\"com.wssnps\",\"com.samsung.android.scloud\",\"com.sec.android.app.DataCreate\",\"com.sec.android.easyMover\")");
                    }
                }
            }
            String strMsgSelection = msgSelection.toString();

            // When the column exists, rows with no delivery_date are excluded; without it, every
            // row matching the receive selection is taken.
            if (mDeliveryExists) {
                String selection = strMsgSelection + " AND " + "delivery_date NOT NULL";
                cursor = SAMsgDbHelper.getRecvCursors(context, mUri, mType, mIdProjection, selection, latestId);
            } else {
                cursor = SAMsgDbHelper.getRecvCursors(context, mUri, mType, mIdProjection, strMsgSelection, latestId);
            }

            ArrayList<SAMsgItem> ddmList = SAMsgDbHelper.addTypeToId(cursor, mType, 1);
            if (cursor != null) {
                if (ddmList != null && ddmList.size() > 0) {
                    // The first item's id becomes the new stored mark. The setter refuses ids
                    // lower than the stored one, so the mark never moves back.
                    setPrefSmsDeliveryReportLastId(ddmList.get(0).mMsgId);
                }

                cursor.close();
            }

            return ddmList;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem msgItem, int eventType) {
        SANewMsgItem item = new SANewMsgItem(msgItem);
        Cursor sendCursor = null;
        try {
            // Event type 2 filters with mReadSelection and type 1 with mSelection; any other type
            // looks the id up with no extra filter.
            if (eventType == 2) {
                sendCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection, msgItem.mMsgId);
            } else if (eventType == 1) {
                sendCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection, msgItem.mMsgId);
            } else {
                sendCursor = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null, msgItem.mMsgId);
            }

            // A null cursor is treated as a deleted report and yields null. An empty cursor falls
            // through and returns the item built only from msgItem.
            if (sendCursor == null) {
                Log.d(TAG, "Ddm deleted event");

                return null;
            }

            if (sendCursor.moveToFirst()) {
                item.mType = mType;
                if (mDeliveryExists) {
                    item.mDateTime = sendCursor.getLong(DELIVERY_DATE_IDX);
                } else {
                    // Without a delivery_date column the row holds no report time, so the time of
                    // reading is used instead.
                    item.mDateTime = System.currentTimeMillis();
                }

                item.mThreadId = sendCursor.getLong(THREADID_IDX);
                // ADDRESS_IDX - mOffset is 3 with delivery_date and 2 without it.
                item.mAddress = sendCursor.getString(ADDRESS_IDX - mOffset);
                item.mContactName = SAContact.getContactName(mContext, item.mAddress);
                item.mSubject = SAWatchRelay.makeDdmTitle(mContext, 0);
                item.mText = SAWatchRelay.makeDdmDescription(mContext, 0,
                        sendCursor.getInt(STATUS_IDX - mOffset), item.mContactName);
                try {
                    //Get simslot and imsi
                    if (SAAccessoryConfig.getExistSimSlotColumn(mType) && SAAccessoryConfig.getExistSimImsiColumn(mType)) {
                        item.mSimSlot = sendCursor.getInt(sendCursor.getColumnIndexOrThrow("sim_slot"));
                        item.mSimImsi = sendCursor.getString(sendCursor.getColumnIndexOrThrow("sim_imsi"));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "get sim_slot, sim_imsi e :" + e.getMessage());
                }

                return item;
            }
        } finally {
            if (sendCursor != null) {
                sendCursor.close();
            }
        }

        return item;
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem msgItem, int eventType, String correlationTag, String objectId) {
        //func for DDm not implemented yet.
        return null;
    }

    public void setPrefSmsDeliveryReportLastId(long id) {
        // Ids lower than the stored one are ignored, while an equal id is written again. commit
        // writes synchronously before returning.
        long oldId = getPrefSmsDeliveryReportLastId();
        if (id < oldId) {
            Log.d(TAG, "getPrefSmsDeliveryReportLastId : new id is less than old");
            return;
        }

        SharedPreferences preferences = mContext.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("recv_sms_ddm_id", id);
        editor.commit();

        Log.d(TAG, "setPrefSmsDeliveryReportLastId : id = " + id);
    }

    /**
     * Returns 0 when no report id has been saved yet.
     */
    public long getPrefSmsDeliveryReportLastId() {
        SharedPreferences preferences = mContext.getApplicationContext().getSharedPreferences(ACCESSORY_PREFERENCES, Context.MODE_PRIVATE);
        return preferences.getLong("recv_sms_ddm_id", 0);
    }

    /**
     * Builds an item straight from the caller's values with no database query. messageClass is
     * carried in mContentLocation, and notiType selects the title, description and MMS type.
     */
    public SANewMsgItem getNewMsgItem(Context context, long threadId, int status, long timeStamp, long id,
                                      String subject, String address, long date, String messageClass, int notiType) {
        SANewMsgItem item = new SANewMsgItem();
        item.mType = mType;
        item.mDateTime = date;
        item.mThreadId = threadId;
        item.mAddress = address;
        item.mContactName = SAContact.getContactName(context, item.mAddress);
        item.mSubject = SAWatchRelay.makeDdmTitle(context, notiType, subject);
        item.mText = SAWatchRelay.makeDdmDescription(context, notiType, status, timeStamp, id, item.mContactName);
        item.mMmsType = SAWatchRelay.getDdmMmsType(notiType);
        item.mContentLocation = messageClass;

        return item;
    }

    /**
     * Send msg to connected accessories
     *
     * @param context
     * @param threadId
     * @param status
     * @param timeStamp
     * @param id
     * @param subject
     * @param address
     * @param date
     * @param messageClass
     * @param notiType
     */
    public void sendDdmMsg(Context context, long threadId, int status, long timeStamp, long id,
                           String subject, String address, long date, String messageClass, int notiType, boolean isSMSMMS, int boxType) {
        ArrayList<SANewMsgItem> itemList = new ArrayList<SANewMsgItem>();
        // A one-element list is built because sendAddedItem takes a list.
        itemList.add(getNewMsgItem(context, threadId, status, timeStamp, id, subject, address, date, messageClass, notiType));

        // While the peer is detached, every other notiType is dropped with only a log line; while
        // attached, all types are sent.
        if (!SASyncStateManager.getAttachedState() && notiType != 3) {
            //Type 3 is forwarded to the watch even when the peer agent is detached.
            Log.d(TAG, "not attached ignore DDM event");
        } else {
            Log.d(TAG, "send DDM event");
            sendAddedItem(context, itemList, isSMSMMS, boxType, notiType, status);
        }
    }

    private boolean isDeliveryExists() {
        Cursor c = null;
        try {
            // Queries only the delivery_date column, and an SQLiteException is read as the column
            // being absent. A SecurityException also returns false, while a query that returns a
            // null cursor still counts as present.
            c = mContext.getContentResolver().query(mUri, new String[]{"delivery_date"}, null, null, null);
        } catch (SQLiteException e) {
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return true;
    }
}
