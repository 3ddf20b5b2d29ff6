package com.sec.android.crop.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;

import com.sec.android.crop.app.GalleryApp;

/**
 * Finds the media item of a picture uri. Pictures of the media store are named
 * "/local/image/item/&lt;id&gt;"; each item is made once and found again through its path.
 */
public class DataManager {
    private final GalleryApp mApplication;

    public DataManager(GalleryApp application) {
        mApplication = application;
    }

    /** Path of a media-store image uri (content://media/.../images/media/&lt;id&gt;), else null. */
    public Path findPathByUri(Uri uri, String type) {
        if (uri == null || !MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            return null;
        }
        if (type != null && !type.startsWith("image/")) {
            return null;
        }
        if (!uri.getPath().contains("/images/media/")) {
            return null;
        }
        try {
            return LocalImage.ITEM_PATH.getChild(ContentUris.parseId(uri));
        } catch (NumberFormatException | UnsupportedOperationException e) {
            return null;
        }
    }

    public Object getMediaObject(Path path) {
        synchronized (DataManager.class) {
            Object object = path.getObject();
            if (object != null) {
                return object;
            }
            String name = path.toString();
            String prefix = LocalImage.ITEM_PATH + "/";
            if (!name.startsWith(prefix)) {
                return null;
            }
            try {
                return new LocalImage(path, mApplication, Integer.parseInt(name.substring(prefix.length())));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
