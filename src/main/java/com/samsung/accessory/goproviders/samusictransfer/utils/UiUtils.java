package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.provider.Settings;

import java.util.Arrays;
import java.util.Formatter;
import java.util.HashSet;
import java.util.List;

/**
 * Static helpers. The gear name and the extension set are cached in static fields on first use and
 * kept for the life of the process.
 */
public class UiUtils {
    private static final String FREE_SPACE_VALUE = "free_space_value";
    private static final StringBuilder sFormatBuilder = new StringBuilder();
    private static final Formatter sFormatter = new Formatter(sFormatBuilder);
    private static final Object[] sTimeArgs = new Object[5];
    private static final String SUPPORT_FREE_SPACE = "support_free_space";
    private static final String TAG = "UiUtils";
    private static String mGearName = null;
    private static boolean mIsLoadGearName = false;
    private static HashSet<String> supportedExtensionSet = null;

    public interface GearName {
        public static final String GEARS2 = "Gear S2";
        public static final String GEARS3 = "Gear S3";
        public static final String GEARS4 = "Gear S4";
        public static final String GEARSPORT = "Gear Sport";
    }

    /**
     * A null title or the literal "<unknown>" becomes the localized unknown text in angle
     * brackets. Any other title is returned unchanged.
     */
    public static String transUnknownString(Context context, String title) {
        if (title == null || "<unknown>".equals(title)) {
            return "<" + context.getResources().getString(R.string.unknown) + ">";
        }
        return title;
    }

    /**
     * Opens the audio row with this id on the external volume in any viewer that handles the MIME
     * type.
     */
    public static void playSoundPlayer(Context mContext, long id, String MIME_type) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
        iLog.d(TAG, "openFiles - URI:" + uri + ", id:" + id);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(uri, MIME_type);
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer read the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }

    /**
     * Integer division truncates. For example, 1572864 bytes gives 1, and anything under 1048576
     * gives 0.
     */
    public static long convertToMB(long Byteunit) {
        return (Byteunit / 1024) / 1024;
    }

    /**
     * A null element throws on unboxing. An empty list gives an empty array.
     */
    public static long[] convertListToArray(List<Long> itemIdsList) {
        int size = itemIdsList.size();
        long[] res = new long[size];
        for (int i = 0; i < size; i++) {
            res[i] = itemIdsList.get(i).longValue();
        }
        return res;
    }

    /**
     * Same result as convertListToArray, but iterates instead of indexing.
     */
    public static long[] toArray(List<Long> list) {
        long[] retvals = new long[list.size()];
        int i = 0;
        for (Long l : list) {
            int next = i + 1;
            retvals[i] = l.longValue();
            i = next;
        }
        return retvals;
    }

    /**
     * The result is cached after the first call, including a null when no type matched. A later
     * change of the connected device type is not seen while the process lives.
     */
    public static String getGearName(Context context) {
        if (mIsLoadGearName) {
            return mGearName;
        }
        String device_type = Settings.System.getString(context, "last_connnected_device_type", "");
        iLog.d(TAG, "getGearName isLoadGearName: " + mIsLoadGearName + ", GearName: " + mGearName + ", device_type: " + device_type);
        // Several device type strings collapse onto one name.
        if ("Galileo".equals(device_type) || "Gear S4".equals(device_type) || "Galaxy Watch".equals(device_type)) {
            mGearName = GearName.GEARS4;
        } else if ("Gear POP".equals(device_type) || "Gear Sport".equals(device_type) || "Galaxy Watch Active".equals(device_type) || "Galaxy Watch Active2".equals(device_type) || "Galaxy Pulse".equals(device_type)) {
            mGearName = GearName.GEARSPORT;
        } else if ("Gear C".equals(device_type) || "Gear S3".equals(device_type)) {
            mGearName = GearName.GEARS3;
        } else if ("Gear S2".equals(device_type)) {
            mGearName = GearName.GEARS2;
        }
        mIsLoadGearName = true;
        return mGearName;
    }

    /**
     * The result has one entry per id, in the same order. An entry is null when no playlist row
     * matched that id.
     */
    public static String[] getPlaylistNames(Context context, long[] playlistIds) {
        iLog.d(TAG, "getPlaylistNames -  playlistIds size:" + playlistIds.length);
        int i = 0;
        int count = 0;
        String[] playlistNames = new String[playlistIds.length];
        long[] ids = playlistIds;
        int length = ids.length;
        while (i < length) {
            long playlistId = ids[i];
            // Ids below -10 are built-in lists named by a string resource
            if (playlistId < -10) {
                int nextCount = count + 1;
                playlistNames[count] = context.getResources().getString(ListUtils.getListItemTextResId(playlistId));
                count = nextCount;
            } else {
                int nextCount = count + 1;
                playlistNames[count] = getPlaylistName(context, playlistId);
                count = nextCount;
            }
            i++;
        }
        iLog.d(TAG, "getPlaylistNames playlistNames size: " + playlistNames.length);
        return playlistNames;
    }

    /**
     * Returns null when the query gives no cursor or no rows. Only the first row's name is used.
     */
    private static String getPlaylistName(Context context, long playlistId) {
        String playlistName = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaContents.Playlists.getContentUri(context), new String[]{"name"}, "_id=?", new String[]{String.valueOf(playlistId)}, null);
            if (!(cursor == null || cursor.getCount() == 0)) {
                cursor.moveToFirst();
                playlistName = cursor.getString(0);
            }
        } finally {
            // The cursor is closed even if reading it throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        iLog.d(TAG, "getPlaylistName playlistName: " + playlistName);
        return playlistName;
    }

    public static boolean isSupportType(String path) {
        // Built once from SUPPORT_SELECTION_ARGS. Lookups use the lowercased extension, so only
        // lowercase entries can match.
        if (supportedExtensionSet == null) {
            supportedExtensionSet = new HashSet<>(Arrays.asList(MediaContents.FileFormat.SUPPORT_SELECTION_ARGS));
        }
        return supportedExtensionSet.contains(getExtension(path));
    }

    /**
     * Examples: "a/song.MP3" gives "mp3", ".hidden" gives "" because the dot is at index 0, and
     * "noext" gives "". The last dot anywhere in the path counts, so "dir.v2/file" gives
     * "v2/file".
     */
    public static String getExtension(String path) {
        String extension = "";
        if (path == null || path.isEmpty()) {
            return extension;
        }
        int idx = path.lastIndexOf(".");
        if (idx < 1) {
            return extension;
        }
        return path.substring(idx + 1).toLowerCase();
    }
}
