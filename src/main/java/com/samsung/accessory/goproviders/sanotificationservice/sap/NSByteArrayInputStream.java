/*
 * Exposes ByteArrayInputStream's protected count, the total number of valid bytes, however many
 * have been read.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import java.io.ByteArrayInputStream;

public class NSByteArrayInputStream extends ByteArrayInputStream {
    public NSByteArrayInputStream(byte[] receiveByte) {
        super(receiveByte);
    }

    public int length() {
        return this.count;
    }
}
