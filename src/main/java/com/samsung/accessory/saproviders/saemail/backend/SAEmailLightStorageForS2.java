/*
 * Keeps four separate in-memory tables of Gear S2 notification bookkeeping, each a plain HashMap
 * or ArrayList inside its own nested class, with no locking or persistence. AlertedMsgDB and
 * AlreadySentMsgDB map an account id to message ids; AlertedMsgDB skips ids it already holds,
 * while AlreadySentMsgDB appends everything. ClearedNotiDB is a flat list kept unique by
 * notification id. AlreadySentStateDB maps an account id to per-message flag records whose
 * not-deleted flag is reset and then set again to track deletions. Every table can drop one
 * account's entries.
 */
package com.samsung.accessory.saproviders.saemail.backend;

import java.util.ArrayList;
import java.util.HashMap;

public class SAEmailLightStorageForS2 {
    private static String TAG = "SAEmailLightStorageForS2";
    /**
     * Save msg which was already alerted in Gear S2
     *
     * AlertedMsgDB
     * accountId
     *      |--
     *      |-- msgId
     *      |-- msgId
     *      |-- .....
     */
    public static class AlertedMsgDB {
        /**
         * For a new account, insert stores the caller's list object itself, so later changes the
         * caller makes to that list show up here.
         */
        private HashMap<Integer, ArrayList<Integer>> mAlertedMsgDb = new HashMap<>();

        /**
         * Merges msgIds into the account's list without adding ids already there: an existing [1,
         * 2] with input [2, 3] becomes [1, 2, 3]. An id repeated inside msgIds is added once,
         * because its first copy is already in the list when the second is checked. An account not
         * seen before takes msgIds as it is, duplicates included.
         */
        public void insert(int account, ArrayList<Integer> msgIds) {
            SAEmailNotiLogs.LogI(TAG, "AlertedMsgDB.insert() account : " + account + "| size : " + msgIds.size());
            ArrayList<Integer> oneAccountEmailList = mAlertedMsgDb.get(account);
            if(oneAccountEmailList != null) {
                /* if there is already account list, add items which are not in the list */
                boolean isExist = false;
                for(int i = 0; i < msgIds.size(); i++) {
                    int msgId = msgIds.get(i);
                    // The inner scan ends before add runs, so growing the list does not disturb
                    // this for-each iterator.
                    for(int alertedItem : oneAccountEmailList) {
                        if(alertedItem == msgId) {
                            isExist = true;
                        }
                    }
                    if(!isExist) {
                        SAEmailNotiLogs.LogI(TAG, "insert exist account item : " + msgId);
                        oneAccountEmailList.add(msgId);
                    } else {
                        // Clearing the flag here is what makes the next msgId start from false;
                        // without it, every id after the first duplicate would be skipped.
                        isExist = false;
                    }
                }
            } else {
                SAEmailNotiLogs.LogI(TAG, "insert new account items");
                /* put new account items */
                mAlertedMsgDb.put(account, msgIds);
            }
        }
        /**
         * Returns the live map, not a copy, so changes made through it alter this table.
         */
        public HashMap<Integer, ArrayList<Integer>> queryAll() {
            return mAlertedMsgDb;
        }
        public void clearAll() {
            SAEmailNotiLogs.LogI(TAG, "AlertedMsgDB.clearAll()");
            mAlertedMsgDb.clear();
        }
        public void deleteOneAccountItems(final int accountId) {
            SAEmailNotiLogs.LogI(TAG, "AlertedMsgDB.deleteOneAccountItems(), accountId : "+ accountId);
            ArrayList<Integer> msgIds = mAlertedMsgDb.get(accountId);
            if(msgIds != null) {
                mAlertedMsgDb.remove(accountId);
            }
        }
        /**
         * To check a item is saved or not
         */
        public boolean hasOneAccountItems(final int accountId) {
            boolean result = false;
            // Each Integer key is unboxed for the == test, so values are compared, not references.
            // An account whose list is empty still counts as present.
            for(Integer accountKey : mAlertedMsgDb.keySet()) {
                if(accountKey == accountId) {
                    result = true;
                    break;
                }
            }
            return result;
        }
        /**
         * Unlike hasOneAccountItems, this is true only when at least one account holds a non-empty
         * list.
         */
        public boolean hasAnyItems() {
            boolean result = false;
            for(Integer accountKey : mAlertedMsgDb.keySet()) {
                if(mAlertedMsgDb.get(accountKey).size() != 0) {
                    result = true;
                    break;
                }
            }
            return result;
        }
    }

