/*
 * Static helpers that act on intents and build report text for message events. markAsRead matches
 * an item URI string against the URI table to get a type index, updates accessory database events
 * for some MMS and file-transfer items, and then either rebroadcasts the read request to the
 * message package or marks telephony rows read itself on releases before KitKat. The makeDdm* and
 * getDdm* methods turn a report type and status code into title, description and MMS type values
 * for direct-display entries. The remaining methods record sync state or open a messaging app's
 * screen. No mutable state is shared; the order of the URI table fixes the type numbers used
 * throughout.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAMsgItem;
import com.samsung.accessory.saproviders.samessage.utils.SADummyFramework;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;

public class SAWatchRelay {
    private static final String TAG = "GM/WatchRelay";

    // Noti
    public static final String UPDATE_NOTI_ACK = "com.samsung.accessory.intent.action.UPDATE_NOTI_ACK";
    /**
     * Both this constant and NOTIFICATION_PACKAGE_NAME hold the same key string, so either name
     * reads and writes the same extra.
     */
    public static final String NOTIFICATION_PROVIDER_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";
    public static final String NOTIFICATION_PACKAGE_NAME = "NOTIFICATION_PACKAGE_NAME";
    public static final String NOTIFICATION_PROVIDER_ITEM_ID = "NOTIFICATION_ITEM_ID";
    public static final String NOTIFICATION_PROVIDER_ITEM_URI = "NOTIFICATION_ITEM_URI";
    public static final String UPDATE_READ_STATUS_FROM_NOTI_PROVIDER = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM";
    public static final String UPDATE_READ_STATUS_FROM_GEAR = "com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM_GEAR";

    /**
     * Equals the length of URI, so the lookup loop in markAsRead scans every entry.
     */
    public static final int READ_MSG_TYPE_SIZE = 9;
    public static final String URI_DDM = "directDisplayMessage";
    public static final Uri WAP_PUSH_MESSAGE_BY_ID_CONTENT_URI = Uri.withAppendedPath(
            Telephony.MmsSms.CONTENT_URI, "wap-push-messages");
    /**
     * The position of each entry is the message type index used by markAsRead. Entry 4 repeats the
     * SMS URI, so the first-match lookup always yields 1 for it and never 4. Entry 6 is null,
     * which equals() never matches.
     */
    public static final String[] URI = {Telephony.Mms.CONTENT_URI
            .toString(), Telephony.Sms.CONTENT_URI.toString(), WAP_PUSH_MESSAGE_BY_ID_CONTENT_URI
            .toString(), SADummyFramework.Cmas.CONTENT_URI.toString(), Telephony.Sms.CONTENT_URI.toString(),
            URI_DDM, null, Uri.parse("content://im/chat/").toString(), Uri.parse("content://im/ft/").toString()};

    /**
     * Ids arrive as an int array under NOTIFICATION_PROVIDER_ITEM_ID; updateSyncState reads the
     * same key as a long array.
     */
    public static void markAsRead(Context context, Intent intent) {
        if (intent == null) {
            Log.d(TAG, "markAsRead() intent is null");
            return;
        }
        String packageName = intent.getStringExtra(NOTIFICATION_PACKAGE_NAME);
        int[] msgIdArray = intent.getIntArrayExtra(NOTIFICATION_PROVIDER_ITEM_ID);

        String readMsgUri = intent.getStringExtra(NOTIFICATION_PROVIDER_ITEM_URI);

        // Requests missing any extra, or naming a package other than the current message package,
        // are dropped before any database or notification work.
        if (packageName == null || msgIdArray == null || readMsgUri == null ||
                !packageName.equals(SAPackageInfo.getMessagePackageName())) {
            Log.v(TAG, "UPDATE_READ_STATUS_FROM_NOTI_PROVIDER extra is packageName msgIdArray readMsgUri");
            return;
        }

        // A direct-display report has no database row to update: only the single report
        // notification under REPORT_NOTIFICATION_ID is cancelled, whatever ids were sent.
        if (readMsgUri.equals(URI[5])) {
            NotificationManager notiManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notiManager.cancel(REPORT_NOTIFICATION_ID);
            return;
        }

        // An unmatched URI keeps the SMS default, so an unknown string is handled as type 1. For
        // example, the im/chat URI matches at index 7, while an unknown string stays at 1.
        int msgType = 1; // default type is Sms
        for (int i = 0; i < READ_MSG_TYPE_SIZE; i++) {
            if (readMsgUri.equals(URI[i])) {
                Log.d(TAG, "msgType = " + i);
                msgType = i;
                break;
            }
        }

        // Only two types touch accessory events here: MMS entries whose stored type is 130 and
        // file-transfer entries whose stored type is not 3. Ids with no stored item are skipped.
        if (msgType == 0) {
            for (int msgid : msgIdArray) {
                SAMsgItem msgItem = SAAccessoryDbHelper.getMsgItem(context, msgType, msgid);
                // 130: MMS notification indication
                if (msgItem != null && msgItem.mMmsType == 130) {
                    SAAccessoryDbHelper.updateEvent(context, msgType, msgid, true, true);
                }
            }
        } else if (msgType == 8) {
            for (int msgid : msgIdArray) {
                SAMsgItem msgItem = SAAccessoryDbHelper.getMsgItem(context, msgType, msgid);
                if (msgItem != null && msgItem.mMmsType != 3) {
                    SAAccessoryDbHelper.updateEvent(context, msgType, msgid, true, true);
                }
            }
        }

        // On the first branch the original ids and URI are forwarded unchanged, and the marking is
        // left to the message package. The telephony calls below run only when that branch is not
        // taken and the release predates KitKat.
        if (SAAccessoryConfig.isSecDevice()) {
            Intent msgIntent = new Intent(UPDATE_READ_STATUS_FROM_NOTI_PROVIDER);
            msgIntent.putExtra(NOTIFICATION_PACKAGE_NAME, SAPackageInfo.getMessagePackageName());
            msgIntent.putExtra(NOTIFICATION_PROVIDER_ITEM_ID, msgIdArray);
            msgIntent.putExtra(NOTIFICATION_PROVIDER_ITEM_URI, readMsgUri);
            msgIntent.setPackage(SAPackageInfo.getMessagePackageName());
            context.sendBroadcast(msgIntent);

        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // Before KitKat
            // Types 4 to 7 have no case, so nothing is marked for them; type 5 has already
            // returned above.
            for (int i = 0; i < msgIdArray.length; i++) {
                switch(msgType) {
                    case 0:
                        // An id from the MMS URI may belong to a file transfer, so it is checked
                        // first and marked through the file-transfer path.
                        if(SATelephonyDbUtils.isMessageFt(context, msgIdArray[i]))
                            SATelephonyDbUtils.markFtAsRead(context, msgIdArray[i]);
                        else
                            SATelephonyDbUtils.markMmsAsRead(context, msgIdArray[i]);
                        break;

                    // SMS and the type-3 broadcast entry share the same path, with chat ids split
                    // off first.
                    case 1: case 3:
                        if(SATelephonyDbUtils.isMessageChat(context, msgIdArray[i]))
                            SATelephonyDbUtils.markChatAsRead(context, msgIdArray[i]);
                        else
                            SATelephonyDbUtils.markSmsAsRead(context, msgIdArray[i]);
                        break;

                    case 2:
                        SATelephonyDbUtils.markWpmAsRead(context, msgIdArray[i]);
                        break;

                    case 8:
                        SATelephonyDbUtils.markFtAsRead(context, msgIdArray[i]);
                        break;
                }
           }
        }
    }

    public static final int NOTI_ID = 123;

    public static final int NOTIFICATION_EMERGENCY_ID = 777;
    public static final int NOTIFICATION_CMAS_ID = 1052;
    public static final String NOTIFICATION_CLEAR_ALL = "com.samsung.sms.action.CLEAR_ALL";
    public static final String NOTIFICATION_CLEAR_MESSAGE = "com.samsung.sms.action.SWEEP_NOTIFICATION";
    public static final String NOTIFICATION_DELETED_ACTION = "com.android.mms.NOTIFICATION_DELETED_ACTION";
    public static final String EXTRA_MESSAGE_TYPE = "EXTRA_MESSAGE_TYPE";


    /**
     * SMS / MMS notification extension
     */
    public static final int REPORT_TYPE_SMS_DELIVERY = 0;
    public static final int REPORT_TYPE_MMS_DELIVERY = 1;
    public static final int REPORT_TYPE_MMS_READ = 2;
    public static final int REPORT_TYPE_MMS_NOTIFICATION_IND = 3;
    public static final int REPORT_NOTIFICATION_ID = 888;


    /**
     * Passes a null body, so REPORT_TYPE_MMS_NOTIFICATION_IND yields a null title through this
     * overload.
     */
    public static String makeDdmTitle(Context context, int report_type) {
        return makeDdmTitle(context, report_type, null);
    }

    /**
     * Both delivery types share one label. The notification indication type uses the given body as
     * its title, and any unknown type gives the empty string.
     */
    public static String makeDdmTitle(Context context, int report_type, String item_body) {
        String status_string = "";
        switch (report_type) {
            case REPORT_TYPE_SMS_DELIVERY:
            case REPORT_TYPE_MMS_DELIVERY:
                status_string = context.getString(R.string.delivery_report_label);
                break;
            case REPORT_TYPE_MMS_READ:
                status_string = context.getString(R.string.read_report_label);
                break;
            case REPORT_TYPE_MMS_NOTIFICATION_IND:
                status_string = item_body;
                break;
        }
        return status_string;
    }

    /**
     * Only the notification indication type maps to 130, the value markAsRead checks for; every
     * other type gives 0.
     */
    public static int getDdmMmsType(int report_type) {
        int mms_type = 0;

        if (report_type == REPORT_TYPE_MMS_NOTIFICATION_IND) {
            mms_type = 130; // MMS notification indication
        }

        return mms_type;
    }

    /**
     * Uses zero expiry and zero size, which only affect REPORT_TYPE_MMS_NOTIFICATION_IND.
     */
    public static String makeDdmDescription(Context context, int report_type, int status, String recipient_num) {
        return makeDdmDescription(context, report_type, status, 0, 0, recipient_num);
    }

    /**
     * Builds "recipient : status". An unknown type returns "" without the recipient. A helper that
     * returns null for an unlisted status becomes the text "null" in the concatenation.
     */
    public static String makeDdmDescription(Context context, int report_type, int status, long expiry_time, long item_size, String recipient_num) {
        String status_string = "";
        switch (report_type) {
            case REPORT_TYPE_SMS_DELIVERY:
                status_string = getSmsDeliveryReportText(context, status);
                break;
            case REPORT_TYPE_MMS_DELIVERY:
                status_string = getMmsDeliveryReportText(context, status);
                break;
            case REPORT_TYPE_MMS_READ:
                status_string = getMmsReadReportText(context, status);
                break;
            case REPORT_TYPE_MMS_NOTIFICATION_IND:
                status_string = getMmsNotiIndText(context, expiry_time, item_size);
                break;
            default:
                return "";
        }
        return recipient_num + " : " + status_string;
    }

    /**
     * Status values other than the three Telephony constants and 70 leave the result null.
     */
    private static String getSmsDeliveryReportText(Context context, int status) {
        String status_string = null;

        switch (status) {
            case Telephony.Sms.Inbox.STATUS_COMPLETE:
                status_string = context.getString(R.string.status_report_delivered);
                break;
            case Telephony.Sms.Inbox.STATUS_PENDING:
                status_string = context.getString(R.string.status_pending);
                break;
            case Telephony.Sms.Inbox.STATUS_FAILED:
                status_string = context.getString(R.string.status_failed);
                break;
            case 70: // expired
                status_string = context.getString(R.string.status_expired);
                break;
        }
        return status_string;
    }

    /**
     * Unlike the SMS and read helpers, unlisted codes fall to the failed label, so this never
     * returns null. Codes 134 and 129 both read as delivered.
     */
    private static String getMmsDeliveryReportText(Context context, int status) {
        String status_string = null;

        // MMS delivery report status values
        switch (status) {
            case 128:
                status_string = context.getString(R.string.status_expired);
                break;
            case 134:
            case 129:
                status_string = context.getString(R.string.status_report_delivered);
                break;
            case 130:
                status_string = context.getString(R.string.status_rejected);
                break;
            default:
                status_string = context.getString(R.string.status_failed);
                break;
        }
        return status_string;
    }

    /**
     * Only 128 and 129 are mapped; any other code returns null.
     */
    private static String getMmsReadReportText(Context context, int status) {
        String status_string = null;

        // MMS read report status values
        switch (status) {
            case 128:
                status_string = context.getString(R.string.status_read);
                break;
            case 129:
                status_string = context.getString(R.string.status_unread);
                break;
        }
        return status_string;
    }

    private static String getMmsNotiIndText(Context context, long expiry_time, long item_size) {
        String text = context.getString(R.string.message_size_label) + " "
                + String.format("%d", (item_size + 1023) / 1024) + "\u200E"
                + context.getString(R.string.kilobyte);
        // The expiry value is multiplied by 1000 before it is formatted, so expiry_time is
        // expected in units one thousand times larger than the formatter's.
        text += "\n"
                + context.getString(R.string.expire_on, SAMiniMsgUtils.formatTimeStampString(context, expiry_time * 1000, true));
        return text;
    }

    /**
     * Set Sync status of the given message events.
     */
    public static void updateSyncState(Context context, Intent intent) {
        if (intent == null)
            return;

        // Reads the id extra as a long array. Sending it as an int array, as markAsRead expects,
        // would not match this getter.
        long[] msgIdArray = intent.getLongArrayExtra(SAWatchRelay.NOTIFICATION_PROVIDER_ITEM_ID);
        // A missing type is passed on as -1. The id array is passed as read, even when absent, and
        // the events are set to false.
        int msgType = intent.getIntExtra(SAWatchRelay.EXTRA_MESSAGE_TYPE, -1);
        SAAccessoryDbHelper.updateEvents(context, msgType, msgIdArray, false);
    }

    public static final String CHANGE_DEFAULT_SMS_APPLICATION = "com.samsung.accessory.intent.action.CHANGE_DEFAULT_SMS_APPLICATION";

    /**
     * A null context does nothing. Which app is opened depends on whether the package check
     * reports the preloaded app.
     */
    public static void requestChangeDefaultSmsApp(Context context) {
        if (context != null) {
            if(SAPackageInfo.isAmPreloaded())
                requestChangeDefaultAM(context);
            else
                requestChangeDefaultSM(context);
        }
    }

    private static final String EXTRA_ANDROMEDA_SETTINGS_CLASS_NAME = "EXTRA_ANDROMEDA_SETTINGS_CLASS_NAME";
    private static final String CMC_USER_SETTINGS_ACTIVITY = "CmcUserConsentSettingsActivity";
    private static final String ANDROMEDA_SETTING_DEEP_LINK = 
    		"com.google.android.apps.messaging.samsung.settings.AndromedaSettingsDeeplink";

    private static void requestChangeDefaultAM(Context context) {
        // When that app is already the default, its settings deep link opens instead of the app's
        // launcher screen.
        if(SAMessageDefaultChecker.getInstance(context).isPreloadAndroidMessageDefault()) {
        	requestOpenContent(context);
        } else {
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry, so nothing is started then.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.google.android.apps.messaging");
            if (intent != null)
                context.startActivity(intent);
        }
    }

    public static void requestChangeDefaultSM(Context context){
        // Any exception from building or starting the intent is only logged, so callers never see
        // a failure.
        try {
        	Intent intent  = new Intent(Intent.ACTION_MAIN);
            intent.setClassName(SAPackageInfo.getMessagePackageName(), "com.android.mms.ui.ConversationComposer");
            // NEW_TASK is needed because the context may not be an activity; CLEAR_TOP brings an
            // existing composer instance forward.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            
        } catch (Exception e) {
            Log.e(TAG, "requestChangeDefaultSM fail : " + e.toString());
        }
    }
    
	/**
	 * Opens an explicit component and names the target settings screen through an extra. Only
	 * ActivityNotFoundException is caught; other exceptions from startActivity reach the caller.
	 */
	public static void requestOpenContent(Context context) {
		try {
			Intent intent = new Intent();
			intent.putExtra(EXTRA_ANDROMEDA_SETTINGS_CLASS_NAME, CMC_USER_SETTINGS_ACTIVITY);
			// NEW_TASK lets this start from a non-activity context such as a service or receiver.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(new ComponentName("com.google.android.apps.messaging",
					ANDROMEDA_SETTING_DEEP_LINK));
			context.startActivity(intent);
			Log.i(TAG, "requestOpenContent");
		} catch (ActivityNotFoundException e) {
			Log.e(TAG, "requestOpenContent " + e.getMessage());
		}
	}
}
