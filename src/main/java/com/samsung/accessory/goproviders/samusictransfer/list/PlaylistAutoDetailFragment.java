package com.samsung.accessory.goproviders.samusictransfer.list;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.DefaultTrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.ui.AppBar;

/**
 * The tracks that auto transfer takes from one playlist (id in "args_key_word", name in
 * "args_title"); nothing to pick here.
 */
public class PlaylistAutoDetailFragment extends ListViewFragment<TrackAdapter> {
    public static PlaylistAutoDetailFragment getNewInstance(String keyWord, String title) {
        PlaylistAutoDetailFragment fragment = new PlaylistAutoDetailFragment();
        Bundle args = new Bundle();
        args.putString("args_key_word", keyWord);
        args.putString("args_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        setEmptyView(R.layout.music_transfer_no_item, R.string.no_tracks, R.string.no_tracks_sub_text);
        new AppBar(getActivity()).setTitle(getArguments().getString("args_title"));
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new PlaylistTrackQueryArgs(requireContext(), Long.parseLong(getKeyWord()));
    }

    @Override
    protected TrackAdapter onCreateAdapter() {
        return new DefaultTrackAdapter.Builder(this).setText1Col("title").setText2Col("artist")
                .setThumbnailKey("album_id").setSizeCol("_size").build();
    }

    @Override
    protected String getKeyWord() {
        return getArguments().getString("args_key_word");
    }

    @Override
    public String getScreenId() {
        return "407";
    }

    @Override
    protected int getListType() {
        return 1048580;
    }
}