    /**
     * Save msg of cleared item
     */
    public static class ClearedNotiDB {

        /**
         * The account id, notification id and package are fixed at creation. Only the two flags
         * change later, through update.
         */
        public static class ClearedNotiDataSet {
            private int mAccountId;               // Email content provider's ID
            private int mNotiId;
            private String mPkgName;
            private boolean mIsAccountDeleted;
            private boolean mIsLaunched;

            ClearedNotiDataSet(int accountId, int notiId, String pkgName, boolean isAccountDeleted, boolean isLaunched) {
                this.mAccountId = accountId;
                this.mNotiId = notiId;
                this.mPkgName = pkgName;
                this.mIsAccountDeleted = isAccountDeleted;
                this.mIsLaunched = isLaunched;
            }
            public void update(boolean isAccountDeleted, boolean isLaunched) {
                this.mIsAccountDeleted = isAccountDeleted;
                this.mIsLaunched = isLaunched;
            }

            public int getAccountId() {
                return mAccountId;
            }

            public int getNotiId() {
                return mNotiId;
            }

            public String getPkgName() {
                return mPkgName;
            }
            public boolean getIsAccountDeleted() {return mIsAccountDeleted; }
            public boolean getIsLaunched() {return mIsLaunched; }

        }
        private ArrayList<ClearedNotiDataSet> mClearedMsgDb = new ArrayList<>();

        /**
         * Insert a new cleared notification, or update the one with the same notiId.
         */
        public void insert(int accountId,int notiId, String pkgName, boolean isAccountDeleted, boolean isLaunched) {
            // Matching uses notiId alone. Inserting notiId 7 for account 2 while an entry with
            // notiId 7 exists for account 1 only rewrites that entry's two flags. Its account id
            // and package stay those of account 1.
            boolean isNewInsert = true;
            SAEmailNotiLogs.LogI(TAG, "ClearedNotiDB.insert() account : " + accountId);
            for(ClearedNotiDataSet dataSet : mClearedMsgDb) {
                if(dataSet.getNotiId() == notiId) {
                    SAEmailNotiLogs.LogI(TAG, "update cleared noti : " + accountId);
                    isNewInsert = false;
                    dataSet.update(isAccountDeleted, isLaunched);
                    break;
                }
            }
            if(isNewInsert) {
                SAEmailNotiLogs.LogI(TAG, "insert cleared noti : " + accountId);
                ClearedNotiDataSet dataSet = new ClearedNotiDataSet(accountId, notiId, pkgName, isAccountDeleted, isLaunched);
                mClearedMsgDb.add(dataSet);
            }
        }
        /**
         * Returns the live list, so callers see and can change the stored entries directly.
         */
        public ArrayList<ClearedNotiDataSet> queryAll() {
            return mClearedMsgDb;
        }
        public void clearAll() {
            SAEmailNotiLogs.LogI(TAG, "ClearedNotiDB.clearAll()");
            mClearedMsgDb.clear();
        }

        public boolean hasAnyItems() {
            boolean result = false;
            if(mClearedMsgDb.size() > 0) {
                result = true;
            }
            return result;
        }

        /**
         * Removes all entries of the account. Iterates backwards by index, so removing
         * does not throw ConcurrentModificationException.
         */
        public void deleteOneAccountItems(int accId) {
            SAEmailNotiLogs.LogI(TAG, "ClearedNotiDB.deleteOneAccountItems() account : "+ accId);
            for(int i = mClearedMsgDb.size() - 1; i >= 0; i--) {
                if(mClearedMsgDb.get(i).getAccountId() == accId) {
                    mClearedMsgDb.remove(i);
                }
            }
        }
    }

