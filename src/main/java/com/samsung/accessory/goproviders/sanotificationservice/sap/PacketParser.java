/*
 * Turns the byte stream received from a connected watch into notification actions on the host
 * side. Bytes are appended to a shared BufferStream through receivePacket, and a background thread
 * started in the constructor reads them back one packet at a time. The first byte of each packet
 * selects the protocol version and the packet type. An init packet refills the static lists of
 * unread, cleared and blocked items. JSON packets and binary notification packets are decoded and
 * handed to the ReceiveScheduler, the host manager interface or the EventBus.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.content.Context;
import android.os.Bundle;

import com.samsung.accessory.goproviders.sanotificationservice.data.DeviceStatus;
import com.samsung.accessory.goproviders.sanotificationservice.define.constant.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.NotificationEvent;
import com.samsung.accessory.goproviders.sanotificationservice.define.structure.event.ScheduleEvent;
import com.samsung.accessory.goproviders.sanotificationservice.interfcae.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.util.BroadcastUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.notification.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

/**
 * Owns one parser thread and one input buffer per connection; callers feed bytes with
 * receivePacket and end parsing with stopThread.
 */
public class PacketParser {
    private static final String TAG = "PacketParser";

    /**
     * Sequence numbers the last init packet listed as unread on the watch; static, so one copy is
     * shared by every parser instance, and it is cleared at the start of each init packet.
     */
    protected static final ArrayList<Integer> sUnreadGearNotiSeqNumList = new ArrayList();
    /**
     * Sequence numbers from init clear entries of type 3, filled in the order they arrive in the
     * packet.
     */
    protected static final ArrayList<Integer> sClearNotiList = new ArrayList();
    /**
     * Names read from init clear entries of type 2, one per item in the packet.
     */
    protected static final ArrayList<String> sClearPackageNameList = new ArrayList();
    /**
     * App ids from the block-app section of the last init packet; emptied just before that section
     * is read, so it never keeps ids from an earlier init.
     */
    protected static final ArrayList<Integer> sBlockAppList = new ArrayList<Integer>();
    /**
     * Last sequence number sent in the init pre-header; reset to 0 before each init is parsed, so
     * it stays 0 if the pre-header is missing.
     */
    protected static int sLastSequenceNumber = 0;
    /**
     * Panel sequence number from the two bytes after the clear section of an init packet, stored
     * with a fixed 0x38 << 12 (229376) added.
     */
    protected static int sLastSequenceNumberPanel = 0;
    /**
     * Set to true when an init packet holds a clear entry of type 1; reset to false before each
     * init is parsed.
     */
    protected static boolean sClearAll = false;

    /**
     * Started in the constructor, and it runs until mConnected turns false.
     */
    private PacketParserThread mParserThread;

    private ReceiveScheduler mReceiveScheduler;
    /**
     * Shared by receivePacket, which appends bytes, and the parser thread, which reads them back
     * in packet order.
     */
    private final BufferStream mBuffer = new BufferStream();

    private Context mContext;
    private String mDeviceId;

    /**
     * High nibble of the current packet's first byte, decoded again for every packet on the parser
     * thread.
     */
    private Constants.NsProtocolVersions mProtocolVersion = Constants.NsProtocolVersions.UNKNOWN;
    /**
     * Low nibble of the current packet's first byte; it is the notification type for B3, the
     * subtype for the additional protocol, and a set of feature flags for init.
     */
    private int mType = -1;
    /**
     * Checked once per loop pass by the parser thread; stopThread sets it to false.
     */
    private boolean mConnected = true;


    /**
     * All fields are assigned before the thread starts, because the thread reads the context,
     * device id and scheduler as soon as it runs.
     */
    public PacketParser(Context context, String deviceId, ReceiveScheduler scheduler) {
        NSLog.i(TAG, "PacketParser", ">>> Create <<<");
        mContext = context;
        mDeviceId = deviceId;
        mReceiveScheduler = scheduler;
        mParserThread = new PacketParserThread();
        mParserThread.start();
    }

    /**
     * Gives callers direct access to the same buffer the parser thread reads from.
     */
    public BufferStream getBuffer() {
        return mBuffer;
    }

    /**
     * Only clears the flag, so the thread stops after the read and parse it is busy with have
     * finished, and it then empties the buffer.
     */
    public void stopThread() {
        mConnected = false;
    }

    /**
     * Appends raw bytes; nothing is parsed here, because the parser thread picks the bytes up in
     * order.
     */
    public void receivePacket(byte[] data) {
        mBuffer.addByteStream(data);
    }

    /**
     * Reads and decodes one packet per loop pass; the attribute fields below hold per-packet parse
     * state that initializeInstance resets.
     */
    private class PacketParserThread extends Thread {

        /**
         * Set by headerParser from the 4-byte B3 header and passed to the scheduler for clear-all
         * and action requests; initializeInstance does not reset it.
         */
        private int mAttributeCategoryId = -1;
        private int mAttributeCount = -1;
        private int mAttributeType = -1;
        private int mAttributeLength = -1;

