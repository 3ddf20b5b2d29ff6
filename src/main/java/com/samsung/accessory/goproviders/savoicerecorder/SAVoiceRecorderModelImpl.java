package com.samsung.accessory.goproviders.savoicerecorder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The voice memo messages between the watch and this phone, each a JSON object with its msgId
 * (SAVoiceRecorderJSONModel) and its own fields.
 */
public class SAVoiceRecorderModelImpl {

    /** This phone's auto-transfer setting (SAVoiceRecorderSettings: 0 always, 1 only while charging, 2 off). */
    public static class AutoTransferResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        private final int mAutoTransfer;

        public AutoTransferResMsg(int autoTransfer) {
            mMessageId = SAVoiceRecorderJSONModel.VOICEMEMO_AUTOTRANSFER_RESP;
            mAutoTransfer = autoTransfer;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = (JSONObject) super.toJSON();
            obj.put("autoTransfer", mAutoTransfer);
            return obj;
        }
    }

    /** The watch: how many files it is about to send. */
    public static class TransferCntResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        private int mTransferFileCount;

        @Override
        public Object fromJSON(Object jsonObject) throws JSONException {
            JSONObject obj = (JSONObject) super.fromJSON(jsonObject);
            mTransferFileCount = obj.getInt("transferFileCount");
            return obj;
        }

        public int getTransferFileCount() {
            return mTransferFileCount;
        }
    }

    /** This phone is ready: the watch may send its files. */
    public static class TransferOkReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        public TransferOkReqMsg() {
            mMessageId = SAVoiceRecorderJSONModel.VOICEMEMO_TRANSFEROK_RQST;
        }
    }

    /** The user asked to transfer the watch's memos now. */
    public static class TransferNowReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        public TransferNowReqMsg() {
            mMessageId = SAVoiceRecorderJSONModel.VOICEMEMO_TRANSFERNOW_RQST;
        }
    }

    /** The watch: size and name of the next file, with its speech-to-text if it has one. */
    public static class TransferFileSizeReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        private long mTransferFileSize;
        private String mTransferFilePath;
        private String mSttData;

        @Override
        public Object fromJSON(Object jsonObject) throws JSONException {
            JSONObject obj = (JSONObject) super.fromJSON(jsonObject);
            mTransferFileSize = obj.getLong("transferFileSize");
            mTransferFilePath = obj.optString("transferFilePath", null);
            mSttData = obj.optString("sttData", null);
            return obj;
        }

        public long getTransferFileSize() {
            return mTransferFileSize;
        }

        public String getTransferFilePath() {
            return mTransferFilePath;
        }

        public String getSttData() {
            return mSttData;
        }
    }

    /** This phone's free space for the file (negative when it does not fit). */
    public static class TransferAvalableMemoryResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        private final String mTransferFilePath;
        private final long mAvailableMemory;

        public TransferAvalableMemoryResMsg(String transferFilePath, long availableMemory) {
            mMessageId = SAVoiceRecorderJSONModel.VOICEMEMO_TRANSFERFILESIZE_RESP;
            mTransferFilePath = transferFilePath;
            mAvailableMemory = availableMemory;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = (JSONObject) super.toJSON();
            obj.put("transferFilePath", mTransferFilePath);
            obj.put("availableMemory", mAvailableMemory);
            return obj;
        }
    }

    /** The watch has nothing new: how many files it keeps. */
    public static class TransferNoFilesResMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        private int mStoredFileCount;

        @Override
        public Object fromJSON(Object jsonObject) throws JSONException {
            JSONObject obj = (JSONObject) super.fromJSON(jsonObject);
            mStoredFileCount = obj.getInt("storedFileCount");
            return obj;
        }

        public int getStoredFileCount() {
            return mStoredFileCount;
        }
    }

    public static class VersionCheckReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        public VersionCheckReqMsg() {
            mMessageId = SAVoiceRecorderJSONModel.VOICEMEMO_VERSION_CHECK_RQST;
        }
    }

    /** The text that this phone converted from a recording, for the watch. */
    public static class ConvertDataTransferReqMsg extends SAVoiceRecorderJSONModel.JsonSerializable {
        private final String mFileName;
        private final String mTextData;

        public ConvertDataTransferReqMsg(String fileName, String textData) {
            mMessageId = SAVoiceRecorderJSONModel.VOICEMEMO_SEND_CONVERT_DATA_REQUEST;
            mFileName = fileName;
            mTextData = textData;
        }

        @Override
        public Object toJSON() throws JSONException {
            JSONObject obj = (JSONObject) super.toJSON();
            obj.put("fileName", mFileName);
            obj.put("textData", mTextData);
            return obj;
        }
    }

    /** This phone takes the watch's emergency recordings. */
    public static class EmergencyRespJson extends SAVoiceRecorderJSONModel.JsonSerializable {
        public EmergencyRespJson() {
            mMessageId = SAVoiceRecorderJSONModel.VOICEMEMO_EMERGENCY_RESP;
        }
    }
}
