package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import android.util.Log;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The watch's text-to-speech engines of the connection exchange (MGR_TTS_LIST_REQ): the list
 * ("ttslist", XML text), with the engines' setting files, images (Base64) and result files, each
 * kind as a list of file names and a list of contents of the same order.
 */
public class TTSList extends AbstractConnectionExchangeJSONModel {
    private final String mDeviceId;
    private final String mTTSList;
    private final String[] mSettingName;
    private final String[] mSettingData;
    private final String[] mImageName;
    private final String[] mImageData;
    private final String[] mResultName;
    private final String[] mResultData;

    private TTSList(JSONObject json) {
        mDeviceId = getStringFromJson(json, "deviceid");
        mTTSList = getStringFromJson(json, "ttslist");
        mSettingName = getArray(json, "setting_name");
        mSettingData = getArray(json, "setting_data");
        mImageName = getArray(json, "image_name");
        mImageData = getArray(json, "image_data");
        mResultName = getArray(json, "result_name");
        mResultData = getArray(json, "result_data");
    }

    private static String[] getArray(JSONObject json, String key) {
        JSONArray array = getJSONArrayFromJson(json, key);
        return array == null ? null : JSONUtil.getStringArray(array);
    }

    public static TTSList fromJson(JSONObject json) {
        return new TTSList(json);
    }

    @Override
    public String getMsgId() {
        return JSONUtil.HMMessage.MGR_TTS_LIST_REQ.getMsgId();
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    public String getTTSList() {
        return mTTSList;
    }

    public String[] getSettingNameStringArray() {
        return mSettingName;
    }

    public String[] getSettingDataStringArray() {
        return mSettingData;
    }

    public String[] getImageNameStringArray() {
        return mImageName;
    }

    public String[] getImageDataStringArray() {
        return mImageData;
    }

    public String[] getResultNameStringArray() {
        return mResultName;
    }

    public String[] getResultDataStringArray() {
        return mResultData;
    }

    public void printSettingList(String tag) {
        Log.d(tag, "setting files: " + Arrays.toString(mSettingName));
    }

    public void printImageList(String tag) {
        Log.d(tag, "image files: " + Arrays.toString(mImageName));
    }

    public void printResultList(String tag) {
        Log.d(tag, "result files: " + Arrays.toString(mResultName));
    }
}