        /**
         * Scratch holder for the 3- or 4-byte sequence number fields in init packets, set to null
         * after each one is used.
         */
        private byte[] mSequenceNumbers;
        /**
         * Collects action-request attributes while a packet is parsed; it is cleared at the start
         * of every loop pass, so it only ever holds the current packet's data.
         */
        private Bundle mBundle = new Bundle();

        PacketParserThread() {
            // Thread name is "THR:" followed by the class's simple name, PacketParserThread.
            super("THR:" + PacketParserThread.class.getSimpleName());
            NSLog.i(TAG, "PacketParserThread", ">>> Create <<<");
        }

        @Override
        public void run() {
            NSLog.d(TAG, "PacketParserThread::Run", ">>> Start <<<");
            // One pass of the loop handles one packet: reset state, read one byte, pick the
            // protocol from it, then parse the rest.
            while (mConnected) {
                // Must run before each packet so attribute count, type, length and the bundle from
                // the previous packet don't leak into this one.
                initializeInstance();

                byte[] firstByte = null;
                try {
                    // Reads the single version/type byte; an interrupt is logged and leaves
                    // firstByte null, which the check below treats as an empty read.
                    firstByte = mBuffer.readByte(1);
                } catch (InterruptedException e) {
                    NSLog.w(TAG, "PacketParserThread::Run", e.getMessage());
                }

                // If no byte was read, nothing is parsed and the loop simply starts a new pass.
                if (firstByte != null && firstByte.length > 0) {
                    // The byte is split into two nibbles: for 0x31 the version index is (0x31 >>>
                    // 4) & 0xF = 3 and the type is 0x31 & 0xF = 1.
                    mProtocolVersion = Constants.NsProtocolVersions.get((firstByte[0] >>> 4) & 0xF);
                    mType = firstByte[0] & 0xF;

                    switch (mProtocolVersion) {
                        case B3_PROTOCOL:
                        case ADDITIONAL_PROTOCOL:
                            try {
                                generalParsingHeader();
                            } catch (JSONException e) {
                                NSLog.w(TAG, "PacketParserThread::Run", e.getMessage());
                            }
                            break;
                        case INIT_PROTOCOL:
                            // Shared state from any earlier init is wiped before the new packet is
                            // parsed, so a failed parse leaves empty lists and zero counters
                            // rather than stale ones.
                            sUnreadGearNotiSeqNumList.clear();
                            sClearNotiList.clear();
                            sClearPackageNameList.clear();
                            sLastSequenceNumber = 0;
                            sClearAll = false;

                            // gIsInitDone only turns true when every section of the init packet
                            // was read; on failure it keeps its previous value.
                            if (OnlyInitUsingHeaderPacket()) {
                                CommonUtil.gIsInitDone = true;
                                NSLog.d(TAG, "PacketParserThread::Run", "init is success");
                            } else {
                                NSLog.e(TAG, "PacketParserThread::Run", "failed init.");
                            }

                            // A positive database create time means the watch init packet is
                            // scheduled to be sent; otherwise a sync is only started if init
                            // succeeded and the host manager already has its list.
                            long nsCreateTime = DeviceStatus.getInstance().getDatabaseCreateTime();
                            if (nsCreateTime > 0) {
                                NSLog.d(TAG, "PacketParserThread::Run", "NSCreateTime: " + nsCreateTime);
                                EventBus.getDefault().post(new ScheduleEvent(Constants.SchedulerEventType.SEND_WATCH_INIT_PACKET));
                            } else if (CommonUtil.gIsInitDone && HMinterface.getInstance(mContext).isListCreated()) {
                                // the host manager's list-created broadcast came before this INIT: the panel syncs now
                                EventBus.getDefault().post(new ScheduleEvent(Constants.SchedulerEventType.HANDLE_SAP_CONNECTION));
                            }
                            break;
                        case JSON_PROTOCOL:
                            try {
                                // The no-argument readByte is used for the JSON payload, so the
                                // string is made from whatever one call returns; any exception in
                                // reading or handling it is logged and the loop goes on.
                                String jsonString = ConvertUtil.byteArrayToString(mBuffer.readByte());
                                treatJSONPacket(jsonString);
                            } catch (Exception e) {
                                NSLog.w(TAG, "PacketParserThread::Run", e.getMessage());
                            }
                            break;
                        default:
                            NSLog.w(TAG, "PacketParserThread::Run", "unknown message");
                            // An unknown version leaves the stream position unknown, so all
                            // buffered bytes are dropped and the next byte read is treated as a
                            // new packet start.
                            clearBufferStream();
                            break;
                    }
                } else {
                    NSLog.w(TAG, "PacketParserThread::Run", "firstByte is empty");
                }
            }

            // Runs once the flag is cleared, so bytes left after stopping are not parsed later.
            clearBufferStream();
        }

        private void clearBufferStream() {
            NSLog.d(TAG, "clearBufferStream", ">>> Enter <<<");
            mBuffer.clear();
        }

