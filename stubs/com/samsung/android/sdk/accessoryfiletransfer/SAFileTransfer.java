/*
 * Stand-in for the file-transfer SDK's SAFileTransfer (com.samsung.android.sdk.accessoryfiletransfer),
 * which no registry serves. send copies a file to the FakeWatch of the peer; files that a watch offers to
 * the agent reach the listener's onTransferRequested, and receive writes them where the agent asks.
 * Callbacks are posted to the main Looper. Error codes are the values that the callers compare with.
 */
package com.samsung.android.sdk.accessoryfiletransfer;

import com.samsung.android.sdk.accessory.FakeWatch;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class SAFileTransfer {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_PEER_AGENT_NO_RESPONSE = 4;
    public static final int ERROR_SPACE_NOT_AVAILABLE = 11;
    public static final int ERROR_TRANSACTION_NOT_FOUND = 13;

    private static final AtomicInteger sNextId = new AtomicInteger(1);

    private final EventListener mListener;
    /** Transfers still running: files being sent (String path) and offers not yet answered. */
    private final Map<Integer, Object> mRunning = new HashMap<>();
    private final Set<Integer> mIssued = new HashSet<>();

    public interface EventListener {
        void onProgressChanged(int transId, int progress);

        void onTransferCompleted(int transId, String fileName, int errorCode);

        void onTransferRequested(int transId, String fileName);

        void onCancelAllCompleted(int errorCode);
    }

    public SAFileTransfer(SAAgentV2 agent, EventListener listener) {
        mListener = listener;
        FakeWatch.registerFileReceiver(agent, offer -> {
            int id = start(offer);
            mListener.onTransferRequested(id, offer.fileName);
        });
    }

    /** Sends the file to the peer's watch; the result comes in onTransferCompleted. */
    public int send(SAPeerAgent peerAgent, final String fileName) {
        final File file = new File(fileName);
        if (!file.isFile()) {
            throw new IllegalArgumentException("no such file: " + fileName);
        }
        final FakeWatch watch = FakeWatch.of(peerAgent);
        final int id = start(fileName);
        post(() -> {
            if (!finish(id)) {
                return;
            }
            if (!watch.isAttached()) {
                mListener.onTransferCompleted(id, fileName, ERROR_PEER_AGENT_NO_RESPONSE);
                return;
            }
            byte[] data;
            try {
                data = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                mListener.onTransferCompleted(id, fileName, ERROR_TRANSACTION_NOT_FOUND);
                return;
            }
            if (!watch.store(file.getName(), data)) {
                mListener.onTransferCompleted(id, fileName, ERROR_SPACE_NOT_AVAILABLE);
                return;
            }
            mListener.onProgressChanged(id, 100);
            mListener.onTransferCompleted(id, fileName, ERROR_NONE);
        });
        return id;
    }

    /** Takes the offered file and writes it to fileName. */
    public void receive(final int transId, final String fileName) {
        final Object running = running(transId);
        if (!(running instanceof FakeWatch.Offer)) {
            return;
        }
        final FakeWatch.Offer offer = (FakeWatch.Offer) running;
        post(() -> {
            if (!finish(transId)) {
                return;
            }
            try (OutputStream out = new FileOutputStream(fileName)) {
                out.write(offer.data);
            } catch (IOException e) {
                // A file that cannot be written counts as no space on this side.
                offer.reject();
                mListener.onTransferCompleted(transId, fileName, ERROR_SPACE_NOT_AVAILABLE);
                return;
            }
            offer.saved(fileName);
            mListener.onProgressChanged(transId, 100);
            mListener.onTransferCompleted(transId, fileName, ERROR_NONE);
        });
    }

    public void reject(int transId) {
        cancel(transId);
    }

    /** Stops a running transfer without a completion callback; an id never issued is an error. */
    public void cancel(int transId) {
        Object running = running(transId);
        if (running instanceof FakeWatch.Offer) {
            ((FakeWatch.Offer) running).reject();
        }
        finish(transId);
    }

    public void cancelAll() {
        boolean any;
        synchronized (mRunning) {
            any = !mRunning.isEmpty();
            for (Object running : mRunning.values()) {
                if (running instanceof FakeWatch.Offer) {
                    ((FakeWatch.Offer) running).reject();
                }
            }
            mRunning.clear();
        }
        final int result = any ? ERROR_NONE : ERROR_TRANSACTION_NOT_FOUND;
        post(() -> mListener.onCancelAllCompleted(result));
    }

    private int start(Object transfer) {
        int id = sNextId.getAndIncrement();
        synchronized (mRunning) {
            mIssued.add(id);
            mRunning.put(id, transfer);
        }
        return id;
    }

    private Object running(int transId) {
        synchronized (mRunning) {
            if (!mIssued.contains(transId)) {
                throw new IllegalArgumentException("wrong transaction id " + transId);
            }
            return mRunning.get(transId);
        }
    }

    /** Ends the transfer; false when it had already ended (cancelled). */
    private boolean finish(int transId) {
        synchronized (mRunning) {
            return mRunning.remove(transId) != null;
        }
    }

    /** Results come later on the caller's Looper (after the caller's current work), else on the main one. */
    private static void post(Runnable runnable) {
        Looper looper = Looper.myLooper();
        new Handler(looper != null ? looper : Looper.getMainLooper()).post(runnable);
    }
}
