/*
 * Runs a manual send of chosen audio tracks to the connected device. sendFiles looks the given
 * media ids up in the MediaStore and keeps the results in mSendItemInfoList. It then writes one
 * row per track to the send-tracks provider with status 1 and sends a start indication listing the
 * tracks through MessageManager. The peer's reply reaches mStartResponseReceiver, which the
 * constructor registers. If the reply names no duplicated tracks, the stored ids go to
 * FileTransferManager.sendFiles; otherwise the duplicates are taken out of the list and both lists
 * are broadcast locally for a duplicate-track dialog. The list is shared between sendFiles and the
 * reply handler, so a reply always acts on whatever sendFiles stored last.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.basics.debug.LogDumpUtil;
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.query.AllTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.service.message.ManualStartMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.data.Track;
import com.samsung.accessory.goproviders.samusictransfer.service.message.receiver.MessageReceiver;
import com.samsung.accessory.goproviders.samusictransfer.transfer.message.TransferConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.ContentResolverWrapper;
import com.samsung.accessory.goproviders.samusictransfer.utils.MediaDbUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class ManualTransferManager {
    private static final String TAG = ManualTransferManager.class.getSimpleName();
    /**
     * Tracks of the current manual send, in query-result order chunk by chunk. sendFiles clears
     * and refills it, and the start reply handler prunes duplicates from it.
     */
    private final List<SendItemInfo> mSendItemInfoList = new ArrayList<>();

    private final Context mContext;
    private final MessageManager mMessageManager;
    private final FileTransferManager mFileTransferManager;

    /**
     * Bundle key for the tracks the peer reported as duplicates; SEND_INFO holds the tracks still
     * left to send after they were removed.
     */
    public static final String DUPLICATE_INFO = "duplicate_info";
    public static final String SEND_INFO = "send_info";

    /**
     * Handles "musictransfer-manual-start-rsp". MessageManager finds this receiver by the id
     * returned from getMessageId.
     */
    private final MessageReceiver mStartResponseReceiver = new MessageReceiver() {
        @Override
        public String getMessageId() {
            return "musictransfer-manual-start-rsp";
        }

        @Override
        public void onReceive(MessageManager manager, String message) {
            // A reply that arrives while a transfer is running is logged and dropped, so the
            // running send and its list are left untouched.
            if (mFileTransferManager.isSending()) {
                iLog.d(TAG, "mStartResponseReceiver: onReceive. but isSending() is true");
                LogDumpUtil.errorLog(mContext,"mStartResponseReceiver: onReceive. but isSending() is true");
                return;
            }

            // A parse failure is printed and swallowed, and then nothing is sent and no dialog is
            // shown.
            try {
                handleManualTransfer(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void handleManualTransfer(String message) throws JSONException {
            ManualStartMessage manualMessage = new ManualStartMessage();
            manualMessage.fromJSON(message);

            // The peer's delay is applied before any file is queued, on both the direct-send and
            // the dialog path.
            mFileTransferManager.setSendingDelayMillis(manualMessage.getSendDelayMillis());

            List<Track> duplicateList = manualMessage.getDuplicatedTrackList();
            final int duplicateSize = duplicateList.size();
            iLog.d(TAG, "onReceive size: " + duplicateSize);
            // No duplicates: every stored id is sent at once, in list order.
            if (duplicateSize == 0) {
                mFileTransferManager.sendFiles(getAudioIds(mSendItemInfoList));
            } else {
                List<SendItemInfo> duplicateInfo = new ArrayList<>();
                ArrayList<SendItemInfo> removeInfoList = new ArrayList<>();
                // Duplicates are collected first and removed afterwards with removeAll, because
                // the collecting loop indexes into mSendItemInfoList.
                fillDuplicateAndRemoveInfoList(duplicateList, duplicateInfo, removeInfoList);
                mSendItemInfoList.removeAll(removeInfoList);
                iLog.d(TAG, "onReceive duplicateInfo size : " + duplicateInfo.size() + ", sendInfo size: " + mSendItemInfoList.size());

                // Sent only through LocalBroadcastManager, so only receivers inside this app get
                // it. The casts below hold because both lists are ArrayList instances. If no
                // reported path matched a local id, the duplicate list is empty but the broadcast
                // still goes out.
                Intent intent = new Intent("com.samsung.android.companionapps.musictransfer.action.duplicate_track_dialog");
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(DUPLICATE_INFO, (ArrayList<SendItemInfo>) duplicateInfo);
                bundle.putParcelableArrayList(SEND_INFO, (ArrayList<SendItemInfo>) mSendItemInfoList);
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
        }

        // Maps each reported duplicate path to a local audio id through MediaDbUtils and skips
        // paths with no id. Each matched track adds one entry to duplicateInfoList and queues the
        // first send entry with the same id for removal. If the map is null, both lists stay
        // empty. Example: the peer reports paths A and B and only A maps to id 42; A is added with
        // id "42", and the send entry whose source id is "42" is queued for removal.
        private void fillDuplicateAndRemoveInfoList(List<Track> duplicateList, List<SendItemInfo> duplicateInfoList, List<SendItemInfo> removeInfoList) {
            // get duplicated AudioIds
            HashMap<String, Long> duplicateHashMap = MediaDbUtils.getAudioPathToIdMap(mContext, getFilePaths(duplicateList));
            if (duplicateHashMap != null) {
                int AudioIdSize = duplicateList.size();
                // fill duplicate info to use MessageBox
                for (int index = 0; index < AudioIdSize; index++) {
                    Track item = duplicateList.get(index);
                    // The lookup key is mFilename, the same field that getFilePaths passes to the
                    // map query.
                    Long audioId = duplicateHashMap.get(item.mFilename);
                    if (audioId == null) {
                        continue;
                    }
                    duplicateInfoList.add(new SendItemInfo(String.valueOf(audioId), item.mTitle, item.mFilename, item.mAlbumId, item.mSize));
                    // remove duplicate track to set
                    int sendSize = mSendItemInfoList.size();
                    for (int index_send = 0; index_send < sendSize; index_send++) {
                        SendItemInfo sendSendItemInfo = mSendItemInfoList.get(index_send);
                        // The string id is parsed so it can be compared with the Long from the
                        // map; Long.equals compares values, not references.
                        if (Long.valueOf(sendSendItemInfo.mSourceId).equals(audioId)) {
                            removeInfoList.add(sendSendItemInfo);
                            break;
                        }
                    }
                }
            }
        }

        // Turns each source id string back into a long, keeping list order.
        private long[] getAudioIds(List<SendItemInfo> sendInfoList) {
            long[] sendAudioIds = new long[sendInfoList.size()];
            int index = 0;
            for (SendItemInfo item : sendInfoList) {
                sendAudioIds[index] = Long.valueOf(item.mSourceId);
                index++;
            }
            return sendAudioIds;
        }

        private String[] getFilePaths(List<Track> tracks) {
            String[] filePaths = new String[tracks.size()];
            int index = 0;
            for (Track item : tracks) {
                filePaths[index] = item.mFilename;
                index++;
            }
            return filePaths;
        }
    };

    /**
     * Registering here replaces any receiver already held for the same message id, because
     * MessageManager keeps one receiver per id.
     */
    public ManualTransferManager(Context context, MessageManager messageManager, FileTransferManager fileTransferManager) {
        mContext = context;
        mMessageManager = messageManager;
        messageManager.registerMessageReceiver(mStartResponseReceiver);
        mFileTransferManager = fileTransferManager;
    }

    /**
     * Sets send state 1 and drops the previous list before the lookup. If the ids are empty or no
     * rows are found, it shows a toast, broadcasts "samusictransfer_FINISHED" and returns without
     * sending a message.
     */
    public void sendFiles(final long[] allIds) {
        iLog.d(TAG, "sendFiles size " + allIds.length);

        TransferPreferenceUtils.setSendState(mContext, 1);
        mSendItemInfoList.clear();
        List<SendItemInfo> sendItemInfos = getSendItemInfosInArray(allIds);
        // Null here covers null or empty ids, a null cursor, and any chunk that found no rows.
        if (sendItemInfos == null) {
            iLog.e(TAG, "sendFiles - sendItemInfos is null, error toast");
            LogDumpUtil.errorLog(mContext,"sendFiles - sendItemInfos is null, error toast");
            Toast.makeText(mContext, R.string.couldnt_add_tracks_to_watch, Toast.LENGTH_SHORT).show();

            Intent intent = new Intent("samusictransfer_FINISHED");
            BroadcastHelper.sendBroadcast(mContext, intent);
            return;
        }
        List<Track> tracks = new ArrayList<>();
        mSendItemInfoList.addAll(sendItemInfos);

        ContentResolver contentResolver = mContext.getContentResolver();

        iLog.d(TAG, "sendFiles : size: " + sendItemInfos.size());
        List<ContentValues> listValues = new ArrayList<>();
        // Each track yields a Track for the peer message and a provider row holding id, title,
        // album id and status 1.
        for (SendItemInfo sendItemInfo : sendItemInfos) {
            tracks.add(new Track(sendItemInfo.mTitle, sendItemInfo.mFileName, sendItemInfo.mAlbumId, sendItemInfo.mSize));
            ContentValues contentValues = new ContentValues();
            contentValues.put("audio_id", sendItemInfo.mSourceId);
            contentValues.put("title", sendItemInfo.mTitle);
            contentValues.put("album_id", sendItemInfo.mAlbumId);
            contentValues.put("status", 1);
            listValues.add(contentValues);
        }
        // All rows are inserted in one call; the returned count is only logged.
        int bulkInsertCount = contentResolver.bulkInsert(TransferConstants.SendTracks.CONTENT_URI, (ContentValues[]) listValues.toArray(new ContentValues[0]));
        iLog.d(TAG, "sendFiles : bulkInsert " + bulkInsertCount);

        // The start indication goes last, after the list and the provider rows are in place, so
        // the reply handler finds them. send only queues the message, and the write happens later
        // on the service thread.
        mMessageManager.send(new ManualStartMessage("musictransfer-manual-start-ind", tracks));
    }

    /**
     * Queries the MediaStore for music with non-empty titles whose _ID is in allIds, building one
     * IN (?,?,...) query per chunk. Ids with no matching row are simply absent from the result. If
     * any chunk returns no rows, the method returns null and the rows already collected from
     * earlier chunks are dropped.
     */
    private List<SendItemInfo> getSendItemInfosInArray(long[] allIds) {
        if (allIds == null || allIds.length == 0) {
            iLog.d(TAG, "getSendItemInfosInArray audioIds is null or length is 0");
            return null;
        }
        String SRC_IDS_UNION = "title != '' AND is_music=1";
        ContentResolver resolver = mContext.getContentResolver();
        int trackIdsLength = allIds.length;
        iLog.d(TAG, "getSendItemInfosInArray audioIdsLength: " + trackIdsLength);

        List<SendItemInfo> sendItemInfos = new ArrayList<>(trackIdsLength);
        int offset = 0;

        // Query the ids in chunks of at most 990
        while (offset < trackIdsLength) {
            int start = offset;
            int len = 990;
            offset += len;
            if (offset > trackIdsLength) {
                len = trackIdsLength - start;
            }

            if (len <= 0) {
                iLog.d(TAG, "getSendItemInfosInArray len: " + len);
                return null;
            }

            StringBuilder builder = new StringBuilder();
            builder.append(SRC_IDS_UNION);
            builder.append(" AND ");
            builder.append(MediaStore.Audio.Media._ID);
            builder.append(" IN (");
            String[] subIds = new String[len];

            for (int i = 0; i < len; i++) {
                builder.append("?,");
                subIds[i] = String.valueOf(allIds[start + i]);
            }
            // Removes the comma after the last "?"; the loop ran at least once, so that comma
            // exists.
            builder.deleteCharAt(builder.lastIndexOf(","));
            builder.append(')');

            QueryArgs queryArgs = new AllTrackQueryArgs();
            queryArgs.projection = new String[]{
                    MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.TITLE,
                    MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.SIZE
            };
            queryArgs.selection = builder.toString();
            queryArgs.selectionArgs = subIds;
            queryArgs.updateBundle();

            try (Cursor cursor = ContentResolverWrapper.query(mContext, queryArgs)) {
                if (cursor == null || cursor.getCount() == 0) {
                    iLog.d(TAG, "getSendItemInfosInArray cursor: " + cursor);
                    return null;
                }
                // Columns are read by position in projection order: 0 id, 1 title, 2 data path, 3
                // album id, 4 size. Changing the projection means changing these indices too.
                cursor.moveToFirst();
                do {
                    SendItemInfo sendItemInfo = new SendItemInfo(String.valueOf(cursor.getLong(0)), cursor.getString(1), cursor.getString(2), cursor.getLong(3), cursor.getLong(4));
                    iLog.d(TAG, "getSendItemInfosInArray : " + sendItemInfo);
                    sendItemInfos.add(sendItemInfo);
                } while (cursor.moveToNext());
            }

        }
        return sendItemInfos;
    }
}
