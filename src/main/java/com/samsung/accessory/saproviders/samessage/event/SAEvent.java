/*
 * Finds new, sent, read, deleted and reserved messages of one message type, compares them with
 * event rows kept in the accessory database, and sends the differences to the connected device
 * through SASapServiceManager. The constructor reads every per-type query string and projection
 * from the SAEventType tables at the given type index, so all query methods here share one set of
 * selections. Query methods return SAMsgItem lists. The diff methods (minus, findAddedItem,
 * findReadItem) compare those lists with event lists by token id. convertToNewMsgItem turns items
 * into SANewMsgItem through the subclass factory, and sendAddedItem, sendReadItem and
 * sendDeletedItem pack the results into protocol messages.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.data.SASendMessageInfo;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.setting.SAMessageSetting;
import com.samsung.accessory.saproviders.samessage.sync.SAAddressCache;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.AddressUtil;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SAReservedMessagePreference;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Each instance is bound to one type index, which selects its token, URI, selections, projections
 * and package label; subclasses decide support, the recycle-bin flag and how one row becomes an
 * SANewMsgItem.
 */
public abstract class SAEvent {
    /**
     * Holds one attachment's name, path, slide number and content type; getEachItemFromAddedList
     * turns each into an AttachmentList together with the message id, message type and the app
     * cache directory path.
     */
    public static class FilePathDetails {
        String mFileName;
        String mFilePath;
        String mContentType;
        int mSlideNumber;

        public FilePathDetails(String filename, String filepath, int slidenum, String contenttype) {
            this.mFileName = filename;
            this.mFilePath = filepath;
            this.mSlideNumber = slidenum;
            this.mContentType = contenttype;
        }

        public String getFileName() {
            return this.mFileName;
        }

        public String getFilePath() {
            return this.mFilePath;
        }

        public int getSlideNumber() {
            return this.mSlideNumber;
        }

        public String getContentType() {
            return this.mContentType;
        }
    }

    /**
     * Content type, file name and data type are fixed at construction, while the data string and
     * its size arrive later through setData, so until then getData returns null and getDataSize
     * returns 0. Entries are sent only when RCS image support is on.
     */
    public static class RcsFileDetails {
        String mDataString;
        String mContentType;
        String mFileName;
        String mDataType;
        int mDataSize;

        public RcsFileDetails(String contentType, String fileName, String dataType) {
            this.mContentType = contentType;
            this.mFileName = fileName;
            this.mDataType = dataType;
        }

        /**
         * Sets data and size together so they stay paired; the size is stored as given and is not
         * derived from the string.
         */
        public void setData(String dataString, int Size) {
            this.mDataString = dataString;
            this.mDataSize = Size;
        }

        public String getFileName() {
            return this.mFileName;
        }

        public String getContentType() {
            return this.mContentType;
        }

        public String getDataType() {
            return this.mDataType;
        }

        public String getData() {
            return this.mDataString;
        }

        public int getDataSize() {
            return this.mDataSize;
        }
    }

    /**
     * Slide number and layout type are fixed at construction; file, audio, text and data are added
     * by setters, and any not set stay null or 0. getEachItemFromAddedList wraps each instance in
     * a SlideList.
     */
    public static class SlideDeatils {
        String mFileName;
        String mText;
        String mType;
        int mSlideNumber;
        String mAudioName;
        String mDataString;
        int mDataSize;
        int mLayoutType;

        public SlideDeatils(int slideNum, int layoutType) {
            this.mSlideNumber = slideNum;
            this.mLayoutType = layoutType;
        }

        /**
         * The second argument is stored as the slide's type; no path is kept.
         */
        public void setFileNameAndPath(String filename, String type) {
            this.mFileName = filename;
            this.mType = type;
        }

        /**
         * Stores only the given value as the audio name; nothing else changes.
         */
        public void setAudioNameAndPath(String audioname) {
            this.mAudioName = audioname;
        }

        public void setText(String text) {
            this.mText = text;
        }

        public void setData(String dataString, int Size) {
            this.mDataString = dataString;
            this.mDataSize = Size;
        }

        public String getFileName() {
            return this.mFileName;
        }

        public String getAudioName() {
            return this.mAudioName;
        }

        public String getText() {
            return this.mText;
        }

        public String getType() {
            return this.mType;
        }

        public int getSlideNumber() {
            return this.mSlideNumber;
        }

        public String getData() {
            return this.mDataString;
        }

        public int getDataSize() {
            return this.mDataSize;
        }

        public int getLayoutType() {
            return this.mLayoutType;
        }
    }

    /**
     * Values of the notification status that sendAddedItem computes with literals: bit 2 for
     * sound, bit 1 for vibrate, 0 when neither is on, -1 when notifications are off.
     */
    private static final int NOTI_STATUS_DEFAULT_SOUND = 2;
    private static final int NOTI_STATUS_DEFAULT_VIBRATE = 1;
    private static final int NOTI_STATUS_MUTE = 0;
    private static final int NOTI_STATUS_NONE = -1;
    public static final int NEW_MSG = 1;
    public static final int READ_MSG = 2;
    /**
     * getSentMsgByMDC passes 3, the SENT_MSG value, as the send type to convertToNewMsgItemByMDC.
     */
    public static final int SENT_MSG = 3;
    public static final long INTEGER_CHAT_OFFSET = 1073741823L;
    /**
     * getEachItemFromAddedList compares addresses with this value case-insensitively and sends a
     * match as an empty number.
     */
    public static final String UNKNOWN_SENDER = "Unknown address";
    private static final String TAG = "GM/Event";
    /**
     * Same values as the literals in sendAddedItem: at most 300 items in the single batch of the
     * plain path, 10 items per batch and at most 10 batches on the batching path.
     */
    public static final int SMS_MAX_SYNC_LIMIT = 300;
    public static final int MMS_MAX_SYNC_LIMIT = 10;
    public static final int MMS_MAX_LOOP_LIMIT = 10;
    protected final Context mContext;
    protected final String mTypeToken;
    protected final int mType;
    protected final Uri mUri;
    /**
     * Selections are not final because the constructor appends the recycle-bin clause after
     * choosing the two-phone or single variant.
     */
    protected String mSelection;
    protected String mUnreadSelection;
    protected String mRecvSelection;
    protected String mSentSelection;
    protected String mReadSelection;
    /**
     * Projection passed to every provider query made from this class.
     */
    protected final String[] mIdProjection;
    /**
     * Built once in the constructor; on some devices it extends the table projection with SIM and
     * correlation columns.
     */
    protected String[] mWholeProjection;
    /**
     * Label from SAEventType.NAME; getEachItemFromAddedList branches on values such as "chat",
     * "ft", "mms" and "sms", and the read and delete messages carry it as their package.
     */
    protected String mPackage;

    public int getType() {
        return this.mType;
    }