    /**
     * Class of DB to keep state of already sent messages in case of Gear S2
     */
    public static class AlreadySentStateDB {

        /**
         * mIrm is set at creation or through setIrm. update writes its irm argument into
         * mIrmDeleted instead, which stays 0 until the first update.
         */
        public static class StateDataSet {

            private int mMsgId;
            private boolean mFlagRead;
            private int mFlagStatus;
            private int mIrm;
            private int mIrmDeleted;                 // deleted irm, set by update()
            /**
             * resetIsNotDeleted clears this on every record and insertOrUpdate sets it again.
             * After such a pass, a record still false was not updated with true since the reset.
             */
            private boolean mIsNotDeleted;
            private boolean mIsEAS;                  // For EAS

            StateDataSet(int msgId,  boolean flagRead, int flagStatus, int irm, boolean isNotDeleted, boolean isEAS) {
                this.mMsgId = msgId;
                this.mFlagRead = flagRead;
                this.mFlagStatus = flagStatus;
                this.mIrm = irm;
                this.mIsNotDeleted = isNotDeleted;
                this.mIsEAS = isEAS;
            }

            public void update(boolean flagRead, int flagStatus, int irmDeleted, boolean isNotDeleted) {
                this.mFlagRead = flagRead;
                this.mFlagStatus = flagStatus;
                this.mIrmDeleted = irmDeleted;
                this.mIsNotDeleted = isNotDeleted;
            }

            private void resetIsNotDeleted() {
                this.mIsNotDeleted = false;
            }

            public int getMsgId() {
                return mMsgId;
            }

            public boolean geFlagRead() {
                return mFlagRead;
            }

            public int getFlagStatus() {
                return mFlagStatus;
            }

            public boolean getIsEAS() {
                return mIsEAS;
            }
            public boolean getIsNotDeleted() { return mIsNotDeleted; }

            public int getIrm() {
                return mIrm;
            }

            public void setIrm(int irm) {
                this.mIrm = irm;
            }

            public int getIrmDeleted() {
                return mIrmDeleted;
            }
        }

        private HashMap<Integer, ArrayList<StateDataSet>> mStateDb = new HashMap<>();

        public AlreadySentStateDB() {

        }

        /**
         * Builds a new list of the keys, so the caller can change it without touching the map. The
         * order follows HashMap iteration and is not fixed.
         */
        public ArrayList<Integer> getAccountIds() {
            ArrayList<Integer> accounts = new ArrayList<>();

            for(Integer accountKey : mStateDb.keySet()) {
                accounts.add(accountKey);
            }
            return accounts;
        }

        /**
         * Returns null for an account with no records, and otherwise the stored list itself.
         */
        public ArrayList<StateDataSet> getOneAccountItems(final int accountId) {
            return mStateDb.get(accountId);
        }

        /**
         * Replaces the account's whole list, dropping any records it held before.
         */
        public void insertItem(int accountId, ArrayList<StateDataSet> stateDataSet) {
            mStateDb.put(accountId, stateDataSet);
        }

