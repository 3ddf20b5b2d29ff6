package com.samsung.accessory.goproviders.shealthproviders.util;

/**
 * Process-wide switches and state of the health providers: the socket path to Samsung Health,
 * performance logging, the last connection error and the socket nonce.
 */
public class ShealthProvidersSettingVariables {
    /** Parsed watch data goes to Samsung Health through its socket. */
    public static boolean useSocket = true;
    /** The socket is two-way; set by MobileConnectionManager from the health version. */
    public static boolean IsUse2waySocket = false;
    /** Timing logs of the sync flow. */
    public static boolean Performtest = false;
    /** Accepts data of any connection id. */
    public static boolean SecureTest = false;
    public static long previousTime = 0;
    public static int syncIndex = 2;

    private static boolean sIsTest = false;
    private static int sErrorReasonCode = -1;
    private static long sNonceNum = 0;

    public static boolean isIsTest() {
        return sIsTest;
    }

    public static int getErrorReasonCode() {
        return sErrorReasonCode;
    }

    public static void setErrorReasonCode(int errorReasonCode) {
        sErrorReasonCode = errorReasonCode;
    }

    public static long getNonce_Num() {
        return sNonceNum;
    }

    public static void setNonce_Num(long nonceNum) {
        sNonceNum = nonceNum;
    }

    /** The nonce that wearable messages are registered with: the socket's. */
    public static long getNonceNumWearableMessage() {
        return sNonceNum;
    }
}
