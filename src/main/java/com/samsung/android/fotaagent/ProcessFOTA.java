package com.samsung.android.fotaagent;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.samsung.accessory.fotaprovider.AccessoryController;
import com.samsung.accessory.fotaprovider.controller.AccessoryUtil;
import com.samsung.accessory.fotaprovider.controller.ConnectionController;
import com.samsung.accessory.fotaprovider.controller.ConsumerInfo;
import com.samsung.accessory.fotaprovider.controller.RequestController;
import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.android.fotaagent.network.action.PollingAction;
import com.samsung.android.fotaagent.network.action.PollingResult;
import com.samsung.android.fotaagent.network.rest.RestRequest;
import com.samsung.android.fotaprovider.FotaProviderInitializer;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;
import com.samsung.android.gearnplugin.R;
import com.welveza.db.file.AccessoryInfoAdapter;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.ui.notification.manager.NotificationType;

import java.io.File;

/**
 * Takes the watch's update one step further from the step kept in the database: check the watch
 * and poll the server, download the offered package, send it to the watch, or install it there.
 */
public class ProcessFOTA {
    private static final String CHANNEL_ID = "fota";

    private final AccessoryController controller = AccessoryController.getInstance();

    public void updateByCurrentStatus() {
        whenConnected(this::updateNow);
    }

    /** Runs the step at once when the agent for the watch is there, else once it has come. */
    static void whenConnected(Runnable step) {
        ConnectionController connection = AccessoryController.getInstance().getConnectionController();
        if (connection.isConnected()) {
            step.run();
            return;
        }
        connection.makeConnection(new ConnectionController.ConnectionResultCallback() {
            @Override
            public void onSuccess() {
                step.run();
            }

            @Override
            public void onFailure() {
                Log.W("the agent for the watch is not available");
            }
        });
    }

    private void updateNow() {
        if (controller.getRequestController().isInProgress()) {
            Log.W("a request to the watch is in progress");
            return;
        }
        int status = XDBFumoAdp.xdbGetFUMOStatus();
        Log.I("update by status " + status);
        switch (status) {
            case XDBFumoAdp.FUMO_STATUS_UPDATE_AVAILABLE:
                ProcessRegister.NETWORK.execute(this::download);
                break;
            case XDBFumoAdp.FUMO_STATUS_DOWNLOAD_COMPLETE:
                sendPackage();
                break;
            case XDBFumoAdp.FUMO_STATUS_READY_TO_INSTALL:
                installPackage();
                break;
            case XDBFumoAdp.FUMO_STATUS_UPDATE_IN_PROGRESS:
                Log.I("the watch is installing");
                break;
            default:
                checkDeviceInfo();
                break;
        }
    }

    private void checkDeviceInfo() {
        controller.getRequestController().checkDeviceInfo(new RequestController.DeviceInfoRequestCallback.Result() {
            @Override
            public void onSuccess(ConsumerInfo consumerInfo) {
                new AccessoryInfoAdapter().updateAccessoryDB(consumerInfo.getAccessoryInfo());
                ProcessRegister.NETWORK.execute(ProcessFOTA.this::poll);
            }

            @Override
            public void onFailure(RequestError requestError) {
                Log.W("cannot check device info: " + requestError);
            }
        });
    }

    private void poll() {
        PollingResult result = (PollingResult) RestRequest.run(new PollingAction());
        if (!result.hasNewVersion(new AccessoryInfoAdapter().getFirmwareVersion())) {
            Log.I("no new version");
            return;
        }
        Log.I("new version found");
        XDBFumoAdp.xdbSetFUMOUpdate(result.getDeltaUrl(), result.getDeltaMd5());
        FotaProviderState.setBadgeCount(1);
        notifyUser(NotificationType.XUI_INDICATOR_DOWNLOAD_START_CONFIRM, R.string.fota_update_available);
    }

    /** Downloads the delta package that the server offered, then sends it to the watch. */
    private void download() {
        File delta = new File(FotaProviderInitializer.getContext().getFilesDir(), "fota_delta.bin");
        if (!RestRequest.download(XDBFumoAdp.xdbGetFUMODeltaUrl(), delta)) {
            return;
        }
        XDBFumoAdp.xdbSetFUMODeltaPath(delta.getPath());
        whenConnected(this::updateNow);
    }

    private void sendPackage() {
        String path = XDBFumoAdp.xdbGetFUMODeltaPath();
        AccessoryUtil util = controller.getAccessoryUtil();
        if (!util.isAvailableBatteryLevel() || !util.isAvailableFreeSpaceForCopy(new File(path).length())) {
            Log.W("the watch is not ready for the package");
            return;
        }
        controller.getRequestController().sendPackage(path, new RequestController.RequestCallback.Result() {
            @Override
            public void onSuccess(ConsumerInfo consumerInfo) {
                XDBFumoAdp.xdbSetFUMOStatus(XDBFumoAdp.FUMO_STATUS_READY_TO_INSTALL);
                notifyUser(NotificationType.XUI_INDICATOR_FOTA_UPDATE, R.string.fota_update_ready);
            }

            @Override
            public void onFailure(RequestError requestError) {
                Log.W("cannot send package: " + requestError);
            }
        }, new RequestController.RequestCallback.FileTransfer() {
            @Override
            public void onFileTransferStart() {
                Log.I("package transfer started");
            }

            @Override
            public void onFileProgress(int progress) {
                Log.D("package transfer " + progress + "%");
            }
        });
    }

    private void installPackage() {
        AccessoryUtil util = controller.getAccessoryUtil();
        if (!util.isAvailableBatteryLevel() || !util.isAvailableFreeSpaceForInstall(new File(XDBFumoAdp.xdbGetFUMODeltaPath()).length())) {
            Log.W("the watch is not ready to install");
            return;
        }
        controller.getRequestController().installPackage(new RequestController.InstallPackageRequestCallback.Result() {
            @Override
            public void onSuccess(ConsumerInfo consumerInfo) {
                XDBFumoAdp.xdbSetFUMOStatus(XDBFumoAdp.FUMO_STATUS_UPDATE_IN_PROGRESS);
                FotaProviderState.setBadgeCount(0);
                new ProcessExtra().removeUI();
                controller.getNotificationController().removeAccessoryNotification(null);
            }

            @Override
            public void onFailure(RequestError requestError) {
                Log.W("cannot install package: " + requestError);
            }
        });
    }

    /** Shows the update on the phone and mirrors it on the watch. */
    private void notifyUser(NotificationType type, int textId) {
        Context context = FotaProviderInitializer.getContext();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.fota_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(ProcessExtra.NOTIFICATION_TAG, ProcessExtra.NOTIFICATION_ID, new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(context.getString(textId))
                .build());
        controller.getNotificationController().sendAccessoryNotification(null, type);
    }
}
