/*
 * Looks up one message row by id through SAMsgDbHelper and turns it into an SANewMsgItem carrying
 * date, thread id, body and, where both columns are reported present, SIM slot and IMSI. The
 * sender address is always replaced by the fixed cb_msg_header string, because no address column
 * is read. If the row is not found, the item is reported as deleted and null is returned.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SACbEvent extends SAEvent {

    private static final String TAG = "GM/CbEvent";

    /**
     * Positions of the columns in mWholeProjection, which is the projection every lookup below
     * uses.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;

    public static final int BODY_IDX = 2;

    public SACbEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        // Support depends only on the device check; no column probing is done here.
        return SAAccessoryConfig.isSecDevice();
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem item, int itemType) {
        Cursor cur = null;

        SANewMsgItem msgItem = new SANewMsgItem(item);

        try {
            // itemType picks the filter: 2 uses mReadSelection, 1 uses mSelection, and any other
            // value matches on id alone.
            if (itemType == 2) {
                cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection, item.mMsgId);
            } else if (itemType == 1) {
                cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection, item.mMsgId);
            } else {
                cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null, item.mMsgId);
            }
            // A null or empty cursor means the row is gone, so null is returned; the finally block
            // still closes the cursor on that path.
            if (cur != null && cur.moveToFirst()) {
                msgItem.mDateTime = cur.getLong(DATE_IDX);
                msgItem.mThreadId = cur.getLong(THREADID_IDX);
                msgItem.mText = cur.getString(BODY_IDX);
                // SIM columns are optional, so a failure here is logged and the item is still
                // returned without slot or IMSI.
                try {
                    if (SAAccessoryConfig.getExistSimSlotColumn(mType) && SAAccessoryConfig.getExistSimImsiColumn(mType)) {
                        msgItem.mSimSlot = cur.getInt(cur.getColumnIndexOrThrow("sim_slot"));
                        msgItem.mSimImsi = cur.getString(cur.getColumnIndexOrThrow("sim_imsi"));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "get sim_slot, sim_imsi e :" + e.getMessage());
                }

                msgItem.mAddress = mContext.getString(R.string.cb_msg_header);
                return msgItem;
            } else {
                Log.d(TAG, "CB deleted event");
                return null;
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem item, int itemType, String correlationTag, String objectId) {
        // No MDC variant exists for this type, so callers always get null.
        return null;
    }
}
