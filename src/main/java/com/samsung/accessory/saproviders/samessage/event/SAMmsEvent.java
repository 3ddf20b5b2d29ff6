/*
 * Builds per-message item records for MMS. isSupport assembles the SQL selection for sent MMS, and
 * getNewMsgItem reads one message row, then parses its stored PDU to fill in text, attachment
 * counts, slide details and file-path details. Parsing starts in createPduData, which resets every
 * per-message field. It then either walks the SMIL slides in createFromPduBody or, for a download
 * notification, formats size and expiry text. Slide references are matched to PDU parts through
 * findPart's chain of fallbacks. Images are resized or sent whole, and videos get a JPEG
 * thumbnail, both Base64-encoded with their sizes summed. Results live in instance fields, so one
 * instance handles one message at a time, and parsingPdu must run before those fields are copied.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.Base64;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.SAUriImage;
import com.samsung.accessory.saproviders.samessage.datamodel.mmsmodel.SAMmsLayout;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.domparser.dom.model.SmilHelper;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILDocument;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILMediaElement;
import com.samsung.accessory.saproviders.samessage.domparser.w3c.dom.smil.SMILParElement;
import com.samsung.accessory.saproviders.samessage.messaging.mms.ContentType;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.CharacterSets;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.EncodedStringValue;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.GenericPdu;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.MultimediaMessagePdu;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.NotificationInd;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduBody;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduPart;
import com.samsung.accessory.saproviders.samessage.messaging.mms.pdu.PduPersister;
import com.samsung.accessory.saproviders.samessage.mime4j.decoder.DecoderUtil;
import com.samsung.accessory.saproviders.samessage.sync.SAAddressCache;
import com.samsung.accessory.saproviders.samessage.utils.SAAccessoryPreference;
import com.samsung.accessory.saproviders.samessage.utils.SAAmMessagePreference;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageMimeTypeMap;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SASyncUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SAMmsEvent extends SAEvent {
    private static final String TAG = "GM/MmsEvent";
    /**
     * Positions of columns in the row cursor read by getNewMsgItem through
     * SAMsgDbHelper.getCursorById; they must stay in step with the column order of the projection
     * that query uses.
     */
    public static final int THREADID_IDX = 0;
    public static final int DATE_IDX = 1;
    public static final int MSG_TYPE_IDX = 2;
    public static final int SUBJECT_IDX = 3;
    public static final int SUBJECT_CHAR = 4;
    public static final int MESSAGE_ID = 5;
    public static final int TR_ID = 6;
    public static final int HIDDEN = 7;

    /**
     * Prefixes stripped from SMIL src values in findPart; only these two spellings are recognised,
     * so a form such as "CID:" falls through to the plain-name lookups.
     */
    private static final String CID_COLON = "cid:";
    private static final String CID_COLON_CAP = "Cid:";
    /**
     * Parts of these types are kept out of slide text in createFromPduBody and are counted
     * separately by getAttachmentListCount, together with the two x-vCard spellings below.
     */
    private static final String TEXT_VCARD = "text/x-vCard";
    private static final String TEXT_VCALENDAR = "text/x-vCalendar";
    private static final String TEXT_VNOTE = "text/x-vNote";
    private static final String TEXT_VTASK = "text/x-vtodo";
    private static final String X_VCARD_TYPE1 = "x-vCard";
    private static final String X_VCARD_TYPE2 = "x-vcard";
    /**
     * Selection fragment appended to both the received and sent selections when
     * SAPackageInfo.isAmPreloaded() holds.
     */
    private static final String IS_NOT_RCS = "(ct_cls!=135 OR ct_cls IS NULL) AND secret_mode = 0";
    /**
     * Images whose size from initMediaSize exceeds 100*1024 = 102400 are resized through
     * getResizedImageData, which receives MAX_SIZE twice plus this limit; smaller images are sent
     * as stored.
     */
    private static final int MAX_FILE_SIZE = 100*1024;
    private static final int MAX_SIZE = 640;


    /**
     * Per-message outputs written while parsing, reset by createPduData and copied into the item
     * by getNewMsgItem.
     */
    private String mMmsText;
    private int mAttachedCount;
    private String mImageName;
    private Uri mImageUri;
    /**
     * Parse state for the current PDU; clearPduData nulls all five, and createFromPduBody returns
     * early if any of the SMIL or body fields are missing.
     */
    private GenericPdu mPdu;
    private PduBody mPduBody;
    private SMILDocument mDocument;
    private SMILElement mDocBody;
    private NodeList mSlideNodes;
    /**
     * Sum of the UTF-8 byte lengths of every Base64 image or thumbnail string produced for the
     * current message.
     */
    private int mTotalEncodedDataSize = 0;
    /**
     * These lists are handed to the item by reference, and a later parse assigns new lists rather
     * than clearing these.
     */
    public ArrayList<FilePathDetails> mFilePathDetails;
    public ArrayList<SlideDeatils> mSlideDetails;

    public SAMmsEvent(Context context, int type) {
        super(context, type);
    }

    @Override
    public boolean isSupport() {
        // On a non-Sec device the method returns false before touching either selection.
        if (!SAAccessoryConfig.isSecDevice()) {
            return false;
        }

        // With no optional clauses the result reads "(msg_box=2 AND thread_id NOT NULL AND _id>?
        // AND app_id!=100609 AND date>?)", so callers must bind two arguments: a lower bound on
        // the id and one on the date.
        StringBuilder builder = new StringBuilder();
        // The second app_id exclusion is added only when Mdec is supported and the CMC phase-2
        // check is false.
        builder.append("(").append("msg_box").append("=").append(2)
            .append(" AND ")
            .append("thread_id").append(" NOT NULL AND ")
            .append("_id").append(">? AND ")
            .append(SASyncStateManager.isMdecSupported() && !SASyncUtils.isCMCPhase2() ? "app_id!=100609 AND app_id!=9655" : "app_id!=100609")
            .append(" AND ")
            .append("date").append(">?");

        // On two-phone devices only rows whose using_mode is 0 or NULL are kept.
        if (SATelephonyUtils.isSupportedTwoPhone()) {
            builder.append(" AND ").append("(").append("using_mode").append(" = 0").append(" OR ")
                    .append("using_mode").append(" IS NULL)");
        }

        // Rows marked bin_info = 1 are excluded where the recycle bin is supported.
        if (SATelephonyUtils.isRecycleBinSupported()) {
            builder.append(" AND ").append("bin_info").append(" != 1");
        }

        // The RCS and secret-mode filter goes into both selections; mRecvSelection is appended
        // with +=, so the fragment is added again on each call.
        if (SAPackageInfo.isAmPreloaded()) {
            mRecvSelection += " AND " + IS_NOT_RCS;
            builder.append(" AND ").append(IS_NOT_RCS);
        }

        // Closing the parenthesis here wraps every clause as one group.
        mSentSelection = builder.append(")").toString();
        return true;
    }

    @Override
    public SANewMsgItem getNewMsgItemByMDC(final SAMsgItem defaultItem, final int type, final String correlationTag, final String objectTag) {
        // The tags are set after the normal build, so they overwrite any correlation tag or object
        // id read from the cmc_prop relay columns.
        SANewMsgItem item = getNewMsgItem(defaultItem, type);
        item.mCorrelationTag = correlationTag;
        item.mObjectId = objectTag;
        return item;
    }

    @Override
    public SANewMsgItem getNewMsgItem(SAMsgItem defaultItem, int type) {
        // For type 3, ids already recorded under "sent_mms_list" are skipped, returning null
        // before any query.
        if (SAPackageInfo.isAmPreloaded() && type == 3 && SAAmMessagePreference.isSentMsgId("sent_mms_list", defaultItem.mMsgId)) {
            Log.i(TAG, "request sent mms pass.. id : " + defaultItem.mMsgId);
            return null;
        }
        SANewMsgItem item = new SANewMsgItem(defaultItem);
        Cursor cur = null;
        try {
            // Type 2 uses mReadSelection and type 1 uses mSelection; any other type queries the id
            // with no extra filter.
            if (type == 2) {
                cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mReadSelection, defaultItem.mMsgId);
            } else if (type == 1) {
                cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, mSelection, defaultItem.mMsgId);
            } else {
                cur = SAMsgDbHelper.getCursorById(mContext, mUri, mWholeProjection, null, defaultItem.mMsgId);
            }
            // A missing row is treated as a deleted message, and null is returned.
            if (cur != null && cur.moveToFirst()) {
                String subject = null;
                // parsingPdu must run before the field copies below, because it resets and then
                // refills mMmsText, mAttachedCount, the lists and mTotalEncodedDataSize.
                parsingPdu(defaultItem.mMsgId);
                item.mTotalEncodedDataSize = mTotalEncodedDataSize;
                // The date column holds seconds and is scaled to milliseconds, so 120 becomes
                // 120000.
                item.mDateTime = cur.getLong(DATE_IDX) * 1000;
                item.mThreadId = cur.getLong(THREADID_IDX);
                item.mMessageId = cur.getString(MESSAGE_ID);
                item.mTransactionId = cur.getString(TR_ID);
                // Only the stored value 1 marks the item hidden; any other value leaves it
                // visible.
                item.mHidden = (cur.getInt(HIDDEN) == 1) ? true:false;

                try {
                    // sim_slot and sim_imsi are read only when both columns are reported present;
                    // a lookup failure is logged and both fields stay unset.
                    if (SAAccessoryConfig.getExistSimSlotColumn(mType) && SAAccessoryConfig.getExistSimImsiColumn(mType)) {
                        item.mSimSlot = cur.getInt(cur.getColumnIndexOrThrow("sim_slot"));
                        item.mSimImsi = cur.getString(cur.getColumnIndexOrThrow("sim_imsi"));
                    }
                } catch (Exception e) {
                    Log.d(TAG,"get sim_slot, sim_imsi e :" + e.getMessage());
                }
                subject = cur.getString(SUBJECT_IDX);
                item.mMmsType = cur.getInt(MSG_TYPE_IDX);
                // If the subject fits ISO-8859-1, it is turned back into raw bytes and decoded
                // with the stored charset. Otherwise the string constructor is used, and a
                // NoSuchMethodError from it leaves mSubject unset.
                if (!TextUtils.isEmpty(subject)) {
                    //To check Subject string is UTF-8 or ISO-8859-1
                    if(checkEncode(subject, "ISO-8859-1")) {
                        item.mSubject = !TextUtils.isEmpty(subject) ? new EncodedStringValue(
                                cur.getInt(SUBJECT_CHAR), PduPersister.getBytes(subject)).getString() : "";
                    } else {
                        try {
                            item.mSubject = !TextUtils.isEmpty(subject) ? new EncodedStringValue(
                                    cur.getInt(SUBJECT_CHAR), subject).getString() : "";
                        } catch (NoSuchMethodError e) {
                            Log.w(TAG, "EncodedStringValue(int charset, byte[] data)");
                        }
                    }
                }
                // Copies the results of parsingPdu; they are null or zero when the PDU could not
                // be loaded.
                item.mText = mMmsText;
                item.mAttachedCount = mAttachedCount;
                item.mImageName = mImageName;
                item.mImageUri = mImageUri;

                item.mFilePathDetails = mFilePathDetails;
                item.mSlideDetails = mSlideDetails;

                // For type 3, addresses come from SAAddressCache by thread id; an empty or missing
                // list leaves the address fields as copied from defaultItem.
                if (type == 3) {
                    // optimization of getting address
                    List<String> addresses = SAAddressCache.getLegacy(item.mThreadId);
                    if (addresses != null && !addresses.isEmpty()) {
                        item.mAddress = addresses.get(0);
                        item.mAddresses = (ArrayList)addresses;
                    }
                } else {
                    // The hidden-sender address is skipped only once. The first time, the id is
                    // recorded, a DATA_CHANGED broadcast goes to the plugin package, and null is
                    // returned; on the next request the record is removed and the item is
                    // returned.
                    item.mAddress = SAMsgDbHelper.getMmsAddress(mContext,
                            String.valueOf(defaultItem.mMsgId), type);
                    if (item.mAddress.equalsIgnoreCase(
                                mContext.getString(R.string.hidden_sender_address))) {
                        if (SAAccessoryPreference.hasSkippedMmsId(mContext, defaultItem.mMsgId)
                                == false) {
                            Log.e(TAG, "newMsgItem address is Hidden Sender Address !! - skip");
                            SAAccessoryPreference.addSkippedMmsIds(mContext,
                                    String.valueOf(defaultItem.mMsgId));

                            Intent dataChangedIntent = new Intent("com.samsung.accessory.saproviders.samessage.DATA_CHANGED");
                            dataChangedIntent.setPackage("com.samsung.android.gearnplugin");
                            BroadcastHelper.sendBroadcast(mContext, dataChangedIntent);

                            return null;
                        } else {
                            SAAccessoryPreference.deleteSkippedMmsId(mContext, defaultItem.mMsgId);
                        }
                    } else {
                        SAAccessoryPreference.deleteSkippedMmsId(mContext, defaultItem.mMsgId);
                    }
                }

                // Get GroupMMS receiver info
                if (item.mBoxType == 1 && SAAccessoryConfig.getEnableSupportGroupMMS()) {
                    // For box type 1 with group MMS enabled, the list is replaced by the cached
                    // thread addresses, which may be null.
                    item.mAddresses = (ArrayList)SAAddressCache.getLegacy(item.mThreadId);
                }

                // The contact lookup uses whichever address the steps above left in item.mAddress.
                item.mContactName = SAContact.getContactName(mContext, item.mAddress);

                // Relay messages carry their correlation tag and object id in their own columns;
                // these are read only for type 3 on devices where both checks pass.
                if (type == 3 && SAAccessoryConfig.isOverPeaceDevice() && SASyncStateManager.isMdecSupported()) {
                    String cmcProp = cur.getString(cur.getColumnIndexOrThrow("cmc_prop"));
                    if (cmcProp != null && cmcProp.equals("relayMessage")) {
                        item.mCorrelationTag = cur.getString(cur.getColumnIndexOrThrow("correlation_tag"));
                        item.mObjectId = cur.getString(cur.getColumnIndexOrThrow("object_id"));
                    }
                }
            } else {
                Log.d(TAG, "Mms deleted event");
                return null;
            }
        } finally {
            // The finally block closes the cursor on every exit, including the early null returns.
            if (cur != null) {
                cur.close();
            }
        }
        Log.d(TAG, "attached count = " + mAttachedCount + " msgType = " + item.mMmsType);
        return item;
    }

    /**
     * Produces the platform MMS content URI with the id appended as the last path segment;
     * generateFileName later uses that segment as a fallback name.
     */
    private Uri getMmsUri(long id) {
        return Telephony.Mms.CONTENT_URI.buildUpon().appendPath(Long.toString(id)).build();
    }

    /**
     * Any exception is logged and swallowed, so the caller gets whatever mMmsText holds, possibly
     * null; createPduData has already reset the outputs by then.
     */
    public String parsingPdu(long id) {
        try {
            Uri mmsUri = getMmsUri(id);
            createPduData(mContext, mmsUri);
            if (mPdu != null && mPdu instanceof MultimediaMessagePdu) {
                createFromPduBody(mContext, mmsUri);
            } else if (mPdu != null && mPdu instanceof NotificationInd) {
                NotificationInd nInd = (NotificationInd)mPdu;
                // The size is rounded up to whole kilobytes: 1500 gives (1500+1023)/1024 = 2, and
                // 1024 gives exactly 1. The left-to-right mark keeps the number and unit in order
                // in right-to-left layouts.
                int messageSize = (int)nInd.getMessageSize();
                String size =
                        mContext.getString(R.string.message_size_label)
                                + " "
                                + String.format(
                                        "%d",
                                        (messageSize + 1024 - 1)
                                                / 1024) + "\u200E" +
                                        mContext.getString(R.string.kilobyte);
                // The expiry is stored in seconds and multiplied by 1000L before formatting, so
                // the multiplication is done in long arithmetic.
                mMmsText = size + '\n' + mContext.getString(R.string.expire_on,
                        SAMiniMsgUtils.formatTimeStampString(mContext,
                                nInd.getExpiry() * 1000L, true));
            }
        } catch (Exception e) {
            Log.e(TAG, "MmsException parsingPdu e = " + e);
        }
        return mMmsText;
    }

    /**
     * Nulls only the parse state; the output fields are reset separately at the end of
     * createPduData.
     */
    public void clearPduData() {
        mPdu = null;
        mPduBody = null;
        mDocument = null;
        mDocBody = null;
        mSlideNodes = null;
    }

    /**
     * A load failure only prints the stack trace, leaving mPdu null, and the output fields are
     * still reset, so a failed load yields empty results rather than those of the previous
     * message.
     */
    public void createPduData(Context context, Uri mmsUri) {
        clearPduData();
        try {
            mPdu = PduPersister.getPduPersister(context).load(mmsUri);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // Only a MultimediaMessagePdu has a body; its SMIL document's body children become the
        // slide nodes.
        if (mPdu != null && mPdu instanceof MultimediaMessagePdu) {
            mPduBody = ((MultimediaMessagePdu)mPdu).getBody();
            mDocument = SmilHelper.getDocument(mPduBody);
            mDocBody = mDocument.getBody();
            mSlideNodes = mDocBody.getChildNodes();
        }
        mMmsText = null;
        mAttachedCount = 0;
        mImageName = null;
        mImageUri = null;
        mFilePathDetails = null;
        mSlideDetails = null;
        mTotalEncodedDataSize = 0;
    }

    /**
     * Each child of the SMIL body is cast to a par element and treated as one slide, and each of
     * its children is resolved to a media element and then to a part by its src. A single failure
     * returns null for the whole list so that the caller falls back to raw PDU order.
     */
    private ArrayList<ArrayList<PduPart>> getPartListMatchedWithSmil() {
        ArrayList<ArrayList<PduPart>> partList = new ArrayList<ArrayList<PduPart>>();
        SMILMediaElement mediaElement;
        int slideElement = mSlideNodes.getLength();
        for (int i = 0; i < slideElement; i++) {
            NodeList mediaElementList =
                    ((SMILParElement)mSlideNodes.item(i)).getChildNodes();
            int childrenNum = mediaElementList.getLength();
            partList.add(new ArrayList<PduPart>());

            for (int j = 0; j < childrenNum; j++) {
                mediaElement = getSmilMediaElement(mediaElementList.item(j));
                if (mediaElement == null) {
                    return null;
                }
                String srcMedia = mediaElement.getSrc();

                PduPart pp = findPart(mPduBody, srcMedia);
                if (pp == null) {
                    return null;
                }
                partList.get(i).add(pp);
            }
        }
        return partList;
    }

    /**
     * Fallback layout: one single-part slide per PDU part, in body order, so a body with three
     * parts yields three slides.
     */
    private ArrayList<ArrayList<PduPart>> getPartListFromPdu() {
        ArrayList<ArrayList<PduPart>> partList = new ArrayList<ArrayList<PduPart>>();
        for (int partNum = 0; partNum < mPduBody.getPartsNum(); partNum++) {
            partList.add(new ArrayList<PduPart>());
            partList.get(partNum).add(mPduBody.getPart(partNum));
        }
        return partList;
    }

    /**
     * Matching is on the lowercased prefix, so "Image/JPEG" gives "img" and "TEXT/PLAIN;
     * charset=utf-8" gives "text", while "text/html" or "application/pdf" gives "".
     */
    private String convertContentTypeToTag(String contentType){

        String contentTypeTag;
        contentType = contentType.toLowerCase();

        if (contentType.startsWith("image"))
            contentTypeTag = "img";
        else if (contentType.startsWith("video"))
            contentTypeTag = "video";
        else if (contentType.startsWith("audio"))
            contentTypeTag = "audio";
        else if (contentType.startsWith("text/plain"))
            contentTypeTag = "text";
        else
            contentTypeTag = "";

        return contentTypeTag;
    }
    /**
     * Walks each slide's parts. Images and videos get a generated name, a file path and Base64
     * preview data; audio gets a name and path only; plain text is decoded into the slide.
     * Calendar-style parts are counted at the end.
     */
    public void createFromPduBody(Context context, Uri msgUri) throws Exception {
        // Without a SMIL document, slide list or body there is nothing to walk, and the lists stay
        // null.
        if (mDocument == null || mSlideNodes == null || mPduBody == null) {
            Log.d(TAG, "mDocument = " + mDocument
                            + " mSlideNodes = " + mSlideNodes + " mPduBody = " + mPduBody);
            return;
        }
        SAMmsLayout mLayout = new SAMmsLayout(mDocument);
        int layoutType = mLayout.getLayoutType();

        Log.d(TAG, "layoutType = " + layoutType);

        mFilePathDetails = new ArrayList<SAEvent.FilePathDetails>();
        mSlideDetails = new ArrayList<SAEvent.SlideDeatils>();

        // A null result means the SMIL could not be matched to parts, so body order is used
        // instead.
        ArrayList<ArrayList<PduPart>> partList = getPartListMatchedWithSmil();
        if (partList == null) {
            // partList is null when SMIL is broken.
            // mPduBody.getPart(n) should be returned.
            partList = getPartListFromPdu();
        }
        //Counter for slides
        int slideCnt = 0;
        for(slideCnt =0; slideCnt < partList.size(); slideCnt++) {
            // Reset per slide, so preview bytes from one slide never carry into the next.
            byte[] data = null;
            SlideDeatils slideDetail = new SlideDeatils(slideCnt,layoutType);
            for (int j = 0; j < partList.get(slideCnt).size(); j++) {

                PduPart part = partList.get(slideCnt).get(j);
                // The platform default charset is used to turn the content-type bytes into a
                // string.
                String contentType = new String(part.getContentType());
                String contentTypeTag = convertContentTypeToTag(contentType);
                String tempNameWithExt = null;
                String filePath = null;
                // Get uri of part
                Uri partURI = part.getDataUri();

                // Get original file path from uri
                Cursor cursor = mContext.getContentResolver().query(partURI, new String[]{"_DATA"}, null, null, null);
                // The part's stored file path is read from its _DATA column; filePath stays null
                // when the query returns no cursor.
                try {
                    if(cursor != null) {
                        cursor.moveToFirst();
                        filePath = cursor.getString(cursor.getColumnIndex("_DATA"));
                    }
                }finally{
                    if(cursor != null) {
                        cursor.close();
                    }
                }

                //Image attachment
                if ("img".equals(contentTypeTag) || "video".equals(contentTypeTag)) {
                    // The message id is passed as the fallback name used when the part has no
                    // name, filename, location or id.
                    tempNameWithExt = generateFileName(context, part, msgUri.getLastPathSegment());
                    Uri attachment = part.getDataUri();
                    slideDetail.setFileNameAndPath(tempNameWithExt, contentTypeTag);
                    if (attachment != null) {
                        if ("img".equals(contentTypeTag)) {
                            // Images go through doImageResizing; videos are reduced to one frame
                            // compressed as JPEG. Either path may yield null, in which case only
                            // the name and path are sent.
                            data = doImageResizing(attachment);
                        } else {
                            Bitmap bmp = createVideoThumbnail(mContext, attachment);
                            data = bitmapToByteArray(bmp);
                        }
                        if(data !=null){
                            String encodedData = Base64.encodeToString(data,Base64.NO_WRAP);
                            if(encodedData != null) {
                                // Adds the byte length of the Base64 text, which is about 4/3 of
                                // data.length; for example, 300 raw bytes encode to 400
                                // characters.
                                mTotalEncodedDataSize = mTotalEncodedDataSize + (encodedData.getBytes("UTF8").length);
                            }
                            slideDetail.setData(encodedData,data.length);
                        }else
                            Log.d(TAG, "data is null. send only id and path");

                    }
                    // Each image or video is recorded with its slide index so the file can be
                    // matched back to its slide.
                    mFilePathDetails.add(new FilePathDetails(tempNameWithExt,filePath,slideCnt,contentType));
                }
                //If audio file
                else if ("audio".equals(contentTypeTag)) {
                    tempNameWithExt = generateFileName(context, part, msgUri.getLastPathSegment());
                    //Send audio file as an attachment .
                    slideDetail.setAudioNameAndPath(tempNameWithExt);
                    mFilePathDetails.add(new FilePathDetails(tempNameWithExt,filePath,slideCnt,contentType));

                }
                // Only img, video and audio tags count here; text and unrecognised types add 0.
                mAttachedCount += getAttachCount(contentTypeTag);
                // Calendar, note and task parts are kept out of slide text; they are counted and
                // listed by getAttachmentListCount instead.
                if (!TEXT_VCARD.equalsIgnoreCase(contentType) &&
                        !TEXT_VCALENDAR.equalsIgnoreCase(contentType) &&
                        !TEXT_VNOTE.equalsIgnoreCase(contentType) &&
                        !TEXT_VTASK.equalsIgnoreCase(contentType)) {
                    //Get charset code for the text
                    int charset = part.getCharset();
                    if (contentTypeTag.equals("text")) {
                        // Charset value 1000 is replaced by 4 before the name lookup. Value 0
                        // decodes with the platform default, and an unsupported name falls back to
                        // the default too.
                        if (charset == 1000)
                            charset = 4;
                        String text = "";
                        //Get the data field of the part
                        data = part.getData();
                        if (data != null) {
                            String word1 = null;
                            try {
                                if (charset == 0) {
                                    word1 = new String(data);
                                } else {
                                    String charsetName = CharacterSets.getMimeName(charset);
                                    word1 = new String(data, charsetName);
                                }
                            } catch (UnsupportedEncodingException e) {
                                word1 = new String(data);
                            }
                            text = word1;
                        }
                        // Each carriage return becomes a newline, so a CRLF pair turns into two
                        // newlines.
                        text = text.replace('\r', '\n');
                        slideDetail.setText(text);
                    }
                }
            }

            // Every slide is added, even one with no matched content.
            mSlideDetails.add(slideDetail);
        }
        // Runs after the slide loop so that these parts, which are outside the slides, are
        // appended to the mFilePathDetails list created above.
        mAttachedCount += getAttachmentListCount(context, mPduBody, msgUri);  // this is for vcard, vcalendar
    }

    /**
     * Scans every body part regardless of slides and records matches with slide index -1. It
     * relies on mFilePathDetails having been created by createFromPduBody.
     */
    private int getAttachmentListCount(Context context, PduBody body, Uri msgUri) {
        final int partSize = body.getPartsNum();
        int count = 0;
        for (int i = 0; i < partSize; ++i) {
            PduPart part = body.getPart(i);
            String contentType = new String(part.getContentType());
            if (TEXT_VCARD.equalsIgnoreCase(contentType) ||
                    TEXT_VCALENDAR.equalsIgnoreCase(contentType) ||
                    TEXT_VNOTE.equalsIgnoreCase(contentType) ||
                    TEXT_VTASK.equalsIgnoreCase(contentType) ||
                    X_VCARD_TYPE1.equalsIgnoreCase(contentType) ||
                    X_VCARD_TYPE2.equalsIgnoreCase(contentType)) {
                String filePath = null;

                String tempNameWithExt = null;
                Uri partURI = part.getDataUri();
                // Get original file path from uri
                Cursor cursor = mContext.getContentResolver().query(partURI, new String[]{"_DATA"}, null, null, null);
                try {
                    if(cursor != null) {
                        cursor.moveToFirst();
                        filePath = cursor.getString(cursor.getColumnIndex("_DATA"));
                        Log.v(TAG, "raw path is" + filePath);
                    }
                }finally{
                    if(cursor != null) {
                        cursor.close();
                    }
                }
                tempNameWithExt = generateFileName(context, part, msgUri.getLastPathSegment());
                mFilePathDetails.add(new FilePathDetails(tempNameWithExt,filePath,-1,contentType));
                ++count;
            }
        }
        return count;
    }

    /**
     * A media element is returned as is. For other nodes, each child is searched recursively in
     * order and the result of the last child is kept, which is null when that child holds no media
     * element.
     */
    public static SMILMediaElement getSmilMediaElement(Node media) {
        SMILMediaElement mediaElement = null;
        NodeList c = media.getChildNodes();
        int len = c.getLength();
        if (media instanceof SMILMediaElement) {
            mediaElement = (SMILMediaElement)media;
        } else {
            for (int i = 0; i < len; i++) {
                mediaElement = getSmilMediaElement(c.item(i));
            }
        }
        return mediaElement;
    }

    /**
     * find part. content-id, content-location, name or filename is
     * matched
     */
    private static PduPart findPart(PduBody pb, String name) {
        // The part is looked up in four widening stages, each run only if the previous one found
        // nothing: by the name as given, by sibling extensions of the same MIME type, by the name
        // without its extension, and finally by comparing part names without their extensions.
        PduPart retPart = null;
        int partNums = 0;
        ArrayList<PduPart> partList = new ArrayList<PduPart>();
        String srcName = null;
        String cl = null;
        int extPosition = 0;
        String ext = null;

        if (name != null) {
            // Only the literal entities "&lt;" and "&gt;" are removed, e.g. "&lt;a.jpg&gt;"
            // becomes "a.jpg".
            srcName = escapeXML(name);
            // For example, "cid:abc.jpg" becomes "abc.jpg" and is looked up as content id
            // "<abc.jpg>".
            if (srcName.startsWith(CID_COLON)) {
                srcName = srcName.substring(CID_COLON.length());
                cl = new StringBuffer().append("<").append(srcName)
                        .append(">").toString();
                retPart = pb.getPartByContentId(cl);
            } else if (srcName.startsWith(CID_COLON_CAP)) {
                srcName = srcName.substring(CID_COLON_CAP.length());
                cl = new StringBuffer().append("<").append(srcName)
                        .append(">").toString();
                retPart = pb.getPartByContentId(cl);
            } else {
                // A plain name is tried as a bracketed content id, then as the part name, the
                // filename and the content location, using the unescaped original each time.
                cl = new StringBuffer().append("<").append(srcName)
                        .append(">").toString();
                retPart = pb.getPartByContentId(cl);
                if (retPart == null) {
                    retPart = pb.getPartByName(name);
                }
                if (retPart == null) {
                    retPart = pb.getPartByFileName(name);
                }
                if (retPart == null) {
                    retPart = pb.getPartByContentLocation(name);
                }
                if (retPart == null) {
                    // The extension is lowercased, so "Photo.JPG" is retried as "Photo.jpg";
                    // without a dot the index is -1, and the whole name is lowercased, so "ABC"
                    // becomes "abc".
                    extPosition = name.lastIndexOf('.');
                    ext = name.substring(extPosition + 1).toLowerCase();
                    srcName = name.substring(0, extPosition + 1).concat(ext);
                    retPart = pb.getPartByContentLocation(srcName);
                }
            }
        }
        // Tries each extension the MIME map lists for the same type; if the map pairs jpg with
        // jpeg, "a.jpg" is also tried as "a.jpeg".
        if (retPart == null) {
            SAMessageMimeTypeMap mmtm = SAMessageMimeTypeMap.getSingleton();
            if (name != null) {
                extPosition = name.lastIndexOf('.');
                ext = name.substring(extPosition + 1).toLowerCase();
            }
            String mimeType = mmtm.getMimeTypeFromExtension(ext);
            if (mimeType != null) {
                ArrayList<String> extList = mmtm.getExtensionListFromMimeType(mimeType);
                int len = extList.size();
                for (int i = 0; i < len; i++) {
                    if (name != null) {
                        srcName = name.substring(0, extPosition + 1).concat(extList.get(i));
                    }
                    if (srcName.startsWith(CID_COLON)) {
                        srcName = srcName.substring(CID_COLON.length());
                    } else if (srcName.startsWith(CID_COLON_CAP)) {
                        srcName = srcName.substring(CID_COLON_CAP.length());
                    }
                    retPart = pb.getPartByContentLocation(srcName);
                    if (retPart != null) {
                        break;
                    }
                }
            }
        }
        // Retries with the extension dropped, so "cid:abc.jpg" is looked up as content id "<abc>",
        // and "abc.jpg" is tried as content id, name, filename and content location "abc".
        if (retPart == null) {
            int position = -1;

            if (name != null) {
                position = name.lastIndexOf('.');
            }
            if (position != -1) {
                if (name != null) {
                    srcName = name.substring(0, name.lastIndexOf('.'));
                } else {
                    srcName = null;
                }
                if (srcName != null) {
                    if (srcName.startsWith(CID_COLON)) {
                        srcName = srcName.substring(CID_COLON.length());
                        cl = new StringBuffer().append("<").append(srcName)
                                .append(">").toString();
                        retPart = pb.getPartByContentId(cl);
                    } else if (srcName.startsWith(CID_COLON_CAP)) {
                        srcName = srcName.substring(CID_COLON_CAP.length());
                        cl = new StringBuffer().append("<").append(srcName)
                                .append(">").toString();
                        retPart = pb.getPartByContentId(cl);
                    } else {
                        cl = new StringBuffer().append("<").append(srcName)
                                .append(">").toString();
                        retPart = pb.getPartByContentId(cl);
                        if (retPart == null) {
                            retPart = pb.getPartByName(srcName);
                            if (retPart == null) {
                                retPart = pb.getPartByFileName(srcName);
                                if (retPart == null) {
                                    retPart = pb.getPartByContentLocation(srcName);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Last resort: the first part whose name, minus its extension, equals the source minus its
        // extension and any cid prefix; for example, part name "abc.png" matches source "abc.jpg".
        if (retPart == null) {
            partList.clear();
            partNums = pb.getPartsNum();
            for (int i = 0; i < partNums; i++) {
                PduPart part = pb.getPart(i);
                if (part == null) {
                    continue;
                }
                //Check the name field and match with the content
                if (part.getName() == null) {
                    continue;
                }
                String partName = new String(part.getName());
                int partPosition = partName.lastIndexOf('.');
                String partExt = null;
                // A name whose only dot is the first character, such as ".jpg", has no base and
                // cannot match here.
                if (partPosition > 0) {
                    partExt = (String)partName.subSequence(0,
                            partName.lastIndexOf('.'));
                }
                if (name == null) {
                    continue;
                }
                if (name.lastIndexOf('.') != -1) {
                    srcName = name.substring(0, name.lastIndexOf('.'));
                    if (srcName.startsWith(CID_COLON)) {
                        srcName = srcName.substring(CID_COLON.length());
                    } else if (srcName.startsWith(CID_COLON_CAP)) {
                        srcName = srcName.substring(CID_COLON_CAP.length());
                    }
                } else if (name.startsWith(CID_COLON)) {
                    srcName = name.substring(CID_COLON.length());
                } else if (name.startsWith(CID_COLON_CAP)) {
                    srcName = name.substring(CID_COLON_CAP.length());
                } else {
                    srcName = name;
                }
                if ((partExt != null) && partExt.equals(srcName)) {
                    //The part name without extension matches the source
                    retPart = part;
                    break;
                }
            }
        }
        if (retPart == null) {
            return null;
        }
        return retPart;
    }

    /**
     * Removes the two entities wherever they occur, not only at the ends; other entities such as
     * "&amp;" are left as they are.
     */
    public static String escapeXML(String s) {
        return s.replaceAll("&lt;","").replaceAll("&gt;","");
    }

    /**
     * Returns 1 for img, video or audio tags and 0 for anything else.
     */
    private int getAttachCount(String tag) {
        if (!"img".equals(tag) && !"video".equals(tag) && !"audio".equals(tag)) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns true only if every character of the text can be encoded in the named charset;
     * Charset.forName throws for an unknown name.
     */
    public static boolean checkEncode(String text, String encode) {

        CharsetEncoder encoder = Charset.forName(encode).newEncoder();

        if(encoder.canEncode(text)) {
            return true;
        }else {
            return false;
        }


    }
    /**
     * Chooses a raw name from the part headers in a configured order, decodes encoded words,
     * strips angle brackets and a "cid:" prefix, and for DRM parts takes the name from the part
     * row. It then resolves the extension and replaces invalid characters; it returns null only
     * for a null part.
     */
    private static String generateFileName(Context context, PduPart part, String partName){
    String tempName = null;
    String contentType;
    boolean isDrm;
    final String DCF_EXTENSION = "dcf";
    if(part == null)
        return tempName;
    String rawName;
    // With OMA 1.3 name encoding enabled, name fields are tried first. With filename encoding,
    // content location is tried first. Otherwise names are tried first, unless the result starts
    // with "=UTF-8", in which case content location is used instead.
    if(SAAccessoryConfig.getEnableOma13NameEncoding()) {
        rawName = loadFileNameFromName(part, partName);
    } else {
        if(SAAccessoryConfig.getEnableAttachmentFilenameEncoding()){
            rawName = loadFileNameFromContentLocation(part,partName);
        } else{
            String encoded_word = loadFileNameFromName(part,partName);
            //check if the string is decoded else take content_location
            if(encoded_word.startsWith("=UTF-8")){
                rawName = loadFileNameFromContentLocation(part,partName);
            } else {
                rawName = encoded_word;
            }
        }
    }
    // For example, "<cid:photo.JPG>" loses "<" and ">" and then "cid:", leaving "photo.JPG".
    tempName = DecoderUtil.decodeEncodedWords(rawName);
    //removing '<' and '>' from the name
    if(tempName.startsWith("<"))
        tempName = tempName.substring(1);
    if(tempName.endsWith(">"))
        tempName = tempName.substring(0,tempName.length()-1);
    //Removing cid: from the tempName
    if(tempName.startsWith("cid:"))
        tempName = tempName.substring(4);
    contentType = new String(part.getContentType());
    isDrm = ContentType.isDrmType(contentType);
    // For DRM parts the name column of the part row replaces the name built so far, falling back
    // to the cl column when it is null.
    if(isDrm) {
        //For drm type
        Uri partURI = part.getDataUri();

        Cursor cursor = context.getContentResolver().query(partURI, null,null,null,null);
        try {
            if(cursor != null) {
                cursor.moveToFirst();
                String temp = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                if(temp != null) {
                    tempName = temp;
                } else {
                    tempName = cursor.getString(cursor.getColumnIndexOrThrow("cl"));
                }
            }
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    String extension = null;
    int index;
    //Removing extension name form tempName.
    if ((index = tempName.lastIndexOf('.')) != -1) {
        extension = tempName.substring(index + 1, tempName.length());
        tempName = tempName.substring(0, index);
    }
    Log.v(TAG,"extension : " + extension);

    // DRM parts always end in "dcf", whatever extension the name carried.
    if (isDrm) {
        // we need to always use "dcf".
        if (!DCF_EXTENSION.equals(extension)) {
            extension = DCF_EXTENSION;
        }
    }
    /*
     * If extension is not there in the name, then it is taken from the content type,
     * but this will not be the original file name.
     */
    if (extension == null) {
        // A name without a dot takes its extension from the MIME map. If the map has none, no dot
        // is appended, so "photo" with an unknown type stays "photo".
        extension = SAMessageMimeTypeMap.getSingleton()
            .getExtensionFromMimeType(contentType);
    }
    if(extension == null) {
        extension = "";
        Log.d(TAG, "no extension. type = " + contentType);
    }
    if (!TextUtils.isEmpty(extension)) {
        tempName = tempName.concat(".").concat(extension);
    }
    // Normalising runs last, so the added dot and extension are checked as well.
    tempName = normalizeFileName(tempName);
    return tempName;
}
    /**
     * Prefers name, then filename, content location and content id; the first non-null field is
     * decoded with the platform charset, and the given partName is returned if all are null.
     */
    private static String loadFileNameFromName(PduPart part, String partName){
        byte[] location = null;
        location = part.getName();
        if(location==null)
            location = part.getFilename();
        if(location==null)
            location = part.getContentLocation();
        if(location==null)
            location = part.getContentId();
        if(location !=null)
            partName = new String(location);
        return partName;
    }
    /**
     * The same lookup as loadFileNameFromName but with content location tried first and name
     * third.
     */
    private static String loadFileNameFromContentLocation(PduPart part, String partName){
        byte[] location = null;
        location = part.getContentLocation();
        if(location==null)
            location = part.getFilename();
        if(location==null)
            location = part.getName();
        if(location==null)
            location = part.getContentId();
        if(location !=null)
            partName = new String(location);
        return partName;
    }

    /**
     * Replaces invalid characters and then a leading dot: ".hidden" becomes "_hidden" and "."
     * becomes "_"; null returns null.
     */
    public static String normalizeFileName(String originalFileName) {
        final char UNDERSCORE = '_';
        final String DOT = ".";

        if (originalFileName == null) {
            return null;
        }
        String normalizedFileName = replaceInvalidFilename(originalFileName);
        if (normalizedFileName.startsWith(DOT)) {
            if (normalizedFileName.length() == 1) {
                // what is wrong! a file name consisting of only one dot.
                normalizedFileName = Character.toString(UNDERSCORE);
            } else {
                normalizedFileName = Character.toString(UNDERSCORE)
                        + normalizedFileName.substring(1);
            }
        }

        return normalizedFileName;
    }

    /**
     * String.replace swaps every occurrence of the character at once, and the length never
     * changes, so later indexes stay valid. For example, "a:b/c" becomes "a_b_c".
     */
    static String replaceInvalidFilename(String filename) {
        int size = filename.length();
        String filteredString = filename;
        for (int i = 0; i < size; ++i) {
            if (isInvalidFilenameCharacter(filteredString.charAt(i))) {
                filteredString = filteredString.replace(filteredString.charAt(i), '_');
            }
        }
        if (SAAccessoryConfig.isEngBuild()) {
            Log.d(TAG,
                    "replaceInvalidFilename()" + ",from=" + filename + ",to=" + filteredString);
        }

        return filteredString;
    }

    /**
     * Returns null if any step throws; the caller then sends only the name and path.
     */
    private byte[] doImageResizing(final Uri uri) {

        byte[] binaray = null;
        SAUriImage mImage = null;
        int size = 0;
        Log.d(TAG, "uri = " + uri);

        try {
            mImage = new SAUriImage(mContext, uri);
            size = mImage.initMediaSize(uri);
            Log.d(TAG, "size = " + size);
            if (size > MAX_FILE_SIZE) {
                binaray = mImage.getResizedImageData(MAX_SIZE, MAX_SIZE, MAX_FILE_SIZE, uri, mContext);
            } else {
                Log.d(TAG, "send original image.");
                binaray = mImage.getOriginalImageData(mContext, uri);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "****resizing failed****");
        }

        return binaray;

    }

    /**
     * A time of -1 asks the retriever for a frame of its own choosing. Unsupported formats and
     * release failures are ignored, so the result is null when no frame could be read.
     */
    public static Bitmap createVideoThumbnail(Context context, Uri mVideoUri) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, mVideoUri);
            bitmap = retriever.getFrameAtTime(-1);
        } catch (RuntimeException e) {
            // The video format is not supported by the platform
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException e) {
                // Ignore this error.
            }
        }
        return bitmap;
    }

    /**
     * Compresses at JPEG quality 100, so the thumbnail size depends only on the frame; a null
     * bitmap returns null.
     */
    public byte[] bitmapToByteArray( Bitmap bitmap ) {
        if(bitmap == null) {
            Log.d(TAG,"bitmap is null return");
            return null;
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
        bitmap.compress( Bitmap.CompressFormat.JPEG, 100, stream) ;
        return stream.toByteArray() ;
    }

    /**
     * Characters replaced with "_" by replaceInvalidFilename; all other characters, including
     * spaces, are kept.
     */
    static boolean isInvalidFilenameCharacter(char ch) {
        if ((ch == '\n') || // line feed (LF)
                (ch == '"') || // double quotation marks
                (ch == '*') || // asterisk
                (ch == '/') || // solidus (forward slash)
                (ch == '\\') || // reverse solidus (backward slash)
                (ch == '|') ||
                (ch == ':') ||
                (ch == ';') ||
                (ch == '<') ||
                (ch == '>') ||
                (ch == '?')) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean isRecycleBinSupportedMessageType() {
        return true;
    }
}
