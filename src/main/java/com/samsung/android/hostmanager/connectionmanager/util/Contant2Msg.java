package com.samsung.android.hostmanager.connectionmanager.util;

import android.util.SparseArray;

/**
 * Names of the accessory framework's transport types and error codes, for the logs and for the
 * error reason that events carry; a code that it does not know is "UNKNOWN_ERROR".
 */
public class Contant2Msg {
    private static final SparseArray<String> ERRORS = new SparseArray<>();

    static {
        ERRORS.put(2048, "ERROR_FATAL");
        ERRORS.put(-1879048177, "ERROR_ACCESSORY_ALREADY_CONNECTED");
        ERRORS.put(-1879048176, "ERROR_ACCESSORY_NOT_CONNECTED");
        ERRORS.put(-1879048173, "ERROR_OPERATION_IN_PROGRESS");
        ERRORS.put(-1610612729, "ERROR_SOCKET_CONNECT_FAILED");
        ERRORS.put(-1073741823, "ERROR_ANOTHER_TRANSPORT_TYPE_STILL_ACTIVE");
        // codes that the event handler acts on, without a name in the code
        for (int code : new int[] {-1610612726, -1342177279, -1342177274, -1342177273}) {
            ERRORS.put(code, "ERROR_0x" + Integer.toHexString(code).toUpperCase());
        }
    }

    public static String getTransportType(int type) {
        switch (type) {
            case 1:
                return "TRANSPORT_WIFI";
            case 2:
                return "TRANSPORT_BT";
            case 16:
                return "TRANSPORT_SCS";
            default:
                return "TRANSPORT_UNKNOWN(" + type + ")";
        }
    }

    public static String getErrorReason(int errorCode) {
        return ERRORS.get(errorCode, "UNKNOWN_ERROR");
    }
}
