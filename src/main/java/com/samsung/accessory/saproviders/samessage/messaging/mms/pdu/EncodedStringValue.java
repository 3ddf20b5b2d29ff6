package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * A text header value: its bytes and the character set they are in.
 */
public class EncodedStringValue {
    private final int mCharacterSet;
    private final byte[] mData;

    public EncodedStringValue(int charset, byte[] data) {
        if (data == null) {
            throw new NullPointerException("EncodedStringValue: data is null");
        }
        mCharacterSet = charset;
        mData = data.clone();
    }

    public EncodedStringValue(byte[] data) {
        this(CharacterSets.UTF_8, data);
    }

    public EncodedStringValue(String data) {
        this(CharacterSets.UTF_8, data.getBytes(StandardCharsets.UTF_8));
    }

    public EncodedStringValue(int charset, String data) {
        this(charset, encode(charset, data));
    }

    private static byte[] encode(int charset, String data) {
        try {
            return data.getBytes(CharacterSets.getMimeName(charset));
        } catch (UnsupportedEncodingException e) {
            return data.getBytes(StandardCharsets.UTF_8);
        }
    }

    public int getCharacterSet() {
        return mCharacterSet;
    }

    public byte[] getTextString() {
        return mData.clone();
    }

    /** The text, decoded in its character set; ISO-8859-1 when the set is unknown. */
    public String getString() {
        if (mCharacterSet == CharacterSets.ANY_CHARSET) {
            return new String(mData, StandardCharsets.ISO_8859_1);
        }
        try {
            return new String(mData, CharacterSets.getMimeName(mCharacterSet));
        } catch (UnsupportedEncodingException e) {
            return new String(mData, StandardCharsets.ISO_8859_1);
        }
    }

    /** The values' texts joined with ";". */
    public static String concat(EncodedStringValue[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(';');
            }
            sb.append(values[i].getString());
        }
        return sb.toString();
    }
}
