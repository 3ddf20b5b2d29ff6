/*
 * Sends a batch of MediaStore audio tracks to a connected peer one file at a time through the
 * Samsung accessory file transfer SDK, records each track's status in the SendTracks content
 * provider, and reports progress and results to registered callbacks. The public methods only post
 * messages to FileTransferHandler on the TransferService.ServiceThread looper, and that handler
 * owns the queue, counters and current transfer id. SDK events reach mEventListener, which checks
 * the transfer id against the handler's current id and posts next, error or no-space messages
 * rather than changing state itself. Each file goes over Wi-Fi when a Wi-Fi peer is found and over
 * Bluetooth otherwise; once Bluetooth has been used, later files in the batch skip the Wi-Fi
 * attempt. A batch ends by completion, user cancel, error or lack of space, and each of these
 * clears the SendTracks rows, resets state and disconnects Wi-Fi Direct.
 */
package com.samsung.accessory.goproviders.samusictransfer.service;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.accessory.goproviders.samusictransfer.basics.debug.LogDumpUtil;
import com.samsung.accessory.goproviders.samusictransfer.basics.list.query.QueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.list.AbstractObservers;
import com.samsung.accessory.goproviders.samusictransfer.list.query.AllTrackQueryArgs;
import com.samsung.accessory.goproviders.samusictransfer.preference.PreferenceRepository;
import com.samsung.accessory.goproviders.samusictransfer.service.message.CancelRequestMessage;
import com.samsung.accessory.goproviders.samusictransfer.service.message.SendStopMessage;
import com.samsung.accessory.goproviders.samusictransfer.transfer.message.TransferConstants;
import com.samsung.accessory.goproviders.samusictransfer.utils.ContentResolverWrapper;
import com.samsung.accessory.goproviders.samusictransfer.utils.TransferPreferenceUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.UiUtils;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

class FileTransferManager implements TransferService.Releasable {
    private static final String TAG = "FileTransferManager";

    /**
     * Query parameter name and value appended to the SendTracks URI for the bulk insert in
     * MSG_SEND.
     */
    private static final String DELETE = "delete";
    private static final String PARAM_DELETE_BEFORE_INSERT = "delete_before_insert";

    private final Context mContext;
    private final MessageManager mMessageManager;
    private final FileTransferWrapper mFileTransferWrapper;
    private final TransferService.ConnectionManager mConnectionManager;
    private final FileTransferHandler mFileTransferHandler;
    private final SendFilesCallbackObserver mSendFilesCallbackObserver;
    /**
     * Set to true in MSG_SEND only after the queue is filled, and set to false by reset().
     * onTransferCompleted ignores results while it is false, so a completion that arrives after a
     * cancel or error cannot advance a cleared queue.
     */
    private boolean mIsSending;
    /**
     * Defaults to 4000 ms and is replaced through setSendingDelayMillis.
     */
    private long mSendingDelayMillis = 4000L;