    /**
     * type must be a valid index into every SAEventType array used here; an out-of-range value
     * fails in this constructor.
     */
    public SAEvent(Context context, int type) {
        this.mContext = context;
        this.mType = type;
        this.mTypeToken = SAEventType.TOKEN[type];
        this.mUri = SAEventType.URI[type];
        // Two-phone devices use the selections that include the using-mode condition; other
        // devices use the NO_USINGMODE variants.
        if (SATelephonyUtils.isSupportedTwoPhone()) {
            this.mSelection = SAEventType.SELECTION[type];
            this.mUnreadSelection = SAEventType.UNREAD_SELECTION[type];
            this.mReadSelection = SAEventType.READ_SELECTION[type];
            this.mRecvSelection = SAEventType.RECEIVED_SELECTION[type];
            this.mSentSelection = SAEventType.SENT_SELECTION[type];
        } else {
            this.mSelection = SAEventType.SELECTION_NO_USINGMODE[type];
            this.mUnreadSelection = SAEventType.UNREAD_SELECTION_NO_USINGMODE[type];
            this.mReadSelection = SAEventType.READ_SELECTION_NO_USINGMODE[type];
            this.mRecvSelection = SAEventType.RECEIVED_SELECTION_NO_USINGMODE[type];
            this.mSentSelection = SAEventType.SENT_SELECTION_NO_USINGMODE[type];
        }
        // isRecycleBinSupportedMessageType is a subclass override called from this constructor, so
        // it runs before subclass fields are initialized. Appending to all five selections keeps
        // rows with bin_info = 1 out of every query built from them.
        if (SATelephonyUtils.isRecycleBinSupported() && isRecycleBinSupportedMessageType()) {
            this.mSelection += " AND bin_info != 1";
            this.mRecvSelection += " AND bin_info != 1";
            this.mSentSelection += " AND bin_info != 1";
            this.mReadSelection += " AND bin_info != 1";
            this.mUnreadSelection += " AND bin_info != 1";
        }
        this.mIdProjection = SAEventType.ID_PROJECTION[type];
        // fillExistSimSlotByMessageType is called before the column checks for this type. The SIM
        // columns are added only as a pair, when both exist.
        if (SAAccessoryConfig.isSecDevice()) {
            SAAccessoryConfig.fillExistSimSlotByMessageType(context, type);
            ArrayList<String> tmp_wholeProjection = new ArrayList<String>(Arrays.asList(SAEventType.WHOLE_PROJECTION[type]));
            if (SAAccessoryConfig.getExistSimSlotColumn(type) && SAAccessoryConfig.getExistSimImsiColumn(type)) {
                tmp_wholeProjection.add("sim_slot");
                tmp_wholeProjection.add("sim_imsi");
            }
            // The three correlation columns are added only when isOverPeaceDevice is true and the
            // type is 0, 1, 7 or 8.
            if (SAAccessoryConfig.isOverPeaceDevice() && isSupportMdec(type)) {
                tmp_wholeProjection.add("correlation_tag");
                tmp_wholeProjection.add("object_id");
                tmp_wholeProjection.add("cmc_prop");
            }
            this.mWholeProjection = tmp_wholeProjection.toArray(new String[tmp_wholeProjection.size()]);
        } else {
            this.mWholeProjection = SAEventType.WHOLE_PROJECTION[type];
        }
        this.mPackage = SAEventType.NAME[type];
    }