        /**
         * Dispatches on the message id inside the JSON and reads the named fields with
         * JSONUtil.fromJSON for that message type; an id that matches none of the branches empties
         * the buffer.
         */
        private void treatJSONPacket(String jsonString) {
            NSLog.d(TAG, "treatJSONPacket", jsonString);
            // Each branch below compares this id with the id of one HMMessage constant, in order,
            // and the first match wins.
            String msgId = JSONUtil.getMsgId(jsonString);
            if (msgId.equals(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_REQ.getMsgId())) {
                String packageName = (String) JSONUtil.fromJSON(
                        JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_REQ,
                        jsonString,
                        "package_name");
                // A block request passes the package name straight to the host manager interface.
                HMinterface.getInstance(mContext).blockWatchApp(packageName);
            } else if (msgId.equals(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_REQ.getMsgId())) {
                String packageName = (String) JSONUtil.fromJSON(
                        JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_REQ,
                        jsonString,
                        "package_name");
                // An unblock request is turned into a numeric app id first, because
                // changeAppBlockState takes an id instead of a package name.
                int appId = CommonUtil.generateGearAppID(packageName);
                HMinterface.getInstance(mContext).changeAppBlockState(appId, true);
            } else if (msgId.equals(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_RES.getMsgId())) {
                String packageName = (String) JSONUtil.fromJSON(
                        JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_RES,
                        jsonString,
                        "package_name");
                int resultCode = (Integer) JSONUtil.fromJSON(
                        JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_RES,
                        jsonString,
                        "result");
            } else if (msgId.equals(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_RES.getMsgId())) {
                String packageName = (String) JSONUtil.fromJSON(
                        JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_RES,
                        jsonString,
                        "package_name");
                int resultCode = (Integer) JSONUtil.fromJSON(
                        JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_RES,
                        jsonString,
                        "result");
            } else if (msgId.equals(JSONUtil.HMMessage.MSG_NOTIFICATION_FROM_WATCH_IND.getMsgId())) {
                String packageName = (String) JSONUtil.fromJSON(
                        JSONUtil.HMMessage.MSG_NOTIFICATION_FROM_WATCH_IND,
                        jsonString,
                        "package_name");
                // Package name and pending reason are replaced with empty strings when absent, so
                // the history insert below never gets null for them.
                packageName = Utils.emptyIfNull(packageName);
                String title = (String) JSONUtil.fromJSON(
                        JSONUtil.HMMessage.MSG_NOTIFICATION_FROM_WATCH_IND,
                        jsonString,
                        "pending_reason");
                title = Utils.emptyIfNull(title);
                Integer timeInt = (Integer) JSONUtil.fromJSON(
                        JSONUtil.HMMessage.MSG_NOTIFICATION_FROM_WATCH_IND,
                        jsonString,
                        "received_time");
                // received_time arrives in seconds and is turned into milliseconds; the cast to
                // long comes before the multiply, so 3,000,000 seconds gives 3,000,000,000 ms
                // instead of overflowing int.
                long time = (long) timeInt * 1000L;
                NotiUtil.insertWatchNotificationHistoryData(mContext, 0, packageName, time, title, mDeviceId);
            } else {
                // An unrecognised message id leaves the buffer in an unknown state, so all pending
                // bytes are dropped.
                NSLog.d(TAG, "treatJSONPacket", "packet is abnormal now. should init data buffer!!");
                clearBufferStream();
            }
        }

