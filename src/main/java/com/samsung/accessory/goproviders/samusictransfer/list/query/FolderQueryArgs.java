/*
 * Lists audio folders from the MediaContents folder URI, with id, path, bucket id, converted
 * display name and album id, ordered by bucket display name with localized collation.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.query;

import android.content.res.Resources;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;

public class FolderQueryArgs extends QueryArgs {
    private static final String[] FOLDER_PROJECTION = { "_id", "_data", "bucket_id", MediaContents.Folders.CONVERTED_BUCKET_DISPLAY_NAME, MediaStore.Audio.Media.ALBUM_ID };

    public FolderQueryArgs(Resources resources) {
        this.uri = MediaContents.Folders.getContentUri();
        this.projection = FOLDER_PROJECTION;
        this.selection = null;
        // The only selection argument is the localized device storage string from resources.
        this.selectionArgs = new String[] { resources.getString(R.string.device_storage) };
        this.orderBy = "bucket_display_name" + " COLLATE LOCALIZED ";
    }
}
