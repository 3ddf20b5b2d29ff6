/*
 * Reads the IRM license flag of one email message from the email content provider, through a
 * lazily created process-wide instance that keeps the first Context it receives. The message URI
 * comes from SAEmailConfig.getMessageUri, so which provider is read depends on the email app type
 * SAEmailConfig has cached.
 */
package com.samsung.accessory.saproviders.saemail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailUtils;

public class IRMEnforcer {

	public static final String IRM_LICENSE_FLAG = "IRMLicenseFlag";
	public static final int IRM_DEFAULT_CODE = -1;

	static IRMEnforcer sInstance = null;
	private Context mContext;

	private IRMEnforcer(Context context) {
		mContext = context;
	}

	/**
	 * Later calls ignore their context argument and return the first instance.
	 */
	synchronized public static IRMEnforcer getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new IRMEnforcer(context);
		}
		return sInstance;
	}

	public int getIRMLicenseFlag(long msgId) {
		Uri uri = ContentUris.withAppendedId(
					SAEmailConfig.getMessageUri(), msgId);

		String[] proj = {IRM_LICENSE_FLAG};
		Cursor c = null;
		// Stays -1 when the query returns null or no rows, or throws; the exception is only
		// logged, never rethrown.
		int irmFlag = IRM_DEFAULT_CODE;
		try {
			ContentResolver cr = mContext.getContentResolver();
			c = cr.query(uri, proj, null, null, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				irmFlag = c.getInt(c.getColumnIndex(IRM_LICENSE_FLAG));
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE("IRMEnforcer", e.toString());
		} finally {
			SAEmailUtils.closeCursor(c);
		}
		return irmFlag;
	}
}
