package com.samsung.accessory.saproviders.sacalendar.message;

import com.samsung.accessory.saproviders.sacalendar.model.ReceivedEventModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Events that were added, changed or deleted on the watch.
 */
public class GearChangeReq {
    private final List<ReceivedEventModel> mEvents = new ArrayList<>();

    public void fromJSON(String json) throws JSONException {
        JSONArray events = new JSONObject(json).getJSONArray("events");
        mEvents.clear();
        for (int i = 0; i < events.length(); i++) {
            mEvents.add(ReceivedEventModel.fromJSON(events.getJSONObject(i)));
        }
    }

    public List<ReceivedEventModel> getEvents() {
        return mEvents;
    }
}
