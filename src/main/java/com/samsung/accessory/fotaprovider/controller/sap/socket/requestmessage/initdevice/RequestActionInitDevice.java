package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.initdevice;

import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.CommandRequestAction;

public class RequestActionInitDevice extends CommandRequestAction {
    public RequestActionInitDevice() {
        super("initdevice");
    }
}
