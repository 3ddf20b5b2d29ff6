/*
 * Sends files to a connected peer one at a time, in the order they were handed in, and deletes
 * each file once its transfer is confirmed. sendFile queues a path, and if the queue was empty and
 * a socket is set, it asks the listener to start the transfer and keeps the returned transaction
 * id. fileSentSuccess and sendingFileError are the completion callbacks and act only when given
 * that id: success deletes and dequeues the head and sends the next file, while an error resends
 * the head once. A shared error flag marks a stalled queue so that the next sendFile restarts it.
 * setFileSendingListner must be called before sendFile, which calls the listener without a null
 * check.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import com.samsung.accessory.goproviders.sacontact.SAContactB2ContactProviderImpl;

import java.io.File;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SAContactB2FileSendingInOrder  {
    public static final boolean FILE_SEND_ORDER_FLAG = true;
    private static final String TAG = "SAContactFileSendingInOrder";
    /**
     * Set when a send could not be started or has failed for good, so the next sendFile on a
     * non-empty queue restarts the head instead of waiting for a callback that will not come.
     */
    private boolean IS_FILE_SEND_ERROR = false;
    /**
     * Id of the file in flight; callbacks carrying any other id are ignored, and it becomes -100
     * once a callback is handled so a repeated callback for the same id is rejected.
     */
    private int mSentTransId = 0;
    private String mFileType = "";
    /**
     * Key and value are both the path; insertion order makes values().iterator().next() the oldest
     * entry, which is the file being sent, and putting a path already queued keeps its place
     * instead of adding a second entry.
     */
    private Map<String, String> mFileSendingArray =
            Collections.synchronizedMap(new LinkedHashMap<String, String>());
    SAContactB2ContactProviderImpl.SAContactsProviderConnection mSocket;

    private static final int COUNT_FOR_RETRY = 1;
    public static final int DELETE_FILE_ERROR = -200;

    /**
     * Resends left for the head file: with COUNT_FOR_RETRY at 1 a file gets one resend, and the
     * count is reset on each success and on each fresh start from an empty queue.
     */
    int count = COUNT_FOR_RETRY;
    /**
     * Set by setFileSendingListner; sendFile, getNextFileForSending and sendingFileError call it
     * without a null check.
     */
    FileSendingListener fileSendingListner;

    public interface FileSendingListener {
        /**
         * The returned id is stored in mSentTransId and later matched against the callbacks.
         */
        public int sendingFileCallBack(String filePath, String filetype);
        /**
         * Called for each accepted path before it is queued.
         */
        public void onSetSharedPreference(String srcFileName);
    }

    public SAContactB2FileSendingInOrder(String type) {
        IS_FILE_SEND_ERROR = false;
        mFileType = type;
    }

    public void setFileSendingListner(FileSendingListener fileSendingListner) {
        this.fileSendingListner = fileSendingListner;
    }

    public int getRemainCount(){
        return mFileSendingArray.size();
    }

    /**
     * Drops every queued path without deleting the files, and clears the error flag, the retry
     * count and the transaction id.
     */
    public void reInitializeFileSendingArray() {
        SAContactB2LogUtil.I(TAG, "reInitializeFileSendingArray : " + mFileType);
        mFileSendingArray =
                Collections.synchronizedMap(new LinkedHashMap<String, String>());
        IS_FILE_SEND_ERROR = false;
        count = COUNT_FOR_RETRY;
        mSentTransId = 0;
    }

    public void setmSocket(SAContactB2ContactProviderImpl.SAContactsProviderConnection mSocket) {
        this.mSocket = mSocket;
        if (mSocket != null) {
            SAContactB2LogUtil.I(TAG, "Socket connection Success");
        } else {
            SAContactB2LogUtil.E(TAG, "Error Socket connection Failures");
        }
    }

    public void sendFile(String path) {
        SAContactB2LogUtil.secF(TAG, "Send File name =" + path + ", Wait in Queue: " + mFileSendingArray.size());
        SAContactB2LogUtil.secI(TAG, "mFileType -> " + mFileType);

        if(isSCSConnection()){
            SAContactB2LogUtil.secF(TAG, "sendFile() Cannot send file in SCS mode");
            return;
        }

        /**
         * Log files are only sent while log sync is enabled.
         */
        if("LogsFile".equals(mFileType) && !SAContactB2Utils.isLogSyncEnabled()) {
            SAContactB2LogUtil.secF(TAG, "Log sync is disabled");
            return;
        }

        // A missing file also gives 0 here, so both missing and empty paths are deleted if present
        // and never queued.
        if(getSizeOFFile(path) == 0) {
            SAContactB2LogUtil.secF(TAG, "Invalid File: " + path + ", zero file size");
            deleteSentFile(path);
            return;
        }

        fileSendingListner.onSetSharedPreference(path);

        // With a file already in flight, the new path is only appended; the head's callbacks drive
        // later sends, unless the error flag shows the queue stalled, in which case the head (the
        // oldest path, not necessarily this one) is sent again now.
        if (mFileSendingArray.size() > 0) { // there is a file in Queue
            SAContactB2LogUtil.secF(TAG, "Send File " + mFileType + ", Wait in Queue: " + mFileSendingArray.size() + " ," +  "Adding : " + path + ", FILE_SEND_ERROR:" + IS_FILE_SEND_ERROR);
            mFileSendingArray.put(path, path);
            if (IS_FILE_SEND_ERROR) {// there is an error occurred so retry it again now
                IS_FILE_SEND_ERROR = false;
                getNextFileForSending();
            }
        } else { // there is no file to send
            // The path is queued before sending so that it is the head when its callback arrives.
            mFileSendingArray.put(path, path);
            if (mSocket != null) {
                IS_FILE_SEND_ERROR = false;
                mSentTransId = fileSendingListner.sendingFileCallBack(path, mFileType);
                // This may remove the path again and set the error flag when the listener returns
                // DELETE_FILE_ERROR and the file is gone.
                validateTransactionId(path, mSentTransId);
                count = COUNT_FOR_RETRY;
                SAContactB2LogUtil.secF(TAG, "Sending file:" + mFileType + " : " + path + ", token id: " + mSentTransId);
                // Called only to log the size; the value is discarded.
                getSizeOFFile(path);
            } else {
                // The path stays queued with the flag set, so a later sendFile retries it through
                // getNextFileForSending.
                IS_FILE_SEND_ERROR = true;
                SAContactB2LogUtil.secF(TAG, "No socket connection error");
            }
        }
    }

    /**
     * Returns 0 when the file does not exist, so callers cannot tell a missing file from an empty
     * one.
     */
    private long getSizeOFFile(String newContactJSon) {
        long length = 0;
        File vfile = new File(newContactJSon);
        if(vfile.exists()) {
            length = vfile.length();
            SAContactB2LogUtil.I(TAG, "Size of the sending file: " + mFileType + ": " + length);
        }
        return length;
    }

    /**
     * Sends the head without removing it; removal happens only in fileSentSuccess or
     * validateTransactionId. It leaves the retry count unchanged.
     */
    private void getNextFileForSending() {
        if (isSCSConnection()) {
            SAContactB2LogUtil.secF(TAG, "getNextFileForSending(), Cannot send file in SCS mode");
            return;
        }

        if ("LogsFile".equals(mFileType) && !SAContactB2Utils.isLogSyncEnabled()) {
            SAContactB2LogUtil.secF(TAG, "Log sync is disabled");
            return;
        }

        // The lock on the synchronized map keeps other threads from putting or removing between
        // the size check and reading the head.
        synchronized (mFileSendingArray) {
            if (mFileSendingArray.size() > 0 && mFileSendingArray.values().iterator().hasNext()) {
                String newContactJSon = mFileSendingArray.values().iterator().next();
                if (mSocket != null) {
                    IS_FILE_SEND_ERROR = false;
                    mSentTransId = fileSendingListner.sendingFileCallBack(newContactJSon, mFileType);
                    validateTransactionId(newContactJSon, mSentTransId);
                    SAContactB2LogUtil.secI(TAG, "getNextFileForSending()--- Sending Next file: " + mFileType + ": " + newContactJSon + ", token id: " + mSentTransId + ", Remaining Files:" + mFileSendingArray.size());
                    getSizeOFFile(newContactJSon);
                } else {
                    IS_FILE_SEND_ERROR = true;
                    SAContactB2LogUtil.secF(TAG, "getNextFileForSending No socket connection error");
                }
            } else {
                // An empty queue clears the flag, so the next sendFile takes the empty-queue
                // branch and sends at once.
                IS_FILE_SEND_ERROR = false;
                SAContactB2LogUtil.secF(TAG, "getNextFileForSending No files in a Queue to Send");
            }
        }
    }

    /**
     * Acts only when the listener returns DELETE_FILE_ERROR and the file is no longer on disk: the
     * path is dequeued and the flag set, so the next sendFile starts the following file. If the
     * file still exists, nothing changes and mSentTransId stays -200.
     */
    private boolean validateTransactionId(String fileName, int sentTransId) {
        boolean result = true;
        if(sentTransId == DELETE_FILE_ERROR) {
            File vfile = new File(fileName);
            if(!vfile.exists()) {
                SAContactB2LogUtil.secF(TAG, "validateTransactionId File doesnot exists");
                result = false;
                IS_FILE_SEND_ERROR = true;
                if(mFileSendingArray.size() > 0){
                    try{
                        mFileSendingArray.remove(fileName);
                    } catch (ArrayIndexOutOfBoundsException e){
                        SAContactB2LogUtil.secF(TAG, "validateTransactionId ArrayIndexOutOfBoundsException:" + e.getMessage());
                    }
                }
            }
        }
        SAContactB2LogUtil.secF(TAG, "validateTransactionId result:" + result);
        return result;
    }

    /**
     * With count 1, an error for id 5 resends the head and count becomes 0; an error for the new
     * id then finds count 0, sets the flag and keeps the head queued. Because
     * getNextFileForSending does not reset count, a head restarted that way gets no resend until a
     * success resets it.
     */
    public void sendingFileError(int transactionId) {
        if (mFileSendingArray.size() > 0 && transactionId == mSentTransId) {
            mSentTransId = -100; // Reset the Transaction id
            synchronized (mFileSendingArray) {
                String newContactJSon = mFileSendingArray.values().iterator().next();
                SAContactB2LogUtil.secF(TAG, " Error happened for file: " + mFileType + ": transId:" + transactionId + ",fileName: " + newContactJSon + ",FILE_SEND_ERROR:" + IS_FILE_SEND_ERROR + ", count:" + count);
                if (count > 0) {
                    // Returns with the head still queued and the id already reset; isSCSConnection
                    // has set the error flag for a later restart.
                    if(isSCSConnection()){
                        SAContactB2LogUtil.secF(TAG, "sendingFileError(), Cannot send file in SCS mode");
                        return;
                    }

                    // Unlike the SCS case, this return leaves the error flag unchanged.
                    if ("LogsFile".equals(mFileType) && !SAContactB2Utils.isLogSyncEnabled()) {
                        SAContactB2LogUtil.secF(TAG, "Log sync is disabled");
                        return;
                    }

                    if (mSocket != null) {
                        IS_FILE_SEND_ERROR = false;
                        mSentTransId = fileSendingListner.sendingFileCallBack(newContactJSon, mFileType);
                        validateTransactionId(newContactJSon, mSentTransId);
                        count--;
                        SAContactB2LogUtil.I(TAG, "sendingFileError()--- ReSending same file: " + mFileType + ": " + newContactJSon + ", token id: " + mSentTransId + " Count: " + count);
                    } else {
                        IS_FILE_SEND_ERROR = true;
                        SAContactB2LogUtil.secF(TAG, "No socket connection error");
                    }
                } else {
                    IS_FILE_SEND_ERROR = true;
                    SAContactB2LogUtil.secF(TAG, "Provider: Could not send the file" + newContactJSon);
                }
            }
        } else {
            SAContactB2LogUtil.secF(TAG, " sendingFileError() " + mFileType + ",with  wrong:  Transaction Id " + transactionId + ", Expected trans Id: " + mSentTransId);
        }
    }

    public void fileSentSuccess(int transactionId) {
        SAContactB2LogUtil.I(TAG, "fileSentSuccess() " + mFileType + ", transId: " + transactionId + ", IS_FILE_SEND_ERROR:" + IS_FILE_SEND_ERROR);
        // The flag and retry count are reset even when the id does not match.
        IS_FILE_SEND_ERROR = false;
        count = COUNT_FOR_RETRY; // file send success so reset the retry count
        if (mFileSendingArray.size() > 0 && transactionId == mSentTransId) {
            mSentTransId = -100;
            synchronized (mFileSendingArray) {
                String newContactJSon = mFileSendingArray.values().iterator().next();
                SAContactB2LogUtil.I(TAG, "fileSentSuccess() for file " + newContactJSon);
                // The file is deleted from disk before its path leaves the queue, then the next
                // file is sent outside the lock.
                deleteSentFile(newContactJSon);
                mFileSendingArray.remove(newContactJSon);
            }
            getNextFileForSending();
        } else {
            SAContactB2LogUtil.secF(TAG, "fileSentSuccess()" + mFileType + " with wrong Transaction Id " + transactionId + ", Expected trans Id: " + mSentTransId);
        }
    }

    private void deleteSentFile(String localPath) {
        if (localPath != null) {
            File sFile = new File(localPath);
            if (sFile.exists()) {
                // The boolean result of delete is not checked.
                sFile.delete();
                SAContactB2LogUtil.secF(TAG, "Deleted" + mFileType + " sent file: " + localPath);
            } else {
                SAContactB2LogUtil.E(TAG, "Delete " +  mFileType + ", file not present to delete" + localPath);
            }
        } else {
            SAContactB2LogUtil.E(TAG, "Delete " + mFileType + ", File path is null");
        }
    }

    /**
     * Transport type 16 or 1 is treated as SCS mode. In that mode it returns true and sets the
     * error flag, so a later sendFile restarts the queue, except for log files when MDC support is
     * on. A null socket counts as not SCS.
     */
    private boolean isSCSConnection() {
        if(mSocket != null) {
            int transType = mSocket.getConnectedPeerAgent().getAccessory().getTransportType();
            if (transType == 16 || transType == 1) {
                SAContactB2LogUtil.I(TAG, "SCS Connection Mode is On, transType:" + transType + ", fileType:" + mFileType);

                /**
                 * With MDC support, log files are still sent in SCS mode.
                 */
                if(SAContactB2Utils.isSupportMDCFeature() && "LogsFile".equals(mFileType)) {
                    SAContactB2LogUtil.I(TAG, "SCS Connection Mode is On, but Log file should be sent if MDC is enabled");
                    return false;
                }

                IS_FILE_SEND_ERROR = true;
                return true;
            }
            SAContactB2LogUtil.secF(TAG, "SCS Connection Mode is Off, can send file");
        } else {
            SAContactB2LogUtil.secF(TAG, "mSocket is NULL");
        }
        return false;
    }
}
