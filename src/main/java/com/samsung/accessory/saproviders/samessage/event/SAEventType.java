package com.samsung.accessory.saproviders.samessage.event;

import android.net.Uri;

import com.samsung.accessory.saproviders.samessage.utils.SADummyFramework;

/**
 * Tables indexed by message type: 0 mms, 1 sms, 2 wap push, 3 cmas, 4 cell broadcast, 5 ddm
 * (delivery and read reports), 6 unused, 7 chat, 8 file transfer, 9 bot chat, 10 bot file
 * transfer, 11 Android Messages chat, 12 Android Messages file transfer.
 */
public class SAEventType {

    private static final Uri SMS = Uri.parse("content://sms");
    private static final Uri MMS = Uri.parse("content://mms");
    private static final Uri CHAT = Uri.parse("content://im/chat");
    private static final Uri FT = Uri.parse("content://im/ft");

    public static final String[] TOKEN = {
            "mms/", "sms/", "wap/", "cmas/", "cb/", "ddm/", "none/", "chat/", "ft/", "botchat/",
            "botft/", "amchat/", "amft/"};

    public static final Uri[] URI = {
            MMS, SMS, Uri.parse("content://mms-sms/wap-push-messages"), SADummyFramework.Cmas.CONTENT_URI,
            Uri.parse("content://sms/cb"), MMS, null, CHAT, FT, CHAT, FT, MMS, MMS};

    /** Uri whose rows are marked as read for each type; the unused type 6 has none (the empty Uri). */
    public static final Uri[] TYPE = {
            MMS, SMS, URI[2], URI[3], URI[4], MMS, Uri.EMPTY, CHAT, FT, CHAT, FT, MMS, MMS};

    /** Names the watch uses for each type. */
    public static final String[] NAME = {
            "mms", "sms", "wap", "cmas", "cb", "ddm", "none", "chat", "ft", "botchat", "botft",
            "amchat", "amft"};

    /** Notification groups the watch clears: sms, cmas and ddm are the ones used. */
    public static final String[] REAL_NAME = {
            "mms", "sms", "wap", "cmas", "cb", "ddm", "none", "chat", "ft", "botchat", "botft",
            "amchat", "amft"};

    public static final int[] NOTIFICATION_ID = {123, 123, 123, 1052, 123, 888, 0, 123, 123, 123, 123, 123, 123};

    public static final String CHATBOT_MESSAGE_CONSTRAINT = "(is_bot IS NULL OR is_bot != 1)";

    private static final String USING_MODE = " AND (using_mode = 0 OR using_mode IS NULL)";

    // Column order of the id projections is fixed by SAMsgDbHelper.addTypeToId:
    // _id, read, box type, message type (or date for chat), protocol, date, reserved.
    public static final String[][] ID_PROJECTION = {
            {"_id", "read", "msg_box", "m_type", "_id", "date", "reserved"},
            {"_id", "read", "type", "_id", "protocol", "date", "reserved"},
            {"_id", "read", "type", "_id", "_id", "date"},
            {"_id", "read", "type", "_id", "_id", "date"},
            {"_id", "read", "type", "_id", "_id", "date"},
            {"_id", "read", "msg_box", "m_type", "_id", "date"},
            null,
            {"_id", "read", "type", "date", "_id", "date", "reserved"},
            {"_id", "read", "type", "status", "_id", "date", "reserved"},
            {"_id", "read", "type", "date", "_id", "date"},
            {"_id", "read", "type", "status", "_id", "date"},
            {"_id", "read", "msg_box", "m_type", "_id", "date", "reserved"},
            {"_id", "read", "msg_box", "m_type", "_id", "date", "reserved"}};

    // Column order follows each event's *_IDX constants.
    public static final String[][] WHOLE_PROJECTION = {
            {"thread_id", "date", "m_type", "sub", "sub_cs", "m_id", "tr_id", "hidden"},
            {"thread_id", "date", "address", "body", "type", "read"},
            {"thread_id", "date", "address", "body", "type", "read"},
            {"thread_id", "date", "body", "address"},
            {"thread_id", "date", "body"},
            {"thread_id", "date", "st", "_id"},
            {"thread_id", "date"},
            {"thread_id", "date", "address", "body", "display_notification_status", "imdn_message_id"},
            {"thread_id", "date", "address", "status", "imdn_message_id", "content_type", "file_name", "thumbnail_path"},
            {"thread_id", "date", "address", "body", "content_type"},
            {"thread_id", "date", "address", "content_type"},
            {"thread_id", "date", "m_type", "sub", "sub_cs", "m_id", "tr_id"},
            {"thread_id", "date", "m_type", "sub", "ct_l", "m_id", "tr_id"}};

