package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import java.io.UnsupportedEncodingException;

/**
 * The IANA MIBenum numbers of the character sets that MMS text uses, and their names.
 */
public class CharacterSets {
    public static final int ANY_CHARSET = 0;
    public static final int US_ASCII = 3;
    public static final int ISO_8859_1 = 4;
    public static final int UTF_8 = 106;
    public static final int UCS2 = 1000;
    public static final int UTF_16 = 1015;

    private static final int[] MIBENUMS = {US_ASCII, ISO_8859_1, 5, 6, 7, 8, 9, 10, 11, 12, 13, 17, UTF_8, 2026, UCS2, UTF_16};
    private static final String[] NAMES = {"us-ascii", "iso-8859-1", "iso-8859-2", "iso-8859-3",
            "iso-8859-4", "iso-8859-5", "iso-8859-6", "iso-8859-7", "iso-8859-8", "iso-8859-9",
            "iso-8859-10", "shift_JIS", "utf-8", "big5", "iso-10646-ucs-2", "utf-16"};

    public static String getMimeName(int mibEnum) throws UnsupportedEncodingException {
        for (int i = 0; i < MIBENUMS.length; i++) {
            if (MIBENUMS[i] == mibEnum) {
                return NAMES[i];
            }
        }
        throw new UnsupportedEncodingException("charset " + mibEnum);
    }
}
