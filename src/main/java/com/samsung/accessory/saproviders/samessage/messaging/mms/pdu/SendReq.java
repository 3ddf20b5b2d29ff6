package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

/**
 * A message to be sent (m-send-req), also used to store a message.
 */
public class SendReq extends MultimediaMessagePdu {
    public SendReq() {
        setMessageType(PduHeaders.MESSAGE_TYPE_SEND_REQ);
    }

    public void addCc(EncodedStringValue value) {
        mPduHeaders.addEncodedString(PduHeaders.CC, value);
    }

    public EncodedStringValue[] getCc() {
        return mPduHeaders.getEncodedStrings(PduHeaders.CC);
    }
}