        /**
         * Parses the body of an init packet in a fixed order: 3-byte pre-header, unread list,
         * clear list, 2-byte panel sequence number, then block-app list. Each section starts right
         * after the previous one in the stream, so a failure in any section returns false at once
         * and the later sections are not read.
         */
        private boolean OnlyInitUsingHeaderPacket() {
            NSLog.d2(TAG, "OnlyInitUsingHeaderPacket");
            byte[] packetPreHeader = null;
            mSequenceNumbers = null;

            try {
                // Same 3-byte pre-header layout as in generalParsingHeader: byte 0 holds the
                // urgent bit, the source bits and the top two bits of the sequence number.
                packetPreHeader = mBuffer.readByte(3);
            } catch (InterruptedException e) {
                NSLog.w(TAG, "OnlyInitUsingHeaderPacket: ", e);
            }

            if (packetPreHeader == null) {
                NSLog.d(TAG, "PACKET_PRE_HEADER_SIZE is null - IN " + "OnlyInitUsingHeaderPacket");
                return false;
            } else {
                NSLog.d2(TAG, "------ Data received ------");
                NSLog.d(TAG, "- PacketPreHeader Size\t: " + packetPreHeader.length + "1");
                NSLog.d2(TAG, "Packet Pre-Header in Hex String: " + ConvertUtil.bytesToHexString(packetPreHeader, 3));
            }

            int enum_index = mType;
            // For init packets the type nibble is a set of flags: bit 1 turns on mute-pending
            // support and bit 2 turns on bubble-image support, so a type of 6 sets both.
            boolean need_pending_state = (enum_index & 0x2) > 0;
            DeviceStatus.getInstance().setSupportMutePending(need_pending_state);
            boolean support_bubble_image = (enum_index & 0x4) > 0;
            DeviceStatus.getInstance().setSupportBubbleImage(support_bubble_image);

            // Source is bits 5 to 3 and urgent is bit 6 of byte 0; for 0x41 source is (0x41 &
            // 0x38) >>> 3 = 0 and urgent is (0x41 & 0x40) >>> 6 = 1.
            int notiSourceFlag = (packetPreHeader[0] & 0x38) >>> 3;
            int urgentFlag = (packetPreHeader[0] & 0x40) >>> 6;

            // The sequence number is 18 bits, built from the low two bits of byte 0 and all of
            // bytes 1 and 2: bytes 0x41 0x02 0x03 give 65536 + 512 + 3 = 66051.
            sLastSequenceNumber = (packetPreHeader[0] & 3 & 0xff) << 16;
            sLastSequenceNumber += (packetPreHeader[1] & 0xff) << 8;
            sLastSequenceNumber += packetPreHeader[2] & 0xff;

            NSLog.d(TAG, "- Protocol Version\t\t: " + mProtocolVersion);
            NSLog.d(TAG, "- Urgent flage\t\t\t: " + urgentFlag);
            NSLog.d(TAG, "- Event Type\t\t\t: " + enum_index + " (" + Constants.NotificationType.getType(enum_index) + ")");
            NSLog.d(TAG, "- LastSequenceNumber\t\t: " + sLastSequenceNumber);
            NSLog.d(TAG, "- Noti Source\t\t\t: " + notiSourceFlag);

            // The unread section has to be consumed before the clear section because both are read
            // back to back from the same stream.
            if (!initPacket_handleUnread()) {
                return false;
            }

            if (!initPacket_handleClear()) {
                return false;
            }

            try {
                // A missing panel sequence number fails the init, but an interrupt here is only
                // logged and parsing goes on to the block-app section.
                byte[] lastSeq = mBuffer.readByte(2);
                if (lastSeq == null) {
                    NSLog.e(TAG, "Last seq number for qp is not there.");
                    return false;
                } else {
                    sLastSequenceNumberPanel = ConvertUtil.twoByteArrayToInt(lastSeq);
                    // Adds the fixed 0x38 << 12 (229376) to the two-byte value, so a raw value of
                    // 5 is stored as 229381.
                    sLastSequenceNumberPanel += 0x38 << 12;
                    NSLog.d(TAG, "- sLastSequenceNumberPanel : " + sLastSequenceNumberPanel);
                }
            } catch (InterruptedException e) {
                NSLog.w(TAG, "OnlyInitUsingHeaderPacket: ", e);
            }

            // The block-app list is the last section; its result decides the overall init result.
            if (!initPacket_handleBlockApp()) {
                return false;
            }

            return true;
        }

        /**
         * Reads a 4-byte count, then that many 2-byte app ids into sBlockAppList. A null count or
         * id fails the init, and an interrupt during an id read is logged and the loop moves on to
         * the next id.
         */
        private boolean initPacket_handleBlockApp() {
            try {
                // A null count is the only failure checked before the list is touched.
                byte[] blockApp_count = mBuffer.readByte(4);
                if (blockApp_count == null) {
                    NSLog.e(TAG, "Block app count is null");
                    return false;
                }
                int blockAppCount = ConvertUtil.byteArrayToInt(blockApp_count);
                NSLog.d(TAG, "blockApp_count : " + blockAppCount);

                // Cleared only after the count was read, so a missing count leaves the previous
                // block list in place.
                sBlockAppList.clear();
                // Runs count times; a count of 0 or below leaves the list empty and still returns
                // true.
                while (blockAppCount-- > 0) {
                    try {
                        byte[] blockApp = mBuffer.readByte(2);
                        if (blockApp == null) {
                            NSLog.e(TAG, "Block app count is null");
                            return false;
                        }
                        int appID = ConvertUtil.twoByteArrayToInt(blockApp);
                        NSLog.d(TAG, "executeBlockApp : " + appID);
                        sBlockAppList.add(appID);
                    } catch (InterruptedException e) {
                        NSLog.w(TAG, "initPacket_handleBlockApp: ", e);
                    }
                }
            } catch (InterruptedException e) {
                NSLog.w(TAG, "initPacket_handleBlockApp: ", e);
            }
            return true;
        }

