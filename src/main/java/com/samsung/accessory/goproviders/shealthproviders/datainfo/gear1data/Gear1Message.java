package com.samsung.accessory.goproviders.shealthproviders.datainfo.gear1data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A Gear 1 sync message: its request or response name, code and records.
 */
public class Gear1Message implements Serializable {
    private String requestMessage;
    private String responseMessage;
    private long responseCode;
    private ArrayList<Gear1MessageResult> results;

    public String getRequestMessage() {
        return requestMessage;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public long getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(long responseCode) {
        this.responseCode = responseCode;
    }

    public ArrayList<Gear1MessageResult> getResults() {
        return results;
    }
}
