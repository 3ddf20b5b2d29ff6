/*
 * Keeps one SAAREmojiSettings per SharedPreferences object and hands out transaction ids from it.
 * getAlbumSettings creates the shared map lazily and adds an instance the first time a given
 * preferences object is passed. readTransactionId then returns the stored id and saves the next
 * one, cycling through 1 to 999.
 */
package com.samsung.accessory.goproviders.sasticker.data;

import android.content.SharedPreferences;

import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.util.HashMap;

public class SAAREmojiSettings {
    private final static String TAG =SAAREmojiSettings.class.getName();
    private final static String PREF_KEY_TRANSACTION_ID = "TransactionId";
    private static final int TRANSACTION_ID_INITIAL = 1;

    private static final int TRANSACTION_ID_MAX = 999;

    private final SharedPreferences mSettings;

    /**
     * Keyed by the SharedPreferences object passed to getAlbumSettings; entries are added on first
     * use and never removed.
     */
    private static volatile HashMap<SharedPreferences, SAAREmojiSettings> singletons;

    public static SAAREmojiSettings getAlbumSettings(SharedPreferences albumSettings) {
        HashMap<SharedPreferences, SAAREmojiSettings> instances = singletons;
        if (instances == null) {
            synchronized (SAAREmojiSettings.class) {
                instances = singletons;
                if (instances == null) {
                    instances = new HashMap<>();
                }
                singletons = instances;
            }
        }

        // The map is a plain HashMap, so lookups and inserts are also done under the class lock.
        synchronized (SAAREmojiSettings.class) {
            if (!instances.containsKey(albumSettings)) {
                instances.put(albumSettings, new SAAREmojiSettings(albumSettings));
            }
            return instances.get(albumSettings);
        }
    }

    private SAAREmojiSettings(SharedPreferences settings) {
        SAEmojiStickerLog.wi(TAG, "SAAREmojiSettings() created with settings: " + settings);
        mSettings = settings;
    }

    /**
     * Read and write happen under the instance lock, so concurrent callers on one instance get
     * consecutive ids; for example a stored 999 is returned and 1 is saved for the next call.
     * Without preferences it always returns 1.
     */
    public synchronized int readTransactionId() {
        int transId = 1;
        if (mSettings != null) {
            transId = mSettings.getInt(PREF_KEY_TRANSACTION_ID, TRANSACTION_ID_INITIAL);
            int nextId = transId + 1;
            if (nextId > TRANSACTION_ID_MAX) nextId = TRANSACTION_ID_INITIAL;
            writeTransactionId(nextId);
        }

        return transId;
    }

    /**
     * apply saves in the background, but the in-memory value changes at once, so the next
     * readTransactionId sees the new id.
     */
    private void writeTransactionId(int aIdx) {
        if (mSettings != null) {
            SharedPreferences.Editor editor = mSettings.edit();
            if (editor != null) {
                editor.putInt(PREF_KEY_TRANSACTION_ID, aIdx);
                editor.apply();
            }
        }
    }
}
