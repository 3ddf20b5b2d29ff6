/*
 * Builds the Intent that opens content on the phone for an app key, a content type and a JSON
 * array carrying an item id. getIntent maps the key through SAContextModel.Applications.getName
 * and branches by app. Message apps look up a thread id in the telephony providers and pick a
 * missed-message action, a conversation view or the launcher entry. Email and enterprise-mail
 * targets are chosen by probing installed packages, and the weather action is chosen by probing
 * resolvable activities. The static package-name fields are rewritten during getIntent. Any app
 * and type pair the branches do not match yields an Intent with no action or target.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.floatingfeature.FloatingFeatureFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.floatingfeature.FloatingFeatureInterface;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAContextActivityHandler {
public static final String TAG = "SAContextActivityHandler";
/**
 * Thread list URI with the "simple=true" query parameter; used only by queryThreadExist.
 */
public static final Uri sAllThreadsUri =
    Telephony.Threads.CONTENT_URI.buildUpon().appendQueryParameter("simple", "true").build();
/**
 * Values returned by isSingleCheck; SIGNLE_NOT means neither probed package is installed.
 */
public static final int SIGNLE_NOT = -1;
public static final int SIGNLE_MOBILEMYSINGLE = 1;
public static final int SIGNLE_NEXTMOBILEMYSINGLE = 2;
/**
 * Mutable: getContactsPackageName overwrites this on API levels above 24 and never sets it back.
 */
public static String CONTACTS_PACKAGE_NAME = "com.android.contacts";
/**
 * Overwritten with getMessagePackageName's result on every getIntent call for a message-type app.
 */
public static String MESSAGE_PACKAGE_NAME = "com.android.mms";

/**
 * Constants for email application
 */
public static final int EMAIL_APP_TYPE_LEGACY = 1;
/**
 * Return values of isEmailCheck, picked by which email package is installed.
 */
public static final int EMAIL_APP_TYPE_FIVE_APK = 2;
public static final int EMAIL_APP_TYPE_ONE_APK = 3;

/**
 * Never returns null. When the item id is missing or the type does not match, the returned Intent
 * carries no action. A non-numeric item id in branches that call Long.valueOf or Integer.valueOf
 * throws NumberFormatException out of this method.
 */
