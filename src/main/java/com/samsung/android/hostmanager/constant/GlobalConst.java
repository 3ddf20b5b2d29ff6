package com.samsung.android.hostmanager.constant;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Ids of the preset quick replies and call-reject messages as the watch names them. Each list
 * matches, index for index, the phone's texts of the same presets: QUICK_MSG_REPLY_LIST the array
 * templates_b3_new, QUICK_MSG_REPLY_LIST_FOR_S2S3 templates_b3_old_for_s3, QUICK_MSG_REPLY_LIST_OLD
 * templates_b3, QUICK_MSG_CALL_REJECT_LIST templates_wc_new, QUICK_MSG_CALL_REJECT_LIST_OLD
 * templates_wc.
 */
public class GlobalConst {
    public static final String GEAROPLUGIN = "gearoplugin";

    public static final ArrayList<String> QUICK_MSG_REPLY_LIST = new ArrayList<>(Arrays.asList(
            "call_you_later", "on_my_way", "cant_talk_now", "whats_up", "ok", "emoticon_smile"));
    public static final ArrayList<String> QUICK_MSG_REPLY_LIST_FOR_S2S3 = new ArrayList<>(Arrays.asList(
            "in_a_meeting", "driving", "emoticon_smile"));
    public static final ArrayList<String> QUICK_MSG_REPLY_LIST_OLD = new ArrayList<>(Arrays.asList(
            "busy_now", "talk_later"));
    public static final ArrayList<String> QUICK_MSG_CALL_REJECT_LIST = new ArrayList<>(Arrays.asList(
            "call_you_back", "in_a_meeting_call", "cant_talk_call"));
    public static final ArrayList<String> QUICK_MSG_CALL_REJECT_LIST_OLD = new ArrayList<>(Arrays.asList(
            "busy_call", "driving_call"));
}
