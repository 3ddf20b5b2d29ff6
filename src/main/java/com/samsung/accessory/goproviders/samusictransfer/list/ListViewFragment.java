package com.samsung.accessory.goproviders.samusictransfer.list;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ListCursorAdapter;
import com.samsung.accessory.goproviders.samusictransfer.ui.menu.MusicMenu;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;

/**
 * A list screen over one query: its subclass gives the query and the adapter, the rows come from a
 * MusicCursorLoader and follow changes of the queried data. The layout holds a MusicListView with
 * the id list.
 */
public abstract class ListViewFragment<T extends ListCursorAdapter> extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor> {
    private MusicListView mListView;
    private T mAdapter;
    protected MusicMenu mMusicMenu;

    protected abstract QueryArgs onCreateQueryArgs();

    protected abstract T onCreateAdapter();

    protected abstract String getKeyWord();

    public abstract String getScreenId();

    protected abstract int getListType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list);
        mAdapter = onCreateAdapter();
        mListView.setAdapter(mAdapter);
        LoaderManager.getInstance(this).initLoader(getListType(), null, this);
    }

    public MusicListView getListView() {
        return mListView;
    }

    public T getAdapter() {
        return mAdapter;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (mMusicMenu != null) {
            mMusicMenu.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return (mMusicMenu != null && mMusicMenu.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        QueryArgs queryArgs = onCreateQueryArgs();
        MusicCursorLoader loader = new MusicCursorLoader(requireContext(), queryArgs.uri, queryArgs.projection,
                queryArgs.selection, queryArgs.selectionArgs, queryArgs.orderBy);
        loader.setQueryArgs(queryArgs);
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        mAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }
}
