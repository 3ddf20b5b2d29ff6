package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;

/**
 * SMS event (type 1). The index constants are column positions in mWholeProjection.
 */
public class SASmsEvent extends SAEvent {

    private static final String TAG = "GM/SmsEvent";

    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int ADDRESS_IDX = 2;
    public static final int BODY_IDX = 3;

    public SASmsEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        return true;
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem item, int itemType) {
        SANewMsgItem msgItem = new SANewMsgItem(item);
        String selection = itemType == 2 ? mReadSelection : itemType == 1 ? mSelection : null;
        try (Cursor cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, selection, item.mMsgId)) {
            if (cur == null || !cur.moveToFirst()) {
                Log.d(TAG, "SMS deleted event");
                return null;
            }
            msgItem.mThreadId = cur.getLong(THREADID_IDX);
            msgItem.mDateTime = cur.getLong(DATE_IDX);
            msgItem.mAddress = cur.getString(ADDRESS_IDX);
            msgItem.mText = cur.getString(BODY_IDX);
            msgItem.mContactName = SAContact.getContactName(mContext, msgItem.mAddress);
            if (SAAccessoryConfig.getExistSimSlotColumn(mType) && SAAccessoryConfig.getExistSimImsiColumn(mType)) {
                msgItem.mSimSlot = cur.getInt(cur.getColumnIndexOrThrow("sim_slot"));
                msgItem.mSimImsi = cur.getString(cur.getColumnIndexOrThrow("sim_imsi"));
            }
            if (itemType == 3 && SAAccessoryConfig.isOverPeaceDevice() && SASyncStateManager.isMdecSupported()) {
                String cmcProp = cur.getString(cur.getColumnIndexOrThrow("cmc_prop"));
                if ("relayMessage".equals(cmcProp)) {
                    msgItem.mCorrelationTag = cur.getString(cur.getColumnIndexOrThrow("correlation_tag"));
                    msgItem.mObjectId = cur.getString(cur.getColumnIndexOrThrow("object_id"));
                }
            }
        }
        return msgItem;
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem item, int itemType, String correlationTag, String objectId) {
        SANewMsgItem newMsgItem = getNewMsgItem(item, itemType);
        if (newMsgItem != null) {
            newMsgItem.mCorrelationTag = correlationTag;
            newMsgItem.mObjectId = objectId;
        }
        return newMsgItem;
    }
}
