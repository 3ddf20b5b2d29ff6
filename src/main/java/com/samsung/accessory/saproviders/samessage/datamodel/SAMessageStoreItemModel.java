package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages that the watch asks the phone to store ("StoreGearItemMessage" for SMS, a file for
 * MMS), the phone's acknowledgement and its answer with the stored ids.
 */
public class SAMessageStoreItemModel {

    private static JSONArray array(JSONObject json, String key) {
        JSONArray array = json.optJSONArray(key);
        return array == null ? new JSONArray() : array;
    }

    public static final class PhoneNumberList {
        private final String mNumber;

        PhoneNumberList(JSONObject json) {
            mNumber = json.optString("number", "");
        }

        public String getMsgNumber() {
            return mNumber;
        }
    }

    private static List<PhoneNumberList> numbers(JSONObject json) {
        List<PhoneNumberList> list = new ArrayList<>();
        JSONArray array = array(json, "numberList");
        for (int i = 0; i < array.length(); i++) {
            list.add(new PhoneNumberList(array.optJSONObject(i)));
        }
        return list;
    }

    /** One SMS to store. */
    public static final class StoreMessageItemList implements SAModel {
        private JSONObject mJson = new JSONObject();

        @Override
        public String getAction() {
            return "StoreMessageItemList";
        }

        @Override
        public void fromJSON(String strText) throws JSONException {
            mJson = new JSONObject(strText);
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            return mJson;
        }

        public int getGearMsgId() {
            return mJson.optInt("msgid", -1);
        }

        public String getSubject() {
            return mJson.optString("subject", null);
        }

        public String getBodyText() {
            return mJson.optString("body", "");
        }

        public List<PhoneNumberList> getNumberList() {
            return numbers(mJson);
        }
    }

    public static final class StoreMessageItemModel implements SAModel {
        private long mSendId;
        private String mMsgType = "";
        private final List<StoreMessageItemList> mItems = new ArrayList<>();

        @Override
        public String getAction() {
            return "StoreGearItemMessage";
        }

        @Override
        public void fromJSON(String strText) throws JSONException {
            JSONObject json = new JSONObject(strText);
            mSendId = json.optLong("sendId", 0);
            mMsgType = json.optString("msgType", "");
            mItems.clear();
            JSONArray array = array(json, "itemList");
            for (int i = 0; i < array.length(); i++) {
                StoreMessageItemList item = new StoreMessageItemList();
                item.fromJSON(array.getJSONObject(i).toString());
                mItems.add(item);
            }
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("action", getAction());
            json.put("sendId", mSendId);
            json.put("msgType", mMsgType);
            JSONArray array = new JSONArray();
            for (StoreMessageItemList item : mItems) {
                array.put(item.toJSON());
            }
            json.put("itemList", array);
            return json;
        }

        public long getStoreItemSendId() {
            return mSendId;
        }

        public String getStoreItemMsgType() {
            return mMsgType;
        }

        public List<StoreMessageItemList> getStoreGearItemList() {
            return mItems;
        }
    }

    public static final class FileListInSlide {
        private final JSONObject mJson;

        FileListInSlide(JSONObject json) {
            mJson = json;
        }

        public String getFileName() {
            return mJson.optString("fileName", "");
        }

        public String getFileType() {
            return mJson.optString("fileType", "");
        }

        public String getFileData() {
            return mJson.optString("fileData", "");
        }
    }

    private static List<FileListInSlide> files(JSONObject json) {
        List<FileListInSlide> list = new ArrayList<>();
        JSONArray array = array(json, "fileList");
        for (int i = 0; i < array.length(); i++) {
            list.add(new FileListInSlide(array.optJSONObject(i)));
        }
        return list;
    }

    public static final class Slide {
        private final JSONObject mJson;

        Slide(JSONObject json) {
            mJson = json;
        }

        public int getDuration() {
            return mJson.optInt("duration", 5000);
        }

        public String getText() {
            return mJson.optString("text", "");
        }

        public int getFileNum() {
            return array(mJson, "fileList").length();
        }

