package com.samsung.accessory.saproviders.salbsserver;

import org.json.JSONException;

/**
 * Types and switches shared by the location provider's messages.
 */
public class SALbsServerModel {
    /** Debug logging to the log file (SALbsServerProviderImpl.toastMsg); off in a release. */
    public static final boolean DEBUG = false;
    /** Logging of the JSON that goes to and from the watch; off in a release. */
    public static final boolean DEBUG_JSON = false;

    /** A message that reads itself from JSON text and writes itself as a JSONObject. */
    public interface JsonSerializable {
        void fromJSON(Object jsonObject) throws JSONException;

        Object toJSON() throws JSONException;
    }

    /** A list of samples that is written as a JSONArray. */
    public interface JsonArraySerializable {
        void fromJSONArray(Object jsonObject) throws JSONException;

        Object toJSONArray() throws JSONException;
    }
}
