package com.samsung.android.fotaagent;

import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.samsung.accessory.fotaprovider.AccessoryController;
import com.samsung.accessory.fotaprovider.controller.ConsumerInfo;
import com.samsung.accessory.fotaprovider.controller.RequestController;
import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.android.fotaagent.network.action.DeviceRegistrationAction;
import com.samsung.android.fotaagent.network.action.PushRegistrationAction;
import com.samsung.android.fotaagent.network.rest.RestRequest;
import com.samsung.android.fotaprovider.appstate.FotaProviderState;
import com.samsung.android.fotaprovider.log.Log;
import com.welveza.db.file.AccessoryInfoAdapter;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registers the device and its push id with the FOTA server. Server calls run one at a time on a
 * background thread.
 */
public class ProcessRegister {
    static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();
    private static final String SENDER_ID = "YOUR_FCM_SENDER_ID";

    /** Asks the watch for its details, then registers it with the server. */
    public void registerDeviceOnBackground() {
        ProcessFOTA.whenConnected(this::initializeDevice);
    }

    private void initializeDevice() {
        AccessoryController.getInstance().getRequestController().initializeDeviceInfo(new RequestController.RequestCallback.Result() {
            @Override
            public void onSuccess(ConsumerInfo consumerInfo) {
                new AccessoryInfoAdapter().updateAccessoryDB(consumerInfo.getAccessoryInfo());
                NETWORK.execute(ProcessRegister.this::registerDevice);
            }

            @Override
            public void onFailure(RequestError requestError) {
                Log.W("cannot initialize device info: " + requestError);
            }
        });
    }

    private void registerDevice() {
        if (!RestRequest.run(new DeviceRegistrationAction()).isSuccess()) {
            Log.W("device registration failed");
            return;
        }
        Log.I("device is registered");
        FotaProviderState.setDeviceRegisteredDB(true);
        new ProcessExtra().startPollingAlarm();
        registerPush();
    }

    /** Registers the push id unless the server already has the current one. */
    public void registerPushIfNeeded() {
        NETWORK.execute(() -> {
            if (!TextUtils.equals(getPushToken(), FotaProviderState.getPreferences().getString(FotaProviderState.KEY_PUSH_ID, null))) {
                registerPush();
            }
        });
    }

    public void updatePushId() {
        NETWORK.execute(this::registerPush);
    }

    private void registerPush() {
        String token = getPushToken();
        if (TextUtils.isEmpty(token)) {
            Log.W("no push token");
            return;
        }
        if (RestRequest.run(new PushRegistrationAction(token)).isSuccess()) {
            FotaProviderState.getPreferences().edit().putString(FotaProviderState.KEY_PUSH_ID, token).apply();
        } else {
            Log.W("push registration failed");
        }
    }

    /** Null when the push service gives no token (it is not set up, or cannot be reached). */
    private static String getPushToken() {
        try {
            return FirebaseInstanceId.getInstance().getToken(SENDER_ID, "FCM");
        } catch (IOException | IllegalStateException e) {
            Log.E("cannot get push token: " + e);
            return null;
        }
    }
}
