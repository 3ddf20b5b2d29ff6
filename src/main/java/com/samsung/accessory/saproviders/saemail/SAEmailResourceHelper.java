package com.samsung.accessory.saproviders.saemail;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailNotiLogs;
import com.samsung.accessory.saproviders.saemail.backend.SAEmailUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Singleton that gives each account a slot in the account_colors array. The slot order is kept in
 * Preferences, so an account keeps its color while other accounts come and go.
 */
public class SAEmailResourceHelper {
    public static final String TAG = "ResourceHelper";

    private Context mContext;
    private Resources mResources;
    private ContentResolver mContent = null;
    public static final String RECORD_ID = "_id";
    public static final String[] ID_PROJECTION = new String[]{RECORD_ID};

    private final TypedArray mAccountColors;
    private Map<Long, Integer> mAccountColorIndexMap = new HashMap<Long, Integer>();

    private SAEmailResourceHelper(Context context) {
        // Holds the application context so the long-lived singleton does not keep the caller's
        // context alive.
        mContext = context.getApplicationContext();
        mResources = mContext.getResources();
        mContent = mContext.getContentResolver();
        // arrangeAccountColors queries through mContent, so this call must stay after mContent is
        // assigned.
        mAccountColors = mResources.obtainTypedArray(getId_account_colors());
        arrangeAccountColors(context);
    }

    private static int getId_account_colors() {
        return R.array.account_colors;
    }

    private static SAEmailResourceHelper sInstance;
    private static final Object sLock = new Object();

    /**
     * Creates and initializes the singleton instance, if no instance has been created yet.
     */
    public static void createInstance(Context context) {
        // Check and create run under one lock, so concurrent callers end up sharing a single
        // instance.
        synchronized (sLock) {
            if(sInstance == null) {
                sInstance = new SAEmailResourceHelper(context);
            }
        }
    }

    /**
     * Returns the singleton instance.
     * @return ResourceHelper instance.
     */
    public static SAEmailResourceHelper getInstance(Context context) {
        // Creates the instance on first use, so callers do not need to call createInstance
        // beforehand.
        createInstance(context);
        return sInstance;
    }

    public static void release() {
        SAEmailResourceHelper resourceHelper = sInstance;
        if (resourceHelper == null) {
            return;
        }

        resourceHelper.mContext = null;
        resourceHelper.mResources = null;

        // After this, the next getInstance builds a fresh instance and reloads the colors.
        sInstance = null;
    }

    /**
     * Returns the account color which is used for colored square.
     * @param accountId Account ID
     *               if the account is not in the color index map, re-arrange account_color_array
     *               return matched color of the accountIndex from "mAccountColorIndexMap", or the
     *               first color if the account is still not in it
     * @return Color value for the color stripe in the account spinner.
     */
    public int getAccountColor(long accountId) {
        // A negative id always gets the first color, without a provider query.
        if(accountId<0) {
            return mAccountColors.getColor(0, 0);
        }
        // An unknown id triggers a full rebuild from the provider and the stored slot list.
        if(mAccountColorIndexMap.get(accountId) == null) {
            arrangeAccountColors(mContext);
            // An id that the provider does not have either gets the first color, as a negative
            // id does.
            if (mAccountColorIndexMap.get(accountId) == null) {
                return mAccountColors.getColor(0, 0);
            }
        }
        // The slot index wraps around the palette. With 8 colors, slot 9 uses color 1.
        return mAccountColors.getColor(mAccountColorIndexMap.get(accountId)%mAccountColors.length(), 0);

    }

    /**
     * Arrange the account colors by finding and clearing references to accounts that
     * no longer exist. Then any unused colors are assigned to accounts that do not have
     * a color preference.
     */
    private void arrangeAccountColors(Context context) {
        // Find list of current accounts
        List<Long> oldAccounts = new ArrayList<Long>();
        // oldAccounts ends up holding the current accounts that have no slot yet. newAccounts is
        // the set of all current accounts.
        Set<Long> newAccounts = new HashSet<Long>();

        Uri uri = SAEmailConfig.getAccountUri();
        Cursor cursor = null;
        try {
             cursor = mContent.query(uri, ID_PROJECTION, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        long accountId =  cursor.getInt(cursor.getColumnIndex(RECORD_ID));
                        oldAccounts.add(accountId);
                        newAccounts.add(accountId);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // If the query fails, both collections stay empty, so every stored slot is freed
            // below.
            SAEmailNotiLogs.LogE(SAEmailResourceHelper.TAG, e.toString());
        } finally{
            SAEmailUtils.closeCursor(cursor);
        }

        Preferences prefs = Preferences.getPreferences(context);
        List<Long> result = prefs.getAccountColorArray();

        if (result == null) result = new ArrayList<Long>();
        boolean needsUpdate = false;
        // A removed account's slot becomes -1 instead of being dropped, so the positions, and so
        // the colors, of the other accounts stay fixed.
        if (result.size() > 0) {
            for (int i = 0; i < result.size(); i++) {
                long id = result.get(i);
                if (id == -1) { continue; }
                if (!newAccounts.contains(id)) {
                    result.set(result.indexOf(id), (long) -1);
                    needsUpdate = true;
                } else {
                    // id is a long, so this removes by value, not by index.
                    oldAccounts.remove(id);
                }
            }
        }

        // Accounts without a slot first take freed -1 slots in order, then any left over are
        // appended at the end.
        if (oldAccounts.size() > 0) {
            List<Long> newSet = new ArrayList<Long>();
            for (int i = 0; i < oldAccounts.size(); i++) {
                long id = oldAccounts.get(i);
                boolean found = false;
                for (int j = 0; j < result.size(); j++) {
                    if (result.get(j) == -1) {
                        result.set(j, id);
                        found = true;
                        break;
                    }
                }
                if (found == false) {
                    newSet.add(id);
                }
            }
            if (newSet.size() > 0) {
                result.addAll(newSet);
            }
            needsUpdate = true;
        }

        if (needsUpdate == true) {
            prefs.setAccountColorArray(result);
        }

        // The color index is the list position. For [5, -1, 7], account 7 gets index 2.
        Map<Long, Integer> colorIndexHash = new HashMap<Long, Integer>();
        for (int i = 0; i < result.size(); i++) {
            Long accountId = result.get(i);
            colorIndexHash.put(accountId, i);
        }
        mAccountColorIndexMap.clear();
        mAccountColorIndexMap.putAll(colorIndexHash);
    }

    /**
     * Reads accountColorIndex straight from the provider row. Returns -1 when no row matches or
     * the query fails.
     */
    public int getAccountColorbyId(int accountId) {
        Uri uri = SAEmailConfig.getAccountUri();
        String where = RECORD_ID+" ="+accountId;
        Cursor cursor = null;
        int color = -1;
        try {
            cursor = mContent.query(uri, null, where, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    color = cursor.getInt(cursor.getColumnIndex("accountColorIndex"));
                }
            }
        } catch (Exception e) {
            SAEmailNotiLogs.LogE(SAEmailResourceHelper.TAG, e.toString());
        } finally{
            SAEmailUtils.closeCursor(cursor);
        }
        return color;
    }
}
