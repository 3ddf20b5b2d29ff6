package com.samsung.android.gearoplugin.searchable.savedqueries;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.samsung.android.gearoplugin.searchable.db.Contract;
import com.samsung.android.gearoplugin.searchable.db.SearchProviderOperationHelper;
import com.samsung.android.gearoplugin.searchable.model.SavedQueryItem;
import com.samsung.android.gearoplugin.searchable.util.SearchLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the search history: loads the saved queries (newest first) for a history list, and saves
 * or removes queries, reloading the list after each change.
 */
public class SavedQueryController implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = "SavedQueryController";
    // each controller has its own loader, so the search screen and its history page can share
    // the activity's loader manager
    private static int sNextLoaderId = 1;

    private final Context mContext;
    private final LoaderManager mLoaderManager;
    private final SearchHistoryAdapterListener mListener;
    private final int mLoaderId;

    public SavedQueryController(Context context, LoaderManager loaderManager, SearchHistoryAdapterListener listener) {
        mContext = context;
        mLoaderManager = loaderManager;
        mListener = listener;
        mLoaderId = sNextLoaderId++;
    }

    public void loadSavedQueries() {
        mLoaderManager.restartLoader(mLoaderId, null, this);
    }

    public void saveQuery(String query) {
        try {
            SearchProviderOperationHelper.getInstance().insertSavedQueryItem(new SavedQueryItem(query, System.currentTimeMillis()));
        } catch (RemoteException e) {
            SearchLog.e(TAG, "saveQuery: " + e);
        }
        loadSavedQueries();
    }

    public void removeQuery(String query) {
        delete(query);
    }

    /** Clears the whole history. */
    public void removeQueries() {
        delete(null);
    }

    private void delete(String query) {
        try {
            SearchProviderOperationHelper.getInstance().deleteSavedQueryItem(query);
        } catch (RemoteException e) {
            SearchLog.e(TAG, "delete: " + e);
        }
        loadSavedQueries();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mContext, Contract.SavedQueriesEntry.CONTENT_URI,
                new String[]{Contract.SavedQueriesEntry.COLUMN_QUERY, Contract.SavedQueriesEntry.COLUMN_TIME_STAMP},
                null, null, "rowId DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        List<SavedQueryItem> items = new ArrayList<>();
        if (cursor != null) {
            int queryColumn = cursor.getColumnIndex(Contract.SavedQueriesEntry.COLUMN_QUERY);
            int timeColumn = cursor.getColumnIndex(Contract.SavedQueriesEntry.COLUMN_TIME_STAMP);
            while (cursor.moveToNext()) {
                items.add(new SavedQueryItem(cursor.getString(queryColumn), cursor.getLong(timeColumn)));
            }
        }
        mListener.displaySavedQuery(items);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
