package com.samsung.android.bixbywatch.data.outgoingcommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one command for Bixby on the watch: {"type": GET|POST, "uri": command, "attributes": {...}}.
 */
public abstract class OutgoingCommandBuilder {

    protected abstract CommandType getCommandType();

    protected abstract String getCommand();

    protected JSONObject createAttributes() throws JSONException {
        return new JSONObject();
    }

    public String build() throws JSONException {
        return new JSONObject()
                .put("type", getCommandType().name())
                .put("uri", getCommand())
                .put("attributes", createAttributes())
                .toString();
    }
}