        public List<FileListInSlide> getFileListInSlide() {
            return files(mJson);
        }
    }

    public static final class AttachmentList {
        private final JSONObject mJson;

        AttachmentList(JSONObject json) {
            mJson = json == null ? new JSONObject() : json;
        }

        public int getFileNumber() {
            return array(mJson, "fileList").length();
        }

        public List<FileListInSlide> getFileList() {
            return files(mJson);
        }
    }

    /** One MMS to store: its slides and its attachments outside the slides. */
    public static final class StoreMMSMessageItemList {
        private final JSONObject mJson;

        StoreMMSMessageItemList(JSONObject json) {
            mJson = json;
        }

        public int getGearMsgId() {
            return mJson.optInt("msgid", -1);
        }

        public int getLayoutOrder() {
            return mJson.optInt("layoutOrder", 0);
        }

        public String getSubject() {
            return mJson.optString("subject", null);
        }

        public int getSlideNum() {
            return array(mJson, "slideList").length();
        }

        public List<PhoneNumberList> getNumberList() {
            return numbers(mJson);
        }

        public List<Slide> getSlideList() {
            List<Slide> list = new ArrayList<>();
            JSONArray array = array(mJson, "slideList");
            for (int i = 0; i < array.length(); i++) {
                list.add(new Slide(array.optJSONObject(i)));
            }
            return list;
        }

        public AttachmentList getAttachmentList() {
            return new AttachmentList(mJson.optJSONObject("attachmentList"));
        }
    }

    public static final class StoreMMSMessageItemModel {
        private final List<StoreMMSMessageItemList> mItems = new ArrayList<>();

        public void fromJSON(String strText) throws JSONException {
            JSONArray array = array(new JSONObject(strText), "itemList");
            mItems.clear();
            for (int i = 0; i < array.length(); i++) {
                mItems.add(new StoreMMSMessageItemList(array.getJSONObject(i)));
            }
        }

        public List<StoreMMSMessageItemList> getStoreGearItemList() {
            return mItems;
        }
    }

    /** The phone id given to one stored message; -1 (or 0 for SMS) when storing failed. */
    public static final class ResultRespondList implements SAModel {
        private final int mGearMsgId;
        private final long mPhoneMsgId;
        private final String mMsgType;

        public ResultRespondList(int gearMsgId, long phoneMsgId, String msgType) {
            mGearMsgId = gearMsgId;
            mPhoneMsgId = phoneMsgId;
            mMsgType = msgType;
        }

        @Override
        public String getAction() {
            return "ResultRespondList";
        }

        @Override
        public void fromJSON(String strText) {
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgid", mGearMsgId);
            json.put("itemId", mPhoneMsgId);
            json.put("msgType", mMsgType);
            return json;
        }
    }

    public static final class RespondStoreMessageItem implements SAModel {
        private final long mSendId = System.nanoTime();
        private List<ResultRespondList> mResults = new ArrayList<>();

        @Override
        public String getAction() {
            return "RespondStoreGearItemMessage";
        }

        @Override
        public void fromJSON(String strText) {
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("action", getAction());
            json.put("sendId", mSendId);
            JSONArray array = new JSONArray();
            for (ResultRespondList result : mResults) {
                array.put(result.toJSON());
            }
            json.put("resultList", array);
            return json;
        }

        public long getSendId() {
            return mSendId;
        }

        public List<ResultRespondList> getResultStoreMessageItemList() {
            return mResults;
        }

        public void setResultStoreMessageItemList(List<ResultRespondList> results) {
            mResults = results;
        }
    }

    /** Tells the watch that its store request with this send id arrived. */
    public static final class NotiStoreMessageItemAck implements SAModel {
        private final long mSendId;

        public NotiStoreMessageItemAck(long sendId) {
            mSendId = sendId;
        }

        @Override
        public String getAction() {
            return "NotiStoreGearItemMessageAck";
        }

        @Override
        public void fromJSON(String strText) {
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("action", getAction());
            json.put("sendId", mSendId);
            return json;
        }
    }
}
