package com.samsung.accessory.goproviders.shealthproviders.datainfo;

import java.io.Serializable;

/**
 * The response name (and command) that every watch response carries; read from the watch's JSON.
 */
public class WearableResponseDataHeader implements Serializable {
    private String responseMessage;
    private String responseCmd;

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public String getResponseCmd() {
        return responseCmd;
    }

    public void setResponseCmd(String responseCmd) {
        this.responseCmd = responseCmd;
    }
}
