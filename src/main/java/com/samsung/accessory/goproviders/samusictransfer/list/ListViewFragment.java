package com.samsung.accessory.goproviders.samusictransfer.list;

import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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
 * the id list; an empty view and an index bar over one column can be added.
 */
public abstract class ListViewFragment<T extends ListCursorAdapter> extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    /** The column whose first letters the index bar shows. */
    public interface IndexViewable {
        String getColumnName();
    }

    private MusicListView mListView;
    protected T mAdapter;
    protected MusicMenu mMusicMenu;
    private IndexViewManager mIndexViewManager;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.music_transfer_fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.list);
        mAdapter = onCreateAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        LoaderManager.getInstance(this).initLoader(getListType(), null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /** The rows that can be picked: all of them unless the adapter leaves some out. */
    protected int getValidItemCount() {
        return mAdapter == null ? 0 : mAdapter.getValidItemCount();
    }

    protected void setListSpaceTop(int dimenResId) {
        mListView.setPadding(mListView.getPaddingLeft(), getResources().getDimensionPixelSize(dimenResId),
                mListView.getPaddingRight(), mListView.getPaddingBottom());
        mListView.setClipToPadding(false);
    }

    /** Shown in place of the list while it has no rows. */
    protected void setEmptyView(int layoutResId, int textResId, int subTextResId) {
        ViewGroup parent = (ViewGroup) mListView.getParent();
        View empty = LayoutInflater.from(getActivity()).inflate(layoutResId, parent, false);
        ((TextView) empty.findViewById(R.id.no_item_text)).setText(textResId);
        ((TextView) empty.findViewById(R.id.no_item_sub_text)).setText(subTextResId);
        parent.addView(empty);
        mListView.setEmptyView(empty);
    }

    protected void setIndexViewable(IndexViewable indexViewable) {
        mIndexViewManager = new IndexViewManager(this, (ViewGroup) mListView.getParent(), indexViewable);
        mIndexViewManager.setIndexViewEnabled(true);
        if (mAdapter.getCursor() != null) {
            mIndexViewManager.swapCursor(mAdapter.getCursor());
        }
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
        if (mIndexViewManager != null) {
            mIndexViewManager.swapCursor(data);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }
}
