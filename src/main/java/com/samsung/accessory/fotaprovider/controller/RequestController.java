package com.samsung.accessory.fotaprovider.controller;

/**
 * The FOTA steps that run on the watch; each answers through its callback.
 */
public abstract class RequestController {
    public abstract void initializeDeviceInfo(RequestCallback.Result requestResultCallback);

    public abstract void checkDeviceInfo(DeviceInfoRequestCallback.Result requestResultCallback);

    public abstract void sendPackage(String filePath, RequestCallback.Result requestResultCallback, RequestCallback.FileTransfer requestFileTransferCallback);

    public abstract void installPackage(InstallPackageRequestCallback.Result requestResultCallback);

    public abstract void resetStatus(RequestCallback.Result requestResultCallback);

    public abstract boolean isInProgress();

    public interface RequestCallback {
        interface Result {
            void onSuccess(ConsumerInfo consumerInfo);

            void onFailure(RequestError requestError);
        }

        interface FileTransfer {
            void onFileTransferStart();

            void onFileProgress(int progress);
        }
    }

    public interface DeviceInfoRequestCallback {
        interface Result extends RequestCallback.Result {
        }
    }

    public interface InstallPackageRequestCallback {
        interface Result extends RequestCallback.Result {
        }
    }
}
