package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;

import java.io.InputStream;

/**
 * Album art from the media database, scaled down to the view that shows it.
 */
public final class ArtWorkTask {
    private ArtWorkTask() {
    }

    /** The default art when the album has none or it cannot be read. */
    public static Bitmap getAlbumArtBitmap(Context context, ImageView view, long albumId, Bitmap defaultArt) {
        try (InputStream in = context.getContentResolver().openInputStream(
                ContentUris.withAppendedId(MediaContents.AlbumArt.MEDIA_PROVIDER_CONTENT_URI, albumId))) {
            Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return defaultArt;
            }
            int size = Math.max(1, Math.max(view.getWidth(), view.getHeight()));
            return bitmap.getWidth() > size ? Bitmap.createScaledBitmap(bitmap, size, size * bitmap.getHeight() / bitmap.getWidth(), true) : bitmap;
        } catch (Exception e) {
            return defaultArt;
        }
    }
}
