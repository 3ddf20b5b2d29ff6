/*
 * Holds process-wide email settings: which email app is installed, the transport in use, and the
 * content URIs, projections and SQL selections used to query the email providers. updateEmailType
 * probes installed packages and caches the result in a static field. isNewEmail and the get*Uri
 * methods read that cached value and pick the legacy provider only when it is LEGACY. Until a
 * probe runs the type is INIT, which counts as new email, so probing should come before the URI
 * getters. Nested enums map names to provider URIs, column names and integer codes.
 */
package com.samsung.accessory.saproviders.saemail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;

import java.util.List;

public class SAEmailConfig {
	public static final String TAG = "SAEmailConfig";
	public static final int TYPE_INBOX = 0;
	public static final String EMAIL_PERMISSION = "com.android.email.permission.ACCESS_PROVIDER"; // legacy email
	public static final String NEW_EMAIL_PERMISSION = "com.samsung.android.email.permission.ACCESS_PROVIDER";
	public static final String FLAG_LOADED = "flagLoaded";
	public static Uri EMAIL_CONTENT_URI = Uri.parse("content://com.android.email.provider");
	public static Uri NEW_EMAIL_CONTENT_URI = Uri.parse("content://com.samsung.android.email.provider");
	public static Uri NEW_EMAIL_NOTIFICATION_CONTENT_URI = Uri.parse("content://com.samsung.android.email.notification.provider");
	public static Uri NEW_EMAIL_NOTIFIER_CONTENT_URI = Uri.parse("content://com.samsung.android.email.notifier/");

	/**
	 * INIT (0) means not probed yet; updateEmailType probes only while this holds INIT, unless
	 * refresh is true.
	 */
	private static int sEmailAppType = EMAIL_APP.INIT.TYPE();
	private static int sTranportType = TRANSPORT.BT.TYPE();
	/**
	 * The order here fixes each column's index in cursors that use this projection.
	 */
	public static final String[] MSG_PROJECTION = {"_id", "subject", "toList", "fromList", "snippet", "timeStamp", "ccList", "messageType", "flagRead", "flagStatus", "flagFavorite", "IRMLicenseFlag", "accountKey"};
	private static final String ACCOUNT_KEY_SELECTION = "accountKey=?";
	private static final String TIMESTMAP_RANGE_SELECTION = "timestamp<=? AND timestamp>=?";
	private static final String TIMESTMAP_UPPER_SELECTION = "timestamp>?";

	/**
	 * Expands to flagLoaded IN (2,4,1), so UNLOADED (0) and DELETED (3) messages are left out.
	 */
	private static final String FLAG_LOADED_SELECTION =
			FLAG_LOADED + " IN (" + MESSAGE_FLAG_LOADED.PARTIAL.TYPE() + ","
			+ MESSAGE_FLAG_LOADED.LOADING.TYPE() + ","
			+ MESSAGE_FLAG_LOADED.COMPLETE.TYPE() + ")";
	/**
	 * Matches messages whose mailboxKey is the _id of a Mailbox row with type 0, the TYPE_INBOX
	 * value, and that also pass the loaded-flag filter.
	 */
	private static final String INBOX_SELECTION =
				MAILBOX_COL.KEY.NAME() + " IN ("
				+ "SELECT " + MAILBOX_COL.ID.NAME()
				+ " FROM " + MAILBOX_COL.TABLE_NAME.NAME()
				+ " WHERE " + MAILBOX_COL.TYPE.NAME() + " = 0) AND " + FLAG_LOADED_SELECTION;

	/**
	 * Needs two selection arguments in order: the account key, then a timestamp the messages must
	 * be strictly newer than.
	 */
	public static final String PER_ACCOUNT_INBOX_EMAIL_SELECTION =
			ACCOUNT_KEY_SELECTION + " AND " + TIMESTMAP_UPPER_SELECTION + " AND " + INBOX_SELECTION;
	public static final String[] MSG_STATE_PROJECTION = {"_id", "flagRead", "flagStatus", "flagFavorite", "IRMLicenseFlag"};
	/**
	 * Needs three arguments in order: the account key, the inclusive upper timestamp, then the
	 * inclusive lower timestamp.
	 */
	public static final String PER_ACCOUNT_INBOX_EMAIL_STATE_SELECTION =
			ACCOUNT_KEY_SELECTION + " AND " + TIMESTMAP_RANGE_SELECTION + " AND " + INBOX_SELECTION;
	public static Uri NEW_EMAIL_NOTIFICATION_NEW_MESSAGE_CONTENT_URI = Uri.parse(NEW_EMAIL_NOTIFICATION_CONTENT_URI + "/newMessage");
	public static final String[] NOTI_PROJECTION = {"accountId", "messageId", "type"};
	public static final String[] MSG_MAILBOX_KEY_PROJECTION = {"_id", "mailboxkey"};
	public static final String[] MAILBOX_TYPE_PROJECTION = {"_id", "type"};

