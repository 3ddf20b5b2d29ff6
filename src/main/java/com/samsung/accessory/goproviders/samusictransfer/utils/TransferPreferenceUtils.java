/*
 * Stores the music-transfer settings in one private SharedPreferences file: free space, send
 * state, the auto-transfer switch and playlists, a dialog flag and capability versions. Every
 * accessor goes through getPreferences, which caches the SharedPreferences object in a static
 * field on first use, and every setter writes through an editor with apply(). The auto-transfer
 * playlists are kept as a COUNT entry plus one IDS and one NAMES entry per index, written by
 * setAutoTransferPlaylistInfo and read back by getAutoTrasnferPlaylist.
 */
package com.samsung.accessory.goproviders.samusictransfer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.samsung.accessory.goproviders.samusictransfer.service.ServiceCommand;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents.Playlists.ListId;

public final class TransferPreferenceUtils {

    private static final String TAG = TransferPreferenceUtils.class.getSimpleName();

    /**
     * Shared by all methods; filled from whichever context first calls getPreferences and reused
     * afterwards.
     */
    private static SharedPreferences sSharedPreferences = null;

    /**
     * Key of shared preference
     */
    public interface Key {
        String PREFERENCES = "com.samsung.accessory.goproviders_music_preferences";

        // for storage usage
        String FREE_SPACE = "free_space";

        // for state of sending
        String SEND_STATE = "send_state";

        interface TipsCard {
            String MUSIC_CHANGED = " music_transfer_changed";
            String AUTO_SYNC_CHECKED = "music_transfer_auto_sync";
        }

        // for music auto transfer
        interface AutoTransfer {
            String ENABLED = "music_auto_transfer_enabled";
            /**
             * NAMES and IDS are prefixes: index 0 is stored under the prefix followed by 0, and so
             * on up to COUNT - 1.
             */
            String NAMES = "music_auto_transfer_playlists_name_";
            String IDS = "music_auto_transfer_playlists_ids_";
            String COUNT = "music_auto_transfer_playlists_size";
        }
        // for dialog info
        interface DialogInfo {
            String CHECKED = "music_transfer_dialog_checked";
        }

        interface Version {
            String SEND_PLAYLIST = "music_send_playlist_version";
            String AUTO_TRANSFER = "music_auto_transfer_version";
            String STORAGE_LIMIT = "music_auto_transfer_storage_limit";
            String MANUAL_DUPLICATE_CHECK = "music_manual_duplicate_check_version";

        }
    }

    /**
     * Default value of shared preference for table item of capability
     */
    public interface CapabilityFeature {
        int PLAYLIST_SEND_VERSION         = 1;
        int AUTO_TRANSFER_VERSION         = 2;
        /**
         * Stored as 1024 and divided by 1024 when read, so the default limit reads back as 1.
         */
        int AUTO_SEND_STORAGE_LIMIT       = 1 * 1024;
        int MANUAL_DUPLICATE_CHECK_VERSION = 1;
    }

    private static SharedPreferences getPreferences(final Context context) {
        if (sSharedPreferences == null) {
            sSharedPreferences = context.getSharedPreferences(Key.PREFERENCES, Context.MODE_PRIVATE);
        }
        return sSharedPreferences;
    }

    public static void setFreeSpace(final Context context, final int freeSpace) {
        iLog.d(TAG, "setFreeSpace - freeSpace:" + freeSpace);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        // Stored as an int; getFreeSpaceMb reads it back and getFreeSpaceByte scales it.
        editor.putInt(Key.FREE_SPACE, freeSpace);
        editor.apply();
    }

    public static long getFreeSpaceByte(final Context context) {
        long freeSpaceMb = getFreeSpaceMb(context);
        // freeSpaceMb is a long, so the product is computed in long: a stored 2048 gives
        // 2,147,483,648, which would overflow an int.
        long freeSpaceByte = freeSpaceMb * 1024 * 1024;
        return freeSpaceByte;
    }

    public static long getFreeSpaceMb(final Context context) {
        // checkFreeSpace is called on the ServiceCommand instance before the stored value is read;
        // the read returns whatever value the preferences hold at that moment.
        ServiceCommand.getInstance(context).checkFreeSpace();
        // Default when nothing was stored is 64 * 1024 * 1024 = 67,108,864.
        int freeSpace = getPreferences(context).getInt(Key.FREE_SPACE, 64 * 1024 * 1024);
        iLog.d(TAG, "getFreeSpace - freeSpace:" + freeSpace);
        return freeSpace;
    }

    public static void setSendState(final Context context, final int state) {
        iLog.d(TAG, "setSendState - state:" + state);
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(Key.SEND_STATE, state);
        editor.apply();
    }

    public static int getSendState(final Context context) {
        // 0 when no state was ever stored.
        int state = getPreferences(context).getInt(Key.SEND_STATE, 0);
        iLog.d(TAG, "getSendState - state:" + state);
        return state;
    }

    public static void setAutoSendStorageLimit(final Context context, final int value) {
        iLog.d(TAG, "setAutoSendStorageLimit autoSendStorageLimit " + value);

        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(Key.Version.STORAGE_LIMIT, value);
        editor.apply();
    }

    public static int getAutoSendStorageLimit(final Context context) {
        // Integer division: a stored 3072 reads as 3, 1500 as 1 and 1023 as 0.
        return getPreferences(context).getInt(Key.Version.STORAGE_LIMIT, CapabilityFeature.AUTO_SEND_STORAGE_LIMIT) / 1024;
    }