        /**
         * Insert or update state
         * @param accountId          email content provider's id
         * @param msgId              email content provider's id
         * @param flagRead
         * @param flagStatus
         * @param irm                IRM message flags value (mail's flags); stored as deleted irm on update
         * @param isNotDeleted       Flag to indicate the item is not deleted
         * @param isEAS              Flag to indicate connected with EAS account or POP/IMAP account
         */
        public void insertOrUpdate(int accountId, int msgId, boolean flagRead, int flagStatus, int irm, boolean isNotDeleted, boolean isEAS) {
            SAEmailNotiLogs.LogI(TAG, "AlreadySentState.insertOrUpdate() account : " + accountId + "| messageId : " + msgId);
            ArrayList<StateDataSet> oneAccountEmailArr = mStateDb.get(accountId);

            // Stays -1 when the account has no record with this msgId yet.
            int foundIndex = -1;

            if(oneAccountEmailArr != null) {
                /* if there is already account list, find the item with the same msgId */
                for(int i = 0; i < oneAccountEmailArr.size(); i++) {
                    if(oneAccountEmailArr.get(i).getMsgId() == msgId) {
                        foundIndex = i;
                        break;
                    }
                }
            }

            // On a match, only read flag, status, deleted irm and the not-deleted flag change. The
            // stored mIrm and mIsEAS keep their first values, so a different isEAS is ignored.
            if(foundIndex != -1) {
                SAEmailNotiLogs.LogI(TAG, "update state");
                oneAccountEmailArr.get(foundIndex).update(flagRead, flagStatus, irm, isNotDeleted);
            } else {
                if(oneAccountEmailArr ==  null) {
                    oneAccountEmailArr = new ArrayList<>();
                }
                SAEmailNotiLogs.LogI(TAG, "insert state");
                oneAccountEmailArr.add(new StateDataSet(msgId, flagRead, flagStatus, irm, isNotDeleted, isEAS));
                // The put matters when the list was just created. For an existing list it stores
                // the same object again.
                mStateDb.put(accountId, oneAccountEmailArr);
            }
        }

        public void deleteOneAccountItems(final int accountId) {
            SAEmailNotiLogs.LogI(TAG, "AlreadySentState.deleteOneAccountItems() account : " + accountId);
            ArrayList<StateDataSet> msgIds = mStateDb.get(accountId);
            if(msgIds != null) {
                mStateDb.remove(accountId);
            }
        }

        /**
         * Set all to false to check whether item is deleted or not
         */
        public void resetIsNotDeleted() {
            // Only record fields are written, so walking the key set here does not change the
            // map's structure.
            for(Integer accountKey : mStateDb.keySet()) {
                SAEmailNotiLogs.LogI(TAG, "AlreadySentStateDB.resetIsNotDeleted() accountId : " + accountKey);
                for(StateDataSet dataSet : mStateDb.get(accountKey)) {
                    dataSet.resetIsNotDeleted();
                }
            }
        }
    }

    /**
     * Save messages which are already sent in Gear S2
     *
     * AlreadySentDB
     * accountId
     *      |--
     *      |-- msgId
     *      |-- msgId
     *      |-- .....
     */
    public static class AlreadySentMsgDB {
        /**
         * Unlike AlertedMsgDB, insert here does no duplicate filtering.
         */
        private HashMap<Integer, ArrayList<Integer>> mMsgDb = new HashMap<>();

        /**
         * Insert items which are already sent to Gear S2
         */
        public void insert(int accId, ArrayList<Integer> msgIds) {
            SAEmailNotiLogs.LogI(TAG,"AlreadySentMsgDB.insert() accountId : " + accId + "| size : " + msgIds.size());

            ArrayList<Integer> oneAccountEmailList = mMsgDb.get(accId);
            // Every id is appended, so inserting [3, 4] into [1, 3] yields [1, 3, 3, 4]. A new
            // account stores the caller's list object itself.
            if(oneAccountEmailList != null) {
                SAEmailNotiLogs.LogI(TAG,"add items for exist account");
                /* if there is already account list, add items */
                for(int i = 0; i < msgIds.size(); i++) {
                    oneAccountEmailList.add(msgIds.get(i));
                }
            } else {
                SAEmailNotiLogs.LogI(TAG,"add items for new account");
                /* put new account items */
                mMsgDb.put(accId, msgIds);
            }

        }

        /**
         * Logs only when the account had entries. An unknown account leaves the map as it was.
         */
        public void deleteOneAccountItems(final int accountId) {
            ArrayList<Integer> msgIds = mMsgDb.get(accountId);
            if(msgIds != null) {
                SAEmailNotiLogs.LogI(TAG, "deleteOneAccountItems : " + accountId);
                mMsgDb.remove(accountId);
            }
        }
        /**
         * Returns null for an account never inserted, or else the live stored list.
         */
        public ArrayList<Integer> getOneAccountItems(final int accountId) {
            return mMsgDb.get(accountId);
        }
    }
}
