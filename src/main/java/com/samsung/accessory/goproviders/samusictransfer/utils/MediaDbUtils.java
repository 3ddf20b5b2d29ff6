/*
 * Looks up audio rows in the media database by file path, content uri or id, and counts rows in
 * the send-tracks table. Path and id lookups are split into chunks of at most MAX_IDS_FOR_WHERE
 * bound arguments per IN (...) query; path lookups fill a path-to-id map that the array form of
 * getAudioIds then flattens. Single-row lookups return 0 or null when nothing matches, and every
 * query's cursor is closed by try-with-resources.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;
import com.samsung.accessory.goproviders.samusictransfer.transfer.message.TransferConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MediaDbUtils {

    private static final String TAG = MediaDbUtils.class.getSimpleName();

    // Maximum number of bound arguments used in one IN (...) selection
    private static final int MAX_IDS_FOR_WHERE = 990;

    private MediaDbUtils() {
        // do nothing
    }

    /**
     * Returns all of audio track ids which exist in the filePaths in media database.
     *
     * @param context The application context.
     * @param filePaths The audio file paths, all paths are unique.
     * @return The audio track id array.
     */
    public static long[] getAudioIds(final Context context, final String[] filePaths) {
        // The map holds only paths found in the database, so the array can be shorter than
        // filePaths and follows the map's iteration order, not the input order.
        HashMap<String, Long> pathToIdMap = getAudioPathToIdMap(context, filePaths);
        if (pathToIdMap == null) {
            iLog.e(TAG, "getAudioIds : filePaths size " + (filePaths == null ? "null" : filePaths.length) + ", return size 0");
            return null;
        }

        final int size = pathToIdMap.size();
        if (size == 0) {
            iLog.e(TAG, "getAudioIds : filePaths size " + filePaths.length + ", pathToIdMap size 0");
            return null;
        }
        long[] audioIds = new long[size];
        int i = 0;
        for (Map.Entry<String, Long> map : pathToIdMap.entrySet()) {
            audioIds[i] = map.getValue();
            i++;
        }
        return audioIds;
    }

    /**
     * Returns all of audio track ids which exist in the filePaths in media database.
     *
     * @param context The application context.
     * @param filePaths The audio file paths, all paths are unique.
     * @return HashMap key is path, value is audio id.
     */
    public static HashMap<String, Long> getAudioPathToIdMap(final Context context, final String[] filePaths) {
        if (filePaths == null || filePaths.length == 0) {
            iLog.e(TAG, "getAudioPathToIdMap - filePaths is empty ");
            return null;
        }

        HashMap<String, Long> pathToIdMap = new HashMap<>();
        int size = filePaths.length;

        int beginIndex = 0;
        int endIndex = 0;
        int itemLen;
        // Walks filePaths in windows of MAX_IDS_FOR_WHERE: for 2000 paths the windows are [0,990),
        // [990,1980) and [1980,2000), giving itemLen 990, 990 and 20, and the loop stops once
        // endIndex (2970) reaches size.
        while (endIndex < size) {
            beginIndex = endIndex;
            endIndex = beginIndex + MAX_IDS_FOR_WHERE;
            if (endIndex <= size) {
                itemLen = MAX_IDS_FOR_WHERE;
            } else {
                itemLen = size - beginIndex;
            }
            // special exit situation
            if (itemLen <= 0) {
                return null;
            }

            final String[] projection = {
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA
            };

            StringBuilder selectionSb = new StringBuilder();
            // Builds DATA IN (?,?,...,?) with one placeholder per path in the window; the paths go
            // in selectionArgs, so they are bound rather than spliced into the SQL.
            selectionSb.append(MediaStore.Files.FileColumns.DATA).append(" IN (");
            String[] selectionArgs = new String[itemLen];
            for (int i = 0; i < itemLen; i++) {
                selectionSb.append("?,");
                selectionArgs[i] = String.valueOf(filePaths[beginIndex + i]);
            }
            // Drops the trailing comma the loop leaves, so "IN (?,?," becomes "IN (?,?)".
            selectionSb.deleteCharAt(selectionSb.lastIndexOf(",")).append(')');

            try (Cursor cursor = context.getContentResolver().query(MediaContents.Tracks.CONTENT_URI, projection, selectionSb.toString(), selectionArgs, null)) {
                // A window with no matching rows, or a null cursor, makes the whole method return
                // null instead of a partial map.
                if (cursor == null || cursor.getCount() == 0) {
                    return null;
                }
                int idColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
                int pathColumnIndex = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
                cursor.moveToFirst();
                do {
                    long id = cursor.getLong(idColumnIndex);
                    String filePath = cursor.getString(pathColumnIndex);
                    // Keyed by the path as stored in the database; a path returned twice keeps the
                    // last id seen.
                    pathToIdMap.put(filePath, id);
                    iLog.d(TAG, "track id: " + id + ", path: " + filePath);
                } while (cursor.moveToNext());
            }
        }
        return pathToIdMap;
    }

    /**
     * Returns the send info count.
     */
    public static List<Integer> getSendInfoCount(final Context context) {

        List<Integer> sendInfoCount = new ArrayList<>();

        ContentResolver contentResolver = context.getContentResolver();
        final String[] projection = { "status" };
        try (Cursor cursor = contentResolver.query(TransferConstants.SendTracks.CONTENT_URI, projection, null, null, null)) {
            // Null for a missing cursor or an empty table, so callers must handle null rather than
            // expect [0, 0].
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() == 0) {
                return null;
            }

            int successCount = 0;
            int totalCount = 0;
            cursor.moveToFirst();
            do {
                // status 3 marks a successfully sent track
                if (cursor.getInt(0) == 3) {
                    ++successCount;
                }
                ++totalCount;
            } while (cursor.moveToNext());

            // Index 0 holds the success count and index 1 the total, e.g. five rows with two at
            // status 3 give [2, 5].
            sendInfoCount.add(successCount);
            sendInfoCount.add(totalCount);
            iLog.d(TAG, "getSendInfoCount successCount : " + successCount + ", totalCount : " + totalCount);
        }
        return sendInfoCount;
    }

    /**
     * The audio ids of shared content uris, in their order; 0 where a uri has no media row.
     */
    public static long[] getAudioIds(final Context context, final List<Uri> uris) {
        // One query per uri, so n uris cost n queries; the array keeps the uris' order.
        long[] audioIds = new long[uris.size()];
        for (int i = 0; i < audioIds.length; i++) {
            audioIds[i] = getAudioId(context, uris.get(i));
        }
        return audioIds;
    }

    /**
     * Reads the _ID column of the first row the uri yields; an IllegalStateException is logged and
     * leaves id at 0, while other exceptions reach the caller.
     */
    public static long getAudioId(final Context context, final Uri uri) {
        long id = 0;

        String[] projection = { MediaStore.Audio.Media._ID };
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor cursor = contentResolver.query(uri, projection, null, null, null)) {
            if (cursor == null || cursor.getCount() == 0) {
                iLog.e(TAG, "getAudioId : no exist item for uri " + uri);
                return 0;
            }
            cursor.moveToFirst();
            id = cursor.getLong(0);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return id;
    }


    /**
     * A file uri gives its path directly; a content uri is queried for the DATA column of its
     * first row; any other scheme, a null scheme, no row or any exception yields null.
     */
    public static String getPathFromUri(final Context context, final Uri uri) {
        String path = null;
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            try {
                String[] proj = { MediaStore.Audio.Media.DATA };
                ContentResolver contentResolver = context.getContentResolver();
                try (Cursor cursor = contentResolver.query(uri, proj, null, null, null)) {
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(0);
                        }
                    }
                }
            } catch (Exception e) {
                iLog.e(TAG, "getPathFromUri: " + e.toString());
            }
        }
        return path;
    }

    /**
     * Get Audio file id from the file path
     * @param context The application context.
     *  @param filePath The file path.
     * @return the file id.
     */
    public static long getAudioId(final Context context, final String filePath) {
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Audio.Media._ID};
        // Matches the DATA column exactly against filePath among external audio; the first
        // matching row's id wins, and no row or any exception gives 0.
        String selection = MediaStore.Audio.Media.DATA + "=?";
        String[] selectionArgs = {
                filePath
        };

        long audioId = 0;
        ContentResolver contentResolver = context.getContentResolver();
        try (Cursor cursor = contentResolver.query(uri,
                projection,
                selection,
                selectionArgs,
                null)) {
            if (cursor != null && cursor.moveToFirst()) {
                audioId = cursor.getLong(0);
            }
        } catch (Exception e) {
            iLog.e(TAG, "getAudioId" + e.toString());
        }

        return audioId;
    }

    /**
     * The total size in bytes of the given tracks, as the media database records it.
     */
    public static long getTotalSize(final Context context, final List<Long> audioIds) {
        long total = 0;
        // Sums the SIZE column in chunks of MAX_IDS_FOR_WHERE ids: 1500 ids give the sublists
        // [0,990) and [990,1500). Ids with no row add nothing, and an empty list skips the loop
        // and returns 0.
        for (int start = 0; start < audioIds.size(); start += MAX_IDS_FOR_WHERE) {
            List<Long> chunk = audioIds.subList(start, Math.min(audioIds.size(), start + MAX_IDS_FOR_WHERE));
            String[] args = new String[chunk.size()];
            for (int i = 0; i < args.length; i++) {
                args[i] = String.valueOf(chunk.get(i));
            }
            // nCopies builds one ? per id, so three ids give _id IN (?,?,?).
            try (Cursor cursor = context.getContentResolver().query(MediaContents.Tracks.CONTENT_URI,
                    new String[] {MediaStore.Audio.Media.SIZE}, "_id IN (" + String.join(",", java.util.Collections.nCopies(args.length, "?")) + ")", args, null)) {
                // A null cursor leaves this chunk's share at 0.
                while (cursor != null && cursor.moveToNext()) {
                    total += cursor.getLong(0);
                }
            }
        }
        return total;
    }
}
