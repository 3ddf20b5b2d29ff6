/*
 * Defines the JSON messages exchanged during sticker transfer: a start request listing image names
 * and sizes, a stop or cancel notice, a face-rectangle list, a sync-start response, a sync
 * request, and a feature response. Every message extends FileTransferMessage, which holds a
 * transaction id. Each toJSON writes "msgId" first, adds "tID" only when the id has been set, and
 * then writes the message's own fields. The matching fromJSON methods read those fields back and
 * treat "tID" as optional. ArFaceListMsg is the exception: it is only written, and its fromJSON
 * just logs.
 */
package com.samsung.accessory.goproviders.sasticker.datamodel;

import android.graphics.Rect;

import com.samsung.accessory.goproviders.sasticker.data.SAAREmojiLocalImage;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; it only groups the static nested message classes.
 */
public class SAStickerTransferServiceImpl {
    private static final String TAG = SAStickerTransferServiceImpl.class.getSimpleName();

    /**
     * Start-of-transfer message carrying a mode string and the images to send, each with a file
     * name and a byte size.
     */
    public static final class ArTransferStartMsg extends FileTransferMessage
            implements SAAREmojiJSONModel.JsonSerializable {
        protected String mMode;
        public static final String MODE = "mode";
        public static final String LIST = "list";
        /**
         * Set by the caller, by the no-argument constructor, or by fromJSON.
         */
        String mMessageId;
        public static final String IMAGE_NAME = "fileName";
        public static final String IMAGE_SIZE = "size";

        /**
         * Inner rather than static class, so each instance needs an enclosing ArTransferStartMsg.
         * That is why toJSON and fromJSON create one from inside the message. Maps title to
         * "fileName" and size to "size".
         */
        public class JSONImage extends SAAREmojiLocalImage {

            /**
             * getString and getLong throw JSONException when a key is missing, which aborts the
             * whole fromJSON call of the enclosing message.
             */
            public void fromJSON(JSONObject jsonObj) throws JSONException {
                title = jsonObj.getString(IMAGE_NAME);
                size = jsonObj.getLong(IMAGE_SIZE);
            }

            public JSONObject toJSON() throws JSONException {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(IMAGE_SIZE, size);
                jsonObj.put(IMAGE_NAME, title);
                return jsonObj;
            }

            /**
             * Ignores the receiver's own fields and copies only title and size from the given
             * image into a new JSONImage; no other field of the image is carried over.
             */
            public JSONImage makeJSON(SAAREmojiLocalImage task) {
                JSONImage jsonImage = new JSONImage();

                jsonImage.title = task.title;
                jsonImage.size = task.size;
                return jsonImage;
            }
        }

        private List<SAAREmojiLocalImage> mImages = null;

        /**
         * The list is copied, so later changes to the caller's list do not alter the message. A
         * null list becomes an empty one and serialises as "list":[].
         */
        public ArTransferStartMsg(String messageId, String mode, List<SAAREmojiLocalImage> images) {
            super();
            SAEmojiStickerLog.i(TAG, "Initialize ArTransferStartMsg....");
            mMessageId = messageId;
            mMode = mode;
            mImages = new ArrayList<SAAREmojiLocalImage>();
            if (images != null)
                mImages.addAll(images);
        }

        /**
         * Only the message id is set here; mode and the image list stay unset until fromJSON fills
         * them.
         */
        public ArTransferStartMsg() {
            mMessageId = "sticker-send-start-req";
        }

        /**
         * Example: mode "m", transaction id 5 and one image named a.png of 1024 bytes produce
         * {"msgId":…,"mode":"m","tID":5,"list":[{"size":1024,"fileName":"a.png"}]}.
         */
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("msgId", mMessageId);
            jsonObj.put(MODE, mMode);
            // While the id is still -1 the "tID" key is left out entirely rather than sent as -1.
            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                jsonObj.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }

            JSONArray jsonImages = new JSONArray();
            // A single JSONImage serves as the factory for every element; makeJSON returns a fresh
            // object each time, so the factory is never modified.
            JSONImage jsonImgCreator = new JSONImage();

