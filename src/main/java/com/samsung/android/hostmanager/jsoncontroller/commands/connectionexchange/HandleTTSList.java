/*
 * Stores a TTS list sent by a wearable. It writes the raw ttslist string to ttslist.xml, then each
 * setting file and Base64-decoded image file, then the result files, all into the device data
 * folder via the device's SetupManager. It then checks that ttslist.xml and every named image
 * exist, sends a success or failure TTS-list response, and returns true.
 */
package com.samsung.android.hostmanager.jsoncontroller.commands.connectionexchange;

import android.util.Base64;

import com.samsung.android.hostmanager.jsoncontroller.JSONControllerUtils;
import com.samsung.android.hostmanager.jsoncontroller.commands.JSONCommand;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.jsonmodel.connectionexchange.TTSList;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.utils.Log;

import org.json.JSONObject;

public class HandleTTSList extends JSONCommand {

    private final static String TAG = HandleTTSList.class.getSimpleName();
    private final String mDeviceId;
    private final JSONObject mData;

    public HandleTTSList(String deviceId, JSONObject data){
        this.mDeviceId = deviceId;
        this.mData = data;
    }


    @Override
    public boolean execute() {
        TTSList ttsList = TTSList.fromJson(mData);
        Log.d(TAG, "handleTTSList() TTSlist = " + ttsList.getTTSList());
        // The XML file is written from the raw ttslist field read straight from the payload, not
        // from the parsed TTSList.
        String mListString = (String)JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_TTS_LIST_REQ, mData, "ttslist");
        ttsList.printSettingList(TAG);
        ttsList.printImageList(TAG);
        ttsList.printResultList(TAG);

        SetupManager setupMgr = ManagerUtils.getSetupMgr(mDeviceId);
        setupMgr.writeFileToDeviceDataFolder("ttslist.xml", mListString);

        // Settings and images are written only when both name arrays exist and have equal length,
        // because one index i reads both. Otherwise these files are skipped, and the existence
        // check below decides the response.
        if(ttsList.getSettingNameStringArray() != null && ttsList.getImageNameStringArray() != null &&
                ttsList.getSettingNameStringArray().length == ttsList.getImageNameStringArray().length){
            Log.d(TAG, "handleTTSList() setting_name.length = " + ttsList.getSettingNameStringArray().length);
            int length = ttsList.getSettingNameStringArray().length;

            for (int i = 0; i < length; i++) {
                // A setting name equal to the literal string null marks an entry with no setting
                // file. Its image is still written.
                if(!ttsList.getSettingNameStringArray()[i].equals("null")){
                    android.util.Log.d(TAG, "handleTTSList() TTS : have setting file");
                    setupMgr.writeFileToDeviceDataFolder(ttsList.getSettingNameStringArray()[i], ttsList.getSettingDataStringArray()[i]);
                }

                // Flag 0 is Base64.DEFAULT. The decoded bytes are written as the image file under
                // the matching name.
                byte[] mImageBuffer = Base64.decode(ttsList.getImageDataStringArray()[i], 0);
                setupMgr.writeFileToDeviceDataFolder(ttsList.getImageNameStringArray()[i], mImageBuffer);
            }
        }

        // Result files are written even when the setting and image block above was skipped.
        JSONControllerUtils.writeFileData(setupMgr, ttsList.getResultNameStringArray(),
                ttsList.getResultDataStringArray(), false);

        boolean isTTSExists = setupMgr.isFileExists("ttslist.xml");
        boolean imageFilechecker = true;

        // A null image-name array counts as zero images, so the check passes. A non-null array
        // whose files were skipped above fails on its first missing file.
        int imageCount = ttsList.getImageNameStringArray() == null ? 0 : ttsList.getImageNameStringArray().length;
        for (int i = 0; i < imageCount; i++) {
            if (!setupMgr.isFileExists(ttsList.getImageNameStringArray()[i])) {
                imageFilechecker = false;
                break;
            }
        }

        JSONObject msg = null;
        Log.d(TAG, "handleTTSList() isTTSExists-" + isTTSExists + ", imageFilechecker-"
                + imageFilechecker);
        // Exactly one response, success or failure, is sent per call.
        if (isTTSExists && imageFilechecker) {
            Log.d(TAG, "handleTTSList() TTS data received successfully");
            Log.d(TAG, "handleTTSList() COPYING setting files to SD card..");
            msg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_TTS_LIST_RES, mDeviceId, "success", 0);
            JSONSender.getInstance().sendNotSecureMessage(msg.toString());
        } else {
            Log.d(TAG, "handleTTSList() fail to receive TTS data");
            msg = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_TTS_LIST_RES, mDeviceId, "failure", 0);
            JSONSender.getInstance().sendNotSecureMessage(msg.toString());
        }

        return true;
    }


}
