/*
 * Defines the integer event codes that a flow manager passes around, plus one lookup that turns a
 * request code into its matching response code. Each request constant is followed by its response
 * at the next value, for example 0x1 and 0x2. getResState relies on these pairs, and codes outside
 * them pass through unchanged.
 */
package com.samsung.android.esimmanager.subscription.flow.data;

public class FlowManagerEvents {
    /**
     * The starting event has no response partner, so getResState returns it as is.
     */
    public static final int INIT_FLOW = 0x0;
    public static final int GET_OPERATOR_INFO_REQUEST = 0x1;
    public static final int GET_OPERATOR_INFO_RESPONSE = 0x2;
    public static final int START_SUBSCRIPTION_REQUEST = 0x3;
    public static final int START_SUBSCRIPTION_RESPONSE = 0x4;
    public static final int CHECK_SERVICE_STATUS_REQUEST = 0x7;
    public static final int CHECK_SERVICE_STATUS_RESPONSE = 0x8;
    public static final int CHECK_ELIGIBLE_ONLY_REQUEST = 0x9;
    public static final int CHECK_ELIGIBLE_ONLY_RESPONSE = 0xa;
    /**
     * This is a one-way event with no response pair. It is not mapped in getResState.
     */
    public static final int PUSH_EVENT_NOTIFICATION = 0xb;
    public static final int SET_OPERATOR_INFO_REQUEST = 0xc;
    public static final int SET_OPERATOR_INFO_RESPONSE = 0xd;
    public static final int CHANGE_SUBSCRIPTION_REQUEST = 0xe;
    public static final int CHANGE_SUBSCRIPTION_RESPONSE = 0xf;
    /**
     * The push token and mobile data codes below run up to 0x1b. Of these, only
     * REFRESH_PUSH_TOKEN_REQUEST and CHECK_DOWNLOAD_INFO_REQUEST have response mappings.
     */
    public static final int FORCE_REFRESH_PUSH_TOKEN = 0x10;
    public static final int FORCE_REGISTER_PUSH_TOKEN = 0x11;
    public static final int REFRESH_PUSH_TOKEN_REQUEST = 0x12;
    public static final int REFRESH_PUSH_TOKEN_RESPONSE = 0x13;
    public static final int INITIALIZE_PUSH_MANAGER = 0x14;
    public static final int DELETE_TOKEN = 0x15;
    public static final int CHECK_DOWNLOAD_INFO_REQUEST = 0x16;
    public static final int CHECK_DOWNLOAD_INFO_RESPONSE = 0x17;
    public static final int CHECK_MOBILE_DATA_CONNECTION = 0x18;
    public static final int SUCCESS_BIND_MOBILE_DATA = 0x19;
    public static final int FAIL_BIND_MOBILE_DATA = 0x1a;

    public static final int NEED_MOBILE_DATA_ON = 0x1b;
    /**
     * This value sits well apart from the 0x0 to 0x1b range. getResState returns it unchanged.
     */
    public static final int SEND_RESPONSE = 0x65;

    /**
     * Returns a resState corresponding to the given reqState.
     */
    public static int getResState(int reqState) {
        // The result starts as the input, so any code without a case is echoed back. For example,
        // INIT_FLOW 0 returns 0.
        int resState = reqState;

        // Each mapped request gives the constant one above it. For example,
        // CHECK_SERVICE_STATUS_REQUEST 0x7 gives 0x8. Response codes fall through to default and
        // come back as they are, so applying the method twice gives the same result as once.
        switch (reqState) {
            case FlowManagerEvents.GET_OPERATOR_INFO_REQUEST:
                resState = FlowManagerEvents.GET_OPERATOR_INFO_RESPONSE;
                break;

            case FlowManagerEvents.START_SUBSCRIPTION_REQUEST:
                resState = FlowManagerEvents.START_SUBSCRIPTION_RESPONSE;
                break;

            case FlowManagerEvents.SET_OPERATOR_INFO_REQUEST:
                resState = FlowManagerEvents.SET_OPERATOR_INFO_RESPONSE;
                break;

            case FlowManagerEvents.CHECK_SERVICE_STATUS_REQUEST:
                resState = FlowManagerEvents.CHECK_SERVICE_STATUS_RESPONSE;
                break;

            case FlowManagerEvents.CHECK_ELIGIBLE_ONLY_REQUEST:
                resState = FlowManagerEvents.CHECK_ELIGIBLE_ONLY_RESPONSE;
                break;

            case FlowManagerEvents.CHANGE_SUBSCRIPTION_REQUEST:
                resState = FlowManagerEvents.CHANGE_SUBSCRIPTION_RESPONSE;
                break;

            case FlowManagerEvents.REFRESH_PUSH_TOKEN_REQUEST:
                resState = FlowManagerEvents.REFRESH_PUSH_TOKEN_RESPONSE;
                break;

            case FlowManagerEvents.CHECK_DOWNLOAD_INFO_REQUEST:
                resState = FlowManagerEvents.CHECK_DOWNLOAD_INFO_RESPONSE;
                break;

            // Unknown or negative values are also returned as they are, with no error.
            default:
                break;
        }
        return resState;
    }
}
