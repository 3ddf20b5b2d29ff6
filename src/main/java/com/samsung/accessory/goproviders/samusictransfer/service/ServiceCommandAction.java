package com.samsung.accessory.goproviders.samusictransfer.service;

/**
 * The start-command actions that ServiceCommand sends and TransferService.onStartCommand takes.
 */
public interface ServiceCommandAction {
    String ACTION_SEND_MANUAL = "com.samsung.accessory.goproviders.samusictransfer.service.action.SEND_MANUAL";
    String ACTION_SEND_DIRECT = "com.samsung.accessory.goproviders.samusictransfer.service.action.SEND_DIRECT";
    String ACTION_SAVE_AUTO = "com.samsung.accessory.goproviders.samusictransfer.service.action.SAVE_AUTO";
    String ACTION_CANCEL = "com.samsung.accessory.goproviders.samusictransfer.service.action.CANCEL";
    String ACTION_RETRY = "com.samsung.accessory.goproviders.samusictransfer.service.action.RETRY";
    String ACTION_CHECK_FREE_SPACE = "com.samsung.accessory.goproviders.samusictransfer.service.action.CHECK_FREE_SPACE";
    String ACTION_CHANGE_AUTO_ENABLED = "com.samsung.accessory.goproviders.samusictransfer.service.action.CHAGE_AUTO_ENABLED";
    String ACTION_SHOW_SEND_FRAGMENT = "com.samsung.accessory.goproviders.samusictransfer.service.action.SHOW_SEND_FRAGMENT";
}