    /**
     * Runs on the SDK's callback thread. It never touches the queue or counters directly; it posts
     * messages so that every batch change happens in handleMessage.
     */
    private final SAFileTransfer.EventListener mEventListener = new SAFileTransfer.EventListener() {
        @Override
        public void onProgressChanged(int transId, int progress) {
            // Events for any transfer other than the current one are dropped. The null check must
            // come first, because comparing a null Integer with an int unboxes it and throws
            // NullPointerException.
            if (mFileTransferHandler.mCurrentId != null && mFileTransferHandler.mCurrentId == transId) {
                Message message = mFileTransferHandler.obtainMessage();
                message.what = MSG_PROGRESS_CHANGED;
                message.arg1 = progress;
                // arg1 is the percent done of the current file; MSG_PROGRESS_CHANGED turns it into
                // overall batch progress.
                mFileTransferHandler.sendMessage(message);
                iLog.d(TAG, "EventListener - onProgressChanged progress:" + progress);
            } else {
                iLog.w(TAG, "onProgressChanged - invalid transId:" + transId + ", mCurrentId:" + mFileTransferHandler.mCurrentId);
            }
        }

        @Override
        public void onTransferCompleted(int transId, String fileName, int result) {
            iLog.d(TAG, "onTransferCompleted - transId:" + transId + ", fileName:" + fileName + ", result:" + result);
            if (!mIsSending) {
                iLog.w(TAG, "onTransferCompleted - mIsSending is false. transId:" + transId + ", result:" + result);
                return;
            }

            // A completion for an unknown id falls to the else branch and fails the whole batch.
            if (mFileTransferHandler.mCurrentId != null && mFileTransferHandler.mCurrentId == transId) {
                String errorLogMessage = null;
                switch (result) {
                    // Result 0 advances to the next file. Removing any pending MSG_SEND_NEXT first
                    // keeps at most one advance queued, so the queue is never polled twice for one
                    // file.
                    case 0:
                        mFileTransferHandler.removeMessages(MSG_SEND_NEXT);
                        mFileTransferHandler.sendEmptyMessage(MSG_SEND_NEXT);
                        break;
                    // The log text names 11 as the space-not-available result. MSG_NO_SPACE
                    // cancels the batch and asks the UI to show a low-memory dialog.
                    case 11:
                        mFileTransferHandler.removeMessages(MSG_NO_SPACE);
                        mFileTransferHandler.sendEmptyMessage(MSG_NO_SPACE);
                        errorLogMessage = "onTransferCompleted - SAFileTransfer.ERROR_SPACE_NOT_AVAILABLE transId:"
                                + transId + ", fileName[" + LogDumpUtil.encodeStringResource(fileName) + "] result:" + result;
                        break;
                    default:
                        iLog.w(TAG, "onTransferCompleted - error result:" + result);
                        // Stopping the 500 ms progress loop before MSG_ERROR runs means no
                        // progress callback arrives after the error's onCompleted.
                        mFileTransferHandler.removeMessages(MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED);
                        mFileTransferHandler.removeMessages(MSG_ERROR);
                        mFileTransferHandler.sendEmptyMessage(MSG_ERROR);
                        errorLogMessage = "onTransferCompleted - Error transId:" + transId + ", fileName[" +
                                LogDumpUtil.encodeStringResource(fileName) + "] result:" + result;
                        break;
                }
                // Only the two failure branches set errorLogMessage, so a successful file writes
                // nothing to the error log.
                if (errorLogMessage != null && !errorLogMessage.isEmpty()) {
                    LogDumpUtil.errorLog(mContext, errorLogMessage);
                }
            } else {
                String error = "onTransferCompleted - invalidTransId : transId:" + transId + ", mCurrentId:"
                        + mFileTransferHandler.mCurrentId + ", fileName[" + LogDumpUtil.encodeStringResource(fileName) + "] result:" + result;
                iLog.e(TAG, error);
                LogDumpUtil.errorLog(mContext, error);
                // Handled like any failed result: the progress loop stops and the batch ends with
                // error code 3.
                mFileTransferHandler.removeMessages(MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED);
                mFileTransferHandler.removeMessages(MSG_ERROR);
                mFileTransferHandler.sendEmptyMessage(MSG_ERROR);
            }
        }

        @Override
        public void onCancelAllCompleted(int errorCode) {
            iLog.e(TAG, "onCancelAllCompleted - errorCode:" + errorCode);
        }

        @Override
        public void onTransferRequested(int id, String s) {
            iLog.d(TAG, "onTransferRequested - id:" + id + ", s:" + s);
        }
    };