        /**
         * Reads a 4-byte unread count, then that many 3-byte sequence numbers into
         * sUnreadGearNotiSeqNumList. It returns false if the count or any sequence number is
         * missing.
         */
        private boolean initPacket_handleUnread() {
            byte[] unread_noti_total_count_num = null;

            int unread_noti_total_count = 0;
            try {
                // A NullPointerException while reading or converting the count is caught here; the
                // null check below then decides the result.
                unread_noti_total_count_num = mBuffer.readByte(4);
                unread_noti_total_count = ConvertUtil.byteArrayToInt(unread_noti_total_count_num);
                NSLog.d(TAG, "Unread Noti Total Count : " + unread_noti_total_count);
            } catch (InterruptedException e) {
                NSLog.w(TAG, "initPacket_handleUnread: ", e);
            } catch (NullPointerException e) {
                NSLog.d(TAG, "UNREAD_NOTI_TOTAL_COUNT_SIZE is null - IN " +
                        "OnlyInitUsingHeaderPacket");
            }


            // A missing count fails the init before any sequence numbers are read.
            if (unread_noti_total_count_num == null) {
                NSLog.d(TAG, "packetPostHeader is null");
                return false;
            }



            /*
                3. cycling times : unread_noti_total_count
                - seq_num 3byte
                - seq_num 3byte
                  ...
            */
            int packetPostHeaderLen = unread_noti_total_count;
            // A count of 0 or below adds nothing and still counts as success.
            while (packetPostHeaderLen-- > 0) {
                try {
                    mSequenceNumbers = mBuffer.readByte(3);
                } catch (InterruptedException e) {
                    NSLog.w(TAG, "initPacket_handleUnread: ", e);
                }
                if (mSequenceNumbers == null) {
                    NSLog.d(TAG, "sequenceNumbers is null - IN OnlyInitUsingHeaderPacket");
                    return false;
                }

                int incomingSequenceNumber = ConvertUtil.threeByteArrayToInt(mSequenceNumbers);
                NSLog.v(TAG, "*********** unread noti seq number : "
                        + incomingSequenceNumber);

                // Entries are appended, not deduplicated, so a number listed twice appears twice.
                sUnreadGearNotiSeqNumList.add(incomingSequenceNumber);

                mSequenceNumbers = null;
            }
            return true;
        }

        /**
         * Reads a 4-byte count of clear entries, each starting with a one-byte type. Type 1 sets
         * sClearAll and has no more data. Type 2 holds a count of names, each a 4-byte length
         * followed by that many bytes. Type 3 holds a count of 4-byte sequence numbers. Any other
         * type reads nothing more. Any missing field returns false.
         */
        private boolean initPacket_handleClear() {
            int type_count = 0;
            byte[] type_count_num = null;

            int clear_noti_seq_count = 0;

            try {
                // A missing type count fails here, before any entry is read.
                type_count_num = mBuffer.readByte(4);
            } catch (InterruptedException e) {
                NSLog.w(TAG, "initPacket_handleClear: ", e);
            }

            if (type_count_num == null) {
                NSLog.d(TAG, "type count is null OnlyUsingInitPacket");
                return false;
            }

            type_count = ConvertUtil.byteArrayToInt(type_count_num);
            NSLog.d(TAG, "cleared_type_count = " + type_count);

            byte[] cleared_type = null;
            // The entries are read one after another, so an entry of type 2 or 3 has to be fully
            // read before the next type byte.
            while (type_count-- > 0) {
                try {
                    cleared_type = mBuffer.readByte(1);
                } catch (InterruptedException e) {
                    NSLog.w(TAG, "initPacket_handleClear: ", e);
                }
                if (cleared_type == null) {
                    NSLog.d(TAG, "clear type is null OnlyUsingInitPacket");
                    return false;
                }

                // The type byte is masked to 0..255 so values at or above 0x80 are not treated as
                // negative.
                int cType = cleared_type[0] & 0xff;
                if (cType == 1) {
                    /*
                     * cleared type is all items, no info needed, only type
                     */
                    sClearAll = true;
                } else if (cType == 2) {
                    int category_count = 0;
                    byte[] category_count_num = null;
                    try {
                        category_count_num = mBuffer.readByte(4);
                        category_count = ConvertUtil.byteArrayToInt(category_count_num);
                    } catch (InterruptedException e) {
                        NSLog.w(TAG, "initPacket_handleClear: ", e);
                    }
                    if (category_count_num == null) {
                        NSLog.d(TAG, "category number of items null OnlyUsingInitPacket");
                        return false;
                    }

                    // each item: name length (4 bytes) followed by the name
                    while (category_count-- > 0) {
                        byte[] len = null;
                        int incomingLength = 0;
                        try {
                            len = mBuffer.readByte(4);
                            if (len != null) {
                                incomingLength = ConvertUtil.byteArrayToInt(len);
                            } else {
                                NSLog.v(TAG, "len is null");
                            }
                        } catch (InterruptedException e) {
                            NSLog.w(TAG, "initPacket_handleClear: ", e);
                        }

                        if (len == null) {
                            NSLog.d(TAG, "category name length null OnlyUsingInitPacket");
                            return false;
                        }

                        // A negative length is rejected before it is used as a read size.
                        if (incomingLength < 0) {
                            NSLog.d(TAG, "category name length invalid OnlyUsingInitPacket: " + incomingLength);
                            return false;
                        }

                        byte[] nameByte = null;
                        String name = "";
                        try {
                            // A length of 0 is passed on as is; whether that yields an empty array
                            // or null depends on BufferStream.readByte.
                            nameByte = mBuffer.readByte(incomingLength);
                        } catch (InterruptedException e) {
                            NSLog.w(TAG, "initPacket_handleClear: ", e);
                        }
                        if (nameByte == null) {
                            NSLog.d(TAG, "category name is null OnlyUsingInitPacket");
                            return false;
                        } else {
                            name = ConvertUtil.byteArrayToString(nameByte);
                        }



                        // Names are stored as read; duplicates are kept.
                        sClearPackageNameList.add(name);
                    }

                } else if (cType == 3) {
                    // Despite the variable name, this count is the number of 4-byte sequence
                    // numbers that follow.
                    int category_name_length_count = 0;
                    byte[] category_name_length_count_num = null;
                    try {
                        category_name_length_count_num = mBuffer.readByte(4);
                        category_name_length_count = ConvertUtil.byteArrayToInt(category_name_length_count_num);
                    } catch (InterruptedException e) {
                        NSLog.w(TAG, "initPacket_handleClear: ", e);
                    }
                    if (category_name_length_count_num == null) {
                        NSLog.d(TAG, "clear noti num of items null OnlyUsingInitPacket");
                        return false;
                    }


                    while (category_name_length_count-- > 0) {
                        try {
                            // Each cleared sequence number takes 4 bytes here, unlike the 3-byte
                            // numbers of the unread section.
                            mSequenceNumbers = mBuffer.readByte(4);
                        } catch (InterruptedException e) {
                            NSLog.w(TAG, "initPacket_handleClear: ", e);
                        }

                        if (mSequenceNumbers == null) {
                            NSLog.d(TAG, "clear noti seq nums null OnlyUsingInitPacket");
                            return false;
                        } else {
                            clear_noti_seq_count = ConvertUtil.byteArrayToInt(mSequenceNumbers);
                            NSLog.d(TAG, "clear noti seq nums : " + clear_noti_seq_count);

                            sClearNotiList.add(clear_noti_seq_count);
                            mSequenceNumbers = null;
                        }
                    }
                }
            }
            return true;
        }

