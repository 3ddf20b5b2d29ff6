package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import java.util.HashMap;
import java.util.Map;

/**
 * Header fields of an MMS PDU (OMA MMS encapsulation): field codes, message types, and the values
 * that a PDU holds, by field.
 */
public class PduHeaders {
    public static final int BCC = 0x81;
    public static final int CC = 0x82;
    public static final int CONTENT_LOCATION = 0x83;
    public static final int CONTENT_TYPE = 0x84;
    public static final int DATE = 0x85;
    public static final int EXPIRY = 0x88;
    public static final int FROM = 0x89;
    public static final int MESSAGE_CLASS = 0x8A;
    public static final int MESSAGE_ID = 0x8B;
    public static final int MESSAGE_TYPE = 0x8C;
    public static final int MMS_VERSION = 0x8D;
    public static final int MESSAGE_SIZE = 0x8E;
    public static final int STATUS = 0x95;
    public static final int SUBJECT = 0x96;
    public static final int TO = 0x97;
    public static final int TRANSACTION_ID = 0x98;
    public static final int READ_STATUS = 0x9B;

    public static final int MESSAGE_TYPE_SEND_REQ = 0x80;
    public static final int MESSAGE_TYPE_NOTIFICATION_IND = 0x82;
    public static final int MESSAGE_TYPE_RETRIEVE_CONF = 0x84;
    public static final int MESSAGE_TYPE_DELIVERY_IND = 0x86;
    public static final int MESSAGE_TYPE_READ_ORIG_IND = 0x88;

    private final Map<Integer, Object> mValues = new HashMap<>();

    public Object get(int field) {
        return mValues.get(field);
    }

    public void set(int field, Object value) {
        mValues.put(field, value);
    }

    public int getInt(int field) {
        Object value = mValues.get(field);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public long getLong(int field) {
        Object value = mValues.get(field);
        return value instanceof Number ? ((Number) value).longValue() : -1;
    }

    public EncodedStringValue getEncodedString(int field) {
        Object value = mValues.get(field);
        return value instanceof EncodedStringValue ? (EncodedStringValue) value : null;
    }

    public byte[] getBytes(int field) {
        Object value = mValues.get(field);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    public EncodedStringValue[] getEncodedStrings(int field) {
        Object value = mValues.get(field);
        return value instanceof EncodedStringValue[] ? (EncodedStringValue[]) value : null;
    }

    public void addEncodedString(int field, EncodedStringValue value) {
        EncodedStringValue[] old = getEncodedStrings(field);
        int n = old == null ? 0 : old.length;
        EncodedStringValue[] values = new EncodedStringValue[n + 1];
        if (old != null) {
            System.arraycopy(old, 0, values, 0, n);
        }
        values[n] = value;
        mValues.put(field, values);
    }
}
