/*
 * Builds the list of local images to auto-sync from the album settings kept in the
 * "SAGalleryTransferPreference" shared preferences. getAutoSyncImages copies the enabled album set
 * and turns it into a bucket-ID selection. When isSamsungDevice() holds and the favorite bucket ID
 * is in that selection, it first collects favorite images, newest first. It then tops the list up
 * from the selected buckets, newest first, toward the image limit from the settings, skipping
 * images it already holds. Rows whose size is not positive are dropped, and query errors are only
 * logged, so a partial or empty list can come back.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.util.Log;

import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;

import java.util.ArrayList;
import java.util.HashSet;

public class SAGalleryAutoSyncImages {
    private static final String TAG = SAGalleryAutoSyncImages.class.getSimpleName();
    private static final Uri AUTHORITY_URI = Uri.parse("content://secmedia/images/media");
    /**
     * Used both to open the preferences and to reach the content resolver for every query below.
     */
    Context mContext;

    public SAGalleryAutoSyncImages(Context context) {
        mContext = context;
    }

    /**
     * Returns null when no album is enabled, otherwise a list, possibly empty, whose length is
     * capped by the settings' image limit through the SQL LIMIT clauses.
     */
    public ArrayList<SAGalleryLocalImage> getAutoSyncImages() {
        SharedPreferences prefs = mContext.getSharedPreferences(
                "SAGalleryTransferPreference", Context.MODE_PRIVATE);
        SAGallerySettings setting = SAGallerySettings.getAlbumSettings(prefs);
        HashSet<String> bucketIds;
        // The copy is taken while holding the shared set's monitor, so the loop below iterates a
        // snapshot that other code locking the same set cannot change midway.
        synchronized (setting.mEnabledAlbums) {
            bucketIds = new HashSet<>(setting.mEnabledAlbums);
        }
    	// An empty album set yields null rather than an empty list, so callers must check for
    	// null.
    	if(bucketIds.size() == 0)
    	{
    		return null;
    	}
    	
        int limit = setting.getImageLimitNumber();
        StringBuilder selection = new StringBuilder();
        selection.append("(");
        
        // Enabled albums are stored as "<name>:<bucket id>"
        for (String path : bucketIds) {
            // For example, "Camera:123" splits into ["Camera", "123"], giving the clause bucket_id
            // = '123'; an entry with no colon adds no clause.
            String bucketIdStrs[] = path.split(":");
            
            // A length above 1 means a clause already follows the opening "(", so " OR " is
            // needed; e.g. two albums give "(bucket_id = '123' OR bucket_id = '456')".
            if (selection.length() > 1) {
                selection.append(" OR ");
            }
            
            if(bucketIdStrs.length > 1)
            {
            	Log.i(TAG, "adding: " + bucketIdStrs[1]);
                selection.append(Images.Media.BUCKET_ID + " = " + "'" + bucketIdStrs[1] + "'");
            }
        }
        
        selection.append(")");
        
        Log.i(TAG, selection.toString());

        Cursor cursor = null;
        Uri uri = Images.Media.EXTERNAL_CONTENT_URI;

        // Samsung devices above API 28 expose images through the secmedia provider
        if (SAGalleryAppFeatures.isSamsungDevice() && (Build.VERSION.SDK_INT > 28)){
            uri = AUTHORITY_URI;
        }
        
        // Both cursor loops read these columns by name through getColumnIndex, so their order here
        // does not matter.
        String[] projections = new String[] {
            Images.Media.DATA,
            Images.Media.DISPLAY_NAME,
            Images.Media.SIZE,
            Images.Media._ID,
            Images.Media.DATE_MODIFIED,                 
        };

        ArrayList<SAGalleryLocalImage> imageDataList = new ArrayList<SAGalleryLocalImage>();
        try {
            // The test is a substring match on the whole selection text, so the favorite query
            // runs only if the favorite bucket ID appears in one of the enabled albums.
            if (SAGalleryAppFeatures.isSamsungDevice() && selection.toString().contains(SAGalleryAppFeatures.FAVORITE_IMAGE_BUCKET_ID)) {
                // This query ignores the bucket selection and matches every image flagged as
                // favorite.
                String where = Images.Media.IS_FAVORITE + "= " + "1";

                // The LIMIT is appended to the sort-order argument, so at most limit rows come
                // back, newest first.
                cursor = mContext.getContentResolver().query(uri, projections, where, null,       Images.Media.DATE_MODIFIED + " DESC LIMIT " + Integer.toString(limit));

                if (cursor != null) {
                    // Positioning before the first row lets the while loop's first moveToNext land
                    // on row 0.
                    cursor.moveToPosition(-1);

                    final int pathIndex = cursor.getColumnIndex(Images.Media.DATA);
                    final int nameIndex = cursor.getColumnIndex(Images.Media.DISPLAY_NAME);
                    final int sizeIndex = cursor.getColumnIndex(Images.Media.SIZE);
                    final int idIndex = cursor.getColumnIndex(Images.Media._ID);

                    final int dateModified = cursor.getColumnIndex(Images.Media.DATE_MODIFIED);

                    while (cursor.moveToNext()) {
                        SAGalleryLocalImage iData = new SAGalleryLocalImage();

                        // Each column is read only if the provider returned it; otherwise that
                        // field of iData is left untouched.
                        if (pathIndex >= 0) {
                            iData.path = cursor.getString(pathIndex);
                        }

                        if (nameIndex >= 0) {
                            iData.title = cursor.getString(nameIndex);
                        } else {
                            iData.title = "Unknown";
                        }

                        if (sizeIndex >= 0) {
                            iData.size = cursor.getLong(sizeIndex);
                        }

                        if (idIndex >= 0) {
                            iData.id = cursor.getLong(idIndex);
                        }

                        if (dateModified >= 0) {
                            iData.modifyDate = cursor.getLong(dateModified);
                        } 
                        
                        // Only rows with a positive size are kept; a zero or missing size never
                        // reaches the list.
                        if (iData.size > 0) {
                            imageDataList.add(iData);
                            Log.i(TAG, "favorite album - add data, path=" + iData.path);
                        }
                    }

                    // Closing and nulling here lets the second query reuse the variable and keeps
                    // finally from closing this cursor again.
                    cursor.close();
                    cursor = null;
                }
            }

            // The second query runs only when the favorites did not exactly fill the limit; e.g.
            // with a limit of 10 and 10 favorites it is skipped.
            if (imageDataList.size() != limit) {
                // The favorites branch needs isSamsungDevice(), so here the list is still empty
                // and the full limit is passed through the Bundle query arguments.
                if (!SAGalleryAppFeatures.isSamsungDevice() && (Build.VERSION.SDK_INT > 28)) {
                    Bundle queryArgs = new Bundle();
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection.toString());
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER, Images.Media.DATE_MODIFIED + " DESC");
                    queryArgs.putString(ContentResolver.QUERY_ARG_SQL_LIMIT, Integer.toString(limit));
                    cursor = mContext.getContentResolver().query(uri, projections, queryArgs, null);
                } else {
                    // Skip images already taken from the favorite album
                    if (imageDataList.size() > 0) {
                        // For example, favorites with IDs 7 and 9 append " AND (_id NOT IN (7,9))"
                        // so those rows are not fetched again.
                        selection.append(" AND (" + Images.Media._ID + " NOT IN (");
                        selection.append(imageDataList.get(0).id);
                        for (int i = 1; i < imageDataList.size(); i++) {
                            selection.append("," + imageDataList.get(i).id);
                        }
                        selection.append("))");
                    }

                    // Only the remaining count is requested; a limit of 10 with 2 favorites gives
                    // LIMIT 8.
                    cursor = mContext.getContentResolver().query(uri, projections, selection.toString(), null,
                    Images.Media.DATE_MODIFIED + " DESC LIMIT " + Integer.toString(limit - imageDataList.size()));
                }

                if (cursor != null) {
                    cursor.moveToPosition(-1);

                    final int pathIndex = cursor.getColumnIndex(Images.Media.DATA);
                    final int nameIndex = cursor.getColumnIndex(Images.Media.DISPLAY_NAME);
                    final int sizeIndex = cursor.getColumnIndex(Images.Media.SIZE);
                    final int idIndex = cursor.getColumnIndex(Images.Media._ID);

                    final int dateModified = cursor.getColumnIndex(Images.Media.DATE_MODIFIED);

                    while (cursor != null && cursor.moveToNext()) {
                        SAGalleryLocalImage iData = new SAGalleryLocalImage();

                        if (pathIndex >= 0) {
                            iData.path = cursor.getString(pathIndex);
                        }

                        if (nameIndex >= 0) {
                            iData.title = cursor.getString(nameIndex);
                        } else {
                            iData.title = "Unknown";
                        }

                        if (sizeIndex >= 0) {
                            iData.size = cursor.getLong(sizeIndex);
                        }

                        if (idIndex >= 0) {
                            iData.id = cursor.getLong(idIndex);
                        }

                        if (dateModified >= 0) {
                            iData.modifyDate = cursor.getLong(dateModified);
                        }

                        if (iData.size > 0) {
                            // isContain stops duplicates from being added, notably on the Bundle
                            // path, where no NOT IN clause is appended.
                            if (!SAGalleryLocalImage.isContain(imageDataList, iData)) {
                                imageDataList.add(iData);
                                Log.i(TAG, "local album - add data, path=" + iData.path);
                            } else {
                                Log.i(TAG, "local album - already added, data path=" + iData.path);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure during the queries is only logged, and whatever was collected before it
            // is still returned.
            e.printStackTrace();
        } finally {
            // Closes the cursor that is still open: the second query's, or the favorite one if an
            // exception came before its own close.
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Log.i(TAG, "Cursor close error!");
                }
            }
        }
        
        return imageDataList;
    }
}
