package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.deviceinfo;

import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.CommandRequestAction;

public class RequestActionDeviceInfo extends CommandRequestAction {
    public RequestActionDeviceInfo() {
        super("deviceinfo");
    }
}
