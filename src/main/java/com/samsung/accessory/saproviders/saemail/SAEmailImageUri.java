package com.samsung.accessory.saproviders.saemail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An image that the e-mail app stores at a content Uri: its size, its bytes as they are, or a JPEG
 * scaled down to fit a box for the watch.
 */
public class SAEmailImageUri {
    private final Uri mUri;
    public int mWidth;
    public int mHeight;

    public SAEmailImageUri(Context context, Uri uri) throws IOException {
        mUri = uri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = open(context, uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        mWidth = options.outWidth;
        mHeight = options.outHeight;
    }

    private static InputStream open(Context context, Uri uri) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }

    public byte[] getOriginalImageData(Context context) throws IOException {
        try (InputStream in = open(context, mUri)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    /** A JPEG of the image fitted into maxWidth by maxHeight, its quality lowered until it is at most maxBytes. */
    public byte[] getResizedImageData(int maxWidth, int maxHeight, int maxBytes, Uri uri, Context context) throws IOException {
        Bitmap bitmap = decodeFitting(context, uri, maxWidth, maxHeight, 0);
        byte[] data = null;
        for (int quality = 90; quality >= 10; quality -= 20) {
            data = compress(bitmap, quality);
            if (data.length <= maxBytes) {
                break;
            }
        }
        return data;
    }

    /** A JPEG of the image fitted into maxSide by maxSide and turned by degree. */
    public byte[] getResizedImageData(int maxSide, Context context, int degree) throws IOException {
        return compress(decodeFitting(context, mUri, maxSide, maxSide, degree), 90);
    }

    /** The rotation that the EXIF orientation of the file at path asks for, or 0. */
    public int getDegree(String path) {
        try {
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    private Bitmap decodeFitting(Context context, Uri uri, int maxWidth, int maxHeight, int degree) throws IOException {
        Bitmap bitmap;
        try (InputStream in = open(context, uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IOException("not an image: " + uri);
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private static byte[] compress(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return out.toByteArray();
    }
}
