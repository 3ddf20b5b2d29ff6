/*
 * Reads the face rectangles and the dimension metadata for one image, matched by its file path,
 * and scales the pixel values by a caller-supplied ratio. getFaceRect chooses among three face
 * provider URIs using the feature checks. getFaceMoreInfo queries the image media provider,
 * switching to the secmedia URI under the same device and API test used by the auto-sync image
 * query. Both methods catch query exceptions and close their cursor in a finally block.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore.Images;
import android.util.Log;

import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.util.ArrayList;

public class SAGalleryFaceData {

    private static final String TAG = SAGalleryFaceData.class.getSimpleName();
    /**
     * Column names in the face tables; IMAGE_DATA is the file path column that both queries filter
     * on.
     */
    public static final String POS_LEFT = "pos_left";
    public static final String POS_TOP = "pos_top";
    public static final String POS_RIGHT = "pos_right";
    public static final String POS_BOTTOM = "pos_bottom";
    public static final String IMAGE_DATA = "data";
    public static final Uri FACES_URI_MEDIA = Uri.parse("content://media/external/faces");
    public static final Uri FACES_URI_FACE = Uri
            .parse("content://com.sec.face.provider.FaceProvider/external/faces");
    public static final Uri FACES_URI_CMH = Uri
            .parse("content://com.samsung.cmh/external/faces");
    private static final Uri AUTHORITY_URI = Uri.parse("content://secmedia/images/media");

    /**
     * Returns one rectangle per matching face row, each edge multiplied by resizeRatio, or null
     * when no row matched or the query failed; it never returns an empty list.
     */
    public static ArrayList<Rect> getFaceRect(final Context context, final String path, final float resizeRatio) {
        ArrayList<Rect> faceRect = new ArrayList<Rect>();

        Uri face_uri = FACES_URI_MEDIA;
        // The CMH check comes first, so it wins when both features report true; the media faces
        // URI is used when neither does.
        if (SAGalleryAppFeatures.isUsedCMH(context)) {
            face_uri = FACES_URI_CMH;
        } else if (SAGalleryAppFeatures.isUsedFACE(context)) {
            face_uri = FACES_URI_FACE;
        }

        String[] projection = new String[] {
            POS_LEFT,
            POS_TOP,
            POS_RIGHT,
            POS_BOTTOM
        };

        // The path is bound as a selection argument and must match the stored path exactly.
        String where = IMAGE_DATA + " = ?";
        String[] whereArgs = new String[] { path };
        Cursor faceCursor = null;
        try {
            faceCursor = context.getContentResolver().query(face_uri, projection, where, whereArgs, null);

            // moveToFirst returns false on an empty cursor, so the do-while body never runs for
            // zero rows.
            if (faceCursor != null && faceCursor.moveToFirst()) {
                do {
                    Rect rec = new Rect();
                    // The cast truncates toward zero; e.g. a left of 201 with a ratio of 0.5
                    // becomes 100.
                    rec.left = (int) (faceCursor.getInt(0) * resizeRatio);
                    rec.top = (int) (faceCursor.getInt(1) * resizeRatio);
                    rec.right = (int) (faceCursor.getInt(2) * resizeRatio);
                    rec.bottom = (int) (faceCursor.getInt(3) * resizeRatio);
                    faceRect.add(rec);
                } while (faceCursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (faceCursor != null) {
                faceCursor.close();
            }
        }

        // An empty result is reported as null, which callers must check for.
        if (!faceRect.isEmpty()) {
            for (Rect rc : faceRect) {
                Log.i(TAG, "left : " + rc.left + " , right : " + rc.right + " , top : " + rc.top + " , bottm : " + rc.bottom);
            }

            return faceRect;
        }

        Log.i(TAG, "no face db");
        return null;
    }

    // Returns orientation, scaled width and scaled height of the image
    public static String[] getFaceMoreInfo(final Context context, final String path, final float resizeRatio) {
        // The provider URI is chosen the same way as in the auto-sync image query.
        Uri uri = Images.Media.EXTERNAL_CONTENT_URI;

        if (SAGalleryAppFeatures.isSamsungDevice() && (Build.VERSION.SDK_INT > 28)){
            uri = AUTHORITY_URI;
        }

        String[] projection = new String[] {
            Images.Media.ORIENTATION,
            Images.Media.WIDTH,
            Images.Media.HEIGHT
        };

        // Each slot stays an empty string when no row matches or its column is missing.
        String[] result = new String[] { "", "", "" };
        String where = Images.Media.DATA + " = ?";
        String[] whereArgs = new String[] { path };
        Cursor exifCursor = null;
        try {
            exifCursor = context.getContentResolver().query(uri, projection, where, whereArgs, null);

            if (exifCursor != null) {
                exifCursor.moveToPosition(-1);
                final int orientationIndex = exifCursor.getColumnIndex(Images.Media.ORIENTATION);
                final int widthIndex = exifCursor.getColumnIndex(Images.Media.WIDTH);
                final int heightIndex = exifCursor.getColumnIndex(Images.Media.HEIGHT);

                // Only the first matching row is used: the method returns from inside the loop,
                // and finally still closes the cursor.
                while (exifCursor.moveToNext()) {
                    if (orientationIndex >= 0) {
                        // Orientation is returned as the provider's string value and is not
                        // scaled.
                        result[0] = exifCursor.getString(orientationIndex);
                    }

                    if (widthIndex >= 0) {
                        // For example, a width of 4000 with a ratio of 0.25 becomes "1000".
                        result[1] = String.valueOf((int) (exifCursor.getInt(widthIndex) * resizeRatio));
                    }

                    if (heightIndex >= 0) {
                        result[2] = String.valueOf((int) (exifCursor.getInt(heightIndex) * resizeRatio));
                    }

                    return result;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (exifCursor != null) {
                try {
                    exifCursor.close();
                } catch (Exception e) {
                    Log.i(TAG, "Cursor close error!");
                }
            }
        }
        // Reached when no row matched or an exception was thrown; the array holds whatever slots
        // were filled before that.
        return result;
    }
}
