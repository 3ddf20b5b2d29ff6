/*
 * Builds SANewMsgItems for CMAS rows with two queries. The first reads date, thread id, body,
 * optional SIM data and the sender address from the message row. The address is then mapped to a
 * display string by the static helpers isCmasPrefix and getCmasServiceCategoryStringId. The second
 * query reads service category and expiry from the cmas path under the SMS content URI, keyed by
 * sms_id. A missing message row returns null before the second query runs.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;

public class SACmasEvent extends SAEvent {
    private static final String TAG = "GM/CmasEvent";
    /**
     * THREADID, DATE, BODY and ADDRESS index mWholeProjection. SERVICE_CATEGORY and EXPIRES index
     * the two-column projection of the cmas query, so they reuse positions 0 and 1.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int BODY_IDX = 2;
    public static final int EXPIRES_IDX = 1;
    public static final int ADDRESS_IDX = 3;
    public static final int SERVICE_CATEGORY_IDX = 0;
    /**
     * An address starting with either of these strings is treated as a CMAS sender by
     * isCmasPrefix.
     */
    public static final String CMAS_MESSAGE_SENDER_PREFIX = "#CMAS#";
    public static final String NEW_CMAS_MESSAGE_SENDER_PREFIX = "#Emergency Alert#";

    public SACmasEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        if (SAAccessoryConfig.isSecDevice()) {
            // Support requires the device check to pass and the region check to report non-USA.
            return !SAAccessoryConfig.isUSA();
        }
        return false;
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem item, int itemType) {
        Cursor cur = null;
        Cursor c = null;
        SANewMsgItem msgItem = new SANewMsgItem(item);

        try {
            if (itemType == 2) {
                cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection, item.mMsgId);
            } else if (itemType == 1) {
                cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection, item.mMsgId);
            } else {
                cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null, item.mMsgId);
            }
            if (cur != null && cur.moveToFirst()) {
                msgItem.mDateTime = cur.getLong(DATE_IDX);
                msgItem.mThreadId = cur.getLong(THREADID_IDX);
                msgItem.mText = cur.getString(BODY_IDX);
                try {
                    if (SAAccessoryConfig.getExistSimSlotColumn(mType) && SAAccessoryConfig.getExistSimImsiColumn(mType)) {
                        msgItem.mSimSlot = cur.getInt(cur.getColumnIndexOrThrow("sim_slot"));
                        msgItem.mSimImsi = cur.getString(cur.getColumnIndexOrThrow("sim_imsi"));
                    }
                } catch (Exception e) {
                    Log.d(TAG, "get sim_slot, sim_imsi e :" + e.getMessage());
                }

                String addr = cur.getString(ADDRESS_IDX);
                // When the Korean feature flag is off and the address carries a CMAS prefix, the
                // address is mapped to a category string; otherwise the generic emergency-alerts
                // string is used. The contact name mirrors the result.
                if (!SAAccessoryConfig.isKORCMASFeatureEnabled() && isCmasPrefix(addr)) {
                    msgItem.mAddress = mContext.getResources().getString(getCmasServiceCategoryStringId(addr));
                } else {
                    msgItem.mAddress = mContext.getString(R.string.cmas_emergency_alerts);
                }
                msgItem.mContactName = msgItem.mAddress;
            } else {
                Log.d(TAG, "Cmas deleted event");
                return null;
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        try {
            // Runs only after the first cursor is closed. If no cmas row exists, mServiceCategory
            // and mExpires keep whatever the SANewMsgItem constructor gave them.
            Uri uri = Uri.withAppendedPath(Telephony.Sms.CONTENT_URI, "cmas");
            String selection = "sms_id=" + item.mMsgId;
            c = SAMsgDbHelper.getUnreadCursors(mContext, uri, new String[]{"service_category", "expires"}, selection, null);
            if (c != null && c.moveToFirst()) {
                msgItem.mServiceCategory = c.getInt(SERVICE_CATEGORY_IDX);
                msgItem.mExpires = c.getLong(EXPIRES_IDX);
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return msgItem;
    }

    /**
     * Matches substrings in a fixed order and takes the first hit, so "#CMAS#Presidential Severe"
     * maps to the presidential string. Provider value 4 uses one set of resource strings and every
     * other provider uses another. For providers 6 and 7 the default becomes
     * sae_presidential_alert, so an unmatched address such as "#CMAS#Other" maps there too.
     * address must not be null, because contains is called on it; getNewMsgItem only reaches this
     * call after isCmasPrefix has passed.
     */
    public static int getCmasServiceCategoryStringId(String address) {
        int type = R.string.cmas_emergency_alerts;
        if (SAAccessoryConfig.getCMASProvider() == 4) {
            if (address.contains("Presidential")) {
                type = R.string.cmas_presidential_alert;
            } else if (address.contains("Extreme")) {
                type = R.string.cmas_extreme_alert;
            } else if (address.contains("Severe")) {
                type = R.string.cmas_severe_alert;
            } else if (address.contains("Amber")) {
                type = R.string.cmas_amber_alert;
            } else if (address.contains("CMASALL")) {
                type = R.string.cmas_emergency_alerts;
            } else if (address.contains("Test")) {
                type = R.string.cmas_cmas_test_message;
            }
        } else {
            if (SAAccessoryConfig.getCMASProvider() == 6 || SAAccessoryConfig.getCMASProvider() == 7) {
                type = R.string.sae_presidential_alert;
            }
            if (address.contains("Presidential")) {
                if (SAAccessoryConfig.getCMASProvider() == 6 || SAAccessoryConfig.getCMASProvider() == 7) {
                    type = R.string.sae_presidential_alert;
                } else {
                    type = R.string.cmas_presidential_alerts;
                }
            } else if (address.contains("Extreme")) {
                type = R.string.cmas_extreme_alerts;
            } else if (address.contains("Severe")) {
                type = R.string.cmas_severe_alerts;
            } else if (address.contains("Amber")) {
                type = R.string.cmas_amber_alerts;
            } else if (address.contains("CMASALL")) {
                type = R.string.cmas_emergency_alerts;
            } else if (address.contains("Test")) {
                type = R.string.cmas_cmas_test_message;
            }
        }
        Log.v(TAG, "getCmasServiceCategory() address is " + address + "type is " + type);
        return type;
    }

    /**
     * Null or empty input gives false. Otherwise the check is a case-sensitive prefix match
     * against the two sender prefixes.
     */
    public static boolean isCmasPrefix(String address) {
        if (TextUtils.isEmpty(address)) {
            return false;
        }
        if (address.startsWith(CMAS_MESSAGE_SENDER_PREFIX) || address.startsWith(NEW_CMAS_MESSAGE_SENDER_PREFIX)) {
            return true;
        }
        return false;
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(SAMsgItem item, int itemType, String correlationTag, String objectId) {
        // No MDC variant exists for this type, so callers always get null.
        return null;
    }
}
