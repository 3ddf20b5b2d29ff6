/*
 * Lists the tracks of one playlist for multiple selection; the playlist is given by a keyword
 * argument holding its id as a decimal string. getNewInstance stores that keyword and a title in
 * the arguments. getKeyWord reads the keyword back for the query, the adapter's audio-id column
 * and the choice of empty-list message. Checks are kept in the hosting activity when it is a
 * MultipleItemPickerManager, and tapping a track sets the same state on every row with that audio
 * id.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.DefaultTrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.multiple.MultipleItemPickerManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.SAMTransferLogUtil;
import com.samsung.accessory.goproviders.samusictransfer.widget.MusicListView;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents.Playlists.ListId;

public class PlaylistManualDetailFragment extends AbsMultipleItemPickerFragment<TrackAdapter> {
    public static final String TAG = PlaylistManualDetailFragment.class.getSimpleName();
    /**
     * Taken from the activity in onViewCreated; null when the activity is not a picker manager.
     */
    private MultipleItemPickerManager mMultipleItemPickerManager;

    /**
     * The keyword must parse as a long, since onViewCreated and onCreateQueryArgs convert it.
     */
    public static PlaylistManualDetailFragment getNewInstance(String keyWord, String title) {
        PlaylistManualDetailFragment fragment = new PlaylistManualDetailFragment();
        Bundle args = new Bundle();
        args.putString("args_key_word", keyWord);
        args.putString("args_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setListSpaceTop(R.dimen.music_transfer_list_spacing_top);
        MusicListView listView = getListView();
        listView.setDivider(R.drawable.music_transfer_divider_checkbox_albumart_inset);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        FragmentActivity activity = getActivity();
        if (activity instanceof MultipleItemPickerManager) {
            this.mMultipleItemPickerManager = (MultipleItemPickerManager) activity;
        }
        // Defaults to the generic empty message; the built-in favourite, played and recently added
        // playlists get their own text.
        int emptyTextId = R.string.no_tracks_sub_text;
        long key = Long.parseLong(getArguments().getString("args_key_word"));
        if (ListId.FAVORITE_TRACKS == key) {
            emptyTextId = R.string.no_tracks_sub_text_favorites;
        } else if (ListId.MOST_PLAYED == key || ListId.RECENTLY_PLAYED == key) {
            emptyTextId = R.string.no_tracks_sub_text_played;
        } else if (ListId.RECENTLY_ADDED == key) {
            emptyTextId = R.string.no_tracks_sub_text_recently_added;
        }
        setEmptyView(R.layout.music_transfer_no_item, R.string.no_tracks, emptyTextId);
        // The track title column feeds the list's index.
        setIndexViewable(new ListViewFragment.IndexViewable() {
            @Override
            public String getColumnName() {
                return "title";
            }
        });
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        FragmentActivity activity = getActivity();
        // Treated as not a Samsung device when the activity does not implement DeviceManager.
        boolean isSamsungDevice = activity instanceof DeviceManager ? ((DeviceManager) activity).isSamsungDevice() : false;
        return new PlaylistTrackQueryArgs(getActivity().getApplicationContext(), Long.valueOf(getKeyWord()), isSamsungDevice);
    }

    @Override
    protected TrackAdapter onCreateAdapter() {
        // The audio-id column is picked from the playlist keyword through
        // MediaContents.getMatchedAudioCol, so getAudioId in onItemClick reads the column matched
        // to this playlist.
        return ((DefaultTrackAdapter.Builder) ((DefaultTrackAdapter.Builder) new DefaultTrackAdapter.Builder(this)
                .setText1Col("title").setText2Col("artist").setThumbnailKey("album_id")
                .setAudioIdCol(MediaContents.getMatchedAudioCol(getKeyWord())).setMimeTypeCol("mime_type"))
                .setSizeCol("_size")).build();
    }

    @Override
    protected String getKeyWord() {
        return getArguments().getString("args_key_word");
    }

    /**
     * A track can occur in several rows of one playlist. Example: audio id 42 at rows 3 and 10;
     * tapping row 3 so that it becomes checked also checks row 10, and the picker manager records
     * 42 as checked.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        SAMTransferLogUtil.insertSALog("404", "4031");
        MusicListView list = getListView();
        boolean checked = list.isItemChecked(position);
        TrackAdapter adapter = getAdapter();
        long clickedId = adapter.getAudioId(position);
        int count = adapter.getCount();
        // Apply the new state to every row holding the same track
        for (int i = 0; i < count; i++) {
            int validPosition = adapter.getValidPosition(i);
            if (clickedId == adapter.getAudioId(validPosition)) {
                this.mMultipleItemPickerManager.setItemChecked(clickedId, checked);
                list.setItemChecked(validPosition, checked);
            }
        }
        // Called after every duplicate row is updated, so the checked-state refresh sees the final
        // set.
        onUpdateItemCheckedState();
    }

    @Override
    public String getScreenId() {
        // Defaults to "405" when the activity is not a DeviceManager or reports no native player.
        boolean hasNativeMusicPlayer = false;
        FragmentActivity activity = getActivity();
        if (activity instanceof DeviceManager) {
            hasNativeMusicPlayer = ((DeviceManager) activity).hasNativeMusicPlayer();
        }
        return hasNativeMusicPlayer ? "404" : "405";
    }

    @Override
    protected int getListType() {
        return 1048580;
    }
}
