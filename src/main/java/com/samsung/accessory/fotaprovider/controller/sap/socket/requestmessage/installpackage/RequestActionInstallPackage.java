package com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.installpackage;

import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.CommandRequestAction;

public class RequestActionInstallPackage extends CommandRequestAction {
    public RequestActionInstallPackage() {
        super("installpackage");
    }
}
