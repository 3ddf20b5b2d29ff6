package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The MMS that the watch composed and sent over as a file: recipients, text and attachments (each
 * in Base64).
 */
public class SAMessageSendMmsModel {

    public static final class PhoneNumberList {
        private final String mNumber;

        PhoneNumberList(JSONObject json) {
            mNumber = json.optString("number", "");
        }

        public String getMsgNumber() {
            return mNumber;
        }
    }

    public static final class FileList {
        private final String mFileName;
        private final String mFileType;
        private final String mFileData;

        FileList(JSONObject json) {
            mFileName = json.optString("fileName", "");
            mFileType = json.optString("fileType", "");
            mFileData = json.optString("fileData", "");
        }

        public String getFileName() {
            return mFileName;
        }

        public String getFileType() {
            return mFileType;
        }

        public String getFileData() {
            return mFileData;
        }
    }

    public static final class AttachmentList {
        private final List<FileList> mFiles = new ArrayList<>();

        AttachmentList(JSONObject json) {
            JSONArray files = json == null ? null : json.optJSONArray("fileList");
            for (int i = 0; files != null && i < files.length(); i++) {
                mFiles.add(new FileList(files.optJSONObject(i)));
            }
        }

        public int getFileNumber() {
            return mFiles.size();
        }

        public List<FileList> getFileList() {
            return mFiles;
        }
    }

    public static final class RequsestSendMmsModel implements SAModel {
        private long mSendId;
        private int mMsgId;
        private int mSimId;
        private String mRecipients;
        private String mBody;
        private String mCorrelationTag;
        private String mObjectId;
        private String mCreator;
        private final List<PhoneNumberList> mNumbers = new ArrayList<>();
        private AttachmentList mAttachments = new AttachmentList(null);

        @Override
        public String getAction() {
            return "send_mms_message";
        }

        @Override
        public void fromJSON(String strText) throws JSONException {
            JSONObject json = new JSONObject(strText);
            mSendId = json.optLong("sendId", 0);
            mMsgId = json.optInt("msgid", 0);
            mSimId = json.optInt("simId", -1);
            mRecipients = json.optString("recipients", "");
            mBody = json.optString("body", "");
            mCorrelationTag = json.optString("correlationTag", null);
            mObjectId = json.optString("objectId", null);
            mCreator = json.optString("creator", null);
            JSONArray numbers = json.optJSONArray("numberList");
            mNumbers.clear();
            for (int i = 0; numbers != null && i < numbers.length(); i++) {
                mNumbers.add(new PhoneNumberList(numbers.getJSONObject(i)));
            }
            mAttachments = new AttachmentList(json.optJSONObject("attachmentList"));
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("action", getAction());
            json.put("sendId", mSendId);
            json.put("msgid", mMsgId);
            json.put("recipients", mRecipients);
            json.put("body", mBody);
            return json;
        }

        public long getSendId() {
            return mSendId;
        }

        public int getMsgId() {
            return mMsgId;
        }

        public int getSimId() {
            return mSimId;
        }

        public String getRecipients() {
            return mRecipients;
        }

        public String getBody() {
            return mBody;
        }

        public String getCorrelationTag() {
            return mCorrelationTag;
        }

        public String getObjectId() {
            return mObjectId;
        }

        public String getCreator() {
            return mCreator;
        }

        public List<PhoneNumberList> getNumberList() {
            return mNumbers;
        }

        public AttachmentList getAttachmentList() {
            return mAttachments;
        }
    }
}
