package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

/**
 * A PDU that carries a message body (a send request or a retrieved message).
 */
public class MultimediaMessagePdu extends GenericPdu {
    private PduBody mBody;

    public MultimediaMessagePdu() {
    }

    MultimediaMessagePdu(PduHeaders headers, PduBody body) {
        super(headers);
        mBody = body;
    }

    public PduBody getBody() {
        return mBody;
    }

    public void setBody(PduBody body) {
        mBody = body;
    }
}
