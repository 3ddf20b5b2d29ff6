package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

/**
 * Delivery report of a sent message (m-delivery-ind).
 */
public class DeliveryInd extends GenericPdu {
    DeliveryInd(PduHeaders headers) {
        super(headers);
    }

    public int getStatus() {
        return mPduHeaders.getInt(PduHeaders.STATUS);
    }
}
