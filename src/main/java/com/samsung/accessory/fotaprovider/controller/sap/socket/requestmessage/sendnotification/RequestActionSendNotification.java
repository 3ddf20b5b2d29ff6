package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.sendnotification;

import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.CommandRequestAction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows ("install", "download") or clears ("clear") the FOTA notification on the watch.
 */
public class RequestActionSendNotification extends CommandRequestAction {
    private final String notificationType;

    public RequestActionSendNotification(String notificationType) {
        super("notification");
        this.notificationType = notificationType;
    }

    @Override
    protected void putContent(JSONObject request) throws JSONException {
        request.put("type", notificationType);
    }
}
