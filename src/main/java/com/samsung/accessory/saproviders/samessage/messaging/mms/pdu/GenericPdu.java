package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

/**
 * An MMS PDU: its headers.
 */
public class GenericPdu {
    protected final PduHeaders mPduHeaders;

    public GenericPdu() {
        mPduHeaders = new PduHeaders();
    }

    GenericPdu(PduHeaders headers) {
        mPduHeaders = headers;
    }

    PduHeaders getPduHeaders() {
        return mPduHeaders;
    }

    public int getMessageType() {
        return mPduHeaders.getInt(PduHeaders.MESSAGE_TYPE);
    }

    public void setMessageType(int value) {
        mPduHeaders.set(PduHeaders.MESSAGE_TYPE, value);
    }

    public EncodedStringValue getFrom() {
        return mPduHeaders.getEncodedString(PduHeaders.FROM);
    }

    public void setFrom(EncodedStringValue value) {
        mPduHeaders.set(PduHeaders.FROM, value);
    }

    public EncodedStringValue getSubject() {
        return mPduHeaders.getEncodedString(PduHeaders.SUBJECT);
    }

    public void setSubject(EncodedStringValue value) {
        mPduHeaders.set(PduHeaders.SUBJECT, value);
    }

    public byte[] getMessageId() {
        return mPduHeaders.getBytes(PduHeaders.MESSAGE_ID);
    }

    public long getDate() {
        return mPduHeaders.getLong(PduHeaders.DATE);
    }

    public EncodedStringValue[] getTo() {
        return mPduHeaders.getEncodedStrings(PduHeaders.TO);
    }
}
