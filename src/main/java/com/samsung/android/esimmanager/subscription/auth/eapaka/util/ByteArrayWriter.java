package com.samsung.android.esimmanager.subscription.auth.eapaka.util;

/**
 * Joins byte arrays into one of a known length.
 */
public class ByteArrayWriter {
    private final byte[] mResult;
    private int mPosition = 0;

    public ByteArrayWriter(int length) {
        mResult = new byte[length];
    }

    public void write(byte[] data) {
        System.arraycopy(data, 0, mResult, mPosition, data.length);
        mPosition += data.length;
    }

    public byte[] getResult() {
        return mResult;
    }
}
