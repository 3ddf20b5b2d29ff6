package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

/**
 * Read report of a sent message (m-read-orig-ind).
 */
public class ReadOrigInd extends GenericPdu {
    ReadOrigInd(PduHeaders headers) {
        super(headers);
    }

    public int getReadStatus() {
        return mPduHeaders.getInt(PduHeaders.READ_STATUS);
    }
}
