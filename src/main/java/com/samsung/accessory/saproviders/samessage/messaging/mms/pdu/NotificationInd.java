package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

/**
 * Notice of a message waiting on the server (m-notification-ind).
 */
public class NotificationInd extends GenericPdu {
    NotificationInd(PduHeaders headers) {
        super(headers);
    }

    public long getExpiry() {
        return mPduHeaders.getLong(PduHeaders.EXPIRY);
    }

    public long getMessageSize() {
        return mPduHeaders.getLong(PduHeaders.MESSAGE_SIZE);
    }

    public byte[] getContentLocation() {
        return mPduHeaders.getBytes(PduHeaders.CONTENT_LOCATION);
    }
}
