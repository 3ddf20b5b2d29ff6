/*
 * Rebuilds reads of a requested length from received byte chunks. A producer calls addByteStream,
 * which queues each chunk and wakes any waiting thread. A consumer calls readByte, which drains
 * the current chunk and blocks in getData until the next one arrives. The queue and the current
 * stream are shared between these threads and guarded by the object's monitor. The static exitFlag
 * lets a waiting consumer stop with null.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;

import java.io.IOException;
import java.util.LinkedList;

public class BufferStream {

    private static final String TAG = "BufferStream";

    private NSByteArrayInputStream inputStream;
    private LinkedList<NSByteArrayInputStream> bufferStreamQueue;

    /**
     * Static, so one flag affects every instance. It is checked only after a wait in getData wakes
     * up.
     */
    public static volatile boolean exitFlag = false;

    BufferStream() {
        inputStream = null;
        bufferStreamQueue = new LinkedList<>();
    }

    public void clear() {
        NSLog.d(TAG, "clear", ">>> Enter <<<");

        synchronized (this) {
            // Any exception here is logged and not rethrown.
            try {
                bufferStreamQueue.clear();
                inputStream.close();
                inputStream = null;
            } catch (Exception e) {
                NSLog.e(TAG, "clear", e.toString());
            }
        }
    }

    public void addByteStream(byte[] receiveByte) {
        synchronized (this) {
            if (bufferStreamQueue != null) {
                bufferStreamQueue.offer(new NSByteArrayInputStream(receiveByte));
                notifyAll();
            } else {
                NSLog.e(TAG, "addByteStream", "bufferStreamQueue is null");
            }
        }
    }

    private NSByteArrayInputStream getData() throws InterruptedException {
        if (bufferStreamQueue == null) {
            NSLog.e(TAG, "getData", "bufferStreamQueue is null");
            return null;
        }
        // The peek and the wait() share the monitor, so a notifyAll from addByteStream cannot slip
        // in between them.
        for (; ; ) {
            synchronized (this) {
                if (bufferStreamQueue.peek() != null) {
                    return bufferStreamQueue.poll();
                } else {
                    wait();
                }
            }
            // If exitFlag is set after a wake-up, the first queued chunk, if there is one, is
            // closed and removed, and null is returned so that readByte stops. With an empty queue
            // the loop goes back to waiting.
            if (exitFlag) {
                NSLog.d(TAG, "getData", "exit flag true");
                synchronized (this) {
                    while ((inputStream = bufferStreamQueue.peek()) != null) {
                        NSLog.d(TAG, "getData", "peek is not null");
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                                inputStream = null;
                                bufferStreamQueue.poll();
                                NSLog.d(TAG, "getData", "inputStream is not null");
                            } else {
                                NSLog.w(TAG, "getData", "inputStream null");
                            }
                            return null;
                        } catch (IOException e) {
                            NSLog.e(TAG, e.getMessage());
                        }
                    }
                }
            }
        }
    }

    byte[] readByte(int target) throws InterruptedException {
        int length = 0;
        byte[] buffer = new byte[target];
        // Fills buffer across as many chunks as it needs, with read writing at offset length. For
        // example, with target 10, a 4-byte chunk leaves length 4 and target 6. Its next read
        // returns -1, so the next chunk is fetched. An 8-byte chunk then supplies 6 bytes, and
        // target reaches 0.
        for (; ; ) {
            Thread.yield();
            if (inputStream == null)
                inputStream = getData();
            if (inputStream == null) {
                NSLog.e(TAG, "readByte", "inputStream is null");
                return null;
            } else {
                try {
                    while (inputStream != null) {
                        int read = inputStream.read(buffer, length, target);
                        if (read == -1)
                            break;
                        length += read;
                        target -= read;
                        if (target == 0) {
                            try {
                                // ByteArrayInputStream.close has no effect, so the unread bytes of
                                // this chunk (2 in the example) stay in inputStream for the next
                                // call.
                                inputStream.close();
                            } catch (IOException e) {
                                NSLog.e(TAG, "readByte", e.getMessage());
                            }
                            return buffer;
                        }
                    }
                    inputStream = null;
                } catch (Exception e) {
                    NSLog.e(TAG, "readByte", e.getMessage());
                    // The partly filled buffer is returned, with zeros after the bytes already
                    // read.
                    return buffer;
                }
            }
        }
    }

    byte[] readByte() throws InterruptedException {
        // Asks for one less than the current chunk's full byte count, counted from the start of
        // the chunk and not from the read position. For example, a 5-byte chunk requests 4 bytes.
        if (inputStream != null)
            return readByte(inputStream.length() - 1);
        return null;
    }
}
