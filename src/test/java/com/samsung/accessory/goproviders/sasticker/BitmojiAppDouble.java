package com.samsung.accessory.goproviders.sasticker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/** The Bitmoji app's sticker provider: ready, with one sticker in every pack. */
public class BitmojiAppDouble extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if ("status".equals(uri.getLastPathSegment())) {
            MatrixCursor status = new MatrixCursor(new String[] {"version", "status"});
            status.addRow(new Object[] {1.0, "ready"});
            return status;
        }
        MatrixCursor stickers = new MatrixCursor(new String[] {"uri"});
        stickers.addRow(new Object[] {"content://" + uri.getAuthority() + "/stickers/wave"});
        return stickers;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            File sticker = File.createTempFile("wave", ".png");
            try (FileOutputStream out = new FileOutputStream(sticker)) {
                out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
            }
            return ParcelFileDescriptor.open(sticker, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (IOException e) {
            throw new FileNotFoundException(e.toString());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
