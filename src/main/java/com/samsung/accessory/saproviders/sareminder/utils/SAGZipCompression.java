package com.samsung.accessory.saproviders.sareminder.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * GZip for reminder payloads that are too large to pass plain (UTF-8 text).
 */
public class SAGZipCompression {
    public static byte[] compress(String data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(data.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    public static String decompress(byte[] compressed) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(compressed))) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = gzip.read(buffer)) > 0) {
                bytes.write(buffer, 0, read);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * True when the bytes start with the GZip magic number.
     */
    public static boolean isCompressed(byte[] data) {
        return data != null && data.length > 1
                && (data[0] & 0xff) == (GZIPInputStream.GZIP_MAGIC & 0xff)
                && (data[1] & 0xff) == (GZIPInputStream.GZIP_MAGIC >> 8);
    }
}
