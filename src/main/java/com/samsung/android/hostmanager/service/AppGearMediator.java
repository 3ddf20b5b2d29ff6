package com.samsung.android.hostmanager.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface;
import com.samsung.android.hostmanager.aidl.IAppGearMediatorListener;
import com.samsung.android.hostmanager.eSimManager.ESimJSONSender;
import com.samsung.android.hostmanager.eSimManager.HMeSIMManager;
import com.samsung.android.hostmanager.utils.PrefUtils;

/**
 * The server of IAppGearMediatorInterface, bound by the action Constant.INTERFACE_APPGEARMEDIATOR:
 * another app exchanges raw eSIM JSON messages with the connected watch. While its listener is
 * registered (bypass mode), the watch's eSIM answers go to that app instead of the host manager.
 */
public class AppGearMediator extends Service {
    private final IAppGearMediatorInterface.Stub mBinder = new IAppGearMediatorInterface.Stub() {
        @Override
        public boolean isBypassModeOn() {
            return HMeSIMManager.getInstance().isAppGearMediatorListenerRegistered();
        }

        @Override
        public boolean isGearConnected() {
            return getConnectedGearID() != null;
        }

        @Override
        public String getConnectedGearID() {
            return IUHostManager.getInstance().getConnectedDeviceId();
        }

        /** The operator information that the watch's eSIM set-up started from, or null before it. */
        @Override
        public String getInitialConfiguration() {
            return PrefUtils.getPreferenceStringFromCe(AppGearMediator.this, "esim_operator_info", "operator_info_raw_data");
        }

        @Override
        public boolean registerListener(IAppGearMediatorListener listener) {
            HMeSIMManager.getInstance().setAppGearMediatorListener(listener);
            return listener != null;
        }

        @Override
        public boolean sendJSONMessageToGear(String msgJSON) {
            if (!isGearConnected()) {
                return false;
            }
            ESimJSONSender.getInstance().sendJSONMessageAppGearMediator(msgJSON);
            return true;
        }

        @Override
        public boolean unRegisterListener() {
            HMeSIMManager.getInstance().setAppGearMediatorListener(null);
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
