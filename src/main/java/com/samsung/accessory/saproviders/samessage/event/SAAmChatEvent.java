/*
 * Builds new-message items for chat messages stored in the MMS content provider. The event is
 * supported only on a sec device with the Am package preloaded. getNewMsgItem queries the message
 * row by id and passes it to fillMsgItem. fillMsgItem copies the time, thread and message id, then
 * collects the body text through getChatText. It also resolves addresses and contact names.
 * getNewMsgItemByMDC always returns null.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.CharacterSets;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.EncodedStringValue;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SAAmChatEvent extends SAEvent {
    private static final String TAG = "GM/SAAmChatEvent";

    private static final String TEXT_PLAIN = "text/plain";
    private static final String [] PART_PROJECTION = {
            "_id",
            "chset",
            "text"
    };

    /**
     * Column positions in rows queried with the inherited mWholeProjection; they must follow that
     * projection's order.
     */
    private static final int THREAD_ID_IDX = 0;
    private static final int DATE_IDX = 1;
    private static final int MESSAGE_TYPE_IDX = 2;
    private static final int SUBJECT_IDX = 3;
    private static final int SUBJECT_CHAR_IDX = 4;
    private static final int MESSAGE_ID_IDX = 5;
    private static final int TR_ID_IDX = 6;

    /**
     * Positions within PART_PROJECTION: charset at 1, text at 2. The id at 0 is not read.
     */
    private static final int PART_CHARSET_IDX = 1;
    private static final int PART_TEXT_IDX = 2;

    public SAAmChatEvent(final Context context, final int msgBoxType) {
        super(context, msgBoxType);
    }

    @Override
    public boolean isSupport() {
        return SAAccessoryConfig.isSecDevice() && SAPackageInfo.isAmPreloaded();
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem msgItem, int eventType) {
        SANewMsgItem newMsgItem = new SANewMsgItem(msgItem);
        Cursor cur = null;
        try {
            // Event type 2 filters with mReadSelection, type 1 with mSelection, and any other type
            // uses no selection beyond the id.
            if (eventType == 2) {
                cur = SAMsgDbHelper.getCursorById(mContext,
                        mUri,
                        mWholeProjection,
                        mReadSelection, msgItem.mMsgId);
            } else if (eventType == 1) {
                cur = SAMsgDbHelper.getCursorById(mContext,
                        mUri,
                        mWholeProjection,
                        mSelection, msgItem.mMsgId);
            } else {
                cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null,
                        msgItem.mMsgId);
            }

            // A null cursor or a missing row is treated as a deleted message, and the method
            // returns null.
            if (cur == null || !cur.moveToFirst()) {
                Log.i(TAG, "AmChat deleted event");
                return null;
            }
            fillMsgItem(newMsgItem, cur, eventType);
        } catch (Exception e) {
            // Exceptions are only logged, so the caller still gets the item with whatever fields
            // were set before the failure.
            Log.d(TAG, e.toString());
        } finally {
            if (cur != null)
                cur.close();
        }
        return newMsgItem;
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(final SAMsgItem msgItem, final int eventType,
                                   final String corrTag, final String objectId) {
        return null;
    }

    private void fillMsgItem(SANewMsgItem item, Cursor cursor, int eventType) {
        // The stored date is in seconds and the item needs milliseconds, so 1000 becomes 1000000.
        item.mDateTime = cursor.getLong(DATE_IDX) * 1000;
        item.mThreadId = cursor.getLong(THREAD_ID_IDX);
        item.mText = getChatText(item.mMsgId);
        item.mDNStatus = 0;
        item.mImdnId = cursor.getString(MESSAGE_ID_IDX);
        item.mRcsPduId = item.mMsgId;
        // For type 3 the primary address is the first to/cc recipient and the full list is kept.
        // Other types use the sender plus the to/cc list.
        if (eventType == 3) {
            ArrayList<String> addressList  = SAMsgDbHelper.getAmRcsToCc(mContext, item.mMsgId);
            if (addressList != null && !addressList.isEmpty()) {
                item.mAddress = addressList.get(0);
                item.mAddresses = addressList;
            }
        } else {
            item.mAddress = SAMsgDbHelper.getAmRcsFrom(mContext, item.mMsgId);
            item.mAddresses = SAMsgDbHelper.getAmRcsToCc(mContext, item.mMsgId);
        }

        if (!TextUtils.isEmpty(item.mAddress)) {
            List<String> ivs = new ArrayList<>();
            // Splits on semicolon, comma or space, so "a;b c" gives three lookups. Addresses with
            // no contact name are dropped, and the surviving names are joined with commas and
            // looked up once more.
            String[] addresses = item.mAddress.split(";|,| ");
            for (String address : addresses) {
                String contactName = SAContact.getContactName(mContext, address);
                if (!TextUtils.isEmpty(contactName)) {
                    ivs.add(contactName);
                }
            }

            item.mContactName = SAContact.getContactName(mContext, TextUtils.join(",", ivs));
        } else {
            item.mContactName = "";
        }
    }

    /**
     * Concatenates the text of every text/plain part of message msgId, one part per line.
     */
    private String getChatText(final long msgId) {
        StringBuilder sb = new StringBuilder();
        String[] selectionArg = new String[] { TEXT_PLAIN };
        try (Cursor part = mContext.getContentResolver().query(Uri.parse("content://mms/" + msgId + "/part"),
                     PART_PROJECTION, "ct=?", selectionArg, null)) {
            if (part == null) {
                return sb.toString();
            }

            while (part.moveToNext()) {
                int charset = part.getInt(PART_CHARSET_IDX);
                // Charset 1000 is remapped to 4 before the lookup below.
                if (charset == 1000) {
                    charset = 4;
                }

                String text = part.getString(PART_TEXT_IDX);
                // A null part text becomes empty, so the part still adds its own line.
                if (text == null) {
                    text = "";
                }

                EncodedStringValue encodedStringValue = new EncodedStringValue(text);
                byte[] textData = encodedStringValue.getTextString();
                String partStr;
                try {
                    // Charset 0 decodes with the platform default. Other values are turned into a
                    // MIME name by CharacterSets, and an unsupported name falls back to the
                    // default.
                    if (charset == 0) {
                        partStr = new String(textData);
                    } else {
                        String mimeType = CharacterSets.getMimeName(charset);
                        partStr =  new String(textData, mimeType);
                    }
                } catch (UnsupportedEncodingException e) {
                    partStr = new String(textData);
                }
                sb.append("\n" + partStr);
            }
        }

        // Each part was prefixed with a newline, so removing the first one leaves parts "a" and
        // "b" as "a\nb". No parts yields "".
        return sb.toString().replaceFirst("\n", "");
    }
}