    public static final String[][] MESSAGE_DATA_PROJECTION = {
            {"_id", "date", "msg_box", "m_id"},
            {"_id", "date", "type", "address"},
            null, null, null, null, null,
            {"_id", "date", "type", "imdn_message_id"},
            {"_id", "date", "type", "imdn_message_id"},
            null, null, null, null};

    // Received and unread selections bind one argument, the last synced _id.
    private static final String[] RECV = {
            "msg_box = 1 AND m_type != 134 AND m_type != 136 AND _id > ?",
            "type = 1 AND _id > ?",
            "type = 1 AND _id > ?",
            "type = 1 AND _id > ?",
            "type = 1 AND _id > ?",
            "msg_box = 1 AND (m_type = 134 OR m_type = 136) AND _id > ?",
            "_id > ?",
            "type = 1 AND " + CHATBOT_MESSAGE_CONSTRAINT + " AND _id > ?",
            "type = 1 AND " + CHATBOT_MESSAGE_CONSTRAINT + " AND _id > ?",
            "type = 1 AND is_bot = 1 AND _id > ?",
            "type = 1 AND is_bot = 1 AND _id > ?",
            "msg_box = 1 AND _id > ?",
            "msg_box = 1 AND _id > ?"};

    // Sent selections bind two arguments, the last synced _id and date.
    private static final String[] SENT = {
            "msg_box = 2 AND _id > ? AND date > ?",
            "type = 2 AND _id > ? AND date > ?",
            "type = 2 AND _id > ? AND date > ?",
            "type = 2 AND _id > ? AND date > ?",
            "type = 2 AND _id > ? AND date > ?",
            "msg_box = 2 AND _id > ? AND date > ?",
            "_id > ? AND date > ?",
            "type = 2 AND _id > ? AND date > ?",
            "type = 2 AND _id > ? AND date > ?",
            "type = 2 AND _id > ? AND date > ?",
            "type = 2 AND _id > ? AND date > ?",
            "msg_box = 2 AND _id > ? AND date > ?",
            "msg_box = 2 AND _id > ? AND date > ?"};

    // Plain selections take no argument: the caller appends "AND _id=<id>".
    private static final String[] PLAIN = {
            "msg_box = 1", "type = 1", "type = 1", "type = 1", "type = 1",
            "msg_box = 1", "_id > 0", "type = 1", "type = 1", "type = 1", "type = 1",
            "msg_box = 1", "msg_box = 1"};

    // Reset selections bind one argument, the time the provider was installed.
    private static final String[] RESET = {
            "msg_box = 1 AND date > ?", "type = 1 AND date > ?", "type = 1 AND date > ?",
            "type = 1 AND date > ?", "type = 1 AND date > ?", "msg_box = 1 AND date > ?",
            "date > ?", "type = 1 AND date > ?", "type = 1 AND date > ?", "type = 1 AND date > ?",
            "type = 1 AND date > ?", "msg_box = 1 AND date > ?", "msg_box = 1 AND date > ?"};

    public static final String[] SELECTION_NO_USINGMODE = PLAIN;
    public static final String[] READ_SELECTION_NO_USINGMODE = append(PLAIN, " AND read = 1");
    public static final String[] UNREAD_SELECTION_NO_USINGMODE = prepend("read = 0 AND ", RECV);
    public static final String[] RECEIVED_SELECTION_NO_USINGMODE = RECV;
    public static final String[] SENT_SELECTION_NO_USINGMODE = SENT;
    public static final String[] RESET_SELECTION_NO_USINGMODE = RESET;

    public static final String[] SELECTION = append(PLAIN, USING_MODE);
    public static final String[] READ_SELECTION = append(READ_SELECTION_NO_USINGMODE, USING_MODE);
    public static final String[] UNREAD_SELECTION = append(UNREAD_SELECTION_NO_USINGMODE, USING_MODE);
    public static final String[] RECEIVED_SELECTION = append(RECV, USING_MODE);
    public static final String[] SENT_SELECTION = append(SENT, USING_MODE);
    public static final String[] RESET_SELECTION = append(RESET, USING_MODE);

    private static String[] append(String[] base, String tail) {
        String[] out = new String[base.length];
        for (int i = 0; i < base.length; i++) {
            out[i] = base[i] + tail;
        }
        return out;
    }

    private static String[] prepend(String head, String[] base) {
        String[] out = new String[base.length];
        for (int i = 0; i < base.length; i++) {
            out[i] = head + base[i];
        }
        return out;
    }
}
