/*
 * Shows the device's playlists as a multiple-choice list for picking which playlists are
 * transferred automatically. When the hosting activity is a MultipleItemPickerManager, it keeps
 * the set of checked ids: row taps mirror the list view's check state into it. After each load the
 * checks are restored from shared preferences, defaulting to the recently added playlist when
 * nothing is saved. Pressing a row's list button stores the current checked ids and names through
 * TransferPreferenceUtils and opens PlaylistAutoDetailFragment for that playlist on the back
 * stack. An up-navigation listener is registered on the activity together with the view and
 * removed with it.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.NavigateUpObservable;
import com.samsung.accessory.goproviders.samusictransfer.OnNavigateUpListener;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.ListCursorAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.PlaylistAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.ui.AppBar;
import com.samsung.accessory.goproviders.samusictransfer.ui.menu.SaveMenuGroup;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents.Playlists.ListId;

public class PlaylistAutoFragment extends ListViewFragment<PlaylistAutoFragment.PlaylistAutoAdapter> {
    public static final String TAG = PlaylistAutoFragment.class.getSimpleName();
    /**
     * Taken from the activity in onViewCreated; stays null if the activity is not a picker
     * manager.
     */
    private MultipleItemPickerManager mMultipleItemPickerManager;
    /**
     * Only records the up-navigation event and returns false.
     */
    private OnNavigateUpListener mOnNavigateUpListener = new OnNavigateUpListener() {
        @Override
        public boolean onNavigateUp() {
            SAMTransferLogUtil.insertSALog("407", "1000");
            return false;
        }
    };
    /**
     * Saves the selection before leaving the list, so preferences hold the current checks when the
     * detail screen opens. It then swaps in the detail fragment under list_content and records the
     * change on the back stack under the same tag, so back returns here. Does nothing when the
     * activity is not a picker manager.
     */
    private final PlaylistAdapter.OnListButtonClickListener mListButtonClickListener = new PlaylistAdapter.OnListButtonClickListener() {
        @Override
        public void onClick(View v, int position, long id) {
            SAMTransferLogUtil.insertSALog("407", "4048", getAdapter().getText1(position));
            Activity activity = getActivity();
            Context context = activity.getApplicationContext();
            MultipleItemPickerManager multipleItemPickerManager = null;
            if (activity instanceof MultipleItemPickerManager) {
                multipleItemPickerManager = (MultipleItemPickerManager) activity;
            }
            MultipleItemPickerManager picker = multipleItemPickerManager;
            if (picker != null) {
                long[] checkedIds = UiUtils.toArray(picker.getCheckedItemIds());
                TransferPreferenceUtils.setAutoTransferPlaylistInfo(context, checkedIds, UiUtils.getPlaylistNames(context, checkedIds));
                PlaylistAdapter adapter = getAdapter();
                Fragment fragment = PlaylistAutoDetailFragment.getNewInstance(adapter.getItemKeyWord(position), adapter.getText1(position));
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                String tag = String.valueOf(1048580);
                ft.replace(R.id.list_content, fragment, tag);
                ft.addToBackStack(tag);
                ft.commit();
            }
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListSpaceTop(R.dimen.music_transfer_list_spacing_top);
        MusicListView listView = getListView();
        listView.setDivider(R.drawable.music_transfer_divider_checkbox_albumart_inset);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        // The adapter's list buttons route to mListButtonClickListener.
        getAdapter().setListButtonClickListener(this.mListButtonClickListener);
        AppBar appBar = new AppBar(getActivity());
        appBar.setTitle(getString(R.string.playlists_to_sync_body));
        appBar.setDisplayHomeAsUpEnabled(true);
        FragmentActivity activity = getActivity();
        if (activity instanceof MultipleItemPickerManager) {
            this.mMultipleItemPickerManager = (MultipleItemPickerManager) activity;
        }
        // Paired with the removal in onDestroyView.
        if (activity instanceof NavigateUpObservable) {
            ((NavigateUpObservable) activity).addOnNavigateUpListener(this.mOnNavigateUpListener);
        }
    }

    /**
     * Removes the listener added in onViewCreated before the view goes away, so the activity keeps
     * no callback into a destroyed view.
     */
    @Override
    public void onDestroyView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof NavigateUpObservable) {
            ((NavigateUpObservable) activity).removeOnNavigateUpListener(this.mOnNavigateUpListener);
        }
        super.onDestroyView();
    }

    /**
     * Restores checks after each load because the new cursor replaces every row; both the picker
     * manager and the list view are updated so they agree.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        MusicListView listView = getListView();
        SharedPreferences sp = getActivity().getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", 0);
        int searchPlaylistIdListSize = sp.getInt("music_auto_transfer_playlists_size", -1);
        // Nothing saved yet: check the -14 playlist by default
        if (searchPlaylistIdListSize == -1) {
            // Scans rows in order and stops at the first match, so at most one row is checked by
            // default; rows without a keyword are skipped.
            int count = this.mAdapter.getCount();
            int i = 0;
            while (true) {
                if (i < count) {
                    int position = this.mAdapter.getValidPosition(i);
                    String keyWord = this.mAdapter.getItemKeyWord(position);
                    if (keyWord != null) {
                        // Keywords come from the _id column set in onCreateAdapter, so they parse
                        // as playlist ids.
                        long id = Integer.parseInt(keyWord);
                        if (ListId.RECENTLY_ADDED == id) {
                            this.mMultipleItemPickerManager.setItemChecked(id, true);
                            listView.setItemChecked(position, true);
                            break;
                        }
                    }
                    i++;
                } else {
                    break;
                }
            }
        }
        // For a stored size n, keys ids_0 through ids_(n-1) are read. Example: size 2 with ids 5
        // and 9 checks every row whose keyword is "5" or "9". When the size is -1 the loop body
        // never runs.
        for (int i = 0; i < searchPlaylistIdListSize; i++) {
            int checkedPlaylistId = -1;
            try {
                checkedPlaylistId = sp.getInt("music_auto_transfer_playlists_ids_" + i, -1);
            } catch (ClassCastException e) {
                checkedPlaylistId = (int) sp.getLong("music_auto_transfer_playlists_ids_" + i, -1);
            }
            iLog.d(TAG, "onLoadFinished - checkedPlaylistId: " + checkedPlaylistId);
            // -1 is the default for a missing key, so such an entry is logged and skipped.
            if (checkedPlaylistId == -1) {
                iLog.e(TAG, "onLoadPreferenceData inavalid playlistId error");
            } else {
                int listViewCount = listView.getCount();
                // All rows are scanned without stopping, so every row holding that id is checked.
                for (int row = 0; row < listViewCount; row++) {
                    if (this.mAdapter.getItemKeyWord(row) != null) {
                        int listViewPlaylistId = Integer.parseInt(this.mAdapter.getItemKeyWord(row));
                        if (checkedPlaylistId == listViewPlaylistId) {
                            this.mMultipleItemPickerManager.setItemChecked(listViewPlaylistId, true);
                            listView.setItemChecked(row, true);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new PlaylistQueryArgs(getActivity());
    }

    @Override
    protected PlaylistAutoAdapter onCreateAdapter() {
        return new PlaylistAutoAdapter.Builder(this).setText1Col("name").setKeywordCol("_id").setThumbnailKey("_id").build();
    }

    /**
     * Playlist adapter whose rows are either headers or checkable items, chosen per row in
     * onCreateViewHolder.
     */
    public static class PlaylistAutoAdapter extends PlaylistAdapter {
        private PlaylistAutoAdapter(ListCursorAdapter.AbsBuilder<?> builder) {
            super(builder);
        }

        public static class Builder extends ListCursorAdapter.AbsBuilder<Builder> {
            public Builder(Fragment fragment) {
                super(fragment);
            }

            /**
             * Returns this so the inherited chained setters keep the Builder type.
             */
            @Override
            protected Builder self() {
                return this;
            }

            @Override
            public PlaylistAutoAdapter build() {
                return new PlaylistAutoAdapter(this);
            }
        }

        /**
         * Header ids get the sub-header layout; every other row gets the checkbox item layout.
         */
        @Override
        protected PlaylistAdapter.ViewHolder onCreateViewHolder(Context context, Cursor cursor, ViewGroup parent) {
            return new PlaylistAdapter.ViewHolder(this, cursor, LayoutInflater.from(this.mFragment.getActivity()).inflate(isHeader(getItemId(cursor.getPosition())) ? R.layout.music_transfer_list_sub_header : R.layout.music_transfer_list_item_check, parent, false));
        }
    }

    /**
     * The save menu group is assigned before the inherited menu setup runs.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.mMusicMenu = new SaveMenuGroup(this, R.menu.music_transfer_save);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Lets the list view toggle the row first, then copies the row's resulting checked state into
     * the picker manager under the row id.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        SAMTransferLogUtil.insertSALog("407", "4047", getAdapter().getText1(position));
        FragmentActivity activity = getActivity();
        MultipleItemPickerManager manager = null;
        if (activity instanceof MultipleItemPickerManager) {
            manager = (MultipleItemPickerManager) activity;
        }
        MultipleItemPickerManager picker = manager;
        if (picker != null) {
            picker.setItemChecked(id, getListView().isItemChecked(position));
        }
    }

    /**
     * Here the keyword is the column name used for row keys, not a playlist id.
     */
    @Override
    protected String getKeyWord() {
        return "_id";
    }

    @Override
    protected int getListType() {
        return 65540;
    }

    @Override
    public String getScreenId() {
        return "407";
    }
}
