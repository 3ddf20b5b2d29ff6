/*
 * Stores the email provider's settings in one private SharedPreferences file: the signature text,
 * a semicolon-separated list of deleted account ids and a first-sync flag. All callers share one
 * lazily created instance. Each setter writes through an editor with apply, so the write lands in
 * memory at once and reaches disk asynchronously. Getters fall back to defaults when nothing is
 * stored.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import android.content.Context;
import android.content.SharedPreferences;

public class SAEmailPreferences {

    private static final String PREFERENCES_FILE = "SAEmailNotiProvider";
    private static SAEmailPreferences sPreferences;
    final SharedPreferences mSharedPreferences;
    private Context mContext;
    private final static String DELETED_ACCOUNT = "DELETED_ACCOUNT";
    private final static String SIGNATURE = "SIGNATURE";
    private SAEmailPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        mContext = context;
    }

    /**
     * Synchronized so that two threads making the first call still create only one instance. Later
     * calls ignore their context argument and return the instance built from the first caller's
     * context.
     */
    public synchronized static SAEmailPreferences getPreferences(Context context) {
        if (sPreferences == null) {
            sPreferences = new SAEmailPreferences(context);
        }
        return sPreferences;
    }

    public void setSignturePref(String signatureStr) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(SIGNATURE, signatureStr);
        editor.apply();
    }

    public String getSignturePref() {
        // When no signature has been stored, the default is read from resources again on every
        // call rather than saved.
        return mSharedPreferences.getString(SIGNATURE, SAEmailUtils.getDefaultSignature(mContext));
    }

    public void setDeletedAccountPref(int id) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Appends to the existing string; for example, stored "3;" and id 7 give "3;7;". Repeating
        // an id appends it again.
        editor.putString(DELETED_ACCOUNT,
                mSharedPreferences.getString(DELETED_ACCOUNT, "") + id + ";");
        editor.apply();
    }

    private static final String IS_SYNC_DONE_BEFORE = "firstSync";
    public void setIsFirstSync(Boolean isChecked) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(IS_SYNC_DONE_BEFORE, isChecked);
        editor.apply();
    }

    public boolean getIsFirstSync() {
        // Reads true until setIsFirstSync has stored a value.
        return mSharedPreferences.getBoolean(IS_SYNC_DONE_BEFORE, true);
    }
}
