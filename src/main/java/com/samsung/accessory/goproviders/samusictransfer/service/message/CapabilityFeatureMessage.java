/*
 * Parses the peer's capability list. fromJSON walks the features array and, for each entry whose
 * id matches a known feature, stores that feature's version and any extra value for the getters. A
 * version stays at Integer.MIN_VALUE when its feature is absent, so callers can tell it is
 * missing. The message is parse-only: toJSON yields null.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CapabilityFeatureMessage extends BaseMessage {
    private static final String FEATURES = "features";
    private static final String FEATURE_ID = "id";
    private static final String VERSION = "version";

    // playlistSend
    private static final String PLAYLIST_SEND = "musictransfer/playlistSend";
    /**
     * Integer.MIN_VALUE means no playlistSend entry was seen. The autoSend and
     * manualDuplicateCheck versions use the same sentinel.
     */
    private int mPlaylistSendVersion = Integer.MIN_VALUE;
    // autoSend
    private static final String AUTO_SEND = "musictransfer/autoSend";
    private int mAutoSendVersion = Integer.MIN_VALUE;
    /**
     * This is a floor for the storage limit, because a parsed value replaces it only when larger.
     * For example, 512 keeps 1024, while 2048 becomes 2048.
     */
    private int mAutoSendStorageLimit = 1024;
    // manualDuplicateCheck
    private static final String MANUAL_DUPLICATE_CHECK = "musictransfer/manualDuplicateCheck";
    private static final String AUTO_SEND_STORAGE_LIMIT = "storageLimit";
    private int mManualDuplicateCheckVersion = Integer.MIN_VALUE;
    private static final String FREE_SPACE = "musictransfer/freeSpace";
    /**
     * Default of 64 × 1024 × 1024 = 67,108,864, kept when no freeSpace feature arrives.
     */
    private long mFreeSpace = 64 * 1024 * 1024;
    private static final String FREESPACE = "freeSpace";

    public CapabilityFeatureMessage(String id) {
        this.mMessageId = id;
    }

    public int getPlaylistSendVersion() {
        return mPlaylistSendVersion;
    }

    public int getAutoSendVersion() {
        return mAutoSendVersion;
    }

    public int getAutoSendStorageLimit() {
        return mAutoSendStorageLimit;
    }

    public int getManualDuplicateCheckVersion() {
        return mManualDuplicateCheckVersion;
    }

    public long getFreeSpace() {
        return mFreeSpace;
    }

    @Override
    public Object toJSON() throws JSONException {
        return null;
    }

    @Override
    public void fromJSON(Object jsonData) throws JSONException {
        JSONObject json = new JSONObject((String) jsonData);
        JSONArray features = json.getJSONArray(FEATURES);
        JSONObject feature = null;
        String featureId;
        // Entries with unknown ids are skipped, and a repeated id overwrites the earlier value,
        // except the storage limit, which only grows. A missing id, version or storageLimit key
        // (the last needed for autoSend) throws JSONException and stops the loop. Values set by
        // earlier entries are kept.
        for (int i = 0; i < features.length(); i++) {
            feature = features.getJSONObject(i);
            featureId = feature.getString(FEATURE_ID);
            if (PLAYLIST_SEND.equals(featureId)) {
                mPlaylistSendVersion = feature.getInt(VERSION);
            } else if (AUTO_SEND.equals(featureId)) {
                mAutoSendVersion = feature.getInt(VERSION);
                int storageLimit = feature.getInt(AUTO_SEND_STORAGE_LIMIT);
                if (storageLimit > mAutoSendStorageLimit) {
                    mAutoSendStorageLimit = storageLimit;
                }
            } else if (MANUAL_DUPLICATE_CHECK.equals(featureId)) {
                mManualDuplicateCheckVersion = feature.getInt(VERSION);
            } else if (FREE_SPACE.equals(featureId)) {
                mFreeSpace = feature.getLong(FREESPACE);
            }
        }
    }
}
