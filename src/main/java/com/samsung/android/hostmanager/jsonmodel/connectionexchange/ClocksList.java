package com.samsung.android.hostmanager.jsonmodel.connectionexchange;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.message.modules.Watchfaces;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The watch's watch faces of the connection exchange (MGR_CLOCKS_LIST_REQ): the list ("clocklist",
 * XML text), with the faces' setting files, images (Base64) and result files, each kind as a list
 * of file names and a list of contents of the same order.
 */
public class ClocksList extends AbstractConnectionExchangeJSONModel {
    private final String mDeviceId;
    private final String mClockList;
    private final String[] mSettingName;
    private final String[] mSettingData;
    private final String[] mImageName;
    private final String[] mImageData;
    private final String[] mResultName;
    private final String[] mResultData;

    private ClocksList(JSONObject json) {
        mDeviceId = getStringFromJson(json, "deviceid");
        mClockList = getStringFromJson(json, "clocklist");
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

    public static ClocksList fromJson(JSONObject json) {
        return new ClocksList(json);
    }

    @Override
    public String getMsgId() {
        return Watchfaces.MGR_CLOCKS_LIST_REQ.getMsgId();
    }

    @Override
    public String getDeviceId() {
        return mDeviceId;
    }

    public String getClockList() {
        return mClockList;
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
}