    /**
     * Returns the ids of the items placed in sent batches, or null when sync is blocked or the
     * list is null or empty. On the batching path the calling thread sleeps one second before each
     * batch and before any leftover batch.
     */
    public ArrayList<Long> sendAddedItem(Context context, ArrayList<SANewMsgItem> items, boolean acquainted, int syncReason, int ddmType, int ddmStatus) {
        // When the block flag from SASyncStateManager is set, nothing is sent and null is
        // returned, as for an empty list.
        if (SASyncStateManager.getBlockSyncUnderMdec()) {
            return null;
        }
        if (items == null || items.size() <= 0) {
            return null;
        }
        boolean notificationGood;
        boolean vibrateGood;
        String ringToneValue;
        boolean notiStatusGood;
        boolean vibrateStatusGood;
        String ringtoneValueSim2;
        ArrayList<SAMessageNotiSyncModel.AlertNotificationItemList> notiItems = new ArrayList<SAMessageNotiSyncModel.AlertNotificationItemList>();
        ArrayList<Long> mdecItems = new ArrayList<Long>();
        // Notification, vibrate and ringtone settings are read for the default package only when
        // the default-app checker accepts it; any other default package gets everything on with
        // ringtone "sound". With isOverPeaceDevice true, an SADdmEvent reads the separate info
        // settings instead.
        String defaultPackage = SAMessageDefaultChecker.getInstance(context).getDefaultSmsPackage();
        boolean autoRetreive = SAMessageSetting.getAutoRetreive(context, defaultPackage, false);
        if (SAMessageDefaultChecker.getInstance(context).isSamsungMessageDefault(defaultPackage)) {
            if (SAAccessoryConfig.isOverPeaceDevice() && this instanceof SADdmEvent) {
                notificationGood = SAMessageSetting.getInfoNotificationStatus(context, defaultPackage, true);
                vibrateGood = SAMessageSetting.getInfoVibrateStatus(context, defaultPackage, true);
                ringToneValue = SAMessageSetting.getInfoRingtoneValue(context, defaultPackage, "sound");
            } else {
                notificationGood = SAMessageSetting.getNotificationStatus(context, defaultPackage, true);
                vibrateGood = SAMessageSetting.getVibrateStatus(context, defaultPackage, true);
                ringToneValue = SAMessageSetting.getRingtoneValue(context, defaultPackage, "sound");
            }
        } else {
            notificationGood = true;
            vibrateGood = true;
            ringToneValue = "sound";
        }
        // Bit flags: 2 = sound, 1 = vibrate; -1 when notifications are off
        int notiStatus = 0;
        // Example: notifications on, ringtone "sound" and vibrate on give 0|2|1 = 3; an empty
        // ringtone with vibrate on gives 1; notifications off give -1 whatever the other two are.
        if (notificationGood) {
            notiStatus = 0;
            if (!TextUtils.isEmpty(ringToneValue)) {
                notiStatus = 0 | 2;
            }
            notiStatus = vibrateGood ? (notiStatus | 1) : notiStatus;
        } else {
            notiStatus = -1;
        }
        Log.d(TAG, "notification status = " + notiStatus);
        // SIM2 status stays 0 on single-SIM devices. With isOverPeaceDevice true, an SADdmEvent
        // copies the SIM1 value. Multi-SIM devices compute it the same way from SIM2 settings;
        // from API 24 the SIM2 notification switch defaults to the SIM1 result, and below API 24
        // it equals that result.
        int notificationStatusSim2 = 0;
        if (SAAccessoryConfig.isOverPeaceDevice() && this instanceof SADdmEvent) {
            notificationStatusSim2 = notiStatus;
        } else if (SAAccessoryConfig.isMultiSimDevice()) {
            if (Build.VERSION.SDK_INT >= 24) {
                notiStatusGood = SAMessageSetting.getNotificationStatusSim2(context, defaultPackage, notificationGood);
            } else {
                notiStatusGood = notificationGood;
            }
            vibrateStatusGood = SAMessageSetting.getVibrateStatusSim2(context, defaultPackage, true);
            ringtoneValueSim2 = SAMessageSetting.getRingtoneValueSim2(context, defaultPackage, "sound");
            if (notiStatusGood) {
                notificationStatusSim2 = 0;
                if (!TextUtils.isEmpty(ringtoneValueSim2)) {
                    notificationStatusSim2 = 0 | 2;
                }
                notificationStatusSim2 = vibrateStatusGood ? (notificationStatusSim2 | 1) : notificationStatusSim2;
            } else {
                notificationStatusSim2 = -1;
            }
            Log.d(TAG, "notificationSim2 status = " + notificationStatusSim2);
        }
        // The plain path covers every type except 0 and, when RCS image support is on, 8 and 12;
        // those go to the size-limited batching path below.
        if (this.mType != 0 && (!SAAccessoryConfig.getSupportRcsImage() || !isRcsFt(this.mType))) {
            // Items accumulate until the list is complete or holds 300, then one message is sent
            // and the loop breaks. So at most 300 items go out, and the returned id list holds
            // exactly those; for example, 350 items send only the first 300.
            for (SANewMsgItem tmpItem : items) {
                notiItems.add(getEachItemFromAddedList(context, tmpItem, ddmType, ddmStatus, autoRetreive));
                mdecItems.add(tmpItem.mMsgId);
                Log.d(TAG, "sendAddedItem : type = " + this.mTypeToken + " id = " + tmpItem.mMsgId + " acquainted = " + acquainted + " autoretreive = " + autoRetreive + " protocol = " + tmpItem.mProtocol);
                // The send runs only once every item is collected or the 300th is added; the clear
                // leaves nothing for the leftover block below.
                if (items.size() != notiItems.size() && notiItems.size() != 300) continue;
                Log.d(TAG, "notiStatus = " + notiStatus + " vibrateOn = " + vibrateGood + " ringToneValue = " + ringToneValue);
                SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.AlertNotificationItemMessage(notiItems.size(), notiItems, acquainted, syncReason, notiStatus, notificationStatusSim2, defaultPackage));
                notiItems.clear();
                break;
            }
        } else {
            // The group MMS setting is read only for type 0 and is attached only to batches sent
            // inside this loop.
            boolean GroupSmsStatus = false;
            if (this.mType == 0 && SAAccessoryConfig.getEnableSupportGroupMMS()) {
                GroupSmsStatus = SAMessageSetting.getGroupMmsStatus(context, defaultPackage, false);
                Log.d(TAG, "sendAddedItem enableGroupMMS : " + GroupSmsStatus);
            }
            int count = 0;
            int dataSize = 0;
            int loop_count = 0;
            for (SANewMsgItem tmpItem : items) {
                boolean sizeFlag;
                // Every item is built, hidden ones included, and count advances first, so hidden
                // items still count toward items.size().
                SAMessageNotiSyncModel.AlertNotificationItemList notiItem = this.getEachItemFromAddedList(context, tmpItem, ddmType, ddmStatus, autoRetreive);
                ++count;
                // Hidden type 0 items are skipped before their size is added and before the send
                // check. If the last item is hidden, the pending batch is sent by the leftover
                // block after the loop.
                if (this.mType == 0 && notiItem.getHiddenMsg()) {
                    Log.d(TAG, "sendAddedItem MMS is hidden. Dont send to watch");
                    continue;
                }
                // dataSize is the running encoded size of the current batch including this item.
                // Once it exceeds the configured maximum, the item is held back instead of added.
                dataSize += tmpItem.mTotalEncodedDataSize;
                sizeFlag = dataSize > SAAccessoryConfig.getMaxAllowedDataSize();
                Log.d(TAG, "item dataSize : " + tmpItem.mTotalEncodedDataSize + ", totalSize : " + dataSize + ", sizeOver : " + sizeFlag);
                if (!sizeFlag) {
                    notiItems.add(notiItem);
                    mdecItems.add(tmpItem.mMsgId);
                }
                Log.d(TAG, "sendAddedItem : type = " + this.mTypeToken + " id = " + tmpItem.mMsgId + " acquainted = " + acquainted + " autoretreive = " + autoRetreive + " protocol = " + tmpItem.mProtocol);
                // count is never reset and also counts hidden items, so it equals items.size()
                // only at the last item. A batch goes out at 10 items, on size overflow, or at the
                // last item. Example: 25 visible items send as 10, 10, then 5.
                if (count != items.size() && notiItems.size() != 10 && !sizeFlag) continue;
                Log.d(TAG, "notiStatus = " + notiStatus + " vibrateOn = " + vibrateGood + " ringToneValue = " + ringToneValue);
                // Each loop batch waits one second first; an interrupt only prints the stack
                // trace, and the send still goes ahead.
                try {
                    Thread.sleep(1000L);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SAMessageNotiSyncModel.AlertNotificationItemMessage messageAPDU = new SAMessageNotiSyncModel.AlertNotificationItemMessage(notiItems.size(), notiItems, acquainted, syncReason, notiStatus, notificationStatusSim2, defaultPackage);
                if (this.mType == 0 && SAAccessoryConfig.getEnableSupportGroupMMS()) {
                    messageAPDU.setGroupMmsEnable(GroupSmsStatus);
                }
                SASapServiceManager.getInstance().sendData(messageAPDU);
                notiItems.clear();
                ++loop_count;
                Log.d(TAG, "loop count = " + loop_count);
                // After a send the size count restarts, and an item that overflowed the previous
                // batch opens the next one with its own size. Example: a maximum of 100 and sizes
                // 60, 50: the second brings the total to 110, so [60] is sent and [50] starts the
                // next batch, which the leftover block sends if no items follow.
                dataSize = 0;
                if (sizeFlag) {
                    notiItems.add(notiItem);
                    mdecItems.add(tmpItem.mMsgId);
                    dataSize = tmpItem.mTotalEncodedDataSize;
                }
                // After 10 batches the loop stops, and later items are neither sent nor returned;
                // an item carried over by the size rule at that point is still sent by the
                // leftover block.
                if (loop_count < 10) continue;
                Log.e(TAG, "break the loop");
                break;
            }
        }
        // Sends what the loops left, such as a carried-over item or the tail after a hidden last
        // item. No group MMS flag is set on this message.
        if (notiItems.size() > 0) {
            Log.d(TAG, "send remain items");
            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            SAMessageNotiSyncModel.AlertNotificationItemMessage messageAPDU = new SAMessageNotiSyncModel.AlertNotificationItemMessage(notiItems.size(), notiItems, acquainted, syncReason, notiStatus, notificationStatusSim2, defaultPackage);
            SASapServiceManager.getInstance().sendData(messageAPDU);
            notiItems.clear();
        }
        // Ids are added as items enter a batch, so the list follows what was sent, carried-over
        // items included.
        return mdecItems;
    }

