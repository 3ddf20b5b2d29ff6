/*
 * Reads and writes the search content provider through one ContentResolver taken from the
 * application context, using the URIs and projections in Contract. A lazily created singleton owns
 * that resolver. The private wrappers return null or -1 when the resolver is missing, and query,
 * update and delete also log and swallow provider exceptions. Each search method turns cursor rows
 * into SearchItems and keeps a row only if valid is 1; when
 * SearchUtil.bitAtGivenPosSetOrUnset(menuType, 1) returns 1, SearchUtil.isMenuNeedsToDisplay must
 * also accept the menu id. The fuzzy path then ranks the survivors with FuzzySearch. Saved tags
 * and queries are written delete-then-insert, so each value is stored once, as the newest row.
 */
package com.samsung.android.gearoplugin.searchable.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.common.util.CollectionUtils;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.searchable.enhancedsearch.FuzzySearch;
import com.samsung.android.gearoplugin.searchable.enhancedsearch.ResultWrapper;
import com.samsung.android.gearoplugin.searchable.enhancedsearch.SearchAdapter;
import com.samsung.android.gearoplugin.searchable.model.SavedQueryItem;
import com.samsung.android.gearoplugin.searchable.model.SavedSuggestionItem;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;
import com.samsung.android.gearoplugin.searchable.util.SearchUtil;
import com.samsung.android.hostmanager.searchable.model.SearchItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchProviderOperationHelper {
    private static final String TAG = "SearchProviderOperationHelper";
    /**
     * Created on the first getInstance call and kept from then on; nothing here resets it.
     */
    private static SearchProviderOperationHelper instance;
    private final ContentResolver mCr;
    /**
     * Field initializers run before the constructor body, so mContext is already set when the
     * constructor asks it for the resolver.
     */
    private final Context mContext = HostManagerApplication.getAppContext();

    private SearchProviderOperationHelper() {
        this.mCr = this.mContext.getContentResolver();
    }

    /**
     * Synchronized so that concurrent first calls cannot build two instances.
     */
    public static synchronized SearchProviderOperationHelper getInstance() {
        if (instance == null) {
            instance = new SearchProviderOperationHelper();
        }
        return instance;
    }

    /**
     * Maps ten SearchItem fields to prefs_index columns. clickid, controlstate and ctrl are not
     * put, so the row gets whatever the provider stores for them. Provider exceptions are not
     * caught here.
     */
    public Uri insert(SearchItem item) throws RemoteException {
        ContentValues values = new ContentValues();
        values.put("title", item.getTitle());
        values.put("subtext", item.getSubtext());
        values.put("path", item.getPath());
        values.put("depth", item.getDepth());
        values.put("icon", item.getIcon());
        values.put("fragment", item.getFragment());
        // Stored from a Boolean; the search methods keep a row only when valid reads back as the
        // integer 1.
        values.put("valid", Boolean.valueOf(item.isValid()));
        values.put("menutype", Integer.valueOf(item.getMenuType()));
        values.put("menuid", Integer.valueOf(item.getMenuId()));
        values.put("state", Integer.valueOf(item.getState()));
        return insert(Contract.IndexEntry.CONTENT_URI, values);
    }

    /**
     * Deleting any row with the same tagname before inserting keeps each tag once and gives it the
     * highest rowId, which getAllSearchSuggestionItems sorts first. Failures are logged, not
     * rethrown.
     */
    public void insertSavedTagItem(String item) throws RemoteException {
        ContentValues values = new ContentValues();
        values.put("tagname", item);
        try {
            delete(Contract.SavedTagIndexEntry.CONTENT_URI, "tagname = ?", new String[]{item});
            insert(Contract.SavedTagIndexEntry.CONTENT_URI, values);
        } catch (Exception e) {
            SearchLog.e(TAG, "can not update search tag. error: " + e.getLocalizedMessage());
        }
    }

    /**
     * Uses the same delete-then-insert as insertSavedTagItem, keyed on the query string, so saving
     * the same query twice leaves one row with the later timestamp.
     */
    public void insertSavedQueryItem(SavedQueryItem item) throws RemoteException {
        ContentValues values = new ContentValues();
        values.put("query", item.getQueryString());
        values.put("timestamp", item.getTimestamp());
        try {
            delete(Contract.SavedQueriesEntry.CONTENT_URI, "query = ?", new String[]{item.getQueryString()});
            insert(Contract.SavedQueriesEntry.CONTENT_URI, values);
        } catch (Exception e) {
            SearchLog.e(TAG, "Cannot update saved Search queries" + e);
        }
    }

    /**
     * Unlike the other wrappers, this one lets provider exceptions reach the caller; the two
     * saved-item writers catch them.
     */
    private Uri insert(Uri uri, ContentValues cvs) {
        if (this.mCr == null) {
            return null;
        }
        return this.mCr.insert(uri, cvs);
    }

    private Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Returns null rather than throwing when there is no resolver or URI, or when the query
        // fails, so every caller must check for a null cursor.
        if (this.mCr == null || uri == null) {
            return null;
        }
        try {
            return this.mCr.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (Exception e) {
            SearchLog.e(TAG, "Exception query e: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns the provider's count of changed rows, or -1 when the resolver is missing or the
     * update throws.
     */
    public int update(Uri uri, ContentValues cvs, String selection, String[] selectionArgs) {
        if (this.mCr == null) {
            return -1;
        }
        try {
            return this.mCr.update(uri, cvs, selection, selectionArgs);
        } catch (Exception e) {
            SearchLog.e(TAG, "Exception update e: " + e.getMessage());
            return -1;
        }
    }

    /**
     * A null value leaves both selection and arguments null, so the delete carries no WHERE filter
     * on saved_queries. Otherwise only rows whose query equals value are removed.
     */
    public int deleteSavedQueryItem(String value) throws RemoteException {
        String[] selectionArgs = null;
        String selection = null;
        if (value != null) {
            selection = "query = ?";
        }
        if (value != null) {
            selectionArgs = new String[]{value};
        }
        return delete(Contract.SavedQueriesEntry.CONTENT_URI, selection, selectionArgs);
    }

    /**
     * Returns the number of deleted rows, or -1 for a missing resolver or a provider exception,
     * which is logged.
     */
    private int delete(Uri uri, String selection, String[] selectionArgs) {
        if (this.mCr == null) {
            return -1;
        }
        try {
            return this.mCr.delete(uri, selection, selectionArgs);
        } catch (Exception e) {
            SearchLog.e(TAG, "Exception e: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Clears prefs_index only; the tag, word and saved tables are left as they are.
     */
    public int deleteAll() throws RemoteException {
        return delete(Contract.IndexEntry.CONTENT_URI, null, null);
    }

    /**
     * Appends * so the bound MATCH argument is a prefix term: blu becomes blu*. The cursor may be
     * null; when it is not, the caller owns it and must close it.
     */
    public Cursor getSearchResultCursor(String searchTerm) {
        return query(Contract.IndexEntry.CONTENT_URI, Contract.IndexEntry.sColumnsToDisplay, "title AND subtext MATCH ?", new String[]{searchTerm + "*"}, null);
    }

    /**
     * Pre-filters index rows by length and applies the validity and menu filters. It then passes
     * the survivors to FuzzySearch.searchUnordered and returns their main objects in the order it
     * yields. An empty list comes back when nothing survives; a null searchTerm throws at
     * length().
     */
    public List<SearchItem> getFuzzySearchResultList(String searchTerm) {
        SearchLog.i(TAG, "getFuzzySearchResultList " + searchTerm);
        List<SearchItem> result = new ArrayList();
        // The term length is formatted into the SQL rather than bound. For wifi the clause becomes
        // LENGTH(title) >= 4 OR LENGTH(subtext) >= 4, which drops rows where both texts are
        // shorter than the term. Locale.US keeps the digits ASCII.
        String selection = String.format(Locale.US, "LENGTH(%s) >= %d OR LENGTH(%s) >= %d", new Object[]{"title", Integer.valueOf(searchTerm.length()), Contract.IndexEntry.COLUMN_SUBTEXT, Integer.valueOf(searchTerm.length())});
        Cursor myCursor = query(Contract.IndexEntry.CONTENT_URI, Contract.IndexEntry.sColumnsToDisplay, selection, null, null);
        // Collects the filtered candidates; result is replaced only when fuzzy matching returns
        // something.
        List<SearchItem> resultList = new ArrayList();
        if (myCursor != null) {
            try {
                if (myCursor.getCount() > 0) {
                    SearchLog.i(TAG, "Cursor is not null: " + myCursor.getCount());
                    myCursor.moveToFirst();
                    while (!myCursor.isAfterLast()) {
                        SearchItem searchItem = new SearchItem();
                        searchItem.setTitle(myCursor.getString(myCursor.getColumnIndex("title")));
                        searchItem.setSubtext(myCursor.getString(myCursor.getColumnIndex(Contract.IndexEntry.COLUMN_SUBTEXT)));
                        searchItem.setPath(myCursor.getString(myCursor.getColumnIndex("path")));
                        searchItem.setIcon(myCursor.getString(myCursor.getColumnIndex("icon")));
                        searchItem.setFragment(myCursor.getString(myCursor.getColumnIndex(Contract.IndexEntry.COLUMN_FRAGMENT)));
                        searchItem.setDepth(myCursor.getString(myCursor.getColumnIndex(Contract.IndexEntry.COLUMN_DEPTH)));
                        int menuType = myCursor.getInt(myCursor.getColumnIndex("menutype"));
                        searchItem.setMenuType(menuType);
                        searchItem.setState(myCursor.getInt(myCursor.getColumnIndex("state")));
                        int menuId = myCursor.getInt(myCursor.getColumnIndex("menuid"));
                        searchItem.setMenuId(menuId);
                        searchItem.setClickId(myCursor.getString(myCursor.getColumnIndex(Contract.IndexEntry.COLUMN_CLICK)));
                        // Read here but checked only after every field is set, so a skipped row
                        // can still be logged by its title.
                        int valid = myCursor.getInt(myCursor.getColumnIndex("valid"));
                        searchItem.setControlState(myCursor.getInt(myCursor.getColumnIndex("controlstate")));
                        searchItem.setCtrlAttr(myCursor.getString(myCursor.getColumnIndex(Contract.IndexEntry.COLUMN_CTRL_ATTR)));
                        SearchLog.d(TAG, "getSearchResultList valid: " + valid);
                        // Rows whose valid is not 1 are skipped. A row whose menu type SearchUtil
                        // flags at position 1 also needs isMenuNeedsToDisplay to accept its menu
                        // id; other rows pass directly.
                        if (valid == 1) {
                            if (SearchUtil.bitAtGivenPosSetOrUnset(menuType, 1) == 1) {
                                if (SearchUtil.isMenuNeedsToDisplay(this.mContext, menuId)) {
                                    resultList.add(searchItem);
                                }
                            } else {
                                resultList.add(searchItem);
                            }
                        } else {
                            SearchLog.w(TAG, "getSearchResultList this menu item is not valid: " + searchItem.getTitle());
                        }
                        myCursor.moveToNext();
                    }
                }
            } finally {
                // Closed in finally so that an exception while reading rows does not leak the
                // cursor.
                myCursor.close();
            }
        }
        // Gives FuzzySearch the text to match: the title alone when subtext is null or empty,
        // otherwise title, a space and subtext, so Wi-Fi with Connected gives Wi-Fi Connected.
        SearchAdapter<SearchItem> adapter = new SearchAdapter<SearchItem>() {
            public String convertToString(SearchItem stringItem) {
                stringItem.getTitle();
                if (TextUtils.isEmpty(stringItem.getSubtext())) {
                    return stringItem.getTitle();
                }
                return stringItem.getTitle() + " " + stringItem.getSubtext();
            }
        };
        // CollectionUtils.isEmpty is true for null as well as for empty lists, so searchUnordered
        // is only called when there is something to rank.
        if (!CollectionUtils.isEmpty(resultList)) {
            List<ResultWrapper<SearchItem>> unOrdered = FuzzySearch.searchUnordered(searchTerm, resultList, adapter);
            if (!CollectionUtils.isEmpty(unOrdered)) {
                result = new ArrayList();
                for (ResultWrapper<SearchItem> resultWrapper : unOrdered) {
                    // getMainObejct returns the wrapped item, and the cast restores its SearchItem
                    // type.
                    result.add((SearchItem) resultWrapper.getMainObejct());
                }
            }
        }
        return result;
    }

    /**
     * Prefixes each % and _ with a backslash so that LIKE matches them literally: 50%_off becomes
     * 50\%\_off. This pairs with the ESCAPE '\' clause in getNonFuzzySearchResultList.
     */
    private static String filterSqliteMetaChar(String s) {
        for (String metaChar : new String[]{"%", "_"}) {
            if (s.contains(metaChar)) {
                s = s.replace(metaChar, "\\" + metaChar);
            }
        }
        return s;
    }

    /**
     * Substring search over title and subtext, with the same validity and menu filters as the
     * fuzzy path; results come back in cursor order.
     */
    public List<SearchItem> getNonFuzzySearchResultList(String searchTerm) {
        SearchLog.i(TAG, "getNonFuzzySearchResultList " + searchTerm);
        List<SearchItem> result = new ArrayList();
        // Escaping runs before the term is wrapped in %, so only the added % act as wildcards: ab
        // becomes %ab% and matches ab anywhere.
        searchTerm = "%" + filterSqliteMetaChar(searchTerm) + "%";
        // The pattern is bound twice because the selection has one placeholder for title and one
        // for subtext.
        String[] selectionArgs = new String[]{searchTerm, searchTerm};
        String selection = "title LIKE ? ESCAPE '\\' OR subtext LIKE ? ESCAPE '\\'";
        Cursor myCursor = query(Contract.IndexEntry.CONTENT_URI, Contract.IndexEntry.sColumnsToDisplay, selection, selectionArgs, null);
        if (myCursor != null) {
            try {
                if (myCursor.getCount() > 0) {
                    SearchLog.i(TAG, "Cursor is not null: " + myCursor.getCount());
                    myCursor.moveToFirst();
                    while (!myCursor.isAfterLast()) {
                        SearchItem searchItem = new SearchItem();
                        searchItem.setTitle(myCursor.getString(myCursor.getColumnIndex("title")));
                        searchItem.setSubtext(myCursor.getString(myCursor.getColumnIndex(Contract.IndexEntry.COLUMN_SUBTEXT)));
                        searchItem.setPath(myCursor.getString(myCursor.getColumnIndex("path")));
                        searchItem.setIcon(myCursor.getString(myCursor.getColumnIndex("icon")));
                        searchItem.setFragment(myCursor.getString(myCursor.getColumnIndex(Contract.IndexEntry.COLUMN_FRAGMENT)));
                        searchItem.setDepth(myCursor.getString(myCursor.getColumnIndex(Contract.IndexEntry.COLUMN_DEPTH)));
                        int menuType = myCursor.getInt(myCursor.getColumnIndex("menutype"));
                        searchItem.setMenuType(menuType);
                        searchItem.setState(myCursor.getInt(myCursor.getColumnIndex("state")));
                        int menuId = myCursor.getInt(myCursor.getColumnIndex("menuid"));
                        searchItem.setMenuId(menuId);
                        searchItem.setClickId(myCursor.getString(myCursor.getColumnIndex(Contract.IndexEntry.COLUMN_CLICK)));
                        int valid = myCursor.getInt(myCursor.getColumnIndex("valid"));
                        searchItem.setControlState(myCursor.getInt(myCursor.getColumnIndex("controlstate")));
                        searchItem.setCtrlAttr(myCursor.getString(myCursor.getColumnIndex(Contract.IndexEntry.COLUMN_CTRL_ATTR)));
                        SearchLog.d(TAG, "getSearchResultList valid: " + valid);
                        if (valid == 1) {
                            if (SearchUtil.bitAtGivenPosSetOrUnset(menuType, 1) == 1) {
                                if (SearchUtil.isMenuNeedsToDisplay(this.mContext, menuId)) {
                                    result.add(searchItem);
                                }
                            } else {
                                result.add(searchItem);
                            }
                        } else {
                            SearchLog.w(TAG, "getSearchResultList this menu item is not valid: " + searchItem.getTitle());
                        }
                        myCursor.moveToNext();
                    }
                }
            } finally {
                // Closed in finally even if a getter throws.
                myCursor.close();
            }
        }
        return result;
    }

    /**
     * Picks the fuzzy or the substring path from the candidate word's flag; both receive the query
     * unchanged.
     */
    public List<SearchItem> getSearchResultList(FuzzySearch.CandidateWord candidateWord) {
        SearchLog.i(TAG, "getSearchResultList " + candidateWord.getQuery());
        if (candidateWord.isFuzzySearch()) {
            return getFuzzySearchResultList(candidateWord.getQuery());
        }
        return getNonFuzzySearchResultList(candidateWord.getQuery());
    }

    /**
     * The term is bound as the LIKE pattern without added wildcards or escaping, so it matches
     * whole tagvalue entries unless it carries % or _ itself. A null cursor gives an empty list,
     * and rows pass through the same validity and menu filters as the index searches.
     */
    public List<SearchItem> getTagSearchResultList(String searchTerm) {
        SearchLog.i(TAG, "getTagSearchResultList " + searchTerm);
        List<SearchItem> result = new ArrayList();
        String selection = "tagvalue LIKE ?";
        String[] selectionArgs = new String[]{searchTerm};
        Cursor myCursor = query(Contract.TagIndexEntry.CONTENT_URI, Contract.TagIndexEntry.sColumnsToDisplay, selection, selectionArgs, null);
        if (myCursor == null) {
            return result;
        }
        try {
            if (myCursor.getCount() > 0) {
                SearchLog.i(TAG, "Cursor is not null: " + myCursor.getCount());
                myCursor.moveToFirst();
                while (!myCursor.isAfterLast()) {
                    SearchItem searchItem = new SearchItem();
                    searchItem.setTitle(myCursor.getString(myCursor.getColumnIndex("title")));
                    searchItem.setSubtext(myCursor.getString(myCursor.getColumnIndex(Contract.TagIndexEntry.COLUMN_SUBTEXT)));
                    searchItem.setPath(myCursor.getString(myCursor.getColumnIndex("path")));
                    searchItem.setIcon(myCursor.getString(myCursor.getColumnIndex("icon")));
                    searchItem.setFragment(myCursor.getString(myCursor.getColumnIndex(Contract.TagIndexEntry.COLUMN_FRAGMENT)));
                    searchItem.setDepth(myCursor.getString(myCursor.getColumnIndex(Contract.TagIndexEntry.COLUMN_DEPTH)));
                    int menuType = myCursor.getInt(myCursor.getColumnIndex("menutype"));
                    searchItem.setMenuType(menuType);
                    searchItem.setState(myCursor.getInt(myCursor.getColumnIndex("state")));
                    int menuId = myCursor.getInt(myCursor.getColumnIndex("menuid"));
                    searchItem.setMenuId(menuId);
                    searchItem.setClickId(myCursor.getString(myCursor.getColumnIndex(Contract.TagIndexEntry.COLUMN_CLICK)));
                    int valid = myCursor.getInt(myCursor.getColumnIndex("valid"));
                    searchItem.setControlState(myCursor.getInt(myCursor.getColumnIndex("controlstate")));
                    searchItem.setCtrlAttr(myCursor.getString(myCursor.getColumnIndex(Contract.TagIndexEntry.COLUMN_CTRL_ATTR)));
                    SearchLog.d(TAG, "getSearchResultList valid: " + valid);
                    if (valid == 1) {
                        if (SearchUtil.bitAtGivenPosSetOrUnset(menuType, 1) == 1) {
                            if (SearchUtil.isMenuNeedsToDisplay(this.mContext, menuId)) {
                                result.add(searchItem);
                            }
                        } else {
                            result.add(searchItem);
                        }
                    } else {
                        SearchLog.w(TAG, "getSearchResultList this menu item is not valid: " + searchItem.getTitle());
                    }
                    myCursor.moveToNext();
                }
            }
        } finally {
            myCursor.close();
        }
        return result;
    }

    /**
     * Returns saved tags newest first (rowId DESC), each wrapped with an empty second argument and
     * 1001. A fresh cursor sits before the first row, so the moveToNext loop visits every row.
     */
    public List<SavedSuggestionItem> getAllSearchSuggestionItems() {
        Cursor myCursor = query(Contract.SavedTagIndexEntry.CONTENT_URI, Contract.SavedTagIndexEntry.sColumnsToDisplay, null, null, "rowId DESC");
        List<SavedSuggestionItem> result = new ArrayList();
        if (myCursor == null) {
            return result;
        }
        try {
            if (myCursor.getCount() > 0) {
                SearchLog.i(TAG, "Cursor is not null: " + myCursor.getCount());
                while (myCursor.moveToNext()) {
                    result.add(new SavedSuggestionItem(myCursor.getString(myCursor.getColumnIndex("tagname")), "", 1001));
                }
            }
        } finally {
            myCursor.close();
        }
        return result;
    }

    /**
     * Lists saved queries newest first; the cursor may be null, and the caller must close it.
     */
    public Cursor getSavedQueryResultCursor() {
        SearchLog.i(TAG, "getSavedQueryResultCursor");
        return query(Contract.SavedQueriesEntry.CONTENT_URI, Contract.SavedQueriesEntry.sColumnsToDisplay, null, null, "rowId DESC");
    }

    /**
     * Returns every wordvalue in the word table, in cursor order, with no selection applied. The
     * list is empty when the cursor is null or has no rows.
     */
    public List<String> getIndexedWordList(String word) {
        List<String> matchedWords = new ArrayList();
        Cursor myCursor = query(Contract.WordIndexEntry.CONTENT_URI, Contract.WordIndexEntry.sColumnsToDisplay, null, null, null);
        if (myCursor == null) {
            return matchedWords;
        }
        try {
            if (myCursor.getCount() <= 0) {
                return matchedWords;
            }
            SearchLog.i(TAG, "Cursor is not null: " + myCursor.getCount());
            myCursor.moveToFirst();
            while (!myCursor.isAfterLast()) {
                String indexedWordValue = myCursor.getString(myCursor.getColumnIndex(Contract.WordIndexEntry.COLUMN_WORD_VALUE));
                SearchLog.d(TAG, String.format("Word %s", indexedWordValue));
                matchedWords.add(indexedWordValue);
                myCursor.moveToNext();
            }
            // The finally block closes the cursor even on this return path.
            return matchedWords;
        } finally {
            myCursor.close();
        }
    }
}
