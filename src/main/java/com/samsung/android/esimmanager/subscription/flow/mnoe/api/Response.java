package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import com.google.gson.Gson;

public abstract class Response {
    /**
     * Deserializes the given json into an instance of this response's runtime class.
     */
    public <T extends Response> T fromJson(String jsonString) {
        // The target type is getClass(), and the cast is unchecked, so a mismatched T fails with
        // ClassCastException at the caller.
        return (T) new Gson().fromJson(jsonString, getClass());
    }
}
