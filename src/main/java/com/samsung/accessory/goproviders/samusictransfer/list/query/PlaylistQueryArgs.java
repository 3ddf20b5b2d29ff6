/*
 * Builds the playlist query from MediaContents: the playlist content URI for the given context,
 * only the id and name columns, and sorting by name.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.Context;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;

/**
 * Lists playlists by name, leaving out the one named "Reorder playlist" and the favorites list
 * whose name MediaContents supplies.
 */
public class PlaylistQueryArgs  extends QueryArgs  {
    public static final String[] PLAYLIST_PROJECTION = {
        MediaStore.Audio.Playlists._ID,
        MediaStore.Audio.Playlists.NAME
    };

    public PlaylistQueryArgs(Context context) {
        // The favorites name is read once here, so if it changes later, a new instance is needed
        // to exclude the new name.
        String favList = MediaContents.getFavoriteListName(context);

        this.uri = MediaContents.Playlists.getContentUri(context);
        this.projection = PLAYLIST_PROJECTION;
        // Each placeholder is an inequality on name and is bound, in order, to the two strings
        // below.
        this.selection = "name!= ? AND name!= ?" ;
        this.selectionArgs = new String[] { "Reorder playlist" ,favList};
        this.orderBy = MediaStore.Audio.Playlists.NAME;
    }
}
