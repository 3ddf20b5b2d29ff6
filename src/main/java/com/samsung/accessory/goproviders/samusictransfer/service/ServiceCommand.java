/*
 * Lazily created singleton that turns UI requests into action intents. It passes each intent
 * straight to the transfer service's onStartCommand through AgentUtils instead of starting a
 * service through the system. Track ids travel under "track_ids" and playlist ids under
 * "playlist_ids". cancel and checkFreeSpace dispatch only when AgentUtils.getInstance returns a
 * service, while the other commands call it without checking. Callback registration covers both a
 * service that is ready now and one that becomes available later.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;
import android.content.Intent;

import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.sdk.accessory.SAAgentV2;

public final class ServiceCommand {
    private static final String TAG = ServiceCommand.class.getSimpleName();
    private final Context mContext;

    /**
     * Created on the first getInstance call; later calls ignore their context argument.
     */
    private static ServiceCommand mServiceCommand = null;

    public static ServiceCommand getInstance(Context context) {
        if (mServiceCommand == null) {
            mServiceCommand = new ServiceCommand(context);
        }
        return mServiceCommand;
    }

    private ServiceCommand(Context context) {
        // Keeps the application context so the long-lived singleton holds no shorter-lived
        // context.
        mContext = context.getApplicationContext();
    }

    private Intent getServiceIntent(String action) {
        // The intent carries only an action and no component, because it is handed to
        // onStartCommand directly and never sent through the system.
        return new Intent(action);
    }

    public void sendFilesManual(long[] trackIds) {
        // Logs the number of ids, or 0 when the array is null.
        iLog.d(TAG, "sendFilesManual - trackIds:" + (trackIds == null ? 0 : trackIds.length));
        Intent intent = getServiceIntent("com.samsung.accessory.goproviders.samusictransfer.service.action.SEND_MANUAL");
        intent.putExtra("track_ids", trackIds);
        AgentUtils.getInstance(mContext).onStartCommand(intent);
    }

    public void sendFilesDirect(long[] trackIds) {
        iLog.d(TAG, "sendFilesDirect - trackIds:" + (trackIds == null ? 0 : trackIds.length));
        Intent intent = getServiceIntent("com.samsung.accessory.goproviders.samusictransfer.service.action.SEND_DIRECT");
        intent.putExtra("track_ids", trackIds);
        AgentUtils.getInstance(mContext).onStartCommand(intent);
    }

    public void saveAuto(long[] playlistIds) {
        iLog.d(TAG, "saveAuto - ids:" + (playlistIds == null ? 0 : playlistIds.length));
        Intent intent = getServiceIntent("com.samsung.accessory.goproviders.samusictransfer.service.action.SAVE_AUTO");
        intent.putExtra("playlist_ids", playlistIds);
        AgentUtils.getInstance(mContext).onStartCommand(intent);
    }

    public void cancel() {
        TransferService transferService = AgentUtils.getInstance(mContext);
        iLog.d(TAG, "cancel transferService: " + transferService);
        // Dispatches only if a service instance already exists; otherwise the cancel is logged and
        // dropped.
        if (transferService != null) {
            Intent intent = getServiceIntent("com.samsung.accessory.goproviders.samusictransfer.service.action.CANCEL");
            AgentUtils.getInstance(mContext).onStartCommand(intent);
        }
    }

    public void retry() {
        iLog.d(TAG, "retry");
        Intent intent = getServiceIntent("com.samsung.accessory.goproviders.samusictransfer.service.action.RETRY");
        AgentUtils.getInstance(mContext).onStartCommand(intent);
    }

    public void checkFreeSpace() {
        TransferService transferService = AgentUtils.getInstance(mContext);
        iLog.d(TAG, "checkFreeSpace");
        if (transferService != null) {
            Intent intent = getServiceIntent("com.samsung.accessory.goproviders.samusictransfer.service.action.CHECK_FREE_SPACE");
            AgentUtils.getInstance(mContext).onStartCommand(intent);
        }
    }

    /**
     * If getInstanceCallback returns a service right away, the callback is registered directly.
     * The RequestAgentCallback registers it when the agent becomes available later. Agent errors
     * are ignored.
     */
    public void registerSendFilesCallback(final ICoreTransferService.IServiceSendFilesCallback callback) {
        TransferService transferService = AgentUtils.getInstanceCallback(mContext, new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 agent) {
                TransferService transferService = (TransferService) agent;
                transferService.registerSendFilesCallback(callback);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        iLog.d(TAG, "registerSendFilesCallback transferService: " + transferService);
        if (transferService != null) {
            transferService.registerSendFilesCallback(callback);
        }
    }

    /**
     * Mirrors registerSendFilesCallback: removes the callback now if a service is returned, or
     * when the agent becomes available. Errors are ignored.
     */
    public void unregisterSendFilesCallback(final ICoreTransferService.IServiceSendFilesCallback callback) {
        TransferService transferService = AgentUtils.getInstanceCallback(mContext, new SAAgentV2.RequestAgentCallback() {
            @Override
            public void onAgentAvailable(SAAgentV2 agent) {
                TransferService transferService = (TransferService) agent;
                transferService.unregisterSendFilesCallback(callback);
            }

            @Override
            public void onError(int errorCode, String message) {
            }
        });
        iLog.d(TAG, "unregisterSendFilesCallback transferService: " + transferService);
        if (transferService != null) {
            transferService.unregisterSendFilesCallback(callback);
        }

    }
}
