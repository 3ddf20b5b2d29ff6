/*
 * Resolves the recipient addresses of message threads and keeps them in one lazily created
 * instance. A lookup first reads each thread's recipient id string, either from the
 * im-info-by-thread URI or, on the legacy path, from the Telephony threads table, and splits it
 * into numeric ids. It then resolves ids through the canonical-addresses URI and stores an ordered
 * address list per thread. The public static methods create the instance on demand and hold
 * SYNC_OBJECT around all map access. get and getLegacy answer synchronously, load prefetches on a
 * background thread, and init can reset everything.
 */
package com.samsung.accessory.saproviders.samessage.sync;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.LongSparseArray;

import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide cache of recipient addresses per thread id. mCache and mLegacyCache are filled from
 * two different thread sources, and both share mRecipientCache, which maps a recipient id to its
 * address. The maps are only touched while holding SYNC_OBJECT.
 */
public class SAAddressCache {
    private static final String TAG = "GM/SAAddressCache";

    public static final Uri URI_IM_THREAD_INFO_BY_THREAD_ID =
            Uri.parse("content://mms-sms/im-info-by-thread");
    public static final Uri URI_CANONICAL_ADDRESSES = Uri.parse("content://mms-sms/canonical-addresses");

    private static SAAddressCache sInstance = null;
    private static final Object SYNC_OBJECT = new Object();
    /**
     * Set only inside loadInner while the lock is held. load() reads it without taking SYNC_OBJECT
     * to decide whether to start a background thread, and init resets it to false.
     */
    private static boolean isLoading = false;

    /**
     * Creates the singleton under the lock, so concurrent first callers end up sharing one
     * instance. With needToClear true, all three maps are emptied and later lookups query the
     * providers again.
     */
    public static void init(boolean needToClear) {
        Log.d(TAG, "load(): needToClear=" + needToClear);
        synchronized(SYNC_OBJECT) {
            if (sInstance == null) {
                sInstance = new SAAddressCache(SAProvidersApp.getContext());
            }
            if (needToClear) {
                sInstance.clear();
            }
            isLoading = false;
        }
    }

    /**
     * The unlocked null check only avoids taking the lock once the instance exists; init repeats
     * the check inside the lock.
     */
    private static void initializeIfNot() {
        if (sInstance == null) {
            init(false);
        }
    }

