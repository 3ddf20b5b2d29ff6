/*
 * Maps a raw socket message to the ReceiveAction that handles it by looking for a known request ID
 * inside the text.
 */
package com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage;

import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.showonphone.ReceiveActionShowOnPhone;
import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.sysscopestatus.ReceiveActionSysScopeStatus;
import com.samsung.accessory.fotaprovider.controller.sap.socket.receivemessage.updatereport.ReceiveActionUpdateReport;

public enum ReceiveActionSelector {
    SHOW_ON_PHONE("fota-showonphone-req") {
        ReceiveAction getAction(String socketData) {
            return new ReceiveActionShowOnPhone(socketData);
        }
    },
    SYSSCOPE_STATUS("fota-sysscopestatus-req") {
        ReceiveAction getAction(String socketData) {
            return new ReceiveActionSysScopeStatus(socketData);
        }
    },
    UPDATE_REPORT("fota-updateresult-req") {
        ReceiveAction getAction(String socketData) {
            return new ReceiveActionUpdateReport(socketData);
        }
    };

    private final String receivedMessageID;

    ReceiveActionSelector(String receivedMessageID) {
        this.receivedMessageID = receivedMessageID;
    }

    /**
     * Walks the constants in declaration order and builds the action for the first one whose ID
     * appears anywhere in socketData, passing the whole text on. For example, a message containing
     * "fota-updateresult-req" yields a ReceiveActionUpdateReport. Returns null when no ID is
     * found, so callers must check for it.
     */
    public static ReceiveAction getActionByMessageID(String socketData) {
        for (ReceiveActionSelector value : ReceiveActionSelector.values()) {
            if (socketData.contains(value.receivedMessageID)) {
                return value.getAction(socketData);
            }
        }

        return null;
    }

    abstract ReceiveAction getAction(String socketData);

}