	public static final String[] ATTACHMENT_CHECK_PROJ = { "_id", "contentUri", "messageKey" };
	public static final String[] INLINE_DOWNLOAD_RES_PROJ = { "_id", "contentId", "messageKey" };
	public static final String[] ATTACHMENT_DOWNLOAD_PROJ = { "_id", "fileName", "contentUri", "messageKey", "mimeType", "size" };
	public static final String[] INLINE_DOWNLOAD_REQ_PROJ = { "_id", "fileName", "contentUri", "messageKey" };

	/**
	 * Stores the code unchecked and leaves isWearOn alone; setWearOn must be called on its own.
	 */
	public static void setTransportType(int type) { sTranportType = type; }
	public static int getTransportType() { return sTranportType; }

	public static boolean isWearOn = false;
	private static final String MANUFACTURER = Build.MANUFACTURER;
	private static final String model = Build.MODEL;
	/**
	 * Computed once when the class loads, from the Build fields above.
	 */
	public static boolean isSamsungDevice = isSamsungDevice();

	/**
	 * True only when the manufacturer equals SAMSUNG, ignoring case, and the model is not one of
	 * the excluded ones.
	 */
	private static boolean isSamsungDevice() {
		// Samsung models whose names end with "G" are not treated as Samsung devices
		if (isSamsungGEDModel()) {
			return false;
		} else if (MANUFACTURER.equalsIgnoreCase("SAMSUNG")) {
			return true;
		} else {
			return false;
		}
	}

