/*
 * Builds SANewMsgItems for chat rows and sets up the filter for sent chat rows. isSupport has a
 * side effect: on a qualifying device with an app_id column it rebuilds mSentSelection, so that
 * filter is only current after isSupport has run. getNewMsgItem removes an id offset, queries the
 * row with a filter chosen by itemType, and hands the cursor to fillMsgItem. fillMsgItem resolves
 * contact names, reads delivery and IMDN data, and adds relay correlation data and an RCS PDU id
 * only when feature checks allow. getNewMsgItemByMDC wraps getNewMsgItem and stamps the caller's
 * correlation tag and object id.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;

import java.util.ArrayList;
import java.util.List;

public class SAChatEvent extends SAEvent {
    private static final String TAG = "GM/ChatEvent";

    /**
     * Column positions in mWholeProjection, shared by every cursor that fillMsgItem reads.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int ADDRESS_IDX = 2;
    public static final int BODY_IDX = 3;
    public static final int DISPLAYNOTI_STATUS_IDX = 4;
    public static final int IMDN_MESSAGE_IDX = 5;

    public SAChatEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        boolean isSecDevice = SAAccessoryConfig.isSecDevice();
        if (isSecDevice && isAppidExist()) {
            // The filter matches type 2 rows whose app_id is not the excluded value and that pass
            // the chatbot constraint, have a thread, and are not hidden; the two placeholders are
            // bound by the caller to a minimum _id and a minimum date.
            mSentSelection = "(type = 2" + " AND " + "app_id != "
                    + 130115 + " AND "
                    + SAEventType.CHATBOT_MESSAGE_CONSTRAINT
                    + " AND " + "thread_id NOT NULL AND hidden = 0 AND _id" + " >? AND date>?";
            if (SATelephonyUtils.isSupportedTwoPhone()) {
                mSentSelection = mSentSelection + " AND (using_mode" + " = 0 OR using_mode IS NULL)";
            }
            if (SATelephonyUtils.isRecycleBinSupported()) {
                mSentSelection = mSentSelection + " AND " + "bin_info != 1";
            }
            // Closes the parenthesis opened at the start; every optional clause must be appended
            // before this line.
            mSentSelection = mSentSelection + ")";
        }
        return isSecDevice;
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }


    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem item, int itemType, String correlationTag, String objectId) {
        // The passed tag and object id overwrite anything fillMsgItem read from the row. A null
        // from getNewMsgItem is passed through unchanged.
        SANewMsgItem newMsgItem = getNewMsgItem(item, itemType);
        if (newMsgItem != null) {
            newMsgItem.mCorrelationTag = correlationTag;
            newMsgItem.mObjectId = objectId;
        }
        return newMsgItem;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem item, int itemType) {
        Cursor cur = null;
        SANewMsgItem msgItem = new SANewMsgItem(item);

        try {
            // ids above this offset carry it on top of the chat id, so it is removed before the lookup
            if (item.mMsgId > 1073741823L) {
                // For example, an mMsgId of 1073741830 is looked up as id 7; ids at or below the
                // offset are used unchanged.
                long gear2ChatId = item.mMsgId - 1073741823L;
                if (itemType == 2) {
                    cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection, gear2ChatId);
                } else if (itemType == 1) {
                    cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection, gear2ChatId);
                } else {
                    cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null, gear2ChatId);
                }
            } else {
                if (itemType == 2) {
                    cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection, item.mMsgId);
                } else if (itemType == 1) {
                    cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection, item.mMsgId);
                } else {
                    cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null, item.mMsgId);
                }
            }

            if (cur != null && cur.moveToFirst()) {
                fillMsgItem(msgItem, cur, itemType);
            } else {
                Log.d(TAG, "Chat deleted event");
                return null;
            }
        } catch (Exception e) {
            Log.d(TAG, e.toString());
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return msgItem;
    }

    private void fillMsgItem(SANewMsgItem msgItem, Cursor cur, int itemType) {
        msgItem.mDateTime = cur.getLong(DATE_IDX);
        msgItem.mThreadId = cur.getLong(THREADID_IDX);
        msgItem.mText = cur.getString(BODY_IDX);
        msgItem.mAddress = cur.getString(ADDRESS_IDX);

        if (!TextUtils.isEmpty(msgItem.mAddress)) {
            List<String> names = new ArrayList<>();
            // The address may hold several recipients separated by semicolons, commas or spaces,
            // for example "a;b c" gives three lookups. Addresses with no contact name are dropped,
            // so mContactName can be shorter than the address list or empty.
            String[] addresses = msgItem.mAddress.split(";|,| ");
            for (String contact : addresses) {
                if (!TextUtils.isEmpty(SAContact.getContactName(mContext, contact))) {
                    names.add(SAContact.getContactName(mContext, contact));
                }
            }
            msgItem.mContactName = TextUtils.join(",", names);
        } else {
            msgItem.mContactName = "";
        }

        msgItem.mDNStatus = cur.getInt(DISPLAYNOTI_STATUS_IDX);
        msgItem.mImdnId = cur.getString(IMDN_MESSAGE_IDX);
        // Correlation data is read only for itemType 3 on devices passing both checks, and only
        // when cmc_prop is exactly "relayMessage". getColumnIndexOrThrow throws if a column is
        // absent, and that exception lands in getNewMsgItem's catch.
        if (itemType == 3 && SAAccessoryConfig.isOverPeaceDevice()) {
            if(SASyncStateManager.isMdecSupported()) {
                String cmcProp = cur.getString(cur.getColumnIndexOrThrow("cmc_prop"));
                if (cmcProp != null && cmcProp.equals("relayMessage")) {
                    msgItem.mCorrelationTag = cur.getString(cur.getColumnIndexOrThrow("correlation_tag"));
                    msgItem.mObjectId = cur.getString(cur.getColumnIndexOrThrow("object_id"));
                }
            }
        }

        // The RCS PDU id is found through the IMDN id read just above, so it depends on mImdnId
        // being filled first.
        if (SAPackageInfo.isAmPreloaded()) {
            msgItem.mRcsPduId = SATelephonyDbUtils.getMmsIdWithImdnId(mContext, msgItem.mImdnId);
        }
    }

    /**
     * Probes for the app_id column by querying it. A SQLiteException or SecurityException gives
     * false; any other outcome, including a null cursor, gives true.
     */
    private boolean isAppidExist() {
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(mUri, new String[]{"app_id"}, null, null, null);
            return true;
        } catch (SQLiteException e) {
            return false;
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
