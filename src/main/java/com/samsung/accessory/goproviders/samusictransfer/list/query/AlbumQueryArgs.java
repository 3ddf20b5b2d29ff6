package com.samsung.accessory.goproviders.samusictransfer.list.query;

import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;

/**
 * Every album, by name.
 */
public class AlbumQueryArgs extends QueryArgs {
    private static final String[] ALBUM_PROJECTION = { "_id", "album", "artist" };

    public AlbumQueryArgs(boolean isSamsungDevice) {
        this.uri = MediaContents.Albums.getContentUri();
        this.projection = ALBUM_PROJECTION;
        this.orderBy = "album" + MediaContents.LEXICOGRAPHICAL_ORDER;
    }
}
