package com.sec.android.crop.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * An output stream that another thread can stop: after interrupt(), every further write fails
 * with InterruptedIOException, so a long bitmap compress ends early.
 */
public class InterruptableOutputStream extends FilterOutputStream {
    private volatile boolean mIsInterrupted = false;

    public InterruptableOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        checkInterrupted();
        out.write(b);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) throws IOException {
        checkInterrupted();
        out.write(buffer, offset, count);
    }

    public void interrupt() {
        mIsInterrupted = true;
    }

    private void checkInterrupted() throws InterruptedIOException {
        if (mIsInterrupted) {
            throw new InterruptedIOException();
        }
    }
}
