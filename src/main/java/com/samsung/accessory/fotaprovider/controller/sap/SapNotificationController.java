/*
 * Forwards notification events to the accessory as request actions over the shared socket
 * connection, then runs the caller's callback at most once. A FOTA update indicator sends
 * "install", a download-start confirmation sends "download", and removal sends "clear"; other
 * types go straight to the callback. Before sending, sendNotification checks the sync flag in
 * SapEnvironments, whether the backend agent is available and whether the socket is busy. If any
 * check fails, it completes the callback instead, so the update flow continues whether or not the
 * accessory was told. The callback sits in a field shared with the response handler.
 */
package com.samsung.accessory.fotaprovider.controller.sap;

import android.text.TextUtils;

import com.welveza.ui.notification.manager.NotificationType;
import com.samsung.accessory.fotaprovider.controller.NotificationController;
import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.sap.backend.FotaSAAgentController;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestSocketConnection;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.SapRequestActionCallback;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.sendnotification.RequestActionSendNotification;
import com.samsung.android.fotaprovider.log.Log;

public class SapNotificationController extends NotificationController {

    @Override
    public void sendAccessoryNotification(NotificationCallback callback, NotificationType type) {
        // Kept in the field because the callback fires later: either at once when the send is
        // skipped, or from the socket response.
        notificationCallback = callback;

        switch (type) {
            case XUI_INDICATOR_FOTA_UPDATE:
                sendNotification("install");
                break;

            case XUI_INDICATOR_DOWNLOAD_START_CONFIRM:
                sendNotification("download");
                break;

            // Types with no watch-side counterpart send nothing but still complete the callback,
            // so the caller always moves on.
            default:
                Log.D("It does not need to sync notification. Just do next operation.");
                doNextActionAfterSendNotification();
                break;
        }
    }

    @Override
    public void removeAccessoryNotification(NotificationCallback callback) {
        notificationCallback = callback;

        sendNotification("clear");
    }

    private void sendNotification(String notificationTypeForWatch) {
        // Each guard below logs and completes the callback instead of throwing, so a notification
        // that cannot be synced never stalls the update flow.
        if (TextUtils.isEmpty(notificationTypeForWatch)) {
            Log.W("notificationTypeForWatch is empty");
            doNextActionAfterSendNotification();
            return;
        }

        if (!SapEnvironments.isSupportNotificationSync()) {
            Log.W("Not support notification sync");
            doNextActionAfterSendNotification();
            return;
        }

        if (!FotaSAAgentController.getInstance().isBackendAgentAvailable()) {
            Log.W("Not ready to connect socket!!!");
            doNextActionAfterSendNotification();
            return;
        }

        // A request already in flight causes this notification to be dropped rather than queued.
        if (RequestSocketConnection.getInstance().isSocketProgress()) {
            Log.W("Send socket is busy");
            doNextActionAfterSendNotification();
            return;
        }

        Log.I("sendNotification : " + notificationTypeForWatch);
        // Captured so the response handler can restore the callback that was current when this
        // request was sent, even if the field changed in the meantime.
        final NotificationCallback requestCallback = notificationCallback;
        RequestActionSendNotification requestAction = new RequestActionSendNotification(notificationTypeForWatch);
        requestAction.setRequestActionCallback(new SapRequestActionCallback() {
            @Override
            public void onResponse(RequestResult result, RequestError requestError) {
                // Success and failure differ only in logging; either way the flow continues with
                // the callback.
                if (result != null && result.isSuccess()) {
                    Log.I("Receive result: success in RequestActionSendNotification");
                } else {
                    Log.I("Receive result: fail in RequestActionSendNotification");
                    if (requestError != null) {
                        Log.W("Error: " + requestError);
                    }
                }
                notificationCallback = requestCallback;
                doNextActionAfterSendNotification();
            }

            @Override
            public void onFileTransferStart() {
            }

            @Override
            public void onFileProgress(int progress) {
            }
        });

        // The result comes back through the SapRequestActionCallback attached above, not through a
        // return value.
        RequestSocketConnection.getInstance().requestSocketConnection(requestAction);
    }

    /**
     * The callback is nulled before it is invoked, so a later call cannot fire it a second time.
     */
    private void doNextActionAfterSendNotification() {
        if (notificationCallback != null) {
            NotificationCallback callback = notificationCallback;
            notificationCallback = null;
            callback.onResponse();
        }
    }
}