    /**
     * Builds one notification payload from attachments, slides, RCS files when supported, and a
     * phone number list that depends on the type and package. It can also rewrite msgItem.mSimSlot
     * on the caller's object.
     */
    private SAMessageNotiSyncModel.AlertNotificationItemList getEachItemFromAddedList(Context context, SANewMsgItem msgItem, int ddmType, int ddmStatus, boolean autoRetreive) {
        boolean isGroupChattingMessage = false;
        ArrayList<SAMessageNotiSyncModel.AttachmentList> attachmentLists = new ArrayList<SAMessageNotiSyncModel.AttachmentList>();
        ArrayList<SAMessageNotiSyncModel.SlideList> slideList = new ArrayList<SAMessageNotiSyncModel.SlideList>();
        ArrayList<SAMessageNotiSyncModel.RcsFileList> rcsFileList = new ArrayList<SAMessageNotiSyncModel.RcsFileList>();
        ArrayList<SAMessageNotiSyncModel.PhoneNumberList> phonNumberLists = new ArrayList<SAMessageNotiSyncModel.PhoneNumberList>();
        String stickerId = "";
        String groupSessionID = null;
        // Walks mAttachedCount indexes of mFilePathDetails and skips a null list or null entry, so
        // attachmentLists can be shorter than the count.
        for (int j = 0; j < msgItem.mAttachedCount; ++j) {
            FilePathDetails filePath;
            if (msgItem.mFilePathDetails == null || (filePath = msgItem.mFilePathDetails.get(j)) == null) continue;
            attachmentLists.add(new SAMessageNotiSyncModel.AttachmentList(filePath.getFileName(), filePath.getFilePath(), filePath.getSlideNumber(), filePath.getContentType(), msgItem.mMsgId, msgItem.mType, context.getCacheDir().getAbsolutePath()));
        }
        if (msgItem.mSlideDetails != null) {
            for (SlideDeatils tmpSlideDeatils : msgItem.mSlideDetails) {
                slideList.add(new SAMessageNotiSyncModel.SlideList(tmpSlideDeatils));
            }
        }
        if (SAAccessoryConfig.getSupportRcsImage() && msgItem.mRcsFileDetails != null) {
            for (RcsFileDetails rcsFileDetails : msgItem.mRcsFileDetails) {
                rcsFileList.add(new SAMessageNotiSyncModel.RcsFileList(rcsFileDetails));
            }
        }
        // Types 11 and 12: a received message (box type 1) lists its sender first, as an empty
        // string when the address is empty. Group state and the self number come from the legacy
        // address cache for the thread.
        if (this.mType == 11 || this.mType == 12) {
            String sender = "";
            if (msgItem.mBoxType == 1) {
                sender = !TextUtils.isEmpty(msgItem.mAddress) ? msgItem.mAddress : "";
                phonNumberLists.add(new SAMessageNotiSyncModel.PhoneNumberList(sender, "sender"));
            }
            List<String> list = SAAddressCache.getLegacy(msgItem.mThreadId);
            isGroupChattingMessage = AddressUtil.isAmGroupChat(list);
            // Recipients are added only when mAddresses is non-null and the thread is a group chat
            // or the message is sent (box 2). Any address that PhoneNumberUtils.compare matches to
            // the sender or the self number is skipped.
            if (msgItem.mAddresses != null && (isGroupChattingMessage || msgItem.mBoxType == 2)) {
                String rcsSelfNumber = "";
                if (isGroupChattingMessage) {
                    rcsSelfNumber = AddressUtil.getAmRcsSelfPhoneNumber(list);
                }
                for (String value : msgItem.mAddresses) {
                    if (PhoneNumberUtils.compare(value, sender) || PhoneNumberUtils.compare(value, rcsSelfNumber)) continue;
                    phonNumberLists.add(new SAMessageNotiSyncModel.PhoneNumberList(value, "number"));
                }
            }
        } else if (this.mPackage.equals("chat") || this.mPackage.equals("ft")) {
            isGroupChattingMessage = SASapServiceManager.isGroupChat(context, msgItem.mThreadId);
            String sender = "";
            if (msgItem.mBoxType == 1 && !TextUtils.isEmpty(msgItem.mAddress)) {
                sender = msgItem.mAddress;
            }
            List<String> list = SAAddressCache.get(msgItem.mThreadId);
            if (list != null) {
                for (String addr : list) {
                    if (PhoneNumberUtils.compare(addr, sender)) {
                        phonNumberLists.add(new SAMessageNotiSyncModel.PhoneNumberList(sender, "sender"));
                        continue;
                    }
                    phonNumberLists.add(new SAMessageNotiSyncModel.PhoneNumberList(addr, "number"));
                }
            } else {
                // On a cache miss, one empty "number" entry is sent and the item is treated as
                // non-group, which also skips the group session lookup below.
                phonNumberLists.add(new SAMessageNotiSyncModel.PhoneNumberList("", "number"));
                isGroupChattingMessage = false;
            }
            // The group session id is fetched only for group chats with free messaging enabled;
            // whether free messaging is supported decides which sticker id lookup is used.
            if (SAAccessoryConfig.getEnableFreeMessage(context) && isGroupChattingMessage) {
                groupSessionID = SAMiniMsgUtils.getSessionIdByThreadId(context, msgItem.mThreadId);
            }
            if (SAAccessoryConfig.getSupportFreeMessage()) {
                stickerId = SAMiniMsgUtils.getStickerId(context, msgItem.mMsgId);
            } else {
                stickerId = SAMiniMsgUtils.getRcsStickerId(context, msgItem.mMsgId);
            }
        } else {
            // Incoming group MMS: a sender equal to the hidden-sender string is listed as sender
            // first; each other address is labelled by comparison with the sender.
            if (SAAccessoryConfig.getEnableSupportGroupMMS() && msgItem.mBoxType == 1 && this.mPackage.equals("mms")) {
                String sender = "";
                if (!TextUtils.isEmpty(msgItem.mAddress)) {
                    sender = msgItem.mAddress;
                }
                if (sender.equalsIgnoreCase(context.getString(R.string.hidden_sender_address))) {
                    phonNumberLists.add(new SAMessageNotiSyncModel.PhoneNumberList(sender, "sender"));
                }
                if (msgItem.mAddresses != null) {
                    for (String addr : msgItem.mAddresses) {
                        if (PhoneNumberUtils.compare(addr, sender)) {
                            phonNumberLists.add(new SAMessageNotiSyncModel.PhoneNumberList(sender, "sender"));
                            continue;
                        }
                        phonNumberLists.add(new SAMessageNotiSyncModel.PhoneNumberList(addr, "number"));
                    }
                }
            } else if ((this.mPackage.equals("mms") || this.mPackage.equals("sms") && msgItem.mBoxType == 2) && msgItem.mAddresses != null && msgItem.mAddresses.size() > 1) {
                for (String address : msgItem.mAddresses) {
                    phonNumberLists.add(new SAMessageNotiSyncModel.PhoneNumberList(address, "number"));
                }
            } else if (UNKNOWN_SENDER.equalsIgnoreCase(msgItem.mAddress)) {
                phonNumberLists.add(new SAMessageNotiSyncModel.PhoneNumberList("", "number"));
            } else {
                phonNumberLists.add(new SAMessageNotiSyncModel.PhoneNumberList(msgItem.mAddress, "number"));
            }
        }
        // Auto-retrieve is reported only for items with MMS type 130, and a ddmType of 0 forces
        // ddmStatus to 0.
        boolean notiAutoRetreive = autoRetreive && msgItem.mMmsType == 130;
        if (ddmType == 0) {
            ddmStatus = 0;
        }
        // On a multi-SIM device with isCTCDevice false and one SIM in slot 2, slot 0 is rewritten
        // to 1 on the caller's item, so later uses of that item see slot 1.
        if (SAAccessoryConfig.isMultiSimDevice() && !SAAccessoryConfig.isCTCDevice() && SAAccessoryConfig.isOneSIMcardsInsertedInSlot2() && msgItem.mSimSlot == 0) {
            Log.d(TAG, "Change simSlot information to SIMSLOT2, isOneSIMcardsInsertedInSlot2() as true");
            msgItem.mSimSlot = 1;
        }
        SAMessageNotiSyncModel.AlertNotificationItemList notiItem = new SAMessageNotiSyncModel.AlertNotificationItemList(this.mPackage, msgItem, ddmType, ddmStatus, notiAutoRetreive, phonNumberLists, attachmentLists, slideList, isGroupChattingMessage, groupSessionID, stickerId);
        if (SAAccessoryConfig.getSupportRcsImage()) {
            notiItem.setRcsFileList(rcsFileList);
        }
        return notiItem;
    }

