package com.sec.android.crop.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * For the crop screens' tests: the phone's media store (another app's provider, authority "media") holding
 * pictures that a test adds; it answers the image rows that the crop engine's LocalImage and a shared picture's reader ask for.
 */
public class FakeMediaStore extends ContentProvider {
    private static final Map<Long, File> sPictures = new HashMap<>();
    private static final Map<Long, String> sMimeTypes = new HashMap<>();

    /** Registers the provider and adds a size x size PNG picture; its media-store uri. */
    public static Uri add(long id, int size) throws Exception {
        return add(id, size, "image/png");
    }

    /** As add, with the MIME type that the media store holds for the picture (null: none). */
    public static Uri add(long id, int size, String mimeType) throws Exception {
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture" + id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sPictures.put(id, file);
        sMimeTypes.put(id, mimeType);
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    }

    public static void reset() {
        sPictures.clear();
        sMimeTypes.clear();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // the crop engine asks by id in selectionArgs, a shared picture's reader by its uri (all columns) or its path
        String key = selectionArgs != null ? selectionArgs[0] : String.valueOf(ContentUris.parseId(uri));
        String[] columns = projection != null ? projection
                : new String[] {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        long id = -1;
        for (Map.Entry<Long, File> picture : sPictures.entrySet()) {
            if (key.equals(String.valueOf(picture.getKey())) || key.equals(picture.getValue().getPath())) {
                id = picture.getKey();
            }
        }
        File file = sPictures.get(id);
        if (file == null) {
            return cursor;
        }
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case MediaStore.Images.ImageColumns._ID: row[i] = id; break;
                case MediaStore.Images.ImageColumns.TITLE: row[i] = file.getName(); break;
                case MediaStore.Images.ImageColumns.MIME_TYPE: row[i] = sMimeTypes.get(id); break;
                case MediaStore.Images.ImageColumns.DATA: row[i] = file.getPath(); break;
                case MediaStore.Images.ImageColumns.SIZE: row[i] = file.length(); break;
                case MediaStore.Images.ImageColumns.DATE_MODIFIED: row[i] = file.lastModified() / 1000; break;
                default: row[i] = 0; break;
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
