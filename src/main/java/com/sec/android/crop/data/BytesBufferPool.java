/*
 * Keeps a synchronized stack of at most mPoolSize byte buffers, all mBufferSize long, so callers
 * can borrow one with get and return it with recycle instead of allocating each time.
 */
package com.sec.android.crop.data;

import java.util.ArrayList;

class BytesBufferPool {
    private final ArrayList<BytesBuffer> mList;
    private final int mPoolSize;
    private final int mBufferSize;

    BytesBufferPool(int poolSize, int bufferSize) {
        mList = new ArrayList<BytesBuffer>(poolSize);
        mPoolSize = poolSize;
        mBufferSize = bufferSize;
    }

    synchronized BytesBuffer get() {
        int n = mList.size();
        return n > 0 ? mList.remove(n - 1) : new BytesBuffer(mBufferSize);
    }

    synchronized void recycle(BytesBuffer buffer) {
        // A buffer whose data array was swapped for one of another size is not pooled, so every
        // pooled buffer keeps exactly mBufferSize bytes.
        if (buffer.data.length != mBufferSize)
            return;
        // Once the pool is full, returned buffers are simply not kept; kept ones get offset and
        // length reset to 0.
        if (mList.size() < mPoolSize) {
            buffer.offset = buffer.length = 0;
            mList.add(buffer);
        }
    }

    static class BytesBuffer {

        byte[] data;
        int offset;
        int length;

        private BytesBuffer(int size) {
            data = new byte[size];
        }
    }
}
