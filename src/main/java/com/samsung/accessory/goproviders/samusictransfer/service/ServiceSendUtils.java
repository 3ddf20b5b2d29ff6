package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;

/**
 * The send commands that screens give the transfer service.
 */
public final class ServiceSendUtils {
    private ServiceSendUtils() {
    }

    public static void sendFilesManual(Context context, long[] trackIds) {
        ServiceCommand.getInstance(context).sendFilesManual(trackIds);
    }

    public static void registerSendFilesCallback(Context context, ICoreTransferService.IServiceSendFilesCallback callback) {
        ServiceCommand.getInstance(context).registerSendFilesCallback(callback);
    }

    public static void unregisterSendFilesCallback(Context context, ICoreTransferService.IServiceSendFilesCallback callback) {
        ServiceCommand.getInstance(context).unregisterSendFilesCallback(callback);
    }
}
