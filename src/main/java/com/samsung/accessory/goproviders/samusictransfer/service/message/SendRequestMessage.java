/*
 * Parses a send request that carries a batch of tracks plus transfer bookkeeping: total count,
 * send index, unique id, result, failed count, storage-limit flag and send delay. Only the list
 * key is mandatory, and every other field falls back to a default when absent. The parsed tracks
 * stay as MessageUtils.JSONTrack objects, which toJSON writes back out together with the message
 * id.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.message;

import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendRequestMessage extends BaseMessage {
    private static final String TAG = SendRequestMessage.class.getSimpleName();
    private static final String RESULT = "result";

    private static final String LIST = "list";
    private static final String UNIQUE_ID = "uniqueId";
    private static final String TOTAL_COUNT = "totalCount";
    private static final String SEND_INDEX = "sendIndex";
    public static final String SEND_DELAY = "sendDelay";
    public static final String RESULT_RETRY = "retry";
    private static final String RESULT_SUCCESS = "success";
    private static final String FAILED_COUNT = "failedCount";
    private static final String EXCEED_STORAGE_LIMIT = "exceedStorageLimit";

    private String mResult;
    private List<MessageUtils.JSONTrack> mTrackList;
    private int mTotalCount;
    private int mSendIndex;
    private long mUniqueId;
    private int mFailedCount;
    private String mExceedStorageLimit;
    private long mSendDelayMillis;

    public SendRequestMessage() {
        mMessageId = "musictransfer-send-req";
    }

    public SendRequestMessage(String id) {
        mMessageId = id;
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMessageId);
        JSONArray data = new JSONArray();
        // mTrackList is set only by fromJSON, so both constructors leave it null until a parse.
        // toJSON writes only msgId and the list, none of the other parsed fields.
        Iterator<MessageUtils.JSONTrack> iListTrack = mTrackList.iterator();
        while (iListTrack.hasNext()) {
            data.put(iListTrack.next().toJSON());
        }
        json.put(LIST, data);
        return json;
    }

    @Override
    public void fromJSON(Object jsonData) throws JSONException {
        JSONObject json = new JSONObject((String) jsonData);
        // A missing list key throws JSONException before any field below is set, so those fields
        // keep their earlier values.
        JSONArray data = json.getJSONArray(LIST);
        mTrackList = new ArrayList<>();
        MessageUtils.JSONTrack track;
        for (int i = 0; i < data.length(); i++) {
            track = new MessageUtils.JSONTrack();
            track.fromJSON(data.getJSONObject(i));
            mTrackList.add(track);
        }
        try {
            mTotalCount = json.getInt(TOTAL_COUNT);
        } catch (JSONException e) {
            iLog.e(TAG, "mTotal exception");
            // A missing totalCount falls back to the size of this batch; for example, 3 tracks in
            // list give a total of 3.
            mTotalCount = data.length();
        }
        try {
            mSendIndex = json.getInt(SEND_INDEX);
        } catch (JSONException e) {
            iLog.e(TAG, "mSendIndex exception");
            mSendIndex = 0;
        }
        try {
            mUniqueId = json.getLong(UNIQUE_ID);
        } catch (JSONException e) {
            iLog.e(TAG, "mUniqueId exception");
            mUniqueId = 0;
        }
        try {
            mResult = json.getString(RESULT);
        } catch (JSONException e) {
            iLog.e(TAG, "mResult exception");
            // A missing result counts as success, so isSendable returns true for payloads without
            // it.
            mResult = RESULT_SUCCESS;
        }
        try {
            mFailedCount = json.getInt(FAILED_COUNT);
        } catch (JSONException e) {
            iLog.e(TAG, "mFailedCount exception");
            mFailedCount = 0;
        }
        try {
            mExceedStorageLimit = json.getString(EXCEED_STORAGE_LIMIT);
        } catch (JSONException e) {
            iLog.e(TAG, "mExceedStorageLimit exception");
            // Stored as a string, and getExceedStorageLimit compares it with "true". The default
            // and any other text therefore read as false.
            mExceedStorageLimit = "false";
        }
        try {
            mSendDelayMillis = json.getInt(SEND_DELAY);
        } catch (JSONException e) {
            iLog.e(TAG, "mSendDelay exception");
            // Unlike ManualStartMessage, which defaults to 4000 ms, a missing sendDelay here means
            // no delay.
            mSendDelayMillis = 0;
        }
    }

    public long getUniqueId() {
        return mUniqueId;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public int getSendIndex() {
        return mSendIndex;
    }

    public List<MessageUtils.JSONTrack> getList() {
        return mTrackList;
    }

    public String getResult() {
        return mResult;
    }

    /**
     * True only for the success and retry results; any other string gives false. It needs a prior
     * fromJSON, since mResult is null before then.
     */
    public boolean isSendable() {
        return mResult.equals(RESULT_SUCCESS) || mResult.equals(RESULT_RETRY);
    }

    public int getFailedCount() {
        return mFailedCount;
    }

    public boolean getExceedStorageLimit() {
        return mExceedStorageLimit.equals("true");
    }

    public long getSendDelayMillis() {
        return mSendDelayMillis;
    }
}
