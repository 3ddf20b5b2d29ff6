package com.samsung.accessory.saproviders.sacalendar.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sequence of the event list that the watch was last sent.
 */
public class SequenceRsp extends SendMessage {
    private final long mSequence;

    public SequenceRsp(long sequence) {
        super("calendar-sequence-rsp");
        mSequence = sequence;
    }

    @Override
    protected void fill(JSONObject json) throws JSONException {
        json.put("sequence", mSequence);
    }
}
