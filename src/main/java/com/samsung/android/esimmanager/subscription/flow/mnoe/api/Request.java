package com.samsung.android.esimmanager.subscription.flow.mnoe.api;

import com.google.gson.Gson;

/**
 * A request to the carrier's EPS app, sent as JSON.
 */
public abstract class Request {
    public String toJson() {
        return new Gson().toJson(this);
    }
}