	private static final String SAMSUNG = "SAMSUNG";
	private static boolean isSamsungGEDModel() {
		if (model != null) {
			// A substring match, so any model string containing either value is excluded.
			if (model.contains("SM-G900FG") || model.contains("GT-I9505G"))
				return true;
			else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * BT (0) and SCS (1) set isWearOn true; WIFI (2) or any other value sets it false.
	 */
	public static void setWearOn(int transportType) {
		if (transportType == TRANSPORT.BT.TYPE()
				|| transportType == TRANSPORT.SCS.TYPE()) {
			isWearOn = true;
		} else {
			isWearOn = false;
		}
	}

	public static void setEmailAppType(int type) { sEmailAppType = type; }
	public static int getEmailAppType() { return sEmailAppType; }

	/**
	 * Every type except LEGACY counts as new, including INIT before a probe and the case where no
	 * email package was found.
	 */
	public static boolean isNewEmail() {
		return (EMAIL_APP.LEGACY.TYPE() != getEmailAppType()) ? true : false;
	}

	/**
	 * Probes only while the type is still INIT, then answers as the no-argument version does.
	 */
	public static boolean isNewEmail(Context context) {
		updateEmailType(context, false);
		return (EMAIL_APP.LEGACY.TYPE() != getEmailAppType()) ? true : false;
	}

	/**
	 * True only if an activity for this action belongs to the com.samsung.android.email.provider
	 * package; handlers from other packages are skipped, and an empty list gives false.
	 */
	public static boolean isAfterOOSEmail(Context context) {
		PackageManager packageManager = context.getPackageManager();
		Intent intent = new Intent("com.samsung.android.email.ui.CREATE_ACCOUNT_AFTER_O_OS_FROM_GEAR", null);
		List<ResolveInfo> resolveList = packageManager.queryIntentActivities(intent, 0);
		boolean isAfterOSEmail = false;
		for (ResolveInfo rInfo : resolveList) {
			if (!"com.samsung.android.email.provider".equals(rInfo.activityInfo.packageName))
				continue;
			isAfterOSEmail = true;
			break;
		}
		return isAfterOSEmail;
	}

	/**
	 * Probes in order: the sync package means FIVE_APK, otherwise the provider package means
	 * ONE_APK, otherwise LEGACY below API 24. On API 24 and above with neither package the type
	 * stays INIT, so each later call probes again.
	 */
	public static void updateEmailType(Context context, boolean refresh) {
		// Without refresh a known type is kept; with refresh it is reset to INIT so the probe
		// always runs.
		if (refresh == false) {
			if (getEmailAppType() != EMAIL_APP.INIT.TYPE()) {
				return;
			}
		} else {
			setEmailAppType(EMAIL_APP.INIT.TYPE());
		}

		try {
			PackageManager pm = context.getPackageManager();
			// Used only as an existence check: a missing package throws NameNotFoundException,
			// which selects the next branch.
			pm.getPackageInfo("com.samsung.android.email.sync", PackageManager.GET_META_DATA);
			SAEmailNotiLogs.LogI(TAG, "Email is 5APK type.");
			setEmailAppType(EMAIL_APP.FIVE_APK.TYPE());
		} catch (PackageManager.NameNotFoundException e1) {
			try {
				PackageManager pm = context.getPackageManager();
				pm.getPackageInfo("com.samsung.android.email.provider", PackageManager.GET_META_DATA);
				SAEmailNotiLogs.LogI(TAG, "Email is one apk type.");
				setEmailAppType(EMAIL_APP.ONE_APK.TYPE());
			} catch (PackageManager.NameNotFoundException e2) {
				if (Build.VERSION.SDK_INT < 24) {
					SAEmailNotiLogs.LogI(TAG, "Email is legacy type.");
					setEmailAppType(EMAIL_APP.LEGACY.TYPE());
				} else {
					SAEmailNotiLogs.LogI(TAG, "Email is not installed.");
				}
			}
		}
	}

	/**
	 * False while the type is INIT, LEGACY or FIVE_APK.
	 */
	public static boolean isOneApkEmail() {
		return (EMAIL_APP.ONE_APK.TYPE() == getEmailAppType()) ? true : false;
	}

	private static Uri createEmailContentUri(String type) {
		return Uri.parse(EMAIL_CONTENT_URI + type);
	}

	private static Uri createNewEmailContentUri(String type) {
		return Uri.parse(NEW_EMAIL_CONTENT_URI + type);
	}

	private static Uri createNewEmailNotifierContentUri(String type) {
		return Uri.parse(NEW_EMAIL_NOTIFIER_CONTENT_URI + type);
	}

	/**
	 * Each get*Uri method below has this shape: the new provider's URI unless the cached type is
	 * LEGACY.
	 */
	public static Uri getAccountUri() {
		Uri accountUri = NEW_EMAIL.ACCOUNT.CONTENT_URI();
		if (!isNewEmail()) {
			accountUri = EMAIL.ACCOUNT.CONTENT_URI();
		}
		return accountUri;
	}

	public static Uri getMessageUri() {
		Uri messageUri = NEW_EMAIL.MESSAGE.CONTENT_URI();
		if (!isNewEmail()) {
			messageUri = EMAIL.MESSAGE.CONTENT_URI();
		}
		return messageUri;
	}

	public static Uri getBodyUri() {
		Uri bodyUri = NEW_EMAIL.BODY.CONTENT_URI();
		if (!isNewEmail()) {
			bodyUri = EMAIL.BODY.CONTENT_URI();
		}
		return bodyUri;
	}

	public static Uri getAttachmentUri() {
		Uri attachmentUri = NEW_EMAIL.ATTACHMENT.CONTENT_URI();
		if (!isNewEmail()) {
			attachmentUri = EMAIL.ATTACHMENT.CONTENT_URI();
		}
		return attachmentUri;
	}

	public static Uri getHostauthUri() {
		Uri hostauthUri = NEW_EMAIL.HOSTAUTH.CONTENT_URI();
		if (!isNewEmail()) {
			hostauthUri = EMAIL.HOSTAUTH.CONTENT_URI();
		}
		return hostauthUri;
	}

	public static Uri getPolicyUri() {
		Uri policyUri = NEW_EMAIL.POLICY.CONTENT_URI();
		if (!isNewEmail()) {
			policyUri = EMAIL.POLICY.CONTENT_URI();
		}
		return policyUri;
	}

	public static Uri getVipListUri() {
		Uri vipUri = NEW_EMAIL.VIP.CONTENT_URI();
		if (!isNewEmail()) {
			vipUri = EMAIL.VIP.CONTENT_URI();
		}
		return vipUri;
	}

	public static Uri getMailboxUri() {
		Uri mailboxUri = NEW_EMAIL.MAILBOX.CONTENT_URI();
		if (!isNewEmail()) {
			mailboxUri = EMAIL.MAILBOX.CONTENT_URI();
		}
		return mailboxUri;
	}

	/**
	 * Ignores the email app type; any action other than insert or delete, null included, gives the
	 * update URI.
	 */
	public static Uri getNotifierAccountUri(String action) {
		Uri uri = NEW_EMAIL.ACCOUNT_UPDATE.CONTENT_URI();
		if ("insert".equals(action)) {
			uri = NEW_EMAIL.ACCOUNT_INSERT.CONTENT_URI();
		} else if ("delete".equals(action)) {
			uri = NEW_EMAIL.ACCOUNT_DELETE.CONTENT_URI();
		}
		return uri;
	}

	/**
	 * URIs for the legacy provider, each captured when this enum initializes, so a later change to
	 * EMAIL_CONTENT_URI does not reach them.
	 */
	public enum EMAIL {
		ACCOUNT(createEmailContentUri("/account")),
		HOSTAUTH(createEmailContentUri("/hostauth")),
		POLICY(createEmailContentUri("/policies")),
		MESSAGE(createEmailContentUri("/message")),
		ATTACHMENT(createEmailContentUri("/attachment")),
		BODY(createEmailContentUri("/body")),
		VIP(createEmailContentUri("/viplist")),
		MAILBOX(createEmailContentUri("/mailbox"));

		private Uri mContentUri;
		EMAIL(Uri uri) {
			mContentUri = uri;
		}
		public Uri CONTENT_URI() { return mContentUri; }
	}

	/**
	 * URIs for the new provider, plus the notifier account URIs that getNotifierAccountUri chooses
	 * between.
	 */
	public enum NEW_EMAIL {
		ACCOUNT(createNewEmailContentUri("/account")),
		HOSTAUTH(createNewEmailContentUri("/hostauth")),
		POLICY(createNewEmailContentUri("/policies")),
		MESSAGE(createNewEmailContentUri("/message")),
		ATTACHMENT(createNewEmailContentUri("/attachment")),
		BODY(createNewEmailContentUri("/body")),
		VIP(createNewEmailContentUri("/viplist")),
		MAILBOX(createNewEmailContentUri("/mailbox")),
		ACCOUNT_INSERT(createNewEmailNotifierContentUri("/account/insert")),
		ACCOUNT_DELETE(createNewEmailNotifierContentUri("/account/delete")),
		ACCOUNT_UPDATE(createNewEmailNotifierContentUri("/account/update"));

		private Uri mContentUri;
		NEW_EMAIL(Uri uri) {
			mContentUri = uri;
		}
		public Uri CONTENT_URI() { return mContentUri; }
	}

	/**
	 * Names used to build INBOX_SELECTION; TABLE_NAME holds a table name, not a column.
	 */
	private enum MAILBOX_COL {
		KEY("mailboxKey"),
		ID("_id"),
		TABLE_NAME("Mailbox"),
		TYPE("type");

		private String mColName;
		MAILBOX_COL(String name) { mColName = name; }
		public String NAME() { return mColName; }
	}

	/**
	 * Integer codes compared against the flagLoaded column; FLAG_LOADED_SELECTION accepts
	 * COMPLETE, PARTIAL and LOADING.
	 */
	public enum MESSAGE_FLAG_LOADED {
		UNLOADED(0),
		COMPLETE(1),
		PARTIAL(2),
		DELETED(3),
		LOADING(4);

		private int mType;
		MESSAGE_FLAG_LOADED(int type) { mType = type; }
		public int TYPE() { return mType; }
	}

	/**
	 * INIT means not yet probed, or, from API 24, that neither email package was found.
	 */
	public enum EMAIL_APP {
		INIT(0),
		LEGACY(1),
		FIVE_APK(2),
		ONE_APK(3);

		private int mType;
		EMAIL_APP(int type) { mType = type; }
		public int TYPE() { return mType; }
	}

	/**
	 * Codes passed to setTransportType and setWearOn; BT is the default transport.
	 */
	public enum TRANSPORT {
		BT(0),
		SCS(1),
		WIFI(2);

		private int mType;
		TRANSPORT(int type) { mType = type; }
		public int TYPE() { return mType; }
	}
}
