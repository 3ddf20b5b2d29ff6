package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.resetstatus;

import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.CommandRequestAction;

public class RequestActionResetStatus extends CommandRequestAction {
    public RequestActionResetStatus() {
        super("resetstatus");
    }
}