    /**
     * For types 7 and 8 with the preloaded app, ids are mapped through getRcsPduIds first; if the
     * mapping leaves nothing, no message is sent.
     */
    public void sendReadItem(ArrayList<SAMsgItem> readItems, boolean acquainted, int syncReason) {
        if (readItems == null || readItems.isEmpty()) {
            return;
        }
        Log.d(TAG, "sendReadItem, " + this.mTypeToken + " acquainted = " + acquainted + " size = " + readItems.size());
        ArrayList<Long> ids = this.getMsgIds(readItems);
        if (SAPackageInfo.isAmPreloaded() && (this.mType == 7 || this.mType == 8)) {
            ids = SAAccessoryDbHelper.getRcsPduIds(this.mContext, this.mType, ids);
        }
        if (ids == null || ids.isEmpty()) {
            return;
        }
        SAMessageNotiSyncModel.NotificationCheckedParam param = new SAMessageNotiSyncModel.NotificationCheckedParam(this.mPackage, SAEvent.convertListToLong(ids));
        SAMessageNotiSyncModel.NotificationCheckedMessage ncomsg = new SAMessageNotiSyncModel.NotificationCheckedMessage(param, acquainted, syncReason);
        SASapServiceManager.getInstance().sendData(ncomsg);
    }

    /**
     * Copies mMsgId in list order, keeping duplicates.
     */
    private ArrayList<Long> getMsgIds(ArrayList<SAMsgItem> msgItems) {
        ArrayList<Long> ids = new ArrayList<Long>();
        int size = msgItems.size();
        for (int i = 0; i < size; ++i) {
            SAMsgItem item = msgItems.get(i);
            ids.add(item.mMsgId);
        }
        return ids;
    }

    /**
     * Ids are mapped as in sendReadItem for types 7 and 8, but no empty check follows the mapping.
     * A null or empty list sends nothing, and only the first id is logged.
     */
    public void sendDeletedItem(ArrayList<SAMsgItem> deleted, boolean acquainted, int syncReason) {
        if (deleted != null && deleted.size() > 0) {
            Log.d(TAG, "sendDeletedItem,  id = " + deleted.get(0).mMsgId + " acquainted = " + acquainted);
            ArrayList<Long> ids = this.getMsgIds(deleted);
            if (SAPackageInfo.isAmPreloaded() && (this.mType == 7 || this.mType == 8)) {
                ids = SAAccessoryDbHelper.getRcsPduIds(this.mContext, this.mType, ids);
            }
            SAMessageNotiSyncModel.NotiDeleteUpdate updateMsg = new SAMessageNotiSyncModel.NotiDeleteUpdate(this.mPackage, SAEvent.convertListToLong(ids), acquainted, syncReason);
            SASapServiceManager.getInstance().sendData(updateMsg);
        }
    }

    /**
     * Selects unread rows newer than lastsyncDate and hands lastsyncId to getUnreadCursors. Types
     * 5, 9 and 10 and a null URI return null, and any query failure is logged and also gives null.
     * addTypeToId gets 1 here, as in getReceivedMsg.
     */
    public ArrayList<SAMsgItem> getUnreadMsg(Context context, long lastsyncId, long lastsyncDate) {
        long timeStamp;
        ArrayList<SAMsgItem> currentMsgItems = null;
        if (this.mUri != null && this.mType != 5 && this.mType != 9 && this.mType != 10) {
            timeStamp = lastsyncDate;
            String query_string = this.mUnreadSelection + " AND date > " + timeStamp;
            try (Cursor cursor = SAMsgDbHelper.getUnreadCursors(context, this.mUri, this.mIdProjection, query_string, lastsyncId)) {
                currentMsgItems = SAMsgDbHelper.addTypeToId(cursor, this.mType, 1);
            }
            catch (Exception e) {
                Log.e(TAG, "getUnreadMsg e:" + e.getMessage());
                currentMsgItems = null;
            }
        }
        return currentMsgItems;
    }

