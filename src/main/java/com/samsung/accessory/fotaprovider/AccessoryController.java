package com.samsung.accessory.fotaprovider;

import com.samsung.accessory.fotaprovider.controller.AccessoryUtil;
import com.samsung.accessory.fotaprovider.controller.ConnectionController;
import com.samsung.accessory.fotaprovider.controller.NotificationController;
import com.samsung.accessory.fotaprovider.controller.RequestController;
import com.samsung.accessory.fotaprovider.controller.sap.SapConnectionController;
import com.samsung.accessory.fotaprovider.controller.sap.SapNotificationController;
import com.samsung.accessory.fotaprovider.controller.sap.SapRequestController;
import com.samsung.accessory.fotaprovider.controller.sap.SapUtil;

/**
 * The controllers of the watch, which is reached over SAP.
 */
public final class AccessoryController {
    private static final AccessoryController instance = new AccessoryController();

    private final ConnectionController connectionController = new SapConnectionController();
    private final RequestController requestController = new SapRequestController();
    private final NotificationController notificationController = new SapNotificationController();
    private final AccessoryUtil accessoryUtil = new SapUtil();

    private AccessoryController() {
    }

    public static AccessoryController getInstance() {
        return instance;
    }

    public ConnectionController getConnectionController() {
        return connectionController;
    }

    public RequestController getRequestController() {
        return requestController;
    }

    public NotificationController getNotificationController() {
        return notificationController;
    }

    public AccessoryUtil getAccessoryUtil() {
        return accessoryUtil;
    }
}
