package com.samsung.accessory.saproviders.samessage;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image behind a content or file uri: its type, name and size, and its bytes as they are or
 * scaled down to fit the watch.
 */
public class SAUriImage {
    private static final int MAX_SIZE = 640;
    private static final int MAX_FILE_SIZE = 100 * 1024;

    private final Context mContext;
    private String mContentType;
    private String mSrc;
    private int mWidth;
    private int mHeight;

    public SAUriImage(Context context, Uri uri) {
        mContext = context;
        mContentType = context.getContentResolver().getType(uri);
        mSrc = uri.getLastPathSegment();
        // Parts of the mms store carry their type and name in their own row.
        try (Cursor c = context.getContentResolver().query(uri, null, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                int ct = c.getColumnIndex("ct");
                int cl = c.getColumnIndex("cl");
                if (ct >= 0 && c.getString(ct) != null) {
                    mContentType = c.getString(ct);
                }
                if (cl >= 0 && c.getString(cl) != null) {
                    mSrc = c.getString(cl);
                }
            }
        } catch (Exception e) {
            // a file uri or a stream-only provider has no row
        }
        BitmapFactory.Options options = decodeBounds(uri);
        mWidth = options.outWidth;
        mHeight = options.outHeight;
        if (mContentType == null) {
            mContentType = options.outMimeType;
        }
    }

    private BitmapFactory.Options decodeBounds(Uri uri) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = mContext.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            options.outWidth = 0;
            options.outHeight = 0;
        }
        return options;
    }

    public String getContentType() {
        return mContentType;
    }

    public String getSrc() {
        return mSrc;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** Size of the image data in bytes. */
    public int initMediaSize(Uri uri) throws IOException {
        return getOriginalImageData(mContext, uri).length;
    }

    public byte[] getOriginalImageData(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                throw new IOException("no data for " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Decodes the image at a sample size that fits widthLimit x heightLimit, then lowers the JPEG
     * quality until the data fits byteLimit; null when it cannot be decoded or made small enough.
     */
    public byte[] getResizedImageData(int widthLimit, int heightLimit, int byteLimit, Uri uri, Context context)
            throws IOException {
        int sample = 1;
        while ((mWidth / sample) > widthLimit || (mHeight / sample) > heightLimit) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            return null;
        }
        try {
            for (int quality = 90; quality >= 10; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= byteLimit) {
                    return out.toByteArray();
                }
            }
            return null;
        } finally {
            bitmap.recycle();
        }
    }

    /**
     * The image's data as sent to the watch: as it is up to 100 KB, else resized within 640x640;
     * null on failure.
     */
    public static byte[] doImageResizing(Context context, Uri uri) {
        try {
            SAUriImage image = new SAUriImage(context, uri);
            if (image.initMediaSize(uri) > MAX_FILE_SIZE) {
                return image.getResizedImageData(MAX_SIZE, MAX_SIZE, MAX_FILE_SIZE, uri, context);
            }
            return image.getOriginalImageData(context, uri);
        } catch (Exception e) {
            return null;
        }
    }
}