public static Intent getIntent(final Context context, final String app, final String type,
                               final JSONArray extraData, final boolean notiAvailable){
    Log.d(TAG, "getIntent : application = " + app);
    String itemId;
    String contentType = type;
    long threadId;
    // Refreshes CONTACTS_PACKAGE_NAME before the contacts branch builds its action and class names
    // from it.
    getContactsPackageName();
    String appName = SAContextModel.Applications.getName(app);
    Intent intent = new Intent();

    // Only the "history" type sets an action; any other phone type returns an empty Intent.
    if ("phone".equals(appName)) {
        if ("history".equals(contentType)) {
            intent.setAction("com.android.phone.action.RECENT_CALLS");
        }
    } else if ("contacts".equals(appName)) {
        if ("favorites".equals(contentType)) {
            intent.setAction(CONTACTS_PACKAGE_NAME + ".action.LIST_STARRED");
        } else if ("detail-view".equals(contentType)) {
            // getItemId returns null for null extraData or when no element has "item-id"; the
            // intent then stays empty.
            itemId = getItemId(extraData);
            if (itemId != null) {
                intent.setAction("android.intent.action.VIEW");
                intent.setClassName(CONTACTS_PACKAGE_NAME,
                        CONTACTS_PACKAGE_NAME + ".activities.ContactDetailActivity");
                intent.setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                        Long.valueOf(itemId)));
            }
        }

    } else if ("sms".equals(appName)) {
        if ("detail-view".equals(contentType)) {
            itemId = getItemId(extraData);
            if (itemId != null) {
                Uri uri = Telephony.Sms.CONTENT_URI;
                String[] colms = {"thread_id"};
                // Example: item id "42" gives the SMS provider URI with "42" appended, and
                // getThreadId reads thread_id from that row.
                Uri smsInboxAllUri = uri.buildUpon().appendPath(itemId).build();
                threadId = getThreadId(context, smsInboxAllUri, colms, null, null);
                Log.d(TAG, "sms threadId " + threadId);
                // Because the test is threadId > 0, both "not found" (-1) and a zero id fall
                // through to the launcher intent. A found thread opens the missed-message action
                // when notiAvailable is true, and otherwise the conversation URI with the thread
                // id appended.
                if (threadId > 0 && notiAvailable) {
                    setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                } else if (threadId > 0) {
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                            .appendPath(Long.toString(threadId)).build());
                } else {
                    setDefaultMessageIntent(intent);
                }
            }
        }
    } else if ("cb-msg".equals(appName)) {
        if ("detail-view".equals(contentType)) {
            itemId = getItemId(extraData);
            if (itemId != null) {
                // Same SMS provider lookup as the sms branch; only the log tag differs.
                Uri uri = Telephony.Sms.CONTENT_URI;
                String[] colms = {"thread_id"};
                Uri allAreaMsgUri = uri.buildUpon().appendPath(itemId).build();
                threadId = getThreadId(context, allAreaMsgUri, colms, null, null);
                Log.d(TAG, "cb msg threadId " + threadId);
                if (threadId > 0 && notiAvailable) {
                    setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                } else if (threadId > 0) {
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                            .appendPath(Long.toString(threadId)).build());
                } else {
                    setDefaultMessageIntent(intent);
                }
            }
        }
    } else if ("mms".equals(appName)) {
        if ("detail-view".equals(contentType)) {
            itemId = getItemId(extraData);
            if (itemId != null) {
                // MMS rows are looked up in the MMS provider, so the missed-message extra carries
                // the MMS URI instead of the SMS one.
                Uri uri = Telephony.Mms.CONTENT_URI;
                String[] colms = {"thread_id"};
                Uri inboxMsgUri = uri.buildUpon().appendPath(itemId).build();
                threadId = getThreadId(context, inboxMsgUri, colms, null, null);
                Log.d(TAG, "mms threadId " + threadId);
                if (threadId > 0 && notiAvailable) {
                    setMissedMsgActivityIntent(intent, threadId, uri.toString(), Long.valueOf(itemId));
                } else if (threadId > 0) {
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                            .appendPath(Long.toString(threadId)).build());
                } else {
                    setDefaultMessageIntent(intent);
                }
            }
        }
    } else if ("cmas".equals(appName)) {
        if ("detail-view".equals(contentType)) {
            itemId = getItemId(extraData);
            if (itemId != null) {
                Uri cmasUri = Uri.parse("content://sms/cmas");
                String[] colms = {"cmas.thread_id"};
                Uri uriCMAS = cmasUri.buildUpon().appendPath(itemId).build();
                // The item id binds both placeholders. This selects the SMS row whose id matches
                // and the cmas row pointing to that same SMS id.
                String where = "sms._id = ? and cmas.sms_id = ?";
                threadId = getThreadId(context, uriCMAS, colms, where, new String[]{itemId, itemId});
                Log.d(TAG, "cmas threadId " + threadId);
                if (threadId > 0 && notiAvailable) {
                    setMissedMsgActivityIntent(intent, threadId, cmasUri.toString(), Long.valueOf(itemId));
                } else if (threadId > 0) {
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                            .appendPath(Long.toString(threadId)).build());
                } else {
                    setDefaultMessageIntent(intent);
                }
            }
        }

    } else if ("wap-push".equals(appName)) {
        if ("detail-view".equals(contentType)) {
            itemId = getItemId(extraData);
            if (itemId != null) {
                // The lookup uses the list URI plus the id, but the missed-message extra receives
                // the list URI without the id.
                Uri cbWapMsgAllUri = Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI,"wap-push-messages");
                String[] colms = {"thread_id"};
                Uri cbWapMsgInboxIdUri = cbWapMsgAllUri.buildUpon().appendPath(itemId).build();
                threadId = getThreadId(context, cbWapMsgInboxIdUri, colms, null, null);
                Log.d(TAG, "wap push threadId " + threadId);
                if (threadId > 0 && notiAvailable) {
                    setMissedMsgActivityIntent(intent, threadId, cbWapMsgAllUri.toString(), Long.valueOf(itemId));
                } else if (threadId > 0) {
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                            .appendPath(Long.toString(threadId)).build());
                } else {
                    setDefaultMessageIntent(intent);
                }
            }
        }
    } else if ("directdisplaymessage".equals(appName)) {
        if ("detail-view".equals(contentType)) {
            // Here the item id is itself a thread id; it opens the conversation only if
            // queryThreadExist finds that thread, and otherwise falls back to the launcher.
            String threadIdStr = getItemId(extraData);
            Log.d(TAG, "directDisplayMessage threadId " + threadIdStr);
            if (threadIdStr != null && queryThreadExist(Long.valueOf(threadIdStr), context)) {
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Telephony.MmsSms.CONTENT_CONVERSATIONS_URI.buildUpon()
                        .appendPath(threadIdStr).build());
            } else {
                setDefaultMessageIntent(intent);
            }

        }
    } else if ("email".equals(appName)) {
        if ("detail-view".equals(contentType)) {
            itemId = getItemId(extraData);
            // The package probe runs even when the item id is null; in that case the intent stays
            // empty whatever the type.
            int emailAppType = isEmailCheck(context);
            // Samsung email (5APK or one APK type)
            if (emailAppType != EMAIL_APP_TYPE_LEGACY) {
                if (itemId != null) {
                    String packageName = "com.samsung.android.email.provider";
                    // FIVE_APK targets the ui package and ONE_APK keeps the provider package; both
                    // use the same activity class. NEW_TASK|CLEAR_TASK starts that activity in a
                    // fresh task.
                    if (emailAppType == EMAIL_APP_TYPE_FIVE_APK) {
                        packageName = "com.samsung.android.email.ui";
                    }
                    ComponentName cn = new ComponentName(packageName, "com.samsung.android.email.ui.activity.MessageListXL");
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("MESSAGE_ID", Long.valueOf(itemId));
                }
            } else {
                // Legacy path: an explicit component plus a MIME type, with the message id passed
                // as a long extra.
                if (itemId != null) {
                    intent.setAction("android.intent.action.VIEW");
                    intent.setClassName("com.android.email", "com.android.email.activity.Welcome");
                    intent.setType("vnd.android.cursor.item/email");
                    intent.putExtra("com.android.email.MessageView_message_id", Long.valueOf(itemId));
                    intent.putExtra("com.android.email.LogProvider", "com.android.email.LogProvider");
                }
            }
        }
    } else if ("calendar".equals(appName)) {
        // Calendar reads the item id for every content type. VIEW is set whenever the id exists,
        // so a type matching neither subtype yields VIEW with no data.
        itemId = getItemId(extraData);
        if (itemId != null) {
            intent.setAction("android.intent.action.VIEW");
            if ("detail-view-task".equals(contentType)) {
                intent.setClassName("com.android.calendar", "com.android.calendar.task.TaskInfoActivity");
                intent.setData(Uri.parse("content://com.android.calendar/tasks/" + itemId));
            } else if ("detail-view-event".equals(contentType)) {
                // Events have no component and are resolved by the system from the Events content
                // URI with the id appended.
                intent.setData(ContentUris.withAppendedId(
                        CalendarContract.Events.CONTENT_URI, Long.valueOf(itemId)));
            }
        }
    }else if("accuweather".equals(appName)){
        if("detail-view".equals(contentType)){

            final String INTENT_ACTION_WEATHER_ACCUWEATHER = "com.samsung.sec.android.widgetapp.intent.action.MENU_TWTABS";
            final String INTENT_ACTION_WEATHER_ACCUWEATHER_OLDER_APK = "com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL";
            final String INTENT_ACTION_WEATHER_ACCUWEATHER_OLDER_APK_GL = "com.samsung.sec.android.widgetapp.intent.action.MENU_DETAIL_GL";
            final String INTENT_ACTION_WEATHER_ACCUWEATHER_SUNNYDAY = "com.samsung.android.weather.intent.action.DETAIL";

            String intentToWeather = "";

            // Each later check overwrites the earlier one, so the last available action in this
            // order wins; if the first and fourth are both available, the fourth is used.
            if(isIntentAvailable(context, INTENT_ACTION_WEATHER_ACCUWEATHER)) {
                intentToWeather = INTENT_ACTION_WEATHER_ACCUWEATHER;
            }

            if(isIntentAvailable(context, INTENT_ACTION_WEATHER_ACCUWEATHER_OLDER_APK)) {
                intentToWeather = INTENT_ACTION_WEATHER_ACCUWEATHER_OLDER_APK;
            }

            if(isIntentAvailable(context, INTENT_ACTION_WEATHER_ACCUWEATHER_OLDER_APK_GL)) {
                intentToWeather = INTENT_ACTION_WEATHER_ACCUWEATHER_OLDER_APK_GL;
            }

            if(isIntentAvailable(context, INTENT_ACTION_WEATHER_ACCUWEATHER_SUNNYDAY)) {
                intentToWeather = INTENT_ACTION_WEATHER_ACCUWEATHER_SUNNYDAY;
            }

            Log.d(TAG, "Accuweather intent = " + intentToWeather);

            // An empty string here means none of the four actions resolved, so the intent is left
            // empty.
            if(intentToWeather != ""){
                intent.setAction(intentToWeather);
                intent.putExtra("searchlocation", "cityId:current");
            }else{
                Log.d(TAG, "intent is not available");
            }
        }
    }else if("mobilemysingle".equals(appName)){
        if ("detail-view".equals(contentType)){


            itemId = getItemId(extraData);
            int singleAppType = isSingleCheck(context);
            // Sentinel -999 survives when parsing fails, including a null item id, since
            // Integer.parseInt(null) throws NumberFormatException, which is caught.
            int replyID = -999;
            if(singleAppType == SIGNLE_NEXTMOBILEMYSINGLE) {
                try {
                    replyID = Integer.parseInt(itemId);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                // Newer app: a negative value opens the approval view and any other value opens
                // the mail view. Example: "-5" gives approval with id -5, and "12" gives mail with
                // id 12. A non-numeric id keeps -999, so it also takes the approval path.
                if (itemId != null && replyID < 0) {

                    intent.setAction("com.sds.mms.ui.intent.action.SHOW_NEWAPPROVAL");
                    intent.setClassName("com.sds.mms.ui","com.sds.mms.ui.approval.ApprovalItemDetailUI");

                    intent.putExtra("startTab", "Pending");
                    intent.putExtra("com.sds.mms.ui.approval_id" ,replyID);
                } else if (itemId != null) {
                    intent.setAction("com.sds.mms.ui.intent.action.SHOW_NEWMAIL");
                    intent.setClassName("com.sds.mms.ui","com.sds.mms.ui.mail.MailItemDetailUI");
                    intent.putExtra("com.sds.mms.ui.mail_id" , Integer.valueOf(itemId));

                }
            }else if(singleAppType == SIGNLE_MOBILEMYSINGLE) {
                try {
                    replyID = Integer.parseInt(itemId);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                // Older app: approval opens only when replyID is still -999, meaning parsing
                // failed or the id was "-999". Any other numeric id opens the mail view with
                // Integer.valueOf(itemId).
                if (itemId != null  && replyID == -999) {

                    intent.setAction("com.sds.mobiledesk.intent.action.SHOW_NEWAPPROVAL");
                    intent.setClassName("com.sds.mobiledesk","com.sds.mobiledesk.main.MainTabUI");

                    intent.putExtra("startTab", "Pending");
                    intent.putExtra("com.sds.mobiledesk.approval_id" , -999);
                } else if (itemId != null) {
                    intent.setAction("com.sds.mobiledesk.intent.action.SHOW_NEWMAIL");
                    intent.setClassName("com.sds.mobiledesk","com.sds.mobiledesk.ui.mail.MailViewUI");
                    intent.putExtra("com.sds.mobiledesk.mail_id" ,  Integer.valueOf(itemId));

                }
            }else{
                Log.d(TAG, "don't have single");
            }
        }
    }else if("wallet".equals(appName)){
        if ("detail-view".equals(contentType)){
            itemId = getItemId(extraData);
            if (itemId != null) {
                intent.setAction("com.sec.android.wallet.action.VIEW_TICKET");
                // The ticket id is passed through as a string, without parsing.
                intent.putExtra("TICKET_ID",itemId);
                intent.putExtra("COME_B_PROJECT",true);
            }
        }
    } else if ("svoice".equals(appName)) {
        // This branch ignores the content type and extraData and always sets the same action and
        // package.
        intent.setAction("com.svoice.action.smartrelay");
        intent.setPackage("com.samsung.svoiceprovider");
    }

    // Applied after the branches, so even the launcher fallback is restricted to the resolved
    // messaging package, which makes it open that app's launcher activity.
    if (("sms".equals(appName)) ||
            ("mms".equals(appName)) ||
            ("cb-msg".equals(appName)) ||
            ("cmas".equals(appName)) ||
            ("wap-push".equals(appName)) ||
            ("directdisplaymessage".equals(appName))
            ) {
        Log.e(TAG, "App is a message type");
        MESSAGE_PACKAGE_NAME = getMessagePackageName(context);
        intent.setPackage(MESSAGE_PACKAGE_NAME);
    }
    return intent;
}

/**
 * Turns the caller's intent into a MAIN/LAUNCHER intent; getIntent later adds the messaging
 * package for message apps.
 */
private static void setDefaultMessageIntent(Intent intent) {

    if (intent == null)
        intent = new Intent();

    intent.setAction("android.intent.action.MAIN");
    intent.addCategory("android.intent.category.LAUNCHER");

}

/**
 * Sets the missed-message action plus three extras: the thread id, the URI string of the message
 * table, and the message id.
 */
private static void setMissedMsgActivityIntent(Intent intent, long threadId, String uri, long id) {

    if (intent == null)
        intent = new Intent();

    intent.setAction("com.android.mms.cover.MissedMsgActivity");
    intent.putExtra("thread_id", threadId);
    intent.putExtra("NOTIFICATION_ITEM_URI", uri);
    intent.putExtra("msg_id", id);

}

/**
 * Scans the array in order and returns the first "item-id" value as a string. A null or empty
 * array gives null. An element that is not a JSON object stops the scan with null, even if a later
 * element has the key.
 */
private static String getItemId(JSONArray extraData) {
    if (extraData == null) {
        Log.e(TAG, "getItemId, extraData is null!!");
        return null;
    }

    for (int i = 0; i < extraData.length(); i++) {
        try {
            JSONObject jsonObj = extraData.getJSONObject(i);
            if (jsonObj.has("item-id")) {
                return jsonObj.getString("item-id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            break;
        }
    }
    return null;
}

/**
 * Returns -1 when the query yields no cursor or no rows; otherwise it returns the "thread_id"
 * value of the first row only. The cursor is closed in the finally block even if reading throws.
 */
public static long getThreadId(Context context, Uri conUri, String[] colms, String where, String[] selectionArgs) {
    long threadId = -1;
    Cursor cursor = context.getContentResolver().query(conUri, colms, where, selectionArgs, null);

    if (cursor == null) {
        Log.e(TAG, "cursor = null");
        return threadId;
    }

    try {
        if (cursor.moveToFirst()) {
            threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
        } else {
            Log.e(TAG, "thread id not found");
        }
    } finally {
        if (cursor != null) {
            cursor.close();
        }
    }

    return threadId;
}


/**
 * The selection is built by concatenating a long, so it holds only digits and an optional minus
 * sign. Any row counts as existing, and a null cursor gives false.
 */
public static boolean queryThreadExist(long threadId, Context context) {
    // Search for the threadId
    boolean threadExist = false;
    Cursor c = null;

    try {
        c = context.getContentResolver().query(
                sAllThreadsUri, new String[] { Telephony.Threads._ID },
                Telephony.Threads._ID + "=" + Long.toString(threadId), null, null);

        if (c != null)
            threadExist = (c.getCount() > 0);
    } finally {
        if (c != null) {
            c.close();
        }
    }
    return threadExist;
}

/**
 * Only the first activity matched with MATCH_DEFAULT_ONLY is checked, and the result is its
 * exported flag; further matches are ignored.
 */
public static boolean isIntentAvailable(final Context context, final String intentString) {
    PackageManager packageManager = context.getPackageManager();
    Intent intent = new Intent(intentString);
    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

    if (list.size() != 0) {
        return list.get(0).activityInfo.exported;
    } else {
        return false;
    }
}

/**
 * The probe order decides ties: if both email packages are installed, the "sync" one wins and
 * FIVE_APK is returned. LEGACY is returned only when neither package is found.
 */
public static int isEmailCheck(Context sContext) {

    try {
        sContext.getPackageManager().getPackageInfo("com.samsung.android.email.sync", PackageManager.GET_META_DATA);
        Log.d(TAG, "Email is 5APK type.");
        return EMAIL_APP_TYPE_FIVE_APK;
    } catch (PackageManager.NameNotFoundException ignored) {
    }

    try {
        sContext.getPackageManager().getPackageInfo("com.samsung.android.email.provider", PackageManager.GET_META_DATA);
        Log.d(TAG, "Email is one apk type.");
        return EMAIL_APP_TYPE_ONE_APK;
    } catch (PackageManager.NameNotFoundException ignored) {
    }

    Log.d(TAG, "Email is legacy type.");
    return EMAIL_APP_TYPE_LEGACY;
}

/**
 * Same probe pattern: the newer package wins if both are installed.
 */
public static int isSingleCheck(Context sContext) {
    try {
        sContext.getPackageManager().getPackageInfo("com.sds.mms.ui", PackageManager.GET_META_DATA);
        Log.d(TAG, "Single is SIGNLE_NEXTMOBILEMYSINGLE.");
        return SIGNLE_NEXTMOBILEMYSINGLE;
    } catch (PackageManager.NameNotFoundException ignored) {
    }

    try {
        sContext.getPackageManager().getPackageInfo("com.sds.mobiledesk", PackageManager.GET_META_DATA);
        Log.d(TAG, "Single is SIGNLE_MOBILEMYSINGLE..");
        return SIGNLE_MOBILEMYSINGLE;
    } catch (PackageManager.NameNotFoundException ignored) {
    }

    Log.d(TAG, "Single is  SIGNLE_NOT");
    return SIGNLE_NOT;
}

/**
 * Reads the configured messaging package, with "com.android.mms" as the default. A configured name
 * is kept only if PackageManager finds it installed, and otherwise the default is returned.
 */
public static String getMessagePackageName(Context context) {
    FloatingFeatureInterface mFloatingFeature = FloatingFeatureFactory.get();
    String msgPackageName = mFloatingFeature.getString("SEC_FLOATING_FEATURE_MESSAGE_CONFIG_PACKAGE_NAME", "com.android.mms");
    String packageName;
    if ("com.android.mms".equals(msgPackageName)) {
        packageName = "com.android.mms";
    } else {
        try {
            context.getPackageManager().getPackageInfo(msgPackageName, 0);
            packageName = msgPackageName;
        } catch (PackageManager.NameNotFoundException e) {
            packageName = "com.android.mms";
        }
    }
    return packageName;
}

public static void getContactsPackageName() {
    // "> 24" means API 25 and up; on older levels the field keeps its current value.
    if (android.os.Build.VERSION.SDK_INT > 24) {
        CONTACTS_PACKAGE_NAME = "com.samsung.android.contacts";
    }
    Log.d(TAG, "CONTACT PACKAGE NAME : " + CONTACTS_PACKAGE_NAME);
}

/**
 * GED models are excluded before the manufacturer check, which ignores case.
 */
public static boolean isSamsungDevice() {
    if (isSamsungGEDModel() == true)
        return false;

    return Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG");
}

public static boolean isSamsungGEDModel() {
    final  String GED_MODEL_1 = "SM-G900FG";
    final  String GED_MODEL_2 = "GT-I9505G";
    String deviceModel = Build.MODEL;
    // Matching is by substring, so any model string containing either value counts; a null model
    // gives false.
    if((deviceModel == null) || ((deviceModel.contains(GED_MODEL_1) == false) && (deviceModel.contains(GED_MODEL_2) == false))) {
        return false;
    }
    Log.d(TAG, "SamsungGEDModel : " + deviceModel);
    return true;
}
}
