/*
 * Keeps the consumer version and the call and message count limits. Each is cached in a static
 * field and persisted in a private SharedPreferences file. A single instance comes from
 * getInstance, and initializing opens the preferences only once the user is unlocked. Until that
 * succeeds, every getter and setter first retries initializing and otherwise works from the static
 * cache alone. Getters read preferences only when the cache is empty or negative, and
 * isIndicateNeededForOOBESync compares the consumer version numerically against a threshold.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;

public class SAContactVersionFeatureManager {

    private static String TAG = "SAContactVersionFeatureManager";

    private static final String PREFERENCE_NAME = "contact_version_preference";

    private static SAContactVersionFeatureManager sInstance = null;

    // Contact provider version
    private static String PROVIDER_VERSION = "1.35";
    // Unknown consumer version
    private static String UNKNOWN_VERSION = "0.0";

    /**
     * In-memory copy of consumer_version; null or empty means it must be reread from preferences.
     */
    private static String versionFromConsumer;

    /**
     * Set only after preferences were opened; while it is false, each public call retries
     * initializing.
     */
    private static boolean sIsInitialized;

    /**
     * -1 marks a count that is not yet loaded, and any negative value makes the getter reread
     * preferences.
     */
    private static int callMaxCount = -1;
    private static int msgMaxCount = -1;

    private Context mContext;

    private SharedPreferences mPrefs;

    private SAContactVersionFeatureManager() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the other methods are
     * not synchronized.
     */
    public static synchronized SAContactVersionFeatureManager getInstance() {
        if (sInstance == null) {
            sInstance = new SAContactVersionFeatureManager();
        }
        return sInstance;
    }

    /**
     * Before the user unlocks, this returns with mPrefs still null and sIsInitialized false, so
     * values set in that window live only in the static fields and are not saved; mContext is
     * assigned even on that early return.
     */
    public void initializing() {
        SAContactB2LogUtil.I(TAG, "initializing()");
        mContext = HMApplication.getAppContext().getApplicationContext();
        if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
            return;
        }

        mPrefs = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        sIsInitialized = true;
    }

    public String getProviderVersion() {
        return PROVIDER_VERSION;
    }

    /**
     * Writes an empty string rather than removing the key; getConsumerVersion treats empty the
     * same as missing and reports "0.0".
     */
    public void resetVersionPreference() {
        if (!sIsInitialized) {
            initializing();
        }
        versionFromConsumer = null;
        if (mPrefs != null) {
            SharedPreferences.Editor ed = mPrefs.edit();
            String version = "";

            ed.putString("consumer_version", version);
            ed.apply();
        }
    }

    /**
     * Reads preferences only when the cached value is empty, and returns UNKNOWN_VERSION without
     * caching it, so the next call reads preferences again.
     */
    private String getConsumerVersion() {
        if (!sIsInitialized) {
            initializing();
        }

        if (TextUtils.isEmpty(versionFromConsumer)) {
            if (mPrefs != null) {
                versionFromConsumer = mPrefs.getString("consumer_version", null);
            }
            if (TextUtils.isEmpty(versionFromConsumer)) {
                return UNKNOWN_VERSION;
            }
        }

        SAContactB2LogUtil.I(TAG, "getConsumerVersion = " + versionFromConsumer);
        return versionFromConsumer;
    }

    public void setConsumerVersion(String ver) {
        SAContactB2LogUtil.secF(TAG, "setConsumerVersion : " + ver);

        if (!sIsInitialized) {
            initializing();
        }

        versionFromConsumer = ver;
        if (mPrefs != null) {
            SharedPreferences.Editor ed = mPrefs.edit();
            ed.putString("consumer_version", ver);
            ed.apply();
        }
    }

    /**
     * Only logs the feature; nothing is stored.
     */
    public void setConsumerFeature(final String feature) {
        SAContactB2LogUtil.I(TAG, "setConsumerFeature : " + feature);
    }

    public void setCallMaxCount(int count) {
        SAContactB2LogUtil.secF(TAG, "setCallMaxCount : " + count);

        if (!sIsInitialized) {
            initializing();
        }
        callMaxCount = count;
        if (mPrefs != null) {
            SharedPreferences.Editor ed = mPrefs.edit();
            ed.putInt("callMaxCount", count);
            ed.apply();
        }
    }

    /**
     * With no saved value the default is 500, and while preferences are still unavailable the
     * cached -1 is returned.
     */
    public int getCallMaxCount() {
        if (!sIsInitialized) {
            initializing();
        }

        if (callMaxCount < 0) {
            if (mPrefs != null) {
                callMaxCount = mPrefs.getInt("callMaxCount", 500);
            }
        }

        SAContactB2LogUtil.I(TAG, "getCallMaxCount = " + callMaxCount);
        return callMaxCount;
    }

    public void setMessageMaxCount(int count) {
        SAContactB2LogUtil.secF(TAG, "setMessageMaxCount : " + count);

        if (!sIsInitialized) {
            initializing();
        }

        msgMaxCount = count;
        if (mPrefs != null) {
            SharedPreferences.Editor ed = mPrefs.edit();
            ed.putInt("msgMaxCount", count);
            ed.apply();
        }
    }

    public int getMessageMaxCount() {
        if (!sIsInitialized) {
            initializing();
        }

        if (msgMaxCount < 0) {
            if (mPrefs != null) {
                msgMaxCount = mPrefs.getInt("msgMaxCount", 500);
            }
        }

        SAContactB2LogUtil.I(TAG, "getMessageMaxCount = " + msgMaxCount);
        return msgMaxCount;
    }

    /**
     * Parses the version as a decimal, so "1.30" gives true and the "0.0" fallback gives false. A
     * non-numeric stored version makes Double.parseDouble throw NumberFormatException here.
     */
    public boolean isIndicateNeededForOOBESync() {
        String version = getConsumerVersion();
        double consumerVersion = Double.parseDouble(version);
        boolean isAbove = (consumerVersion >= 1.27) ? true : false;
        return isAbove;
    }
}