        /**
         * Decodes one B3 or additional-protocol packet. It reads the 3-byte pre-header, then for
         * B3 types that carry attributes it reads a 4-byte header and that many attribute
         * header/data pairs into a NotificationUnit, and finally hands the result to the scheduler
         * by type. Any missing read returns at once without dispatching.
         */
        private void generalParsingHeader() throws JSONException {
            NSLog.d2(TAG, "generalParsingHeader");

            byte[] packetPreHeader = null;
            try {
                // Any short read or interrupt leaves packetPreHeader null and the packet is
                // dropped without dispatching.
                packetPreHeader = mBuffer.readByte(3);
                NSLog.d2(TAG, "*********************** End Header parsing *************************");
            } catch (InterruptedException e) {
                NSLog.w(TAG, "generalParsingHeader", e.getMessage());
            }

            if (packetPreHeader == null) {
                return;
            } else {
                NSLog.v(TAG, "generalParsingHeader", "PacketPreHeader size: " + packetPreHeader.length);
            }

            NotificationUnit unit;

            int enum_index = mType;
            String notiTypeName = null;
            // The name is used only in the log line below; the type nibble is read from a
            // different enum for each protocol.
            switch (mProtocolVersion) {
                case B3_PROTOCOL:
                    notiTypeName = Constants.NotificationType.getType(enum_index).toString();
                    break;
                case ADDITIONAL_PROTOCOL:
                    notiTypeName = Constants.AdditionalProtocolSubType.get(enum_index).toString();
                    break;
                default:
                    notiTypeName = "UNKNOWN";
                    break;
            }
            // Same bit layout as the init pre-header: source bits 5 to 3, urgent bit 6, and an
            // 18-bit sequence number from the low two bits of byte 0 and bytes 1 and 2.
            int sourceFlag = (packetPreHeader[0] & 0x38) >>> 3;
            int urgentFlag = (packetPreHeader[0] & 0x40) >>> 6;

            // Example: 0x02 0x10 0x20 gives (2 << 16) + (0x10 << 8) + 0x20 = 131072 + 4096 + 32 =
            // 135200.
            int incomingSequenceNumber = (packetPreHeader[0] & 3 & 0xff) << 16;
            incomingSequenceNumber += (packetPreHeader[1] & 0xff) << 8;
            incomingSequenceNumber += packetPreHeader[2] & 0xff;

            String preheader_string = "Packet pre-header : " + ConvertUtil.bytesToHexString(packetPreHeader,  packetPreHeader.length);
            NSLog.v(TAG, preheader_string);

            unit = new NotificationUnit();
            unit.setSequenceNumber(incomingSequenceNumber);
            NSLog.d(TAG, "[Packet] " + notiTypeName
                    + ", sequenceNumber: " + incomingSequenceNumber
                    + ", source: " + sourceFlag
                    + ", urgent: " + urgentFlag
            );

            // Only the B3 and additional protocols do anything here; the other cases are empty
            // because those packets never reach this method from run.
            switch (mProtocolVersion) {
                case B3_PROTOCOL:
                    byte[] packetHeader = null;

                    Constants.NotificationType notiType = Constants.NotificationType.getType(enum_index);
                    // Types in the first group carry a 4-byte header and attributes; READ,
                    // REMOVED, ADDITIONAL_INFO and SYNC_REQ need only the pre-header; any other
                    // type reads nothing more and dispatches nothing.
                    switch (notiType) {
                        case SHOW_ON_DEVICE:
                        case LAUNCH_APP_BY_APP_ID:
                        case READ_ALL:
                        case CLEAR_ALL:
                        case BLOCK_APP:
                        case ACTION_REQUEST:
                        case NEW_NO_POPUP:
                        case NEW_WITH_POPUP:
                            try {
                                packetHeader = mBuffer.readByte(4);
                            } catch (InterruptedException e) {
                                NSLog.w(TAG, "generalParsingHeader: ", e);
                            }
                            if (packetHeader == null) {
                                NSLog.e(TAG, "generalParsingHeader", "packetHeader is null");
                                return;
                            } else {
                                NSLog.v(TAG, "generalParsingHeader", "packetHeader size: " + packetHeader.length);
                            }

                            // headerParser also sets mAttributeCount and mAttributeCategoryId,
                            // which the loop and dispatch below depend on.
                            int applicationIdInPacketHeader = headerParser(packetHeader);


                            byte[][] attributePacketHeader = null;
                            // With a count of 0 the array stays null, and the loop below does not
                            // run, so it is never indexed.
                            if (mAttributeCount > 0) {
                                attributePacketHeader = new byte[mAttributeCount][];
                            }
                            // Each attribute is a 4-byte header (type, 24-bit length) followed by
                            // exactly that many data bytes; they must be read in pairs to keep the
                            // stream aligned.
                            for (int i = 0; i < mAttributeCount; i++) {
                                try {
                                    attributePacketHeader[i] = mBuffer.readByte(4);
                                } catch (InterruptedException e) {
                                    NSLog.w(TAG, "generalParsingHeader", e.getMessage());
                                }

                                if (attributePacketHeader[i] == null) {
                                    NSLog.e(TAG, "generalParsingHeader", "attributePacketHeader is null");
                                    return;
                                }
                                // Sets mAttributeType and mAttributeLength for this attribute
                                // only; the next pass overwrites them.
                                attributeHeaderParser(attributePacketHeader, i);

                                try {
                                    // A length of 0 reads no data, so the attribute is skipped and
                                    // the next header follows at once.
                                    if (mAttributeLength > 0) {
                                        byte[] attributeData = mBuffer.readByte(mAttributeLength);
                                        if (!attributeCheck(unit, mAttributeType, attributeData)) {
                                            NSLog.e(TAG, "generalParsingHeader", "data is null");
                                            return;
                                        }
                                    } else {
                                        NSLog.d(TAG, "generalParsingHeader", "length: " + mAttributeLength);
                                    }
                                } catch (Exception e) {
                                    // An exception while reading or storing one attribute is
                                    // logged and the loop goes on to the next attribute header.
                                    NSLog.e(TAG, "generalParsingHeader", e.getMessage());
                                }
                            }

                            // Dispatches on the same type that chose the parsing path; every
                            // attribute has been read into unit and mBundle by now.
                            switch (notiType) {
                                case SHOW_ON_DEVICE:
                                    mReceiveScheduler.receiveShowOnDevice(applicationIdInPacketHeader, incomingSequenceNumber, unit);
                                    break;
                                case LAUNCH_APP_BY_APP_ID:
                                    // Launch requests carry no real sequence number, so -1 is
                                    // passed where SHOW_ON_DEVICE passes the pre-header's number.
                                    int sequenceNumberDefault = -1;
                                    int appId = applicationIdInPacketHeader;
                                    mReceiveScheduler.receiveShowOnDevice(appId, sequenceNumberDefault, unit);
                                    break;
                                case READ_ALL:
                                case CLEAR_ALL:
                                    // The package name comes from the PACKAGE_NAME attribute, if
                                    // one was sent, and the type lets the scheduler tell READ_ALL
                                    // from CLEAR_ALL.
                                    mReceiveScheduler.receiveClearAll(unit.getPackageName(), enum_index, mAttributeCategoryId);
                                    break;
                                case BLOCK_APP:
                                    mReceiveScheduler.receiveBlockApp(unit, applicationIdInPacketHeader);
                                    break;
                                case ACTION_REQUEST:
                                    // mBundle holds the request string and attribute type that
                                    // attributeCheck stored for ACTION_REQUEST or
                                    // WEAR_ACTION_REQUEST attributes.
                                    mReceiveScheduler.receiveActionReq(unit, mAttributeCategoryId, mBundle);
                                    break;
                                default:
                                    // Reached by NEW_NO_POPUP and NEW_WITH_POPUP, the two
                                    // remaining types of the outer group.
                                    mReceiveScheduler.receiveNotification(unit);
                                    break;
                            }
                            break;
                        case READ:
                        case REMOVED:
                            // READ and REMOVED share one call; the type value tells the scheduler
                            // which one it was.
                            mReceiveScheduler.receiveRemoveNotification(incomingSequenceNumber, enum_index);
                            break;
                        case ADDITIONAL_INFO:
                            // Only the sequence number is needed; the scheduler looks up the
                            // matching notification.
                            mReceiveScheduler.receiveAdditionalInfoRequest(incomingSequenceNumber);
                            break;
                        case SYNC_REQ:
                            // A sync request from the watch sets the active-notification flag and
                            // then forwards pending notifications, in that order.
                            EventBus.getDefault().post(new ScheduleEvent(Constants.SchedulerEventType.REQUEST_SET_ACTIVE_NOTIFICATION_FLAG));
                            EventBus.getDefault().post(new NotificationEvent(Constants.NotificationEventType.FORWARD_PENDING_NOTIFICATION));
                            break;
                    }
                    break;
                // Init packets are parsed by OnlyInitUsingHeaderPacket, so nothing happens here.
                case INIT_PROTOCOL:
                    break;
                case ADDITIONAL_PROTOCOL:
                    Constants.AdditionalProtocolSubType additionalType = Constants.AdditionalProtocolSubType.get(enum_index);
                    switch (additionalType) {
                        // This is the only additional subtype handled; any other subtype reads
                        // just the pre-header and does nothing.
                        case NO_NOTIFICATION_INTRODUCE:
                            BroadcastUtil.sendLaunchNotification(mContext, mDeviceId);
                            break;
                    }
                    break;
                case JSON_PROTOCOL:

                    break;
                default:
                    break;
            }
        }