    /**
     * Exceptions are logged and leave the result null, and the cursor is closed in every case.
     */
    public ArrayList<SAMsgItem> getReceivedMsg(Context context, long lastsyncId, long lastsyncDate) {
        if (this.mUri == null) {
            return null;
        }
        ArrayList<SAMsgItem> currentMsgItems = null;
        long timeStamp = lastsyncDate;
        Cursor cursor = null;
        try {
            StringBuilder query_string = new StringBuilder(this.mRecvSelection);
            int mpClientNeeded = 0;
            // On these devices, chat and ft tokens exclude the listed creator packages from API
            // 26, and mms and sms from API 22. Plain NOT IN also drops rows whose creator is null
            // under SQL null rules, while getSentMsg adds OR creator IS NULL to keep them.
            if (SAAccessoryConfig.isSecDevice()) {
                if ("chat/".equalsIgnoreCase(this.mTypeToken) || "ft/".equalsIgnoreCase(this.mTypeToken)) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        mpClientNeeded = 1;
                    }
                } else if (("mms/".equalsIgnoreCase(this.mTypeToken) || "sms/".equalsIgnoreCase(this.mTypeToken)) && Build.VERSION.SDK_INT >= 22) {
                    mpClientNeeded = 1;
                }
            }
            if (mpClientNeeded != 0) {
                query_string.append(" AND creator NOT IN (\"com.wssnps\",\"com.samsung.android.scloud\",\"com.sec.android.app.DataCreate\",\"com.sec.android.easyMover\")");
            }
            // The date filter goes after the creator filter, and the timestamp is written into the
            // SQL text rather than bound as an argument.
            String selection = query_string.append(" AND date > " + timeStamp).toString();
            cursor = SAMsgDbHelper.getRecvCursors(context, this.mUri, this.mType, this.mIdProjection, selection, lastsyncId);
            currentMsgItems = SAMsgDbHelper.addTypeToId(cursor, this.mType, 1);
        }
        catch (Exception e) {
            Log.d(TAG, "getReceivedMsg e = " + e.getMessage());
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return currentMsgItems;
    }

    /**
     * Both lastsyncId and lastsyncDate go to getSentCursors instead of into the selection. Unlike
     * getReceivedMsg, exceptions are not caught here; only the cursor is closed.
     */
    public ArrayList<SAMsgItem> getSentMsg(Context context, long lastsyncId, long lastsyncDate) {
        if (this.mUri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            StringBuilder query_string = new StringBuilder(this.mSentSelection);
            int mpClientNeeded = 0;
            if (SAAccessoryConfig.isSecDevice()) {
                if ("chat/".equalsIgnoreCase(this.mTypeToken) || "ft/".equalsIgnoreCase(this.mTypeToken)) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        mpClientNeeded = 1;
                    }
                } else if (("mms/".equalsIgnoreCase(this.mTypeToken) || "sms/".equalsIgnoreCase(this.mTypeToken)) && Build.VERSION.SDK_INT >= 22) {
                    mpClientNeeded = 1;
                }
            }
            if (mpClientNeeded != 0) {
                query_string.append(" AND (creator NOT IN (\"com.wssnps\",\"com.samsung.android.scloud\",\"com.sec.android.app.DataCreate\",\"com.sec.android.easyMover\") OR creator IS NULL)");
            }
            String selection = query_string.toString();
            cursor = SAMsgDbHelper.getSentCursors(context, this.mUri, this.mType, this.mIdProjection, selection, lastsyncId, lastsyncDate);
            return SAMsgDbHelper.addTypeToId(cursor, this.mType, 2);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Runs only when isSecDevice is true. The selection is built from scratch, so mSentSelection
     * and its recycle-bin clause are not used. Its two ? placeholders go to getSentCursors
     * together with lastsyncId and lastsyncDate. From API 22 the creator filter applies and keeps
     * null creators.
     */
    public ArrayList<SAMsgItem> getSentSMSGroupMsg(Context context, long lastsyncId, long lastsyncDate) {
        if (this.mUri == null || !SAAccessoryConfig.isSecDevice()) {
            return null;
        }
        Cursor cursor = null;
        try {
            StringBuilder query_string = new StringBuilder();
            query_string.append("((group_type = 2");
            query_string.append(" OR (group_id > 0 AND group_type is null AND reserved = 1))");
            query_string.append(" AND thread_id NOT NULL");
            query_string.append(" AND _id>? AND date>?");
            query_string.append(" AND app_id!=-1 AND app_id!=1 AND hidden=0)");
            boolean mpClientNeeded = Build.VERSION.SDK_INT >= 22;
            if (mpClientNeeded) {
                query_string.append(" AND (creator NOT IN (\"com.wssnps\",\"com.samsung.android.scloud\",\"com.sec.android.app.DataCreate\",\"com.sec.android.easyMover\") OR creator IS NULL)");
            }
            String selection = query_string.toString();
            cursor = SAMsgDbHelper.getSentCursors(context, this.mUri, this.mType, this.mIdProjection, selection, lastsyncId, lastsyncDate);
            return SAMsgDbHelper.addTypeToId(cursor, this.mType, 2);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Looks up sent rows by the caller's selection and arguments, then keeps only those with an
     * entry in sentInfo, built with send type 3 and that entry's correlation and object ids.
     */
    public ArrayList<SANewMsgItem> getSentMsgByMDC(Context context, String id_selection, String[] id_selectionArgs, HashMap<Long, SASendMessageInfo> sentInfo) {
        if (this.mUri == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = SAMsgDbHelper.getSentMsgByMDC(context, this.mUri, this.mType, this.mIdProjection, id_selection, id_selectionArgs);
            ArrayList<SAMsgItem> items = SAMsgDbHelper.addTypeToId(cursor, this.mType, 2);
            return this.convertToNewMsgItemByMDC(items, 3, sentInfo);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Removes reserved items from currentSentMsgs in place and adds their ids to the stored
     * reserved set for mEventType, which getSentReservedMsg reads later. Null or empty input does
     * nothing; a list with no reserved items still calls addReservedMsgIds with an empty list.
     */
    public void filterReservedMessage(Context context, int mEventType, ArrayList<SAMsgItem> currentSentMsgs) {
        ArrayList reservedSentMsgs = new ArrayList();
        List<Long> reservedSentMsgIds = new ArrayList<Long>();
        if (currentSentMsgs != null && !currentSentMsgs.isEmpty()) {
            for (SAMsgItem item : currentSentMsgs) {
                if (!item.mReserved) continue;
                reservedSentMsgIds.add(item.mMsgId);
                reservedSentMsgs.add(item);
            }
            currentSentMsgs.removeAll(reservedSentMsgs);
            SAReservedMessagePreference.addReservedMsgIds(context, mEventType, reservedSentMsgIds);
        }
    }

    /**
     * Returns sent rows whose ids are in the stored reserved set, then deletes the returned ids
     * from that set so each is reported once; ids with no sent row stay stored. Gives null for a
     * null URI or an empty set, otherwise what addTypeToId returns.
     */
    public ArrayList<SAMsgItem> getSentReservedMsg(Context context) {
        if (this.mUri == null) {
            return null;
        }
        ArrayList currentMessageItems = null;
        Cursor cursor = null;
        Set<String> reservedMsgIdList = SAReservedMessagePreference.getReservedMsgIds(context, this.mType);
        if (reservedMsgIdList == null || reservedMsgIdList.isEmpty()) {
            return null;
        }
        try {
            cursor = SAMsgDbHelper.getSentReservedCursors(context, this.mUri, this.mType, this.mIdProjection, reservedMsgIdList);
            currentMessageItems = SAMsgDbHelper.addTypeToId(cursor, this.mType, 2);
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (currentMessageItems != null && !currentMessageItems.isEmpty()) {
            ArrayList<Long> reservedSentMsgIds = new ArrayList<Long>();
            Iterator it = currentMessageItems.iterator();
            while (it.hasNext()) {
                SAMsgItem tmpMsg = (SAMsgItem)it.next();
                reservedSentMsgIds.add(tmpMsg.mMsgId);
            }
            if (!reservedSentMsgIds.isEmpty()) {
                SAReservedMessagePreference.deleteReservedMsgIds(context, this.mType, reservedSentMsgIds);
            }
        }
        return currentMessageItems;
    }

    /**
     * Drops stored reserved ids whose rows no longer exist. Example: stored {5, 7, 9} and
     * getRemainIds returning {5, 9} write back {5, 9}. When getRemainIds returns null, nothing is
     * removed.
     */
    public void updateReservedMsgIds(Context context) {
        if (this.mUri == null) {
            return;
        }
        Set<String> reservedMsgIdList = SAReservedMessagePreference.getReservedMsgIds(context, this.mType);
        if (reservedMsgIdList == null || reservedMsgIdList.isEmpty()) {
            return;
        }
        Set<String> deletedSet = new HashSet<String>();
        Set<String> currentSet = SAMsgDbHelper.getRemainIds(context, this.mUri, reservedMsgIdList);
        if (currentSet != null) {
            for (String id : reservedMsgIdList) {
                if (currentSet.contains(id)) continue;
                deletedSet.add(id);
            }
        }
        if (!deletedSet.isEmpty()) {
            reservedMsgIdList.removeAll(deletedSet);
            SAReservedMessagePreference.putReservedMsgIds(context, this.mType, reservedMsgIdList);
        }
    }

    public abstract boolean isSupport();

    /**
     * Type 0 only: returns the items whose MMS type is 130; other types and empty input give null.
     */
    public ArrayList<SAMsgItem> getMmsNoti(ArrayList<SAMsgItem> msgNoti) {
        if (this.mType != 0 || msgNoti == null || msgNoti.size() <= 0) {
            return null;
        }
        ArrayList<SAMsgItem> deleteMmsItems = new ArrayList<SAMsgItem>();
        int i = 0;
        while (i < msgNoti.size()) {
            if (msgNoti.get(i).mMmsType == 130) {
                deleteMmsItems.add(msgNoti.get(i));
            }
            Log.v(TAG, "getDeletedMmsNoti : MmsType = " + msgNoti.get(i).mMmsType + " id = " + msgNoti.get(i).mMsgId);
            ++i;
        }
        return deleteMmsItems;
    }

    /**
     * Type 8 only: keeps the items whose mMmsType is not 3.
     */
    public ArrayList<SAMsgItem> getFtNoti(ArrayList<SAMsgItem> ftNoti) {
        if (this.mType != 8 || ftNoti == null || ftNoti.size() <= 0) {
            return null;
        }
        ArrayList<SAMsgItem> FtItems = new ArrayList<SAMsgItem>();
        int i = 0;
        while (i < ftNoti.size()) {
            if (ftNoti.get(i).mMmsType != 3) {
                FtItems.add(ftNoti.get(i));
            }
            Log.v(TAG, "getFtNoti : MmsType = " + ftNoti.get(i).mMmsType + " id = " + ftNoti.get(i).mMsgId);
            ++i;
        }
        return FtItems;
    }

    /**
     * Type 0 only: keeps items of MMS type 130 for which isDeletedMsg reports the row deleted.
     */
    public ArrayList<SAMsgItem> getDeletedMmsNoti(ArrayList<SAMsgItem> msgNoti) {
        if (this.mType != 0 || msgNoti == null || msgNoti.size() <= 0) {
            return null;
        }
        ArrayList<SAMsgItem> deleteMmsItems = new ArrayList<SAMsgItem>();
        int i = 0;
        while (i < msgNoti.size()) {
            if (msgNoti.get(i).mMmsType == 130 && this.isDeletedMsg(this.mContext, msgNoti.get(i).mMsgId)) {
                deleteMmsItems.add(msgNoti.get(i));
                Log.v(TAG, "getDeletedMmsNoti : deleted item = " + msgNoti.get(i).mMsgId);
            } else {
                Log.v(TAG, "getDeletedMmsNoti : undeleted item MmsType = " + msgNoti.get(i).mMmsType + " id = " + msgNoti.get(i).mMsgId);
            }
            ++i;
        }
        return deleteMmsItems;
    }

    /**
     * Ids go through convertMsgIdIfNeeded before the deletion check, but the returned items keep
     * their original ids.
     */
    public ArrayList<SAMsgItem> getDeletedFtNoti(ArrayList<SAMsgItem> msgNoti) {
        if (this.mType != 8 || msgNoti == null || msgNoti.size() <= 0) {
            return null;
        }
        ArrayList<SAMsgItem> FtItems = new ArrayList<SAMsgItem>();
        int i = 0;
        while (i < msgNoti.size()) {
            long mMsgId = SATelephonyDbUtils.convertMsgIdIfNeeded(msgNoti.get(i).mMsgId);
            if (msgNoti.get(i).mMmsType != 3 && this.isDeletedMsg(this.mContext, mMsgId)) {
                FtItems.add(msgNoti.get(i));
                Log.v(TAG, "getDeletedFtNoti : deleted item = " + msgNoti.get(i).mMsgId);
            } else {
                Log.v(TAG, "getDeletedFtNoti : undeleted item MmsType = " + msgNoti.get(i).mMmsType + " id = " + msgNoti.get(i).mMsgId);
            }
            ++i;
        }
        return FtItems;
    }

    /**
     * Checks this type's URI with an _id projection; the verdict comes from
     * SAMsgDbHelper.isDeletedMsg.
     */
    public boolean isDeletedMsg(Context context, long msgId) {
        return SAMsgDbHelper.isDeletedMsg(context, this.mUri, new String[]{"_id"}, msgId);
    }

    /**
     * Reads read events of every type from the accessory database; no URI or type check is made
     * here.
     */
    public ArrayList<SAMsgItem> getReadNotiEvent(Context context) {
        ArrayList<SAMsgItem> readNotiEvents = null;
        Cursor cursor = null;
        try {
            cursor = SAAccessoryDbHelper.getReadEventCursors(context);
            readNotiEvents = SAAccessoryDbHelper.cursorToMsgItemList(cursor);
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return readNotiEvents;
    }

    /**
     * Keeps items that are no longer unread in this type's provider. The check uses the converted
     * id, but the original items are returned; empty input gives null.
     */
    public ArrayList<SAMsgItem> getReadItem(ArrayList<SAMsgItem> readItems) {
        if (readItems == null || readItems.size() <= 0) {
            return null;
        }
        ArrayList<SAMsgItem> ReadItems = new ArrayList<SAMsgItem>();
        int i = 0;
        while (i < readItems.size()) {
            long mMsgId = SATelephonyDbUtils.convertMsgIdIfNeeded(readItems.get(i).mMsgId);
            if (!this.isUnreadMsg(this.mContext, mMsgId)) {
                ReadItems.add(readItems.get(i));
                Log.v(TAG, "getReadItem : read item = " + readItems.get(i).mMsgId);
            } else {
                Log.v(TAG, "getReadItem : unread item = " + readItems.get(i).mMsgId);
            }
            ++i;
        }
        return ReadItems;
    }

    public boolean isUnreadMsg(Context context, long msgId) {
        return SAMsgDbHelper.isUnreadMsg(context, this.mUri, new String[]{"_id"}, msgId);
    }

    /**
     * Events of this type with the given notification status; a null URI and types 9 and 10 give
     * null.
     */
    public ArrayList<SAMsgItem> getEvent(Context context, int notiStatus) {
        ArrayList<SAMsgItem> events = null;
        Cursor cursor = null;
        if (this.mUri == null || this.mType == 9 || this.mType == 10) {
            return null;
        }
        try {
            cursor = SAAccessoryDbHelper.getEventCursors(context, this.mType, notiStatus);
            events = SAAccessoryDbHelper.cursorToMsgItemList(cursor);
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * Read events of this type that are not yet synced; a null URI gives null.
     */
    public ArrayList<SAMsgItem> getUnsyncedReadEvent(Context context) {
        if (this.mUri == null) {
            return null;
        }
        ArrayList<SAMsgItem> readNotiEvents = null;
        Cursor cursor = null;
        try {
            cursor = SAAccessoryDbHelper.getUnsyncedReadEventCursors(context, this.mType);
            readNotiEvents = SAAccessoryDbHelper.cursorToMsgItemList(cursor);
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return readNotiEvents;
    }

    /**
     * Unread counterpart of getEvent, with the same null cases.
     */
    public ArrayList<SAMsgItem> getUnreadEvent(Context context, int notiStatus) {
        ArrayList<SAMsgItem> events = null;
        Cursor cursor = null;
        if (this.mUri == null || this.mType == 9 || this.mType == 10) {
            return null;
        }
        try {
            cursor = SAAccessoryDbHelper.getUnreadEventCursors(context, this.mType, notiStatus);
            events = SAAccessoryDbHelper.cursorToMsgItemList(cursor);
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return events;
    }

    /**
     * Read events of this type already synced; a null URI gives null.
     */
    public ArrayList<SAMsgItem> getSyncedReadEvent(Context context) {
        if (this.mUri == null) {
            return null;
        }
        ArrayList<SAMsgItem> syncedReadItems = null;
        Cursor cursor = null;
        try {
            cursor = SAAccessoryDbHelper.getSyncedReadEventCursors(context, this.mType);
            syncedReadItems = SAAccessoryDbHelper.cursorToMsgItemList(cursor);
        }
        finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return syncedReadItems;
    }

    /**
     * Copy of allMsg where each event removes the first message with the same token. Example:
     * messages with tokens a, a, b and one event a give [a, b]. A null allMsg gives null, and a
     * null allEvent gives a full copy.
     */
    public ArrayList<SAMsgItem> minus(ArrayList<SAMsgItem> allMsg, ArrayList<SAMsgItem> allEvent) {
        ArrayList<SAMsgItem> mindedMsg = this.makeClone(allMsg);
        if (allMsg == null || allEvent == null) {
            return mindedMsg;
        }
        int i = 0;
        while (i < allEvent.size()) {
            String token = allEvent.get(i).mTokenId;
            for (int j = 0; j < mindedMsg.size(); ++j) {
                if (!mindedMsg.get(j).mTokenId.equals(token)) continue;
                mindedMsg.remove(j);
                break;
            }
            ++i;
        }
        return mindedMsg;
    }

    /**
     * Copy of allEvent where each message removes the first event with its token, so the events
     * left have no matching message. Nulls behave as in minus.
     */
    public ArrayList<SAMsgItem> findReadItem(ArrayList<SAMsgItem> allMsg, ArrayList<SAMsgItem> allEvent) {
        ArrayList<SAMsgItem> readItems = this.makeClone(allEvent);
        int i = 0;
        if (allEvent == null || allMsg == null) {
            return readItems;
        }
        while (i < allMsg.size()) {
            String token = allMsg.get(i).mTokenId;
            for (int j = 0; j < readItems.size(); ++j) {
                if (!readItems.get(j).mTokenId.equals(token)) continue;
                readItems.remove(j);
                break;
            }
            ++i;
        }
        return readItems;
    }

    /**
     * Messages whose token has no event. For type 1 items with non-zero protocol, the event's
     * mDateTime must also equal the message's, or the message stays. Example: message x dated 100
     * against event x dated 90 remains in the result.
     */
    public ArrayList<SAMsgItem> findAddedItem(ArrayList<SAMsgItem> allMsg, ArrayList<SAMsgItem> allEvent) {
        ArrayList<SAMsgItem> addedMsg = this.makeClone(allMsg);
        int i = 0;
        if (allEvent == null || allMsg == null) {
            return addedMsg;
        }
        while (i < allEvent.size()) {
            String token = allEvent.get(i).mTokenId;
            int j = 0;
            while (j < addedMsg.size()) {
                if (!addedMsg.get(j).mTokenId.equals(token)) {
                    ++j;
                    continue;
                }
                if (addedMsg.get(j).mType == 1 && addedMsg.get(j).mProtocol != 0) {
                    if (addedMsg.get(j).mDateTime == allEvent.get(i).mDateTime) {
                        addedMsg.remove(j);
                        break;
                    }
                    break;
                }
                addedMsg.remove(j);
                break;
            }
            ++i;
        }
        return addedMsg;
    }

    /**
     * ArrayList.clone is shallow: removals leave the source list intact, but the SAMsgItem objects
     * are shared, so field changes are seen through both lists.
     */
    private ArrayList<SAMsgItem> makeClone(ArrayList<SAMsgItem> msgItem) {
        if (msgItem == null) {
            return null;
        }
        return (ArrayList)msgItem.clone();
    }

    public void deleteEvents(Context context, ArrayList<SAMsgItem> events) {
        SAAccessoryDbHelper.deleteEvents(context, this.mType, events);
    }

    public void insertEvents(Context context, ArrayList<SANewMsgItem> newMsgItems, boolean needToUpdateTime) {
        SAAccessoryDbHelper.insertEvents(context, this.mType, newMsgItems, needToUpdateTime);
    }

    public void updateEvent(Context context, ArrayList<SANewMsgItem> newMsgItems, boolean lastSync) {
        SAAccessoryDbHelper.updateEvents(context, this.mType, newMsgItems, lastSync);
    }

    public void updateEvent(Context context, ArrayList<SAMsgItem> msgItems, boolean lastSync, boolean needToUpdateTime) {
        SAAccessoryDbHelper.updateEvents(context, this.mType, msgItems, lastSync, needToUpdateTime);
    }

    public void updateEvent(Context context, ArrayList<SAMsgItem> msgItems, int notiStatus) {
        SAAccessoryDbHelper.updateEvents(context, this.mType, msgItems, notiStatus);
    }

    /**
     * Items for which the subclass factory returns null are collected, and unless deleted-message
     * sync is enabled, their events are deleted from the accessory database. Null input gives
     * null, and the result can be shorter than the input.
     */
    public ArrayList<SANewMsgItem> convertToNewMsgItem(ArrayList<SAMsgItem> msgIdArray, int sendType) {
        if (msgIdArray == null) {
            return null;
        }
        ArrayList<SANewMsgItem> items = new ArrayList<SANewMsgItem>();
        ArrayList<SAMsgItem> deleteds = new ArrayList<SAMsgItem>();
        for (SAMsgItem item : msgIdArray) {
            SANewMsgItem input = this.getNewMsgItem(item, sendType);
            if (input != null) {
                items.add(input);
                continue;
            }
            deleteds.add(item);
        }
        if (!SAAccessoryConfig.getEnableDeletedMsgSync() && deleteds.size() > 0) {
            this.deleteEvents(this.mContext, deleteds);
        }
        return items;
    }

    /**
     * Items with no sentInfo entry or a null factory result are dropped, and unlike
     * convertToNewMsgItem no events are deleted.
     */
    public ArrayList<SANewMsgItem> convertToNewMsgItemByMDC(ArrayList<SAMsgItem> msgIdArray, int sendType, HashMap<Long, SASendMessageInfo> sentInfo) {
        if (msgIdArray == null || sentInfo == null) {
            return null;
        }
        ArrayList<SANewMsgItem> items = new ArrayList<SANewMsgItem>();
        for (SAMsgItem item : msgIdArray) {
            SASendMessageInfo info = sentInfo.get(item.mMsgId);
            if (info == null) continue;
            String correlatinoID = info.getCorrelationId();
            String objectID = info.getobjectId();
            SANewMsgItem input = this.getNewMsgItemByMDC(item, sendType, correlatinoID, objectID);
            if (input == null) continue;
            items.add(input);
        }
        return items;
    }

    /**
     * Called from the constructor only when the device supports the recycle bin; it runs before
     * subclass fields are set.
     */
    protected abstract boolean isRecycleBinSupportedMessageType();

    public abstract SANewMsgItem getNewMsgItem(SAMsgItem item, int sendType);

    public abstract SANewMsgItem getNewMsgItemByMDC(SAMsgItem item, int sendType, String correlationId, String objectId);

    /**
     * Unboxes into a primitive array; a null or empty list gives null, which sendDeletedItem can
     * pass on.
     */
    private static long[] convertListToLong(ArrayList<Long> list) {
        if (list == null || list.size() <= 0) {
            return null;
        }
        int n = list.size();
        long[] ret = new long[n];
        for (int i = 0; i < n; ++i) {
            ret[i] = list.get(i);
        }
        return ret;
    }

    /**
     * When RCS image support is on, types 8 and 12 take the batching path in sendAddedItem.
     */
    private boolean isRcsFt(int type) {
        if (type == 8 || type == 12) {
            return true;
        }
        return false;
    }

    /**
     * Types 0, 1, 7 and 8 get the three correlation columns in the constructor.
     */
    private boolean isSupportMdec(int type) {
        if (type == 1 || type == 0 || type == 7 || type == 8) {
            return true;
        }
        return false;
    }
}
