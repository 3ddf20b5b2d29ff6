package com.samsung.android.hostmanager.eSimManager.test.etc;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;

/** Names used by the scripted eSIM test files (esimTest_<operator>.xml). */
public class EsimTestConstants {
    /** The test screens' intent extra: the test cases to run, a JSON array of "operator-subscription". */
    public static final String KEY_ESIM_OPERATOR_LIST = "esim_operator_list";

    /** The operator whose test file (esimTest_test.xml) the test screens offer when no other file is found. */
    public static final String[] ESIM_OPERATOR_LIST = {"test"};

    /**
     * The subscriptions that a test file plays: an offline download, an online subscription (ODA) and
     * a QR code. The last entry, "NONE", is the choosers' empty hint.
     */
    public static final String[] TAG_SUBSCRIPTION_LIST = {"offline", "oda", "qr", "NONE"};

    /** The full automatic test: every subscription of the test operator. */
    public static final String[] ESIM_AUTO_FULL_TEST_LIST = {"test-offline", "test-oda", "test-qr"};

    /** The element of a test file's subscription that holds the canned answer to each message. */
    public enum MsgGroup {
        LOOKUP(HMMessage.MGR_ESIM2SGCSERVER_RES, "mgr_esim2SGCServer_res"),
        DOWNLOAD(HMMessage.MGR_ESIM2_PROFILE_DOWNLOAD_RES, "mgr_esim2_profile_download_res"),
        PROFILE_INFO(HMMessage.MGR_ESIM2_PROFILE_INFO_ALLOW_REQ, "mgr_esim2_profile_info_allow_req"),
        PROFILE_LIST(HMMessage.MGR_ESIM2_PROFILE_LIST_RES, "mgr_esim2_profile_list_res"),
        FINISH_SETUP(HMMessage.MGR_ESIM2_FINISH_NETWORK_SETUP_RES, "mgr_esim2_finish_network_setup_res"),
        MODIFY_PROFILE(HMMessage.MGR_ESIM2_MODIFY_PROFILE_RES, "mgr_esim2_modify_profile_res"),
        BATTERY(HMMessage.MGR_WATCH_BATTERY_RES, "mgr_watch_battery_res");

        private final HMMessage mMessage;
        private final String mTag;

        MsgGroup(HMMessage message, String tag) {
            mMessage = message;
            mTag = tag;
        }

        /** The element name for a message id, or null for a message the test files do not answer. */
        public static String getMsgTag(String msgId) {
            for (MsgGroup group : values()) {
                if (group.mMessage.getMsgId().equals(msgId)) {
                    return group.mTag;
                }
            }
            return null;
        }
    }
}
