package com.samsung.accessory.goproviders.samusictransfer.list;

import android.os.Bundle;
import android.view.View;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.DefaultTrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.adapter.TrackAdapter;
import com.samsung.accessory.goproviders.samusictransfer.list.query.AlbumTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.ui.AppBar;

/**
 * The tracks of one album, to pick; the album id comes in the "args_key_word" argument, its name in
 * "args_title".
 */
public class AlbumDetailFragment extends AbsMultipleItemPickerFragment<TrackAdapter> {
    public static AlbumDetailFragment getNewInstance(String keyWord, String title) {
        AlbumDetailFragment fragment = new AlbumDetailFragment();
        Bundle args = new Bundle();
        args.putString("args_key_word", keyWord);
        args.putString("args_title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(R.drawable.music_transfer_divider_albumart_inset);
        setEmptyView(R.layout.music_transfer_no_item, R.string.no_tracks, R.string.no_tracks_sub_text);
        new AppBar(getActivity()).setTitle(getArguments().getString("args_title"));
    }

    /** Back on the album list, which sets no title of its own, the bar reads the screen's title again. */
    @Override
    public void onDestroyView() {
        new AppBar(getActivity()).setTitle(getString(R.string.music_transfer_title));
        super.onDestroyView();
    }

    @Override
    protected QueryArgs onCreateQueryArgs() {
        return new AlbumTrackQueryArgs(getKeyWord());
    }

    @Override
    protected TrackAdapter onCreateAdapter() {
        return new DefaultTrackAdapter.Builder(this).setText1Col("title").setText2Col("artist")
                .setThumbnailKey("album_id").setAudioIdCol("_id").setMimeTypeCol("mime_type").setSizeCol("_size").build();
    }

    @Override
    protected String getKeyWord() {
        return getArguments().getString("args_key_word");
    }

    @Override
    protected int getListType() {
        return 1048578;
    }
}