        /**
         * Stores one attribute's data in the NotificationUnit or in mBundle based on its type, and
         * returns false only when the data is null. Unknown types are read and ignored, so the
         * stream stays aligned.
         */
        private boolean attributeCheck(NotificationUnit notificationUnit, int attribute_type, byte[] data) {
            Constants.Attribute attr = Constants.Attribute.get(attribute_type);
            NSLog.d(TAG, "attributeCheck", attr.toString());
            // A null data array means the read fell short; returning false makes the caller drop
            // the whole packet.
            if (data == null) {
                NSLog.e(TAG, "attributeCheck", "data is null.");
                return false;
            }

            switch (attr) {
                case TIME:
                    notificationUnit.setTime(ConvertUtil.byteArrayToLong(data));
                    break;
                case TITLE:
                    notificationUnit.setTitle(ConvertUtil.byteArrayToString(data));
                    break;
                case BODY:
                    notificationUnit.setBody(ConvertUtil.byteArrayToString(data));
                    break;
                case PACKAGE_NAME:
                    notificationUnit.setPackageName(ConvertUtil.byteArrayToString(data));
                    break;
                case LAUNCH_APP_IN_HOST:
                    notificationUnit.setLaunchApplication(ConvertUtil.byteArrayToString(data));
                    break;
                case ID:
                    int id = ConvertUtil.byteArrayToInt(data);
                    // An ID of -999 leaves the unit's notification id as it was.
                    if(id != -999){
                        notificationUnit.setNotificationId(id);
                    }
                    break;
                case ACTION_REQUEST:
                case WEAR_ACTION_REQUEST:
                    // Both action types share the same keys, so when a packet holds more than one,
                    // the last one read wins.
                    mBundle.putString("request_string", ConvertUtil.byteArrayToString(data));
                    mBundle.putInt("request_action_type", attribute_type);
                    break;
                default:
                    break;
            }

            return true;
        }


