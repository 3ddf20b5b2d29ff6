package com.samsung.accessory.saproviders.salbsserver.service;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Sends the files that the location provider prepares (GPS assistance data, map images) to the
 * watch over the accessory file transfer.
 */
public class SALbsServerFileTransferService {
    private static final String TAG = "SALbsServerFileTransferService";

    private final Context mContext;
    private SAFileTransfer mFileTransfer;
    private SAAgentV2 mAgent;
    /** Transfers whose file is deleted once it is sent. */
    private final Set<Integer> mDeleteWhenDone = new HashSet<>();

    public SALbsServerFileTransferService(Context context) {
        mContext = context;
    }

    /**
     * Starts sending the file to the peer; returns the transfer id, or -1 when it cannot start.
     * With deleteWhenDone the file is removed once the transfer has ended.
     */
    public synchronized int sendFile(SAAgentV2 agent, SAPeerAgent peerAgent, String fileName, boolean deleteWhenDone) {
        if (peerAgent == null || !new File(fileName).isFile()) {
            Log.e(TAG, "sendFile : no peer or no file " + fileName);
            return -1;
        }
        try {
            if (mFileTransfer == null || mAgent != agent) {
                new SAft().initialize(mContext);
                mFileTransfer = new SAFileTransfer(agent, new FileTransferListener());
                mAgent = agent;
            }
            int transId = mFileTransfer.send(peerAgent, fileName);
            if (deleteWhenDone) {
                mDeleteWhenDone.add(transId);
            }
            return transId;
        } catch (SsdkUnsupportedException | RuntimeException e) {
            Log.e(TAG, "sendFile : " + e);
            return -1;
        }
    }

    private class FileTransferListener implements SAFileTransfer.EventListener {
        @Override
        public void onProgressChanged(int transId, int progress) {
        }

        @Override
        public void onTransferCompleted(int transId, String fileName, int errorCode) {
            Log.i(TAG, "onTransferCompleted : " + transId + ", error " + errorCode);
            synchronized (SALbsServerFileTransferService.this) {
                if (mDeleteWhenDone.remove(transId) && !new File(fileName).delete()) {
                    Log.e(TAG, "cannot delete " + fileName);
                }
            }
        }

        @Override
        public void onTransferRequested(int transId, String fileName) {
            mFileTransfer.reject(transId);
        }

        @Override
        public void onCancelAllCompleted(int errorCode) {
        }
    }
}