            for (SAAREmojiLocalImage img : mImages) {
                JSONImage jsonImg = jsonImgCreator.makeJSON(img);
                jsonImages.put(jsonImg.toJSON());
            }

            jsonObj.put(LIST, jsonImages);
            SAEmojiStickerLog.i(TAG, "toJSON(): array size: " + jsonImages.length());

            return jsonObj;
        }

        /**
         * "msgId", "mode" and "list" are required, and a missing one throws JSONException. Each
         * list entry must also have "fileName" and "size".
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject dataObj = (JSONObject) jsonObj;
            mMessageId = dataObj.getString("msgId");
            mMode = dataObj.getString(MODE);
            try {
                // A missing or non-integer "tID" is caught and printed, and mTransactionId keeps
                // its previous value: -1 on a new message.
                mTransactionId = dataObj.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception ex) { ex.printStackTrace(); }

            JSONArray jsonImages = dataObj.getJSONArray(LIST);
            // Any earlier list is replaced. The elements added are JSONImage instances holding
            // only title and size.
            mImages = new ArrayList<SAAREmojiLocalImage>();
            SAEmojiStickerLog.i(TAG, "AutoSyncListMsg fromJSON - list size : " + jsonImages.length());
            for (int i = 0; i < jsonImages.length(); i++) {
                JSONImage jsonLocalImage = new JSONImage();
                jsonLocalImage.fromJSON(jsonImages.getJSONObject(i));
                mImages.add(jsonLocalImage);
            }
        }

        /**
         * Returns the internal list itself, so changes made by the caller affect later toJSON
         * output.
         */
        public List<SAAREmojiLocalImage> getImages() {
            return mImages;
        }
    }

    /**
     * Stop or cancel message carrying a mode, a reason text and a count.
     */
    public final static class ArTransferStopCancelMsg extends FileTransferMessage
            implements SAAREmojiJSONModel.JsonSerializable {
        String mMessageId;
        public static final String MODE = "mode";
        /**
         * Mode and reason default to empty strings and the count to 0, so the one-argument
         * constructor still serialises all three keys.
         */
        String mMode = "";
        public static final String REASON = "reason";
        String mReason = "";
        public static final String COUNT = "count";
        int mCount;

        public ArTransferStopCancelMsg(String messageId) {
            super();
            mMessageId = messageId;
        }

        public ArTransferStopCancelMsg(String messageId, String mode, String reason, int count) {
            super();
            mMessageId = messageId;
            mReason = reason;
            mCount = count;
            mMode = mode;
        }

        /**
         * Always writes mode, reason and count; "tID" is written only when it has been set.
         */
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();

            jsonObj.put("msgId", mMessageId);
            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                jsonObj.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }
            jsonObj.put(MODE, mMode);
            jsonObj.put(REASON, mReason);
            jsonObj.put(COUNT, mCount);

            return jsonObj;
        }

        /**
         * Mode, reason and count are required and throw JSONException if absent. Only "tID" is
         * tolerated when missing.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject dataObj = (JSONObject) jsonObj;
            mMessageId = dataObj.getString("msgId");
            try {
                mTransactionId = dataObj.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception ex) { ex.printStackTrace(); }
            mMode = dataObj.getString(MODE);
            mReason = dataObj.getString(REASON);
            mCount = dataObj.getInt(COUNT);
        }

        public String getReason() {
            return mReason;
        }
    }

    /**
     * Send-only message carrying a file name, face rectangles, a type, a package name and a
     * category, under the fixed id "sticker-send-face-data".
     */
    public static final class ArFaceListMsg extends FileTransferMessage
            implements SAAREmojiJSONModel.JsonSerializable {
        private String mMessageId = "sticker-send-face-data";
        public static final String IMAGE_NAME = "fileName";
        private String mFileName;
        public static final String LIST = "list";
        private List<Rect> mFaceList = null;
        public static final String TYPE = "type";
        private String mType;
        public static final String PACKAGE_NAME = "packageName";
        private String mPackageName;
        public static final String CATEGORY = "category";
        private String mCategory;

        public static final String POS_LEFT = "pos_left";
        public static final String POS_TOP = "pos_top";
        public static final String POS_RIGHT = "pos_right";
        public static final String POS_BOTTOM = "pos_bottom";
        /**
         * Plain holder for the four edges of a Rect; each edge starts at 0.
         */
        public class JSONRect {
            int left = 0;
            int top = 0;
            int right = 0;
            int bottom = 0;
            public JSONObject toJSON() throws JSONException {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put(POS_LEFT, left);
                jsonObj.put(POS_TOP, top);
                jsonObj.put(POS_RIGHT, right);
                jsonObj.put(POS_BOTTOM, bottom);
                return jsonObj;
            }

            /**
             * Copies all four edges. Example: Rect(10, 20, 110, 140) becomes
             * {"pos_left":10,"pos_top":20,"pos_right":110,"pos_bottom":140}.
             */
            public JSONRect makeJSON(Rect task) {
                JSONRect jsonRect = new JSONRect();
                jsonRect.left = task.left;
                jsonRect.top = task.top;
                jsonRect.right = task.right;
                jsonRect.bottom = task.bottom;
                return jsonRect;
            }
        }

        /**
         * The face list is copied, and null becomes an empty list. The other string fields are
         * stored as given.
         */
        public ArFaceListMsg(String name, List<Rect> faceList, String type,  String packageName,  String category) {
            super();
            mFileName = name;
            mFaceList = new ArrayList<Rect>();
            if (faceList != null)
                mFaceList.addAll(faceList);
            mType = type;
            mPackageName = packageName;
            mCategory = category;
        }

        /**
         * Rectangles are written in list order under "list", after the file name and before type,
         * package name and category.
         */
        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();

            jsonObj.put("msgId", mMessageId);
            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                jsonObj.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }
            jsonObj.put(IMAGE_NAME, mFileName);

            JSONArray jsonFaceRects = new JSONArray();
            JSONRect jsonFaceRectCreator = new JSONRect();

            for (Rect face : mFaceList) {
                JSONRect JSONRect = jsonFaceRectCreator.makeJSON(face);
                jsonFaceRects.put(JSONRect.toJSON());
            }

            jsonObj.put(LIST, jsonFaceRects);
            jsonObj.put(TYPE, mType);
            jsonObj.put(PACKAGE_NAME, mPackageName);
            jsonObj.put(CATEGORY, mCategory);

            return jsonObj;
        }

        /**
         * Parses nothing and leaves every field unchanged; only the call is logged.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            SAEmojiStickerLog.i(TAG, "ArFaceListMsg.... fromJSON");
        }
    }

    /**
     * Response to a sync start, carrying a result string, an integer reason and an integer result
     * code.
     */
    public static final class ArTransferSyncStartRspMsg extends FileTransferMessage
            implements SAAREmojiJSONModel.JsonSerializable {
        String mMessageId;
        public static final String RESULT = "result";
        String mResult = "";
        public static final String REASON = "reason";
        /**
         * Reason and result code default to 0 and the result to an empty string when the
         * one-argument constructor is used.
         */
        int mReason;
        public static final String RESULT_CODE = "resultCode";
        int mResultCode;

        public ArTransferSyncStartRspMsg(String messageId) {
            super();
            mMessageId = messageId;
        }

        public ArTransferSyncStartRspMsg(String messageId, String result, int reason, int resultCode) {
            super();
            mMessageId = messageId;
            mReason = reason;
            mResult = result;
            mResultCode = resultCode;
        }

        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();

            jsonObj.put("msgId", mMessageId);
            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                jsonObj.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }
            jsonObj.put(RESULT, mResult);
            jsonObj.put(REASON, mReason);
            jsonObj.put(RESULT_CODE, mResultCode);

            return jsonObj;
        }

        /**
         * "result", "reason" and "resultCode" are required; "tID" is optional, as in the other
         * messages.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject dataObj = (JSONObject) jsonObj;
            mMessageId = dataObj.getString("msgId");
            try {
                mTransactionId = dataObj.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception ex) { ex.printStackTrace(); }
            mResult = dataObj.getString(RESULT);
            mReason = dataObj.getInt(REASON);
            mResultCode = dataObj.getInt(RESULT_CODE);
        }
    }

    /**
     * Sync request whose only payload beyond the id is a mode string, which defaults to empty.
     */
    public static final class ArTransferSyncRequestMsg extends FileTransferMessage
            implements SAAREmojiJSONModel.JsonSerializable {
        String mMessageId;
        public static final String MODE = "mode";
        String mMode = "";
        public ArTransferSyncRequestMsg(String messageId) {
            super();
            mMessageId = messageId;
        }

        public ArTransferSyncRequestMsg(String messageId, String mode) {
            super();
            mMessageId = messageId;
            mMode = mode;
        }

        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();

            jsonObj.put("msgId", mMessageId);
            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                jsonObj.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }
            jsonObj.put(MODE, mMode);

            return jsonObj;
        }

        /**
         * "mode" is required; a missing "tID" leaves the transaction id unchanged.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject dataObj = (JSONObject) jsonObj;
            mMessageId = dataObj.getString("msgId");
            try {
                mTransactionId = dataObj.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception ex) { ex.printStackTrace(); }
            mMode = dataObj.getString(MODE);
        }
    }

    /**
     * Feature response carrying two string values under "arEmoji" and "bitmoji", each defaulting
     * to an empty string.
     */
    public static final class ArTransferSyncFeatureRspMsg extends FileTransferMessage
            implements SAAREmojiJSONModel.JsonSerializable {
        String mMessageId;
        public static final String AREMOJI = "arEmoji";
        String mArEmoji = "";
        public static final String BITMOJI = "bitmoji";
        String mBitmoji = "";

        public ArTransferSyncFeatureRspMsg(String messageId) {
            super();
            mMessageId = messageId;
        }

        public ArTransferSyncFeatureRspMsg(String messageId, String arEmoji, String bitmoji) {
            super();
            mMessageId = messageId;
            mArEmoji = arEmoji;
            mBitmoji = bitmoji;
        }

        public Object toJSON() throws JSONException {
            JSONObject jsonObj = new JSONObject();

            jsonObj.put("msgId", mMessageId);
            if (mTransactionId != FileTransferMessage.TRANSACTION_ID_UNKNOWN) {
                jsonObj.put(FileTransferMessage.FLD_TRANSACTION_ID, mTransactionId);
            }
            jsonObj.put(AREMOJI, mArEmoji);
            jsonObj.put(BITMOJI, mBitmoji);

            return jsonObj;
        }

        /**
         * Both "arEmoji" and "bitmoji" are required and throw JSONException if absent.
         */
        public void fromJSON(Object jsonObj) throws JSONException {
            JSONObject dataObj = (JSONObject) jsonObj;
            mMessageId = dataObj.getString("msgId");
            try {
                mTransactionId = dataObj.getInt(FileTransferMessage.FLD_TRANSACTION_ID);
            } catch (Exception ex) { ex.printStackTrace(); }
            mArEmoji = dataObj.getString(AREMOJI);
            mBitmoji = dataObj.getString(BITMOJI);
        }
    }

    /**
     * Base class sharing the transaction id. The value -1 means "not set", and in that case every
     * subclass's toJSON leaves out the "tID" key.
     */
    public static abstract class FileTransferMessage {
        public static final int TRANSACTION_ID_UNKNOWN = -1;
        int mTransactionId = TRANSACTION_ID_UNKNOWN;
        public static final String FLD_TRANSACTION_ID = "tID";

        /**
         * Setting the id back to -1 makes later toJSON calls omit "tID" again.
         */
        public void setTransactionId(int transactionId) { this.mTransactionId = transactionId; }
        public int getTransactionId() { return mTransactionId; }
    }
}