        /**
         * Called at the top of every loop pass; mAttributeCategoryId is not reset here because
         * headerParser sets it before it is used.
         */
        private void initializeInstance() {
            mAttributeCount = -1;
            mAttributeType = -1;
            mAttributeLength = -1;
            mBundle.clear();
        }

        /**
         * Decodes the attribute header at index count: byte 0 is the type and bytes 1 to 3 are a
         * big-endian 24-bit length, so 0x02 0x00 0x01 0x00 gives type 2 and length 256.
         */
        private void attributeHeaderParser(byte[][] attributePacketHeader, int count) {
            mAttributeType = 0;
            mAttributeLength = 0;

            mAttributeType = attributePacketHeader[count][0] & 0xff;
            // Each byte is shifted and then masked, so a byte of 0x80 or more, which is negative
            // in Java, adds only its 8 bits and no sign bits.
            mAttributeLength |= (attributePacketHeader[count][1] << 16) & 0xff0000;
            mAttributeLength |= (attributePacketHeader[count][2] << 8) & 0xff00;
            mAttributeLength |= attributePacketHeader[count][3] & 0xff;

            NSLog.d2(TAG, "attributeHeaderParser", "AttributeType : " + mAttributeType);
            NSLog.d2(TAG, "attributeHeaderParser", "AttributeLength : " + mAttributeLength);
        }

        /**
         * Decodes the 4-byte B3 header: bytes 0 and 1 form a 16-bit app id, byte 2 is the category
         * id and the low 6 bits of byte 3 give the attribute count; 0x00 0x2A 0x05 0x43 yields app
         * id 42, category 5 and 3 attributes.
         */
        private int headerParser(byte[] headerPacket) {
            int applicationId = 0;
            applicationId |= (headerPacket[0] << 8) & 0xff00;
            applicationId |= headerPacket[1] & 0xff;

            mAttributeCategoryId = 0;
            mAttributeCategoryId |= headerPacket[2] & 0xff;

            // Masking with 0x3f caps the count at 63, and the top two bits of byte 3 are ignored.
            mAttributeCount = headerPacket[3] & 0x3f;

            NSLog.d(TAG, "headerParser",
                    "attributeCount: " + mAttributeCount
                    + ", applicationId:" + applicationId
                    + ", categoryId:" + mAttributeCategoryId);
            return applicationId;
        }
    }
}
