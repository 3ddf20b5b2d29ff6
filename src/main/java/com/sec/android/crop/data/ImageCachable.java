package com.sec.android.crop.data;

/**
 * Store of encoded thumbnails, looked up by key bytes and image type.
 */
interface ImageCachable {
    boolean getImageData(byte[] key, int type, BytesBufferPool.BytesBuffer buffer);

    void putImageData(byte[] key, int type, byte[] value);
}
