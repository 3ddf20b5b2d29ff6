/*
 * Carries out accessory requests (device init, device-info check, package send, install and status
 * reset). Each request is wrapped in a request action and handed to the shared
 * RequestSocketConnection singleton. Each public method builds its action, attaches a
 * SapRequestActionCallback that adapts the socket result to the caller's callback, and submits it.
 * On success the result's consumer info goes to onSuccess; a null or unsuccessful result sends the
 * request error to onFailure. Only package sending passes file-transfer start and progress events
 * on.
 */
package com.samsung.accessory.fotaprovider.controller.sap;

import com.samsung.accessory.fotaprovider.controller.RequestController;
import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestResult;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.RequestSocketConnection;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.SapRequestActionCallback;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.deviceinfo.RequestActionDeviceInfo;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.initdevice.RequestActionInitDevice;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.installpackage.RequestActionInstallPackage;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.resetstatus.RequestActionResetStatus;
import com.samsung.accessory.fotaprovider.controller.sap.socket.requestmessage.sendpackage.RequestActionSendPackage;
import com.samsung.android.fotaprovider.log.Log;

public final class SapRequestController extends RequestController {

    @Override
    public void initializeDeviceInfo(RequestCallback.Result requestResultCallback) {
        // Init uses the default adapter, so the caller sees only success with consumer info or
        // failure with an error.
        RequestActionInitDevice requestAction = new RequestActionInitDevice();
        requestAction.setRequestActionCallback(getDefaultSapRequestActionCallback(requestResultCallback));

        RequestSocketConnection.getInstance().requestSocketConnection(requestAction);
    }

    @Override
    public void checkDeviceInfo(DeviceInfoRequestCallback.Result requestResultCallback) {
        // Device info needs its own adapter because the caller holds a
        // DeviceInfoRequestCallback.Result rather than a RequestCallback.Result; the mapping of
        // results is the same.
        RequestActionDeviceInfo requestAction = new RequestActionDeviceInfo();
        requestAction.setRequestActionCallback(getDeviceInfoRequestActionCallback(requestResultCallback));

        RequestSocketConnection.getInstance().requestSocketConnection(requestAction);
    }

    @Override
    public void sendPackage(String filePath, RequestCallback.Result requestResultCallback, RequestCallback.FileTransfer requestFileTransferCallback) {
        RequestActionSendPackage requestAction = new RequestActionSendPackage();
        // The file path travels on the action and must be set before the action is submitted.
        requestAction.setFilePath(filePath);
        requestAction.setRequestActionCallback(getFileTransferRequestActionCallback(requestResultCallback, requestFileTransferCallback));

        RequestSocketConnection.getInstance().requestSocketConnection(requestAction);
    }

    @Override
    public void installPackage(InstallPackageRequestCallback.Result requestResultCallback) {
        RequestActionInstallPackage requestAction = new RequestActionInstallPackage();
        // The install callback is accepted by the default adapter, which takes a
        // RequestCallback.Result.
        requestAction.setRequestActionCallback(getDefaultSapRequestActionCallback(requestResultCallback));

        RequestSocketConnection.getInstance().requestSocketConnection(requestAction);
    }

    @Override
    public void resetStatus(RequestCallback.Result requestResultCallback) {
        RequestActionResetStatus requestAction = new RequestActionResetStatus();
        requestAction.setRequestActionCallback(getDefaultSapRequestActionCallback(requestResultCallback));

        RequestSocketConnection.getInstance().requestSocketConnection(requestAction);
    }

    @Override
    public boolean isInProgress() {
        // Reports the socket's busy flag, the same one SapNotificationController checks before
        // sending.
        return RequestSocketConnection.getInstance().isSocketProgress();
    }

    /**
     * Builds the adapter shared by init, install and reset. A null result and an unsuccessful one
     * both count as failure, and the error is forwarded exactly as the socket layer supplied it.
     */
    private SapRequestActionCallback getDefaultSapRequestActionCallback(final RequestCallback.Result requestResultCallback) {
        return new SapRequestActionCallback() {
            @Override
            public void onResponse(RequestResult result, RequestError requestError) {
                if (result != null && result.isSuccess()) {
                    // The consumer info carried by the result is how the caller learns the state
                    // the accessory reported.
                    requestResultCallback.onSuccess(result.getConsumerInfo());
                } else {
                    Log.W("Error: " + requestError);
                    requestResultCallback.onFailure(requestError);
                }
            }

            // File-transfer events do not apply to these requests and are discarded.
            @Override
            public void onFileTransferStart() {
            }

            @Override
            public void onFileProgress(int progress) {
            }
        };
    }

    private SapRequestActionCallback getDeviceInfoRequestActionCallback(final DeviceInfoRequestCallback.Result requestResultCallback) {
        return new SapRequestActionCallback() {
            @Override
            public void onResponse(RequestResult result, RequestError requestError) {
                if (result != null && result.isSuccess()) {
                    requestResultCallback.onSuccess(result.getConsumerInfo());
                } else {
                    Log.W("Error: " + requestError);
                    requestResultCallback.onFailure(requestError);
                }
            }

            @Override
            public void onFileTransferStart() {
            }

            @Override
            public void onFileProgress(int progress) {
            }
        };
    }

    /**
     * Used only by sendPackage. Besides mapping the result, it relays transfer start and each
     * progress value unchanged to the file-transfer callback.
     */
    private SapRequestActionCallback getFileTransferRequestActionCallback(final RequestCallback.Result requestResultCallback, final RequestCallback.FileTransfer requestFileTransferCallback) {
        return new SapRequestActionCallback() {
            @Override
            public void onResponse(RequestResult result, RequestError requestError) {
                if (result != null && result.isSuccess()) {
                    requestResultCallback.onSuccess(result.getConsumerInfo());
                } else {
                    Log.W("Error: " + requestError);
                    requestResultCallback.onFailure(requestError);
                }
            }

            @Override
            public void onFileTransferStart() {
                requestFileTransferCallback.onFileTransferStart();
            }

            @Override
            public void onFileProgress(int progress) {
                requestFileTransferCallback.onFileProgress(progress);
            }
        };
    }
}
