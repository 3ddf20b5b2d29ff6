/*
 * Carries a list of tracks in both directions under the list key. The two-argument constructor
 * copies the caller's tracks so toJSON can turn each one into a JSON object through
 * MessageUtils.JSONTrack. fromJSON rebuilds the list from an incoming string and also reads the
 * send delay, falling back to 4000 ms when it is absent.
 */
package com.samsung.accessory.goproviders.samusictransfer.service.message;

import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Track;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManualStartMessage extends BaseMessage {
    private static final String TAG = ManualStartMessage.class.getSimpleName();
    private List<Track> mTrackList;
    private static final String LIST = "list";
    private static final String SEND_DELAY = "sendDelay";
    private long mSendDelayMillis;

    public ManualStartMessage() {
        mMessageId = "musictransfer-manual-start-rsp";
    }

    /**
     * Copies trackList into a new list, so later changes by the caller do not alter what is sent;
     * null gives an empty list. The no-argument constructor leaves the list null, so toJSON needs
     * this constructor or a prior fromJSON.
     */
    public ManualStartMessage(String msgId, List<Track> trackList) {
        mMessageId = msgId;

        mTrackList = new ArrayList<>();
        if (trackList != null) {
            mTrackList.addAll(trackList);
        }
    }

    @Override
    public Object toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("msgId", mMessageId);
        JSONArray data = new JSONArray();
        MessageUtils.JSONTrack track = null;
        Iterator<Track> iListTrack = mTrackList.iterator();
        while (iListTrack.hasNext()) {
            track = MessageUtils.JSONTrack.makeJson(iListTrack.next());
            data.put(track.toJSON());
        }
        json.put(LIST, data);
        return json;
    }

    @Override
    public void fromJSON(Object jsonData) throws JSONException {
        JSONObject json = new JSONObject((String) jsonData);
        JSONArray data = json.getJSONArray(LIST);
        mTrackList = new ArrayList<Track>();
        MessageUtils.JSONTrack track;
        for (int i = 0; i < data.length(); i++) {
            track = new MessageUtils.JSONTrack();
            track.fromJSON(data.getJSONObject(i));
            mTrackList.add(track);
        }
        // Only the list key is mandatory. A missing or unreadable sendDelay sets 4 × 1000 = 4000
        // ms instead of failing the whole parse.
        try {
            mSendDelayMillis  = json.getInt(SEND_DELAY);
        } catch (JSONException e) {
            iLog.e(TAG, "mSendDelay exception");
            mSendDelayMillis = 4 * 1000;
        }
    }

    /**
     * Returns the list built by the constructor or fromJSON, not a copy. It is null if neither has
     * run.
     */
    public List<Track> getDuplicatedTrackList() {
        return mTrackList;
    }

    public long getSendDelayMillis() {
        return mSendDelayMillis;
    }
}