    /**
     * Sets the version info, which store in the shared preference.
     */
    public static void setCapabilityFeatureDefaultValue(final Context context) {
        // Overwrites all four capability entries with the CapabilityFeature defaults, including
        // any storage limit set earlier.
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(Key.Version.SEND_PLAYLIST, CapabilityFeature.PLAYLIST_SEND_VERSION);
        editor.putInt(Key.Version.AUTO_TRANSFER, CapabilityFeature.AUTO_TRANSFER_VERSION);
        editor.putInt(Key.Version.STORAGE_LIMIT, CapabilityFeature.AUTO_SEND_STORAGE_LIMIT);
        editor.putInt(Key.Version.MANUAL_DUPLICATE_CHECK, CapabilityFeature.MANUAL_DUPLICATE_CHECK_VERSION);
        editor.apply();
    }

    public static int getAutoSendVersion(final Context context) {
        // Falls back to AUTO_TRANSFER_VERSION (2) when unset.
        return getPreferences(context).getInt(Key.Version.AUTO_TRANSFER, CapabilityFeature.AUTO_TRANSFER_VERSION);
    }

    public static void setAutoSendVersion(final Context context, final int version) {
        iLog.d(TAG, "setAutoSendVersion autoSendVersion " + version);

        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putInt(Key.Version.AUTO_TRANSFER, version);
        editor.apply();
    }

    public static boolean isAutoEnabled(final Context context) {

        boolean isAutoEnabled = getPreferences(context).getBoolean(Key.AutoTransfer.ENABLED, false);
        return isAutoEnabled;
    }

    public static void setAutoEnabled(final Context context, final boolean enabled) {
        iLog.d(TAG, "setAutoEnabled isAutoEnabled " + enabled);

        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(Key.AutoTransfer.ENABLED, enabled);
        editor.apply();
    }

    public static boolean isDialogInfoChecked(final Context context) {
        boolean isDialogInfoChecked = getPreferences(context).getBoolean(Key.DialogInfo.CHECKED, false);
        return isDialogInfoChecked;
    }

    public static void setDialogInfoChecked(final Context context, final boolean checked) {
        iLog.d(TAG, "setDialogInfoChecked checked " + checked);

        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putBoolean(Key.DialogInfo.CHECKED, checked);
        editor.apply();
    }

    public static long[] getAutoTrasnferPlaylist(final Context context) {
        long[] autoTransferPlaylistIds;
        SharedPreferences sharedPreference = getPreferences(context);

        // -1 means no list was ever saved, which yields the one-element default; a saved count of
        // 0 yields an empty array.
        int count  = sharedPreference.getInt(Key.AutoTransfer.COUNT, -1);

        if (count == -1) {
            autoTransferPlaylistIds = new long[1];
        } else {
            autoTransferPlaylistIds = new long[count];
        }

        if (count != -1) {
            for (int i = 0; i < autoTransferPlaylistIds.length; ++i) {
                //first save as int , but it should not exceed MAX int
                try {
                    // Ids are written with putInt, so getInt normally succeeds; an index never
                    // written reads as -1.
                    autoTransferPlaylistIds[i] = (sharedPreference.getInt(Key.AutoTransfer.IDS + i, -1));
                } catch (ClassCastException e) {
                    //in case that error of long cast to int
                    long value = sharedPreference.getLong(Key.AutoTransfer.IDS + i, -1);
                    // Reached when the entry was stored as a long, which makes getInt throw
                    // ClassCastException; the cast keeps only the low 32 bits, sign-extended back
                    // to long.
                    autoTransferPlaylistIds[i] = (int) value;
                }
            }
        } else {
            // recently added list by default
            autoTransferPlaylistIds[0] = ListId.RECENTLY_ADDED;
        }
        iLog.d(TAG, "getAutoTrasnferPlaylist size: " + autoTransferPlaylistIds.length + ", count: " + count);
        return autoTransferPlaylistIds;
    }

    public static void setAutoTransferPlaylistInfo(final Context context,
                                                   final long[] playlistIds, final String[] playlistNames) {

        SharedPreferences sharedPreference = getPreferences(context);

        SharedPreferences.Editor sharedPreferenceEditor = sharedPreference.edit();
        // Old entries are removed up to the stored count and applied before the new ones are
        // written; with no stored count (-1) the loop removes nothing.
        int size = sharedPreference.getInt(Key.AutoTransfer.COUNT, -1);
        for (int i = 0; i < size; i++) {
            sharedPreferenceEditor.remove(Key.AutoTransfer.IDS + i);
            sharedPreferenceEditor.remove(Key.AutoTransfer.NAMES + i);
        }
        sharedPreferenceEditor.remove(Key.AutoTransfer.COUNT);
        sharedPreferenceEditor.apply();

        int newIndex = 0;
        // playlistNames must have at least as many entries as playlistIds, else
        // ArrayIndexOutOfBoundsException is thrown; extra names are ignored.
        for (int i = 0; i < playlistIds.length; i++) {
            // Narrowed to int to match the getInt read in getAutoTrasnferPlaylist; ids beyond int
            // range lose their upper bits.
            int playlistId = (int) playlistIds[i];
            String playlistName = playlistNames[i];

            sharedPreferenceEditor.putInt(Key.AutoTransfer.IDS + newIndex, playlistId);
            sharedPreferenceEditor.putString(Key.AutoTransfer.NAMES + newIndex, playlistName);
            iLog.d(TAG, "setAutoTransferPlaylistInfo index: " + i + ", playlistId: " + playlistId + ", playlistName: " + playlistName);
            newIndex++;
        }

        // COUNT is written last through the same editor and equals playlistIds.length.
        sharedPreferenceEditor.putInt(Key.AutoTransfer.COUNT, newIndex);
        sharedPreferenceEditor.apply();
    }
}
