package com.samsung.android.hostmanager.pm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.jsoncontroller.JSONController;
import com.samsung.android.hostmanager.jsoncontroller.JSONReceiver2;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.service.IUHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.utils.PMUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The package manager of one connected watch (PMUtils.getPMInstance): an install sends the app's
 * file to the watch over the link, a removal or a launch sends the request; the external install
 * handler hears of each step, and of its result when the watch answers. The watch's app list, with
 * versions, is the one that it reported.
 */
public class WearablePackageManager implements IPackageManager {
    private static final String TAG = "WearablePackageManager";
    private final String mDeviceId;
    private Handler mExternalInstallHandler;

    public WearablePackageManager(String deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public void setExternalInstallHandler(Handler handler) {
        mExternalInstallHandler = handler;
    }

    @Override
    public Handler getExternalInstallHandler() {
        return mExternalInstallHandler;
    }

    /** An app without a readable file fails at once with -1; else it goes to the watch. */
    @Override
    public void installApp(IWearableApplication application) {
        String packageName = application.getPackageName();
        report(1986, packageName, 0);
        String path = application.getDownloadedPath();
        if (path == null || !new File(path).isFile()) {
            Log.e(TAG, "installApp: no file for " + packageName + " at " + path);
            report(1981, packageName, -1);
            return;
        }
        JSONSender.getInstance().sendFileViaBT(
                JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WAPP_INSTALL_REQ, mDeviceId, packageName).toString(), path, mDeviceId);
    }

    @Override
    public void executeApp(String packageName) {
        JSONSender.getInstance().sendNotSecureMessage(
                JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WAPP_EXECUTE_REQ, mDeviceId, packageName).toString());
    }

    @Override
    public void uninstallApp(String appId, String packageName, int fromWhere, boolean keepData) {
        Log.d(TAG, "uninstallApp " + packageName + " from " + fromWhere);
        report(2500, packageName, 0);
        JSONSender.getInstance().sendNotSecureMessage(
                JSONUtil.toJSON(JSONUtil.HMMessage.MGR_WAPP_UNINSTALL_REQ, mDeviceId, packageName).toString());
    }

    /**
     * The watch's answers to the requests above ("packageName", and "result": 0 done, else the watch's error),
     * reported to the package manager of the watch that answered.
     */
    public static final JSONReceiver2 ANSWERS = new JSONReceiver2() {
        @Override
        public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap() {
            for (JSONUtil.HMMessage answer : new JSONUtil.HMMessage[] {JSONUtil.HMMessage.MGR_WAPP_INSTALL_RES,
                    JSONUtil.HMMessage.MGR_WAPP_EXECUTE_RES, JSONUtil.HMMessage.MGR_WAPP_UNINSTALL_RES}) {
                mMessageMap.put(answer.getMsgId(), JSONController.WorkType.CURRENT_THREAD);
            }
            return mMessageMap;
        }

        @Override
        public void onDataAvailable(String deviceId, String msgId, String json, JSONObject jsonObj) {
            String packageName = jsonObj.optString("packageName");
            int result = jsonObj.optInt("result", -1);
            WearablePackageManager pm = (WearablePackageManager) PMUtils.getPMInstance(deviceId);
            if (pm == null) {
                return;
            }
            if (JSONUtil.HMMessage.MGR_WAPP_INSTALL_RES.getMsgId().equals(msgId)) {
                pm.report(1981, packageName, result);
                if (result == 0) {
                    IUHostManager.getInstance().onGearAppsInstall(packageName);
                }
            } else if (JSONUtil.HMMessage.MGR_WAPP_EXECUTE_RES.getMsgId().equals(msgId)) {
                pm.report(2505, packageName, result);
            } else {
                pm.report(2504, packageName, result);
            }
        }
    };

    /** The version of the watch app packageName, or null when the watch has no such app. */
    @Override
    public String getWGTOnlyVersionName(String packageName) {
        for (MyAppsSetup app : IUHostManager.getInstance().getMyAppsSetup(mDeviceId)) {
            if (app.getPackageName() != null && app.getPackageName().equals(packageName)) {
                return app.getVersion();
            }
        }
        return null;
    }

    private void report(int what, String packageName, int returnCode) {
        Handler handler = mExternalInstallHandler;
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putString("hPackageName", packageName);
        data.putInt("returnCode", returnCode);
        msg.setData(data);
        handler.sendMessage(msg);
    }
}
