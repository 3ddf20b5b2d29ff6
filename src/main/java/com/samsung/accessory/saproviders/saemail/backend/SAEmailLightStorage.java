package com.samsung.accessory.saproviders.saemail.backend;

import java.util.ArrayList;

/**
 * Light in-memory storage for the connection history.
 */

public class SAEmailLightStorage {

    /**
     * Queue of messages pending retry.
     * Infinitely expandable, no limit
     */
    public static class RetryPendingQueue {
        /**
         * Variable of Retry Pending Queue
         * (seqId, Data to retry, Number of retry)
         */
        public static class DataSet {
            long mSeqId;
            String mData;
            int mRetryCount;              // Number of retry for the message

            public DataSet(long seqId, String data, int retryCount) {
                mSeqId = seqId;
                mData = data;
                mRetryCount = retryCount;
            }

            public long getSeqId() {
                return mSeqId;
            }

            public String getData() {
                return mData;
            }

            public int getRetryCount() {
                return mRetryCount;
            }

            public void setSeqId(long seqId) {
                mSeqId = seqId;
            }

            public void setretryCount(int retryCount) {
                mRetryCount = retryCount;
            }
        }

        /**
         * Kept in insertion order with no locking, so callers must not use it from several threads
         * at once.
         */
        private ArrayList<DataSet> mPendingQueue = new ArrayList<DataSet>();

        public void insert(long seqId, String data, int retryCount) {
            /* New Item/message */
            DataSet item = new DataSet(seqId, data, retryCount);
            mPendingQueue.add(item);
        }

        /**
         * Changes seqId and retry count of the first item with orgSeqId and keeps its data. If
         * nothing matches, this does nothing.
         */
        public void update(long orgSeqId, long seqId, int retryCount) {
            for (int i = 0; i < mPendingQueue.size(); i++) {
                DataSet item = mPendingQueue.get(i);
                if (item.getSeqId() == orgSeqId) {
                    item.setSeqId(seqId);
                    item.setretryCount(retryCount);
                    return;
                }
            }
        }

        /**
         * Delete the item or all the items.
         * @param seqId seqId of the DataSet to delete; only the first matching DataSet is deleted.
         *              If -1, all items are deleted at once.
         */
        public void delete(long seqId) {
            // -1 is reserved to mean delete all, so it never deletes a single item with that
            // seqId.
            if (seqId == -1) {
                mPendingQueue.clear();
                return;
            }

            for (int i = 0; i < mPendingQueue.size(); i++) {
                if (mPendingQueue.get(i).getSeqId() == seqId) {
                    // Removes by index and stops at the first match, so any later items with the
                    // same seqId stay.
                    mPendingQueue.remove(i);
                    return;
                }
            }
        }

        public int size() {
            return mPendingQueue.size();
        }

        public DataSet get(int index) {
            return mPendingQueue.get(index);
        }
    }

    /**
     * Message ids in insertion order. Duplicates are allowed and there is no removal.
     */
    public static class ShowingNotificationsOnDevice {
        private ArrayList<Integer> msgIds = new ArrayList<Integer>();

        public void add(int msgId) { msgIds.add(msgId); }
        /**
         * An index outside 0..size()-1 throws.
         */
        public int get(int index) { return msgIds.get(index); }
        public int size() {return msgIds.size(); }
    }
}