    /**
     * Prefetches on a new thread and returns at once; a null threadId loads every thread the
     * im-info URI returns. No thread is started while isLoading is true.
     */
    public static void load(final Long threadId) {
        initializeIfNot();
        Log.d(TAG, "load(): threadId=" + threadId);
        if (!isLoading) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadInner(threadId);
                }
            }, "THR:SAAddressCache").start();
        }
    }

    /**
     * Runs with forceLoad true, so a thread already in mCache is skipped and only recipient ids
     * missing from mRecipientCache are queried.
     */
    private static void loadInner(Long threadId) {
        synchronized(SYNC_OBJECT) {
            Log.d(TAG, "loadInner(): threadId=" + threadId);
            isLoading = true;
            sInstance.load(threadId, true);
            isLoading = false;
        }
    }

    /**
     * Answers on the caller's thread and blocks while a background load holds SYNC_OBJECT. It
     * re-queries the thread's recipient ids and all their addresses before reading mCache, and
     * returns null if the thread ends up with no entry.
     */
    public static List<String> get(long threadId) {
        initializeIfNot();
        synchronized(SYNC_OBJECT) {
            Log.d(TAG, "get(): threadId=" + threadId);
            return sInstance.getAddresses(threadId);
        }
    }

    /**
     * Same as get, but reads the threads table and fills mLegacyCache, which stays separate from
     * mCache even for the same thread id.
     */
    public static List<String> getLegacy(long threadId) {
        initializeIfNot();
        synchronized(SYNC_OBJECT) {
            Log.d(TAG, "getLegacy(): threadId=" + threadId);
            return sInstance.getLegacyAddresses(threadId);
        }
    }

    private Context mContext;
    /**
     * Maps a thread id to its address list, filled from the im-info URI. An entry can be an empty
     * list when the thread has recipient ids but none of them resolved.
     */
    private LongSparseArray<List<String>> mCache;
    /**
     * Maps a recipient id to its canonical address and is shared by both paths; ids with an empty
     * address are never stored.
     */
    private LongSparseArray<String> mRecipientCache;
    private LongSparseArray<List<String>> mLegacyCache;

    private SAAddressCache(Context context) {
        mContext = context;
        mCache = new LongSparseArray<>();
        mRecipientCache = new LongSparseArray<>();
        mLegacyCache = new LongSparseArray<>();
    }

    /**
     * With forceLoad true, a cached thread returns early and known recipients are not re-queried.
     * With forceLoad false, as from getAddresses, everything is fetched again and cache entries
     * are overwritten. A null threadId never takes the early return.
     */
    private void load(Long threadId, boolean forceLoad) {
        if (forceLoad && threadId != null && mCache.indexOfKey(threadId) >= 0) {
            Log.d(TAG, "load(): already loaded, threadId=" + threadId);
            return;
        }

        Log.d(TAG, "load(): thread=" + threadId + ", forceLoad=" + forceLoad);

        LongSparseArray<List<Long>> threadIdRecipientIdsInfo =
                new LongSparseArray<List<Long>>();
        // load recipient ids of a thread from mms-sms database.
        loadRecipientIdsList(threadId, threadIdRecipientIdsInfo);
        // load recipient id and numbers from mms-sms database, and link each other.
        loadAddresses(threadIdRecipientIdsInfo, forceLoad, false);
    }

    /**
     * load recipient ids of a thread from mms-sms database.
     *
     * @param threadIdRecipientIdsInfo to return loaded recipient ids for each thread.
     */
    private void loadRecipientIdsList(
            Long threadId, LongSparseArray<List<Long>> threadIdRecipientIdsInfo) {
        Uri uri = URI_IM_THREAD_INFO_BY_THREAD_ID;
        if (threadId != null) {
            // Without this parameter the query covers all threads, which is how a null threadId
            // loads everything.
            uri = uri.buildUpon().appendQueryParameter("normal_thread_id", threadId.toString()).build();
        }
        final String[] PROJECTION = new String[]{
                "normal_thread_id",
                "display_recipient_ids"
        };

        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    /* uri= */ uri,
                    /* projection= */ PROJECTION,
                    /* selection= */ null,
                    /* selectionArgs= */ null,
                    /* sortOrder= */ null);

            // A null cursor leaves the map empty, which loadAddresses treats as nothing to load.
            if (cursor == null || cursor.isClosed()) return;

            int idIndex = cursor.getColumnIndex("normal_thread_id");
            int recipientIdsIndex = cursor.getColumnIndex("display_recipient_ids");

            while (cursor.moveToNext()) {
                long currentThreadId = cursor.getLong(idIndex);
                String recipientIds = cursor.getString(recipientIdsIndex);

                List<Long> recipientIdsList = new ArrayList<>();
                if (!TextUtils.isEmpty(recipientIds)) {
                    // Ids may be separated by a semicolon, a comma or a single space. For example,
                    // "12, 15" splits into "12", "" and "15"; the empty piece fails to parse and
                    // is logged, leaving [12, 15].
                    String[] ids = recipientIds.split(";|,| ");
                    for (String id : ids) {
                        try {
                            long recipientId = Long.parseLong(id);
                            recipientIdsList.add(recipientId);
                        } catch (NumberFormatException e) {
                            Log.d(TAG, "loadRecipientIdsList(): Parsing error, " + id);
                        }
                    }
                }

                // A thread whose id string is empty still gets an entry, with an empty list.
                threadIdRecipientIdsInfo.put(currentThreadId, recipientIdsList);
            }
        } catch (Exception e) {
            Log.d(TAG, "loadRecipientIdsList(): failed!", e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * load recipient id and numbers from mms-sms database, and link each other.
     *
     * @param threadIdRecipientIdsInfo recipient ids of thread.
     */
    private void loadAddresses(
            LongSparseArray<List<Long>> threadIdRecipientIdsInfo,
            boolean forceLoad,
            boolean legacy) {
        List<Long> unknownRecipientIds = new ArrayList<>();
        boolean hasRecipientIds = false;

        for (int i = 0; i < threadIdRecipientIdsInfo.size(); i++) {
            List<Long> recipientIds = threadIdRecipientIdsInfo.valueAt(i);
            hasRecipientIds |= !recipientIds.isEmpty();
            for (Long recipientId : recipientIds) {
                // With forceLoad false every id is re-queried, so addresses that changed in the
                // provider replace the cached ones. An id shared by several threads is added once
                // per occurrence.
                if (!forceLoad || mRecipientCache.indexOfKey(recipientId) < 0) {
                    unknownRecipientIds.add(recipientId);
                }
            }
        }

        // With no recipient ids at all this returns, so the per-thread lists below are not
        // written and a thread with no recipient ids ends up with no cache entry.
        if (!hasRecipientIds) {
            Log.d(TAG, "loadAddresses(): nothing to load");
            return;
        }
        // The query is skipped when every id is already known, before an "_id IN ()" selection
        // is built.
        if (!unknownRecipientIds.isEmpty()) {
            Log.v(TAG, "loadAddresses(): load new " + unknownRecipientIds.size() +
                    " recipients=" + unknownRecipientIds);

            Uri uri = URI_CANONICAL_ADDRESSES;

            // The ids are numbers parsed earlier, so joining them directly gives a clause such as
            // "_id IN (12,15)".
            final String SELECTION =
                    "_id IN (" + TextUtils.join(",", unknownRecipientIds) + ")";

            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(
                        /* uri= */ uri,
                        /* projection= */ null,
                        /* selection= */ SELECTION,
                        /* selectionArgs= */ null,
                        /* sortOrder= */ null,
                        /* cancellationSignal= */ null);

                // Returning here skips building the per-thread lists, so no thread gets a cache
                // entry from this call.
                if (cursor == null || cursor.isClosed()) return;

                int idIndex = cursor.getColumnIndex("_id");
                int addressIndex = cursor.getColumnIndex("address");

                while (cursor.moveToNext()) {
                    long recipientId = cursor.getLong(idIndex);
                    String address = cursor.getString(addressIndex);

                    // An empty address is not cached, so its recipient is left out of every
                    // thread's list below.
                    if (!TextUtils.isEmpty(address)) {
                        mRecipientCache.put(recipientId, address);
                    }
                }
            } catch (Exception e) {
                Log.d(TAG, "loadAddresses(): failed!", e);
            } finally {
                if (cursor != null) cursor.close();
            }
        }

        // make address list for a thread.
        for (int i = 0; i < threadIdRecipientIdsInfo.size(); i++) {
            Long threadId = threadIdRecipientIdsInfo.keyAt(i);
            List<Long> recipientIds = threadIdRecipientIdsInfo.valueAt(i);
            List<String> addresses = new ArrayList<>();

            // Addresses keep the order of the recipient ids. Ids that did not resolve, for
            // instance after a failed query, are omitted.
            for (Long recipientId : recipientIds) {
                int index = mRecipientCache.indexOfKey(recipientId);
                if (index >= 0) {
                    String address = mRecipientCache.valueAt(index);
                    addresses.add(address);
                }
            }

            // put replaces any earlier list for the thread, which is how a non-forced load
            // refreshes it.
            if (legacy) {
                mLegacyCache.put(threadId, addresses);
            } else {
                mCache.put(threadId, addresses);
            }

            if(SAAccessoryConfig.isEngBuild()) {
                Log.v(TAG, "loaded, threadId="+threadId+", addresses="+addresses);
            }
        }
    }

    /**
     * Returns the stored list object itself, so changes a caller makes to it show up in the cache.
     */
    private List<String> getAddresses(long threadId) {
        load(threadId, false);

        int threadIndex = mCache.indexOfKey(threadId);
        if (threadIndex < 0) {
            Log.d(TAG, "getAddresses(): thread's addresses not cached, threadId=" + threadId);
            return null;
        }

        if(SAAccessoryConfig.isEngBuild()) {
            Log.v(TAG, "threadId="+threadId+", cached addresses="+mCache.valueAt(threadIndex));
        }
        return mCache.valueAt(threadIndex);
    }

    /**
     * Mirrors load but fills mLegacyCache. getLegacyAddresses calls it with forceLoad false, so
     * the thread's ids and addresses are queried again on each lookup.
     */
    private void loadLegacy(Long threadId, boolean forceLoad) {
        if (forceLoad && mLegacyCache.indexOfKey(threadId) >= 0) {
            Log.d(TAG, "loadLegacy(): already loaded, threadId=" + threadId);
            return;
        }

        Log.d(TAG, "loadLegacy(): thread=" + threadId + ", forceLoad=" + forceLoad);

        LongSparseArray<List<Long>> threadIdRecipientIdsInfo =
                new LongSparseArray<List<Long>>();
        // load recipient ids of a thread from mms-sms database.
        loadLegacyRecipientIdsList(threadId, threadIdRecipientIdsInfo);
        // load recipient id and numbers from mms-sms database, and link each other.
        loadAddresses(threadIdRecipientIdsInfo, forceLoad, true);
    }
    
    private void loadLegacyRecipientIdsList(
            Long threadId, LongSparseArray<List<Long>> threadIdRecipientIdsInfo) {
        // Without a thread id nothing is queried, so the legacy path never loads all threads at
        // once.
        if(threadId == null  ){
            Log.d(TAG, "loadLegacyRecipientIdsList threadId null");
            return;
        }
        // load recipient ids of a thread from mms-sms database

        Uri uri = Telephony.Threads.CONTENT_URI.buildUpon()
                .appendQueryParameter("simple", "true")
                .appendQueryParameter("integrated", "true")
                .build();
        final String[] PROJECTION = new String[]{
                "_id",
                "display_recipient_ids"
        };

        // The id comes from a long, so the clause is always a plain numeric comparison such as
        // "_id = 42".
        String whereClause = "_id = " + Long.toString(threadId);
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(
                    /* uri= */ uri,
                    /* projection= */ PROJECTION,
                    /* selection= */ whereClause,
                    /* selectionArgs= */ null,
                    /* sortOrder= */ null);

            if (cursor == null || cursor.isClosed()) return;

            int idIndex = cursor.getColumnIndex("_id");
            int recipientIdsIndex = cursor.getColumnIndex("display_recipient_ids");

            while (cursor.moveToNext()) {
                long currentThreadId = cursor.getLong(idIndex);
                String recipientIds = cursor.getString(recipientIdsIndex);

                List<Long> recipientIdsList = new ArrayList<>();
                if (!TextUtils.isEmpty(recipientIds)) {
                    String[] ids = recipientIds.split(";|,| ");
                    for (String id : ids) {
                        try {
                            long recipientId = Long.parseLong(id);
                            recipientIdsList.add(recipientId);
                        } catch (NumberFormatException e) {
                            Log.d(TAG, "loadLegacyRecipientIdsList(): Parsing error, " + id);
                        }
                    }
                    Log.d(TAG, "loadLegacyRecipientIdsList recipientId ");
                } else {
                    Log.d(TAG, "recipient_ids is empty");
                }

                threadIdRecipientIdsInfo.put(currentThreadId, recipientIdsList);
            }
        } catch (Exception e) {
            Log.d(TAG, "loadLegacyRecipientIdsList(): failed!", e);
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Returns null when the threads table has no row for the id, when its recipient ids are empty
     * or when the query fails, because loadAddresses then writes nothing.
     */
    private List<String> getLegacyAddresses(long threadId) {
        loadLegacy(threadId, false);

        int threadIndex = mLegacyCache.indexOfKey(threadId);
        if (threadIndex < 0) {
            Log.d(TAG, "getLegacyAddresses(): thread's addresses not cached, threadId=" + threadId);
            return null;
        }

        if(SAAccessoryConfig.isEngBuild()) {
            Log.v(TAG, "threadId="+threadId+", cached addresses="+mLegacyCache.valueAt(threadIndex));
        }
        return mLegacyCache.valueAt(threadIndex);
    }

    /**
     * Called only from init under SYNC_OBJECT. Clearing mRecipientCache as well means every
     * address is fetched again.
     */
    private void clear() {
        mCache.clear();
        mRecipientCache.clear();
        mLegacyCache.clear();
    }
}
