/*
 * Drives automatic music transfer to the watch from messages that arrive through MessageManager. A
 * send request maps the requested file paths to audio ids and hands them to FileTransferManager.
 * This happens only when no transfer is running, auto transfer is enabled and the message allows
 * sending; in the other reachable cases it broadcasts a finished intent. Saving a playlist
 * selection and answering a start request both run on a worker handler bound to the service
 * thread. MSG_SAVE stores the chosen playlists in preferences and queues MSG_SEND, and MSG_SEND
 * reads those preferences back, queries their tracks and sends a StartMessage. Because one looper
 * runs both messages in order, MSG_SEND sees what MSG_SAVE wrote.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.device.DeviceManager;
import com.samsung.accessory.goproviders.samusictransfer.list.query.PlaylistTrackSupportFormatQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.service.message.SendRequestMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.StartMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Playlist;
import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Track;
import com.samsung.accessory.goproviders.samusictransfer.service.message.receiver.MessageReceiver;
import com.samsung.accessory.goproviders.samusictransfer.transfer.message.TransferConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.ContentResolverWrapper;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.MessageUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.FeatureLogger;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import com.samsung.accessory.goproviders.samusictransfer.basics.utils.MediaContents.Playlists.ListId;

class AutoTransferManager implements TransferService.Releasable {

    /**
     * Worker message codes: MSG_SAVE is 1 and MSG_SEND is 2.
     */
    private static final int MSG_SAVE = 1;
    private static final int MSG_SEND = MSG_SAVE + 1;

    /**
     * Bundle key that carries the playlist id array from save() to the MSG_SAVE handler.
     */
    private static final String KEY_PLAYLIST_IDS = "key_playlist_ids";

    private final static String TAG = "AutoTransferManager";

    private final Context mContext;
    private final FileTransferManager mFileTransferManager;
    private DeviceManager mDeviceManager;
    private final MessageManager mMessageManager;

    private final Handler mWorkerHandler;

    /**
     * Handles "musictransfer-send-req", the list of files the watch asks to receive.
     */
    private final MessageReceiver mSendRequestReceiver = new MessageReceiver() {

        @Override
        public String getMessageId() {
            return "musictransfer-send-req";
        }

        @Override
        public void onReceive(MessageManager caller, String message) {
            // Sending state, the auto setting and free space are read before the message is
            // parsed; free space is only logged.
            boolean isSending = mFileTransferManager.isSending();
            boolean isAutoEnabled = TransferPreferenceUtils.isAutoEnabled(mContext);

            long freeSpace = TransferPreferenceUtils.getFreeSpaceMb(mContext);

            SendRequestMessage msg = new SendRequestMessage();
            try {
                msg.fromJSON(message);
                // The send delay from the message is applied even when the request is later
                // ignored.
                mFileTransferManager.setSendingDelayMillis(msg.getSendDelayMillis());
                boolean isSendable = msg.isSendable();

                iLog.d(TAG, "SendRequestReceiver"
                        + " isSending: " + isSending
                        + ", isAutoEnabled: " + isAutoEnabled
                        + ", isSendable: " + isSendable
                        + ", freeSpace:" + freeSpace + "MB");

                // While a transfer is in progress the request is dropped, and the broadcast tells
                // listeners this round is finished.
                if (isSending) {
                    Intent gear = new Intent("samusictransfer_FINISHED");
                    BroadcastHelper.sendBroadcast(mContext, gear);
                    return;
                }

                if (isAutoEnabled && isSendable) {
                    List<MessageUtils.JSONTrack> tracks = msg.getList();

                    int tracksSize = tracks.size();
                    // An empty list ends handling with no broadcast and no send; the storage-limit
                    // flag is only logged.
                    if (tracksSize == 0) {
                        boolean exceedStorageLimit = msg.getExceedStorageLimit();
                        iLog.d(TAG, "SendRequestReceiver - exceedStorageLimit : " + exceedStorageLimit);
                        return;
                    } else {
                        String[] fileList = new String[tracksSize];
                        for (int i = 0; i < tracksSize; i++) {
                            MessageUtils.JSONTrack item = tracks.get(i);
                            fileList[i] = item.getFilePath();
                        }

                        // Clears the SendTracks table so the new batch does not mix with a
                        // previous one.
                        mContext.getContentResolver().delete(TransferConstants.SendTracks.CONTENT_URI, null, null);
                        long[] audioIds = MediaDbUtils.getAudioIds(mContext, fileList);
                        // A null id array means nothing is sent and no finished broadcast goes
                        // out.
                        if (audioIds != null) {
                            mFileTransferManager.sendFiles(audioIds);
                            TransferPreferenceUtils.setSendState(mContext, 2);

                            FeatureLogger.insertLog(mContext, "G046", String.valueOf(tracksSize), null);
                        } else {
                            iLog.e(TAG, "mSendRequestReceiver : audioIds is null. don't send auto");
                        }

                        return;
                    }
                }

                // Reached when auto transfer is disabled or the message marks the request as not
                // sendable.
                Intent gear = new Intent("samusictransfer_FINISHED");
                BroadcastHelper.sendBroadcast(mContext, gear);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Answers "musictransfer-start-req" by queuing MSG_SEND tagged "musictransfer-start-rsp";
     * dropping any pending MSG_SEND first collapses repeated requests into one reply.
     */
    private final MessageReceiver mStartRequestReceiver = new MessageReceiver() {
        @Override
        public String getMessageId() {
            return "musictransfer-start-req";
        }

        @Override
        public void onReceive(MessageManager caller, String message) {
            Message msg = mWorkerHandler.obtainMessage();
            msg.what = MSG_SEND;
            msg.obj = "musictransfer-start-rsp";
            mWorkerHandler.removeMessages(MSG_SEND);
            mWorkerHandler.sendMessage(msg);
        }
    };

    /**
     * Both receivers are registered here, so messages can arrive as soon as construction runs; the
     * worker handler uses the service thread's looper, not the caller's.
     */
    public AutoTransferManager(Context context, MessageManager messageManager, FileTransferManager fileTransferManager) {
        mContext = context;

        mMessageManager = messageManager;
        mMessageManager.registerMessageReceiver(mSendRequestReceiver);
        mMessageManager.registerMessageReceiver(mStartRequestReceiver);

        mFileTransferManager = fileTransferManager;
        mDeviceManager = DeviceManager.getInstance(context);

        mWorkerHandler = new WorkerHandler(TransferService.ServiceThread.getLooper());
    }

    /**
     * Queues the selection to be stored on the worker thread and returns at once; the toast
     * appears before the save has run.
     */
    public void save(final long[] playlistIds) {
        String gearName = UiUtils.getGearName(mContext);
        iLog.d(TAG, "save - playlistIds:" + (playlistIds != null ? playlistIds.length : 0)
                + ", gearName: " + gearName);
        long[] tempPlaylistIds = playlistIds;
        // Without Samsung Music the caller's selection is replaced by the single recently-added
        // list id.
        if (!mDeviceManager.hasSamsungMusic()) {
            // for recently added
            tempPlaylistIds = new long[1];
            tempPlaylistIds[0] = ListId.RECENTLY_ADDED;
        }

        Message msg = mWorkerHandler.obtainMessage();
        msg.what = MSG_SAVE;

        Bundle data = new Bundle();
        data.putLongArray(KEY_PLAYLIST_IDS, tempPlaylistIds);
        msg.setData(data);

        mWorkerHandler.removeMessages(0);
        mWorkerHandler.sendMessage(msg);

        Toast.makeText(mContext, mContext.getString(R.string.auto_save_explanation), Toast.LENGTH_LONG).show();
    }

    @Override
    public void release() {
        // no-op
    }

    /**
     * Processes MSG_SAVE and MSG_SEND in arrival order on the service thread, so preference writes
     * and the reads that follow them do not interleave.
     */
    private final class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            iLog.d(TAG, "handleMessage case: " + msg.what);

            List<Playlist> playlists;
            List<Track> tracks;

            switch (msg.what) {
                // Resolves names for the ids, stores ids and names together, and only starts an
                // automatic send when at least one name came back.
                case MSG_SAVE:
                    // when selected recently added list, Music app is not installed.
                    Bundle data = msg.getData();
                    long[] playlistIds = data.getLongArray(KEY_PLAYLIST_IDS);

                    String[] playlistNames = UiUtils.getPlaylistNames(mContext, playlistIds);
                    TransferPreferenceUtils.setAutoTransferPlaylistInfo(mContext, playlistIds, playlistNames);

                    if (playlistNames.length != 0) {
                        Message msgAutoTransfer = mWorkerHandler.obtainMessage();
                        msgAutoTransfer.what = MSG_SEND;
                        msgAutoTransfer.obj = "musictransfer-start-ind";
                        mWorkerHandler.removeMessages(MSG_SEND);
                        mWorkerHandler.sendMessage(msgAutoTransfer);
                    }
                    break;

                case MSG_SEND:
                    // Without Samsung Music, getRecentlyAddedPlaylists rewrites the stored
                    // selection to recently added only, and no playlist structure is sent.
                    Boolean hasSamsungMusic = mDeviceManager.hasSamsungMusic(true);
                    tracks = hasSamsungMusic ? getTracks() : getRecentlyAddedPlaylists();
                    playlists = hasSamsungMusic ? getPlaylists() : null;

                    String requestId = (String) msg.obj;
                    String result = "success";
                    // The watch is told "disable" when no tracks were found, for example an empty
                    // selection or empty playlists.
                    String isAutoEnabled = tracks == null || tracks.size() == 0 ? "disable" : "enable";

                    StartMessage startMsg = new StartMessage(requestId, result, isAutoEnabled, tracks, playlists);
                    mMessageManager.send(startMsg);
                    iLog.w(TAG, "handleMessage hasSamsungMusic=" + hasSamsungMusic);

                    break;
                default:
                    iLog.w(TAG, "invalid what:" + msg.what);
                    break;
            }
        }

        /**
         * Concatenates the tracks of every stored playlist in stored order and keeps duplicates
         * across playlists. A missing size key reads as -1, so the loop never runs and an empty
         * list is returned.
         */
        private List<Track> getTracks() {
            SharedPreferences mPref;
            mPref = mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", 0);
            int count = mPref.getInt("music_auto_transfer_playlists_size", -1);

            List<Track> tracks = new ArrayList<Track>();
            for (int i = 0; i < count; i++) {
                int id = -1;
                try {
                    // Ids may have been stored as int or long; a long entry throws
                    // ClassCastException here and is read again as a long and cast to int.
                    id = mPref.getInt("music_auto_transfer_playlists_ids_" + i, -1);
                } catch (ClassCastException e) {
                    id = (int) mPref.getLong("music_auto_transfer_playlists_ids_" + i, -1);
                }
                if (id != -1) {
                    List<Track> myTracks = getPlaylistTracks(id);
                    if (myTracks != null) {
                        tracks.addAll(myTracks);
                    }
                } else {
                    iLog.e(TAG, "getTracks invalid checked playlist");
                }
            }

            iLog.d(TAG, "getTrack track size: " + tracks.size());
            return tracks;
        }

        /**
         * Overwrites the stored selection with the recently-added list and its localized name,
         * then reuses getTracks on that single entry.
         */
        private List<Track> getRecentlyAddedPlaylists() {
            Resources res = mContext.getResources();

            long[] playlistIds = new long[1];
            playlistIds[0] = ListId.RECENTLY_ADDED;
            String[] playlistNames = new String[1];
            playlistNames[0] = res.getString(R.string.recently_added);
            TransferPreferenceUtils.setAutoTransferPlaylistInfo(mContext, playlistIds, playlistNames);

            return getTracks();
        }

        /**
         * Reads the same stored ids as getTracks, plus each name, and builds one Playlist per
         * valid id.
         */
        private List<Playlist> getPlaylists() {
            SharedPreferences mPref;
            mPref = mContext.getSharedPreferences("com.samsung.accessory.goproviders_music_preferences", 0);
            int count = mPref.getInt("music_auto_transfer_playlists_size", -1);

            List<Playlist> playlists = new ArrayList<Playlist>();
            for (int i = 0; i < count; i++) {
                long id = -1;
                try {
                    id = mPref.getInt("music_auto_transfer_playlists_ids_" + i, -1);
                } catch (ClassCastException e) {
                    id = (int) mPref.getLong("music_auto_transfer_playlists_ids_" + i, -1);
                }
                if (id != -1) {
                    String name = mPref.getString("music_auto_transfer_playlists_name_" + i, null);
                    // The track list may be null when the playlist query finds no rows; the
                    // Playlist is still added.
                    List<Track> tracks = getPlaylistTracks(id);
                    playlists.add(new Playlist(id, name, tracks));
                } else {
                    iLog.w(TAG, "getPlaylists invalid checked playlist");
                }
            }

            iLog.d(TAG, "getPlaylists playlists size: " + playlists.size());
            return playlists;
        }

        /**
         * Returns null for id -1, a null cursor or an empty result; otherwise it returns one Track
         * per row, in the query's order.
         */
        public List<Track> getPlaylistTracks(long playlistId) {
            iLog.d(TAG, "getPlaylistTracks - playlistId : " + playlistId);
            if (playlistId == -1) {
                return null;
            }

            // Uses the support-format query args, so the columns read below come from that query's
            // projection.
            PlaylistTrackSupportFormatQueryArgs args = new PlaylistTrackSupportFormatQueryArgs(mContext, playlistId);

            List<Track> list = new ArrayList<Track>();
            try (Cursor cursor = ContentResolverWrapper.query(mContext, args);) {
                if (cursor == null) {
                    iLog.d(TAG, "cursor is null");
                    return null;
                } else if (cursor.getCount() == 0) {
                    iLog.d(TAG, "count is 0");
                    cursor.close();
                    return null;
                }
                int dataCol = cursor.getColumnIndex("_data");
                int sizeCol = cursor.getColumnIndex("_size");
                int titleCol = cursor.getColumnIndex("title");
                int albumIdCol = cursor.getColumnIndex("album_id");
                // The row count is known to be above zero here, so moveToFirst lands on a row and
                // the do-while reads at least one.
                cursor.moveToFirst();
                do {
                    String data = cursor.getString(dataCol);
                    long size = cursor.getLong(sizeCol);
                    String title = cursor.getString(titleCol);
                    long albumId = cursor.getLong(albumIdCol);
                    // Constructor order is title, path, album id, size, unlike the column lookups
                    // above.
                    Track track = new Track(title, data, albumId, size);
                    list.add(track);
                } while (cursor.moveToNext());
            }

            iLog.d(TAG, "getPlaylistTracks - trackList size: " + list.size());
            return list;
        }

    };
}
