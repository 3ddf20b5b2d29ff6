/*
 * Defines the JSON messages exchanged during gallery image transfer, each a nested class that
 * builds an org.json object on the way out and, for most, reads one on the way in. All of them
 * extend FileTransferMessage, which holds the shared transaction id; each toJSON writes "msgId"
 * and adds "tID" only when that id differs from -1. Incoming data is parsed by fromJSON or, for
 * the two command messages, by a JSONObject constructor. A missing or non-numeric "tID" is
 * swallowed, leaving the id at -1, while other required keys throw JSONException. The list and
 * face messages use small inner helper classes to turn each image or rectangle into its own JSON
 * object.
 */
package com.samsung.accessory.goproviders.sagallery.datamodel;

import android.graphics.Rect;
import android.util.Log;

import com.samsung.accessory.goproviders.sagallery.data.SAGalleryLocalImage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAGalleryTransferServiceImpl {
    private static final String TAG = SAGalleryTransferServiceImpl.class.getSimpleName();

    public static final int SACAMERA_CHANNEL_ID = 4444;

    // data classes for transfer service
    public static class GalleryTransferCmdReqMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        private String mCommand = null;
        private final String mMsgId = "gallerytransfer-cmd-req";

        public String getCommand() {
            return mCommand;
        }

        public GalleryTransferCmdReqMsg(String command) {
            mCommand = command;
        }

        /**
         * A null object leaves the command null and the id unknown; a missing "key" throws
         * JSONException to the caller.
         */
        public GalleryTransferCmdReqMsg(JSONObject jsonObj) throws JSONException {
            if (jsonObj != null) {
                try {
                    // Optional field: any failure here, such as an absent key, is ignored and the
                    // transaction id stays -1.
                    mTransactionId = jsonObj.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
                } catch (Exception e) {
                    // do nothing
                }

                mCommand = jsonObj.getString("key");
            }
        }

        /**
         * Empty; incoming requests are parsed by the JSONObject constructor above.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
        }

        /**
         * Command "x" with id 7 yields an object holding msgId gallerytransfer-cmd-req, tID 7 and
         * key "x"; with id -1 the tID entry is left out.
         */
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", mMsgId);

            // Transaction id
            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                jsonObj.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }
            jsonObj.put("key", mCommand);

            return jsonObj;
        }
    }

    /**
     * Response counterpart of the request above, with the same layout and parsing; it differs only
     * in its fixed msgId.
     */
    public static class GalleryTransferCmdResMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        private String mCommand = null;
        private final String mMsgId = "gallerytransfer-cmd-res";

        public GalleryTransferCmdResMsg(String command) {
            mCommand = command;
        }

        public GalleryTransferCmdResMsg(JSONObject jsonObj) throws JSONException {
            if (jsonObj != null) {
                try {
                    mTransactionId = jsonObj.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
                } catch (Exception e) {
                    // do nothing
                }

                mCommand = jsonObj.getString("key");
            }
        }

        public void fromJSON(Object jsonObj) throws JSONException {
        }

        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", mMsgId);

            // Transaction id
            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                jsonObj.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }
            jsonObj.put("key", mCommand);

            return jsonObj;
        }
    }

    /**
     * Base for every message here; mTransactionId is package-visible so each subclass's parser
     * assigns it directly.
     */
    public static abstract class FileTransferMessage {
        public static final String FLD_TRANSACTION_ID = "tID";
        /**
         * Sentinel for "no transaction id"; toJSON methods omit "tID" while the id equals it, so
         * explicitly setting -1 also drops the field.
         */
        public static final int TRANSACTION_ID_UNKNOWN = -1;
        int mTransactionId = TRANSACTION_ID_UNKNOWN;

        public void setTransactionId(int transactionId) {
            mTransactionId = transactionId;
        }

        public int getTransactionId() {
            return mTransactionId;
        }
    }

    /**
     * Carries a result string, a reason and a list of images reduced to path and size; its
     * outgoing JSON also holds a version number.
     */
    public static class AutoSyncListMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        public static final String LIST = "list";
        public static final String VERSION = "version";
        public static final String IMAGE_PATH = "filename";
        public static final String IMAGE_SIZE = "size";
        String mMessageId = "";

        public static final String VALUE_RESULT_SUCCESS = "success";
        public static final String VALUE_RESULT_ENABLE = "enable";
        public static final String VALUE_RESULT_DISABLE = "disable";

        public static final String RESULT = "result";
        public static final String REASON = "reason";

        protected String mResult;
        protected String mReason;
        private int mVersion;
        private List<SAGalleryLocalImage> mImages;

        public List<SAGalleryLocalImage> getImages() {
            return mImages;
        }

        public String getResult() {
            return mResult;
        }

        public AutoSyncListMsg(String messageId) {
            this.mMessageId = messageId;
        }

        /**
         * Copies the given list into a new ArrayList, so later changes to the caller's list do not
         * alter this message; a null list yields an empty one. The version is set to 3 only in
         * this constructor.
         */
        public AutoSyncListMsg(String messageId, String result, String reason, List<SAGalleryLocalImage> list) {
            this.mMessageId = messageId;
            this.mResult = result;
            this.mReason = reason;
            this.mVersion = 3;
            mImages = new ArrayList<SAGalleryLocalImage>();
            if (list != null) {
                mImages.addAll(list);
            }
        }

        /**
         * Inner, non-static helper, so each instance belongs to an AutoSyncListMsg; it maps one
         * image to and from a JSON object holding only "filename" (the path) and "size".
         */
        public class JSONImage extends SAGalleryLocalImage {

            /**
             * Used as a factory on a throwaway instance: returns a new JSONImage with just the
             * path and size of the given image, so any other fields are dropped.
             */
            public JSONImage makeJSON(SAGalleryLocalImage image) {
                JSONImage json = new JSONImage();
                json.path = image.path;
                json.size = image.size;
                return json;
            }

            /**
             * Both keys are required; a missing "filename" or "size" throws JSONException and
             * aborts the whole list parse.
             */
            public void fromJSON(JSONObject jsonObj) throws JSONException {
                path = jsonObj.getString(AutoSyncListMsg.IMAGE_PATH);
                size = jsonObj.getLong(AutoSyncListMsg.IMAGE_SIZE);
            }

            public JSONObject toJSON() throws JSONException {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(AutoSyncListMsg.IMAGE_SIZE, size);
                jsonObj.put(AutoSyncListMsg.IMAGE_PATH, path);
                return jsonObj;
            }
        }

        /**
         * Requires "msgId" and "result". A result of "disable", in any letter case, returns before
         * the list is read, so the images keep their earlier value, which is null after the
         * one-argument constructor.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;
            mMessageId = json.getString("msgId");
            try {
                mTransactionId = json.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception e) {
                //Do nothing
            }
            mResult = json.getString(RESULT);
            if (mResult.equalsIgnoreCase(VALUE_RESULT_DISABLE)) {
                return;
            }

            // Past the disable check "list" is required, and each entry becomes a JSONImage added
            // in array order.
            JSONArray jsonArray = json.getJSONArray(LIST);
            mImages = new ArrayList<SAGalleryLocalImage>();
            Log.i(TAG, "AutoSyncListMsg fromJSON - list size : " + jsonArray.length());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONImage image = new JSONImage();
                image.fromJSON(jsonArray.getJSONObject(i));
                mImages.add(image);
            }
        }

        /**
         * Writes result, reason, a "list" array with one object per image in list order, and the
         * version; two images give a two-entry array.
         */
        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMessageId);

            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                json.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }

            json.put(RESULT, mResult);
            json.put(REASON, mReason);
            JSONArray jsonArray = new JSONArray();
            JSONImage jsonImageMaker = new JSONImage();
            Log.i(TAG, "AutoSyncListMsg toJSON - list size : " + mImages.size());
            for (SAGalleryLocalImage image : mImages) {
                JSONObject jsonImage = jsonImageMaker.makeJSON(image).toJSON();
                jsonArray.put(jsonImage);
            }
            json.put(LIST, jsonArray);
            json.put(VERSION, mVersion);
            return json;
        }
    }

    /**
     * Same wire format and parsing as AutoSyncListMsg; only the msgId supplied by the caller tells
     * the two apart.
     */
    public static final class DuplicateListMsg extends AutoSyncListMsg implements SAGalleryJSONModel.JsonSerializable {

        public DuplicateListMsg(String messageId) {
            super(messageId);
        }

        public DuplicateListMsg(String messageId, String result, String reason, List<SAGalleryLocalImage> list) {
            super(messageId, result, reason, list);
        }
    }

    /**
     * Outbound message describing the faces in one image: its name, orientation, width, height,
     * face count and face rectangles.
     */
    public static final class FaceListMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        private String mMessageId = "";
        private String mFileName;
        /**
         * Orientation, width, height and count are kept and sent as strings, not numbers.
         */
        private String mFileOrientation;
        private String mFileWidth;
        private String mFileHeight;
        private String mCount;
        private List<Rect> mFaceList;

        public static final String IMAGE_NAME = "filename";
        public static final String IMAGE_ORIENTATION = "orientation";
        public static final String IMAGE_WIDTH = "width";
        public static final String IMAGE_HEIGHT = "height";
        public static final String FACE_COUNT = "count";
        public static final String LIST = "list";
        public static final String POS_LEFT = "pos_left";
        public static final String POS_TOP = "pos_top";
        public static final String POS_RIGHT = "pos_right";
        public static final String POS_BOTTOM = "pos_bottom";

        /**
         * Inner helper that copies a Rect's four edges and writes them under pos_left, pos_top,
         * pos_right and pos_bottom.
         */
        public class JSONRect {
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;

            public JSONObject toJSON() throws JSONException {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(FaceListMsg.POS_LEFT, this.left);
                jsonObj.put(FaceListMsg.POS_TOP, this.top);
                jsonObj.put(FaceListMsg.POS_RIGHT, this.right);
                jsonObj.put(FaceListMsg.POS_BOTTOM, this.bottom);
                return jsonObj;
            }

            public JSONRect makeJSON(Rect rect) {
                JSONRect json = new JSONRect();
                json.left = rect.left;
                json.top = rect.top;
                json.right = rect.right;
                json.bottom = rect.bottom;
                return json;
            }
        }

        /**
         * The count comes from the list: null gives "0", and three rectangles give "3". The
         * rectangles are copied into a new list.
         */
        public FaceListMsg(String fileName, String orientation, String width, String height, List<Rect> faceList) {
            mMessageId = "gallerytransfer-send-face-data";
            mFileName = fileName;
            mFileOrientation = orientation;
            mFileWidth = width;
            mFileHeight = height;
            mCount = "0";
            mFaceList = new ArrayList<Rect>();
            if (faceList != null) {
                mCount = String.valueOf(faceList.size());
                mFaceList.addAll(faceList);
            }
        }

        /**
         * Empty, so this message is never filled from JSON.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMessageId);

            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                json.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }

            json.put(FaceListMsg.IMAGE_NAME, mFileName);
            json.put(FaceListMsg.IMAGE_ORIENTATION, mFileOrientation);
            json.put(FaceListMsg.IMAGE_WIDTH, mFileWidth);
            json.put(FaceListMsg.IMAGE_HEIGHT, mFileHeight);
            json.put(FaceListMsg.FACE_COUNT, mCount);
            JSONArray jsonArray = new JSONArray();
            JSONRect jsonRect = new JSONRect();
            // The "list" key is always written, as an empty array when there are no faces.
            if (mFaceList != null && !mFaceList.isEmpty()) {
                for (Rect rect : mFaceList) {
                    JSONObject jsonImage = jsonRect.makeJSON(rect).toJSON();
                    jsonArray.put(jsonImage);
                }
            }
            json.put(FaceListMsg.LIST, jsonArray);
            return json;
        }
    }

    /**
     * Request with a fixed default msgId and no payload beyond the optional transaction id;
     * fromJSON replaces the msgId with the received one.
     */
    public static final class TransferAutoStartReqMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        String mMessageId = "";

        public TransferAutoStartReqMsg() {
            this.mMessageId = "gallerytransfer-start-req";
        }

        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;
            mMessageId = json.getString("msgId");
            try {
                mTransactionId = json.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception e) {
                //Do nothing
            }
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                json.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }
            return json;
        }
    }

    /**
     * Start indication with the same shape as the auto-start request; only its default msgId
     * differs.
     */
    public static final class TransferStartMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        String mMessageId = "";

        public TransferStartMsg() {
            this.mMessageId = "gallerytransfer-send-start-ind";
        }

        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;
            mMessageId = json.getString("msgId");
            try {
                mTransactionId = json.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception e) {
                //Do nothing
            }
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                json.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }
            return json;
        }
    }

    /**
     * End message whose msgId comes from the caller; when parsing, "count" is required and its
     * absence throws JSONException.
     */
    public static final class TransferEndMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        public static final String COUNT = "count";
        String mMessageId = "";
        int mCount = 0;

        public TransferEndMsg(String messageId, int count) {
            this.mMessageId = messageId;
            this.mCount = count;
        }

        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;
            mMessageId = json.getString("msgId");
            try {
                mTransactionId = json.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception e) {
                //Do nothing
            }
            mCount = json.getInt(COUNT);
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMessageId);

            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                json.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }

            json.put(COUNT, mCount);
            return json;
        }
    }

    /**
     * Stop or cancel message whose msgId comes from the caller; the one-argument constructor
     * leaves the reason as an empty string, which toJSON still writes.
     */
    public static final class TransferStopCancelMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        String mMessageId = "";
        String mReason = "";

        public static final String REASON = "reason";

        public TransferStopCancelMsg(String messageId) {
            this.mMessageId = messageId;
        }

        public TransferStopCancelMsg(String messageId, String reason) {
            this.mMessageId = messageId;
            this.mReason = reason;
        }

        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;

            mMessageId = json.getString("msgId");

            try {
                mTransactionId = json.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception e) {
                //Do nothing
            }

            // The reason is required; its absence throws JSONException after msgId and the
            // transaction id have already been assigned.
            mReason = json.getString(REASON);
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMessageId);

            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                json.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }
            json.put(REASON, mReason);

            return json;
        }

        public String getReason() {
            return mReason;
        }
    }

    /**
     * Incoming JSON must carry "transfer_done_reason", which is read into mReason, but toJSON
     * writes only msgId and tID, so the reason is read from JSON and never written back out.
     */
    public static final class TransferDoneMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        String mMessageId = "";
        int mReason = 0;

        public TransferDoneMsg() {
            this.mMessageId = "sacamera-transfer-done";
        }

        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;
            mMessageId = json.getString("msgId");

            // Read before tID, so a missing reason throws before the transaction id is parsed.
            mReason = json.getInt("transfer_done_reason");

            try {
                mTransactionId = json.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception e) {
                //Do nothing
            }
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                json.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }
            return json;
        }

        public int getReason() {
            return mReason;
        }
    }

    /**
     * Acknowledgement with a fixed default msgId and no payload besides the optional transaction
     * id.
     */
    public static final class TransferCountAckMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        String mMessageId = "";

        public TransferCountAckMsg() {
            this.mMessageId = "sacamera-transfer-cnt-ack";
        }

        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;
            mMessageId = json.getString("msgId");
            try {
                mTransactionId = json.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception e) {
                //Do nothing
            }
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMessageId);
            if (mTransactionId != TRANSACTION_ID_UNKNOWN) {
                json.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }
            return json;
        }
    }

    /**
     * Carries a count under "transfer_count", 0 until fromJSON reads one; parsing throws
     * JSONException if that key is absent.
     */
    public static final class TransferCountMsg extends FileTransferMessage implements SAGalleryJSONModel.JsonSerializable {
        String mMessageId = "";
        int mCount = 0;

        public static final String TRANSFER_COUNT = "transfer_count";

        public TransferCountMsg() {
            this.mMessageId = "sacamera-transfer-cnt";
        }

        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject json = (JSONObject) jsonObj;
            mMessageId = json.getString("msgId");
            try {
                mTransactionId = json.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception e) {
                //Do nothing
            }
            mCount = json.getInt(TRANSFER_COUNT);
        }

        public Object toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("msgId", mMessageId);

            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                json.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }

            json.put(TRANSFER_COUNT, mCount);
            return json;
        }

        public int getTransferCount() {
            return mCount;
        }
    }
}
