package com.sec.android.crop.common;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Disk cache of byte blobs keyed by a long. Each blob is one file in the folder named by the
 * cache path; the folder's "version" file holds the format version, and a different version (or a
 * reset) empties the folder. When more than maxEntries blobs or maxBytes bytes are stored, the
 * oldest blobs are dropped.
 */
public class BlobCache {
    private static final String VERSION_FILE = "version";
    private static final String BLOB_SUFFIX = ".blob";

    private final File mDir;
    private final int mMaxEntries;
    private final long mMaxBytes;

    public static class LookupRequest {
        public long key;
        /** In: a buffer that may be reused; out: the blob (a new array if the given one is too small). */
        public byte[] buffer;
        /** Out: the blob's length. */
        public int length;
    }

    public BlobCache(String path, int maxEntries, int maxBytes, boolean reset, int version) throws IOException {
        mDir = new File(path);
        mMaxEntries = maxEntries;
        mMaxBytes = maxBytes;
        if (!mDir.isDirectory() && !mDir.mkdirs()) {
            throw new IOException("cannot create cache folder " + path);
        }
        if (reset || readVersion() != version) {
            clear();
            writeVersion(version);
        }
    }

    /** Removes the cache stored at this path. */
    public static void deleteFiles(String path) {
        File dir = new File(path);
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
    }

    public synchronized void insert(long key, byte[] data) throws IOException {
        File file = blobFile(key);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
        trim();
    }

    public synchronized boolean lookup(LookupRequest request) throws IOException {
        File file = blobFile(request.key);
        if (!file.isFile()) {
            return false;
        }
        int length = (int) file.length();
        if (request.buffer == null || request.buffer.length < length) {
            request.buffer = new byte[length];
        }
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(request.buffer, 0, length);
        } finally {
            in.close();
        }
        request.length = length;
        file.setLastModified(System.currentTimeMillis());
        return true;
    }

    private File blobFile(long key) {
        return new File(mDir, Long.toHexString(key) + BLOB_SUFFIX);
    }

    private File[] blobs() {
        File[] files = mDir.listFiles((dir, name) -> name.endsWith(BLOB_SUFFIX));
        return files == null ? new File[0] : files;
    }

    private void trim() {
        File[] files = blobs();
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        if (files.length <= mMaxEntries && total <= mMaxBytes) {
            return;
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        int count = files.length;
        for (File f : files) {
            if (count <= mMaxEntries && total <= mMaxBytes) {
                break;
            }
            total -= f.length();
            count--;
            f.delete();
        }
    }

    private void clear() {
        for (File f : blobs()) {
            f.delete();
        }
    }

    private int readVersion() {
        File file = new File(mDir, VERSION_FILE);
        if (!file.isFile()) {
            return -1;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            return in.readInt();
        } catch (IOException e) {
            return -1;
        }
    }

    private void writeVersion(int version) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(mDir, VERSION_FILE)))) {
            out.writeInt(version);
        }
    }
}
