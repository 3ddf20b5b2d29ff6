/*
 * Handles a clock-list message from a wearable. It parses the JSON payload into a ClocksList, then
 * uses the device's SetupManager to write the list XML and the setting, image and result files
 * into the device data folder, with a watch-face host linker call after each stage. It then checks
 * that the list file and every named image file exist, and sends a success or failure clocks-list
 * response. Finally, if no sync state is stored yet in the encrypted preferences, it broadcasts an
 * apps-icon response intent.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsoncontroller.JSONControllerUtils;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.ClocksList;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.message.MsgUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.watchface.common.WFLog;
import com.samsung.android.hostmanager.watchface.host.WatchFaceModelHostLinker;

import org.json.JSONObject;

public class HandleClockList extends JSONCommand {

    private final static String TAG = HandleClockList.class.getSimpleName();
    private final String mDeviceId;
    private final JSONObject mData;

    public HandleClockList(String deviceId, JSONObject data){
        this.mDeviceId = deviceId;
        this.mData = data;
    }

    @Override
    public boolean execute() {
        String deviceid = mDeviceId;
        // Parsing happens before the SetupManager lookup, so the debug log below shows the
        // received list even when no manager exists for this device.
        ClocksList clockslist = ClocksList.fromJson(mData);

        JSONObject msg = null;
        WFLog.dw(TAG, "HandleClockList() - clocklist : " + clockslist.getClockList());

        SetupManager setupMgr = ManagerUtils.getSetupMgr(deviceid);
        // With these starting values, a missing SetupManager leaves isClockExists false, which
        // gives a failure response.
        boolean isClockExists = false;
        boolean imageFilechecker = true;

        if (setupMgr != null) {

            setupMgr.writeFileToDeviceDataFolder("clocklist.xml", clockslist.getClockList());

            // Each linker call follows the write it relates to: the clock list after
            // clocklist.xml, the setting list after the setting files, and settings-and-results
            // after the result files.
            WatchFaceModelHostLinker.getInstance().setClockListDB();

            JSONControllerUtils.writeFileData(setupMgr, clockslist.getSettingNameStringArray(),
                    clockslist.getSettingDataStringArray(), false);

            WatchFaceModelHostLinker.getInstance().saveClockSettingList();

            // Image files are written with the final flag true, unlike settings and results. An
            // IllegalArgumentException here ends the command early: one response is sent and false
            // is returned before any result files are written.
            try {
                JSONControllerUtils.writeFileData(setupMgr, clockslist.getImageNameStringArray(),
                        clockslist.getImageDataStringArray(), true);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                WFLog.e(TAG, "fail to receive clock data, PLM issue - P150825-02308");

                msg = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_LIST_RES, deviceid, "success", 0);
                JSONSender.getInstance().sendNotSecureMessage(msg.toString());
                return false;
            }

            JSONControllerUtils.writeFileData(setupMgr, clockslist.getResultNameStringArray(),
                    clockslist.getResultDataStringArray(), false);

            WatchFaceModelHostLinker.getInstance().saveClockSettingNResultList();

            isClockExists = setupMgr.isFileExists("clocklist.xml");
            // A null image-name array counts as zero images, so the loop is skipped and
            // clocklist.xml alone decides the outcome.
            int imageCount = clockslist.getImageNameStringArray() == null ? 0
                    : clockslist.getImageNameStringArray().length;
            loop:
            for (int i = 0; i < imageCount; i++) {
                // The loop stops at the first missing image. For example, with three names where
                // the second file is absent, the flag turns false after two checks.
                if (!setupMgr.isFileExists(clockslist.getImageNameStringArray()[i])) {
                    imageFilechecker = false;
                    break loop;
                }
            }
        }

        WFLog.dw(TAG, "isClockExists : " + isClockExists + ", imageFileChecker : "
                + imageFilechecker);
        // The list file and every image must both be present for success. Each branch sends
        // exactly one response.
        if (isClockExists && imageFilechecker) {
            WFLog.d(TAG, "clock data received successfully");
            msg = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_LIST_RES, deviceid, "success", 0);
            JSONSender.getInstance().sendNotSecureMessage(msg.toString());
        } else {
            WFLog.e(TAG, "fail to receive clock data");
            msg = MsgUtil.toJSON(Watchfaces.MGR_CLOCKS_LIST_RES, deviceid, "failure", 0);
            JSONSender.getInstance().sendNotSecureMessage(msg.toString());
        }

        // no sync state stored yet
        if (FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext())
                .getSharedPreferences("bnr_deviceinfo", Context.MODE_PRIVATE).getInt("sync_required", -1) == -1) {
            // The -1 default means the sync_required key is absent. Any stored value, including 0,
            // skips this broadcast.
            BroadcastHelper
                    .sendBroadcast(HMApplication.getAppContext(), new Intent(
                            "MGR_APPS_ICON_RES"));
        }

        // Returns true on every path except the image-write exception above.
        return true;
    }

}