    /**
     * Records the link the last file went over. NONE, the value after reset(), makes the next file
     * try Wi-Fi first.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TransferType.NONE, TransferType.BLUETOOTH, TransferType.WIFI})
    private @interface TransferType {
        int NONE = 0;
        int BLUETOOTH = 1;
        int WIFI = 2;
    }

    // Message
    private static final int MSG_SEND = 0;
    /**
     * The handler's message codes are consecutive values from 0 to 7.
     */
    private static final int MSG_SEND_NEXT = MSG_SEND + 1;
    private static final int MSG_PROGRESS_CHANGED = MSG_SEND_NEXT + 1;
    private static final int MSG_CANCEL = MSG_PROGRESS_CHANGED + 1;
    private static final int MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED = MSG_CANCEL + 1;
    private static final int MSG_ERROR = MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED + 1;
    private static final int MSG_RETRY = MSG_ERROR + 1;
    private static final int MSG_NO_SPACE = MSG_RETRY + 1;

    public FileTransferManager(Context context, SAAgentV2 agent, TransferService.ConnectionManager connectionManager,
                               MessageManager messageManager) {
        this.mContext = context;
        this.mConnectionManager = connectionManager;
        this.mMessageManager = messageManager;
        // The wrapper keeps the listener, and the SDK object is created only on the first send.
        this.mFileTransferWrapper = new FileTransferWrapper(agent, mEventListener);
        // All handleMessage calls run one at a time on the service looper, so batch state needs no
        // locking within the handler.
        this.mFileTransferHandler = new FileTransferHandler(TransferService.ServiceThread.getLooper());
        this.mSendFilesCallbackObserver = new SendFilesCallbackObserver();
    }

    /**
     * The observers are cleared first, so the cancel below notifies nobody. cancel() is called
     * directly on the caller's thread rather than posted, and any messages still pending are then
     * dropped.
     */
    @Override
    public void release() {
        mSendFilesCallbackObserver.clear();
        mFileTransferHandler.cancel();
        mFileTransferHandler.removeCallbacksAndMessages(null);
    }

    /**
     * sourceIds must not be null, because its length is read here. MSG_SEND cancels any batch in
     * progress before it starts the new one.
     */
    public void sendFiles(long[] sourceIds) {
        iLog.d(TAG, "sendFiles length: " + sourceIds.length);
        Message message = mFileTransferHandler.obtainMessage();
        message.what = MSG_SEND;
        message.obj = sourceIds;
        mFileTransferHandler.sendMessage(message);
    }

    public void cancel() {
        // Removing a pending cancel first turns repeated calls into a single cancel.
        mFileTransferHandler.removeMessages(MSG_CANCEL);
        mFileTransferHandler.sendEmptyMessage(MSG_CANCEL);
    }

    /**
     * Retries the head of the queue over the current link. If the head is already
     * mCurrentItemInfo, sendFileInternal starts nothing.
     */
    public void retry() {
        mFileTransferHandler.removeMessages(MSG_RETRY);
        mFileTransferHandler.sendEmptyMessage(MSG_RETRY);
    }

    public boolean isSending() {
        return mIsSending;
    }

    public void registerSendFilesCallback(ICoreTransferService.IServiceSendFilesCallback listener) {
        mSendFilesCallbackObserver.add(listener);
    }

    public void unregisterSendFilesCallback(ICoreTransferService.IServiceSendFilesCallback listener) {
        mSendFilesCallbackObserver.remove(listener);
    }

    public void setSendingDelayMillis(long delayMillis) {
        iLog.d(TAG, "setSendingDelayMillis sendingDelayMillis " + delayMillis);
        mSendingDelayMillis = delayMillis;
    }

