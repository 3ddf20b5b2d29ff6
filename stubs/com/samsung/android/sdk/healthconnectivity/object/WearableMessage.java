/*
 * Stand-in for the Samsung Health connectivity SDK (the client library of the Samsung Health app,
 * another program that is not rebuilt here): only the members the health providers call.
 */
package com.samsung.android.sdk.healthconnectivity.object;

import org.json.JSONException;
import org.json.JSONObject;

/** A wearable message as Samsung Health passes it, read from its JSON form. */
public class WearableMessage {
    private final JSONObject mJson;

    public WearableMessage(JSONObject json) {
        mJson = json;
    }

    public WearableMessage(String json) throws JSONException {
        this(new JSONObject(json));
    }

    public String getMessage() {
        return mJson.optString("message", null);
    }

    public String getSender() {
        return mJson.optString("sender", null);
    }

    public String getReceiver() {
        return mJson.optString("receiver", null);
    }

    public String getDevice() {
        return mJson.optString("device", null);
    }

    public Double getVersion() {
        return mJson.has("version") ? mJson.optDouble("version") : null;
    }

    public int getSequence_num() {
        return mJson.optInt("sequence_num");
    }

    public String getType() {
        return mJson.optString("type", null);
    }

    public String getBody() {
        return mJson.optString("body", null);
    }

    public String getSource_node() {
        return mJson.optString("source_node", null);
    }

    public String getDestination_node() {
        return mJson.optString("destination_node", null);
    }

    public String getSourceNode() {
        return getSource_node();
    }

    public String getDestinationNode() {
        return getDestination_node();
    }
}
