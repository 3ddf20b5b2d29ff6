package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import java.io.ByteArrayInputStream;

/**
 * Reads the headers of a pushed MMS PDU (a notification, a delivery report or a read report) in
 * the WAP binary encoding: each field is a code with its high bit set followed by its value.
 */
public class PduParser {
    private final ByteArrayInputStream mIn;

    public PduParser(byte[] data) {
        mIn = data == null ? null : new ByteArrayInputStream(data);
    }

    /** The PDU, or null when the data is missing, malformed or of a type that is not pushed. */
    public GenericPdu parse() {
        if (mIn == null) {
            return null;
        }
        PduHeaders headers = new PduHeaders();
        try {
            while (mIn.available() > 0) {
                int field = mIn.read();
                if ((field & 0x80) == 0) {
                    return null;
                }
                if (!parseField(field, headers)) {
                    return null;
                }
                if (field == PduHeaders.CONTENT_TYPE) {
                    break; // the body follows
                }
            }
        } catch (RuntimeException e) {
            return null;
        }
        switch (headers.getInt(PduHeaders.MESSAGE_TYPE)) {
            case PduHeaders.MESSAGE_TYPE_NOTIFICATION_IND:
                return new NotificationInd(headers);
            case PduHeaders.MESSAGE_TYPE_DELIVERY_IND:
                return new DeliveryInd(headers);
            case PduHeaders.MESSAGE_TYPE_READ_ORIG_IND:
                return new ReadOrigInd(headers);
            default:
                return null;
        }
    }

    private boolean parseField(int field, PduHeaders headers) {
        switch (field) {
            case PduHeaders.MESSAGE_TYPE:
            case PduHeaders.MESSAGE_CLASS:
            case PduHeaders.STATUS:
            case PduHeaders.READ_STATUS:
            case PduHeaders.MMS_VERSION:
                headers.set(field, readOctet());
                return true;
            case PduHeaders.DATE:
            case PduHeaders.MESSAGE_SIZE:
                headers.set(field, readLongInteger());
                return true;
            case PduHeaders.EXPIRY: {
                // value-length, then an absolute (128) or relative (129) time
                readValueLength();
                int token = readOctet();
                long value = readLongInteger();
                if (token == 129) {
                    value += System.currentTimeMillis() / 1000;
                }
                headers.set(field, value);
                return true;
            }
            case PduHeaders.FROM: {
                // value-length, then an address (128) or insert-address (129)
                int length = readValueLength();
                int start = mIn.available();
                int token = readOctet();
                if (token == 128) {
                    headers.set(field, readEncodedString());
                }
                skip(length - (start - mIn.available()));
                return true;
            }
            case PduHeaders.TO:
                headers.addEncodedString(field, readEncodedString());
                return true;
            case PduHeaders.SUBJECT:
                headers.set(field, readEncodedString());
                return true;
            case PduHeaders.CONTENT_LOCATION:
            case PduHeaders.MESSAGE_ID:
            case PduHeaders.TRANSACTION_ID:
                headers.set(field, readTextString());
                return true;
            case PduHeaders.CONTENT_TYPE:
                return true;
            default:
                return skipUnknownValue();
        }
    }

    private int readOctet() {
        int b = mIn.read();
        if (b < 0) {
            throw new IllegalArgumentException("truncated PDU");
        }
        return b;
    }

    private void skip(int n) {
        for (int i = 0; i < n; i++) {
            readOctet();
        }
    }

    private long readLongInteger() {
        int first = readOctet();
        if ((first & 0x80) != 0) {
            return first & 0x7F; // short-integer
        }
        long value = 0;
        for (int i = 0; i < first; i++) {
            value = (value << 8) | readOctet();
        }
        return value;
    }

    private int readUintvar() {
        int value = 0;
        int b;
        do {
            b = readOctet();
            value = (value << 7) | (b & 0x7F);
        } while ((b & 0x80) != 0);
        return value;
    }

    private int readValueLength() {
        int first = readOctet();
        if (first <= 30) {
            return first;
        }
        if (first == 31) {
            return readUintvar();
        }
        throw new IllegalArgumentException("bad value length");
    }

    private byte[] readTextString() {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        int b = readOctet();
        if (b == 127) {
            b = readOctet(); // quote of a text that starts with a high octet
        }
        while (b != 0) {
            out.write(b);
            b = readOctet();
        }
        return out.toByteArray();
    }

    private EncodedStringValue readEncodedString() {
        mIn.mark(1);
        int first = readOctet();
        mIn.reset();
        if (first > 31) {
            return new EncodedStringValue(CharacterSets.ANY_CHARSET, readTextString());
        }
        int length = readValueLength();
        int start = mIn.available();
        int charset = (int) readLongInteger();
        byte[] text = readTextString();
        skip(length - (start - mIn.available()));
        return new EncodedStringValue(charset, text);
    }

    /** Skips the value of a field this parser does not keep; false when it cannot be told apart. */
    private boolean skipUnknownValue() {
        mIn.mark(1);
        int first = readOctet();
        mIn.reset();
        if (first >= 128) {
            readOctet();
        } else if (first <= 31) {
            skip(readValueLength());
        } else {
            readTextString();
        }
        return true;
    }
}