    /**
     * Splits the ids into chunks of at most 990 bound parameters per IN clause and joins the query
     * results. For example, 2000 ids become chunks of 990, 990 and 20. Ids with no matching row
     * are simply missing from the result, and a repeated id matches its row only once per chunk,
     * so the list can be shorter than tracks.
     */
    @WorkerThread
    @NonNull
    private List<SendItemInfo> getSendItemInfoListInArray(long[] tracks) {
        List<SendItemInfo> itemInfoList = new ArrayList<>();
        if (tracks == null || tracks.length == 0) {
            return itemInfoList;
        }
        // [CAUTION] size must be less than 1000 to avoid "too many SQL variables"
        final int limitIn = 990;
        for (int i = 0, tracksLen = tracks.length; i < tracksLen; i += limitIn) {
            int size = limitIn;
            // Only the last chunk is shortened: at i = 1980 with 2000 ids, size becomes 20.
            if (i + limitIn > tracksLen) {
                size = tracksLen - i;
            }
            if (size <= 0) {
                break;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(MediaStore.Audio.Media._ID).append(" IN (");
            final String[] selectionArgs = new String[size];
            for (int k = 0; k < size; ++k) {
                sb.append("?,");
                selectionArgs[k] = String.valueOf(tracks[i + k]);
            }
            // Drops the trailing comma; size is at least 1, so one is always there.
            sb.deleteCharAt(sb.lastIndexOf(","));
            sb.append(')');
            QueryArgs queryArgs = new AllTrackQueryArgs();
            queryArgs.selection = sb.toString();
            queryArgs.selectionArgs = selectionArgs;
            final List<SendItemInfo> sendItemInfoList = getSendItemInfoList(queryArgs);
            itemInfoList.addAll(sendItemInfoList);
        }
        return itemInfoList;
    }

    @WorkerThread
    @NonNull
    private List<SendItemInfo> getSendItemInfoList(@NonNull QueryArgs qa) {
        List<SendItemInfo> itemInfos = new ArrayList<>();
        final String[] _projection = new String[]{
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.ALBUM_ID,
                MediaStore.Audio.AudioColumns.SIZE
        };
        qa.projection = _projection;
        qa.updateBundle();
        // try-with-resources closes the cursor. A null or empty cursor gives an empty list.
        try (Cursor cursor = ContentResolverWrapper.query(mContext, qa)) {
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    final String sourceId = cursor.getString(0);
                    final String title = cursor.getString(1);
                    final String fileName = cursor.getString(2);
                    final long albumID = cursor.getLong(3);
                    final long size = cursor.getLong(4);
                    SendItemInfo itemInfo = new SendItemInfo(sourceId, title, fileName, albumID, size);
                    itemInfos.add(itemInfo);
                    iLog.d(TAG, "sourceId:" + sourceId + ", title:" + title + ", fileName:" + fileName
                            + ", albumId:" + albumID + ", size:" + size);
                } while (cursor.moveToNext());
            }
        }
        return itemInfos;
    }

    /**
     * Forwards send callbacks to every registered listener. The boolean results are always false
     * and none of the shown callers reads them.
     */
    private final class SendFilesCallbackObserver extends AbstractObservers<ICoreTransferService.IServiceSendFilesCallback> {
        public boolean notifyOnProgress(String currentFileName, int percentage, int progressCurrent, int progressMax) {
            for (ICoreTransferService.IServiceSendFilesCallback sendFilesCallback : mObserver) {
                sendFilesCallback.onProgress(currentFileName, percentage, progressCurrent, progressMax);
            }
            return false;
        }

        public boolean notifyOnCompleted(int sent, int total, int resultCode) {
            for (ICoreTransferService.IServiceSendFilesCallback sendFilesCallback : mObserver) {
                sendFilesCallback.onCompleted(sent, total, resultCode);
            }
            iLog.d(TAG, "notifyOnCompleted result: " + resultCode);
            // 1, 2 and 3 are the codes this class passes for completion, cancel and error. Each of
            // them resets the stored send state to 0.
            if (resultCode == 1 || resultCode == 2 || resultCode == 3) {
                TransferPreferenceUtils.setSendState(mContext, 0);
            }
            return false;
        }
    }

    /**
     * Holds the state of the current batch. handleMessage changes it on the service looper, and
     * release() calls cancel() on it directly.
     */
    private class FileTransferHandler extends Handler {
        private static final int NOTIFY_DELAY_TIME = 500;
        private final ContentResolver mContentResolver;
        /**
         * The head is the file being sent or about to be sent. It is removed only in
         * MSG_SEND_NEXT, which is why the progress handlers peek at it.
         */
        private final Queue<SendItemInfo> mQueue;
        /**
         * Holds every item polled by MSG_SEND_NEXT, including missing files that were skipped, so
         * the sent count is its size minus mFailedCount.
         */
        private final List<SendItemInfo> mCompletedItems;
        private int mTotalCount = 0;
        private int mFailedCount = 0;
        private int mProgress = 0;
        /**
         * The id returned by the SDK send. It is -1 when the SDK is unavailable and null between
         * batches; the listener compares events against it.
         */
        private Integer mCurrentId;
        /**
         * Set only when a send returns a real id. It stops sendFileInternal from starting the same
         * head item twice.
         */
        private SendItemInfo mCurrentItemInfo;
        @TransferType
        private int mTransferType = TransferType.NONE;
        private String mGearName;

        FileTransferHandler(Looper looper) {
            super(looper);
            mContentResolver = mContext.getContentResolver();
            mQueue = new ArrayDeque<>();
            mCompletedItems = new ArrayList<>();
            mGearName = UiUtils.getGearName(mContext);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Cancelling the running transfer and calling reset() first means a new batch
                // replaces any old one rather than mixing with it.
                case MSG_SEND: {
                    if (mCurrentId != null) {
                        mFileTransferWrapper.cancel(mCurrentId);
                    }
                    reset();
                    final long[] sourceIds = (long[]) msg.obj;
                    final List<SendItemInfo> itemInfoList = getSendItemInfoListInArray(sourceIds);
                    iLog.d(TAG, "MSG_SEND - itemInfoList:" + itemInfoList.size());
                    // With no matching tracks the handler stays reset and no callback is fired.
                    if (itemInfoList.isEmpty()) {
                        return;
                    }
                    mTotalCount = itemInfoList.size();
                    int i = 0;
                    final Uri uri = TransferConstants.SendTracks.CONTENT_URI
                            .buildUpon()
                            .appendQueryParameter(PARAM_DELETE_BEFORE_INSERT, DELETE)
                            .build();
                    // Each track gets a row with status 1. The URI carries the
                    // delete_before_insert parameter built from the constants above.
                    final ContentValues values[] = new ContentValues[itemInfoList.size()];
                    for (SendItemInfo itemInfo : itemInfoList) {
                        ContentValues value = new ContentValues();
                        value.put("audio_id", itemInfo.mSourceId);
                        value.put("title", itemInfo.mTitle);
                        value.put("album_id", itemInfo.mAlbumId);
                        value.put("status", 1);
                        values[i++] = value;
                    }
                    int added = mContentResolver.bulkInsert(uri, values);
                    iLog.d(TAG, "Added " + added + " items");
                    mQueue.addAll(itemInfoList);
                    // Set before the first send so that the listener accepts its completion.
                    mIsSending = true;
                    PreferenceRepository.get(mContext).setIsSending(true);
                    sendNextFile();
                    // Starts the progress loop at once; it then repeats every NOTIFY_DELAY_TIME
                    // ms.
                    sendEmptyMessageDelayed(MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED, 0L);
                }
                break;

                case MSG_SEND_NEXT: {
                    // Removes the finished or skipped head. A null poll still re-checks the counts
                    // below.
                    SendItemInfo itemInfo = mQueue.poll();
                    if (itemInfo != null) {
                        ContentValues values = new ContentValues();
                        values.put("status", 3);
                        mContentResolver.update(
                                TransferConstants.SendTracks.CONTENT_URI,
                                values,
                                "audio_id=?",
                                new String[]{itemInfo.mSourceId});
                        mCompletedItems.add(itemInfo);
                    }
                    int completedCount = mCompletedItems.size();
                    iLog.d(TAG, "MSG_SEND_NEXT - failedCount:" + mFailedCount + ", completedCount:" + completedCount + ", mTotalCount:" + mTotalCount);
                    // For example, with mTotalCount 3 and one missing file, the third poll makes
                    // completedCount 3. The batch then finishes with sendCount 3 - 1 = 2.
                    if (mTotalCount != completedCount) {
                        sendNextFile();
                    } else {
                        // Reports a final 100% using the last file's name before the completion
                        // callback.
                        if (completedCount > 0) {
                            itemInfo = mCompletedItems.get(completedCount - 1);
                            mSendFilesCallbackObserver.notifyOnProgress(itemInfo.mFileName, 100, completedCount, mTotalCount);
                        }
                        final int sendCount = completedCount - mFailedCount;
                        // The peer is told how many files were actually sent, then listeners get
                        // code 1. After that the rows are deleted and the state is cleared.
                        mMessageManager.send(new SendStopMessage("complete", String.valueOf(sendCount)));
                        mSendFilesCallbackObserver.notifyOnCompleted(sendCount, mTotalCount, 1);
                        mConnectionManager.disconnectWifiDirect();
                        clearSendTrackList();
                        reset();
                    }
                }
                break;

                case MSG_PROGRESS_CHANGED: {
                    // Progress always belongs to the head item, which stays queued until
                    // MSG_SEND_NEXT.
                    SendItemInfo itemInfo = mQueue.peek();
                    if (itemInfo != null) {
                        final int progress = msg.arg1;

                        ContentValues values = new ContentValues();
                        values.put("status", 2);
                        mContentResolver.update(
                                TransferConstants.SendTracks.CONTENT_URI,
                                values,
                                "audio_id=?",
                                new String[]{itemInfo.mSourceId});

                        // With 2 of 4 files done and the current file at 50%, current is 2.5 and
                        // mProgress is (int) (2.5 / 4 * 100) = 62. The stored value is reported by
                        // the progress loop, not here.
                        double current = mCompletedItems.size() + progress / 100.0;
                        mProgress = (int) ((current / mTotalCount) * 100);
                    }
                    break;
                }

                case MSG_CANCEL:
                    iLog.d(TAG, "MSG_CANCEL");
                    cancel();
                    break;

                // Re-posts itself every 500 ms while the queue has a head. It stops when the queue
                // empties or when reset() removes all messages.
                case MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED: {
                    final SendItemInfo itemInfo = mQueue.peek();
                    if (itemInfo != null) {
                        mSendFilesCallbackObserver.notifyOnProgress(itemInfo.mFileName, mProgress, mCompletedItems.size(), mTotalCount);
                        sendEmptyMessageDelayed(MSG_NOTIFY_PROGRESS_CHANGED_WITH_DELAYED, NOTIFY_DELAY_TIME);
                    }
                }
                break;

                case MSG_ERROR:
                    iLog.d(TAG, "MSG_ERROR - currentId:" + mCurrentId);
                    // Counts are read before reset() zeroes them. Listeners get code 3, and the
                    // peer gets the sent and failed counts as a "sending-error" cancel request.
                    if (mCurrentId != null) {
                        mFileTransferWrapper.cancel(mCurrentId);
                    }
                    mSendFilesCallbackObserver.notifyOnCompleted(mCompletedItems.size() - mFailedCount, mTotalCount, 3);
                    mMessageManager.send(new CancelRequestMessage("sending-error",
                            new String[]{
                                    String.valueOf(mCompletedItems.size() - mFailedCount),
                                    String.valueOf(mFailedCount)
                            }));
                    clearSendTrackList();
                    reset();
                    mConnectionManager.disconnectWifiDirect();
                    break;

                case MSG_RETRY:
                    // Resends through sendNextFile, which keeps the link type the batch last used.
                    sendNextFile();
                    break;

                case MSG_NO_SPACE:
                    iLog.d(TAG, "MSG_NO_SPACE currentId: " + mCurrentId);
                    // cancel() reports code 2 and sends a "user-cancel" request, the same as a
                    // user cancel. The local broadcast then asks the UI to show a low-memory
                    // dialog.
                    cancel();
                    mConnectionManager.disconnectWifiDirect();
                    Intent intent = new Intent("com.samsung.android.companionapps.musictransfer.action.show_low_memory_manual_dialog");
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                    break;

                default:
                    break;
            }
        }

        /**
         * Writes the step to the history log and chooses the link. Bluetooth is used directly only
         * after an earlier file went over Bluetooth.
         */
        private void sendNextFile() {
            String log = "sendNextFile : mTransferType " + mTransferType;
            final SendItemInfo itemInfo = mQueue.peek();
            if (itemInfo != null) {
                log += ", path: " + LogDumpUtil.encodeStringResource(itemInfo.mFileName);
            }
            iLog.d(TAG, log);
            LogDumpUtil.sendHistoryLog(mContext, log);
            if (mTransferType == TransferType.BLUETOOTH) {
                sendWithBluetooth();
            } else {
                sendWithWifi();
            }
        }

        /**
         * Asks asynchronously for a Wi-Fi peer and falls back to Bluetooth when none is returned.
         */
        private void sendWithWifi() {
            mConnectionManager.getWifiPeerAgentsAsync(new TransferService.OnGetPeerAgentsListener() {
                @Override
                public void onResult(SAPeerAgent peerAgent) {
                    if (peerAgent != null) {
                        sendFileInternal(peerAgent, TransferType.WIFI);
                    } else {
                        sendWithBluetooth();
                    }
                }
            });
        }

        /**
         * When no Bluetooth peer is returned, the step is only logged and no message is posted, so
         * the batch waits for retry() or cancel().
         */
        private void sendWithBluetooth() {
            mConnectionManager.getBlueToothPeerAgentsAsync(new TransferService.OnGetPeerAgentsListener() {
                @Override
                public void onResult(SAPeerAgent peerAgent) {
                    if (peerAgent != null) {
                        sendFileInternal(peerAgent, TransferType.BLUETOOTH);
                    } else {
                        iLog.e(TAG, "bluetooth peerAgent is null");
                    }
                }
            });
        }

        /**
         * Stores the chosen link, then sends the head file unless it is already the current item.
         * A missing or empty file counts as failed and is advanced past with MSG_SEND_NEXT,
         * without any SDK call.
         */
        private void sendFileInternal(SAPeerAgent peerAgent, @TransferType int type) {
            iLog.d(TAG, "sendFileInternal peerAgent " + LogDumpUtil.getPeerAgentLog(peerAgent)
                    + ", type: " + type);
            mTransferType = type;
            SendItemInfo itemInfo = mQueue.peek();
            boolean skipped = false;
            if (itemInfo != null && (mCurrentItemInfo == null || mCurrentItemInfo.mSourceId != itemInfo.mSourceId)) {
                File file = new File(itemInfo.mFileName);
                if (!file.exists() || file.length() == 0) {
                    mFailedCount++;
                    // Removing a pending MSG_SEND_NEXT first keeps a single advance queued.
                    mFileTransferHandler.removeMessages(MSG_SEND_NEXT);
                    mFileTransferHandler.sendEmptyMessage(MSG_SEND_NEXT);
                    skipped = true;
                } else {
                    mCurrentId = mFileTransferWrapper.send(peerAgent, itemInfo.mFileName);
                    // A -1 id leaves mCurrentItemInfo unchanged, so a later retry can try the same
                    // head again.
                    if (mCurrentId != -1) {
                        mCurrentItemInfo = itemInfo;
                    }
                }
                iLog.d(TAG, "sendFileInternal - mCurrentId:" + mCurrentId + ", type:" + mTransferType + ", skipped:" + skipped);
            }
        }

        /**
         * Clears every counter, the queue, the link type, the sending flags and all pending
         * messages, including the progress loop. It leaves the SendTracks rows and any SDK
         * transfer alone; callers handle those before calling it.
         */
        private void reset() {
            iLog.d(TAG, "reset");
            removeCallbacksAndMessages(null);
            mQueue.clear();
            mCompletedItems.clear();
            mProgress = 0;
            mFailedCount = 0;
            mTotalCount = 0;
            mCurrentId = null;
            mTransferType = TransferType.NONE;
            mIsSending = false;
            mCurrentItemInfo = null;
            PreferenceRepository.get(mContext).setIsSending(false);
        }

        /**
         * Counts are computed before reset() zeroes them. Listeners get code 2, and the peer gets
         * a "user-cancel" request with the sent and failed counts.
         */
        private void cancel() {
            iLog.d(TAG, "cancel - mCurrentId:" + mCurrentId);
            if (mCurrentId != null) {
                mFileTransferWrapper.cancel(mCurrentId);
            }
            mSendFilesCallbackObserver.notifyOnCompleted(mCompletedItems.size() - mFailedCount, mTotalCount, 2);
            mMessageManager.send(new CancelRequestMessage("user-cancel",
                    new String[]{
                            String.valueOf(mCompletedItems.size() - mFailedCount),
                            String.valueOf(mFailedCount)
                    }));
            clearSendTrackList();
            reset();
            mConnectionManager.disconnectWifiDirect();
        }

        private void clearSendTrackList() {
            // Deletes every SendTracks row, not only those of this batch.
            mContentResolver.delete(TransferConstants.SendTracks.CONTENT_URI, null, null);
        }
    }

    /**
     * Creates the SDK transfer object on first use. If SDK setup throws SsdkUnsupportedException,
     * the field stays null, send returns -1, and the next send tries setup again.
     */
    private final class FileTransferWrapper {
        private final SAAgentV2 mAgent;
        private final SAFileTransfer.EventListener mEventListener;
        private SAFileTransfer mFileTransfer;

        public FileTransferWrapper(SAAgentV2 agent, SAFileTransfer.EventListener eventListener) {
            mAgent = agent;
            mEventListener = eventListener;
        }

        private SAFileTransfer getFileTransfer() {
            if(mFileTransfer == null) {
                try {
                    SAft mSAft = new SAft();
                    mSAft.initialize(mContext);
                    mFileTransfer = new SAFileTransfer(mAgent, mEventListener);
                } catch (SsdkUnsupportedException e) {
                    // Types 1 and 2 are logged by the names shown; any other type is logged as a
                    // number.
                    if (e.getType() == 1) {
                        iLog.e(TAG, "SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
                    } else if (e.getType() == 2) {
                        iLog.e(TAG, "SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
                    } else {
                        iLog.e(TAG, "SsdkUnsupportedException e.getType() : " + e.getType());
                    }
                    e.printStackTrace();
                }
            }
            return mFileTransfer;
        }

        public int send(final SAPeerAgent peerAgent, final String filePath) {
            SAFileTransfer sAFileTransfer = getFileTransfer();
            int id = -1;
            if(sAFileTransfer != null) {
                id = sAFileTransfer.send(peerAgent, filePath);
            }
            iLog.d(TAG, "send - id:" + id);
            return id;
        }

        /**
         * Does nothing before the SDK object exists. An IllegalArgumentException, such as one for
         * an id the SDK does not know, is only logged.
         */
        public void cancel(final int id) {
            iLog.d(TAG, "cancel - id:" + id + ", fileTransfer : "  + (mFileTransfer == null));
            if(mFileTransfer == null) { return; }
            try {
                mFileTransfer.cancel(id);
            } catch (IllegalArgumentException ex) {
                iLog.w(TAG, "wrong - id:" + id);
            }
        }
    }
}
