/*
 * Copies message attachments into a private cache folder and sends them to a connected accessory
 * peer through the accessory file-transfer library, tracking each transfer until it ends. An
 * incoming intent names a source path, a target name and a message id. sendFiles copies the source
 * into the cache and queues the copy in mPaths, then sendFilesToPeer starts one send per queued
 * path. Each started send is stored under its transfer id, both in mSendId and in the "files_list"
 * preferences, so a restart with a null intent can rebuild the queue. onTransferCompleted clears
 * that entry from all three places and deletes the copy, then sends the rest, shows a toast or
 * stops the service.
 */
package com.samsung.accessory.saproviders.samessage;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.accessory.saproviders.R;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.event.SAEventType;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessoryfiletransfer.SAFileTransfer;
import com.samsung.android.sdk.accessoryfiletransfer.SAft;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class SAFTService extends Service implements SAFileTransfer.EventListener {
    private static final String TAG = "GM/SAFTService";
    private static final Uri MMS_PART_URI = Uri.parse("content://mms/part");
    private static final String PREF = "files_list";
    private static final String APP_FT_FILES = "app_ft_files";

    /**
     * Values of mSendStatus. Only setSendStatus writes it, and getSendStatus reads it.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_SENDING = 1;
    public static final int STATE_COMPLETED = 2;
    public static final int STATE_CANCELLED = 3;
    public static final int STATE_LOW_MEMORY = 4;
    private int mSendStatus = STATE_IDLE;
    private SAFileTransfer mSAFileTransfer = null;
    private SAPeerAgent mPeerAgent;
    /**
     * Cached copies that are queued or in flight. An entry leaves only when onTransferCompleted
     * finds its path stored under the completed transfer id.
     */
    private ArrayList<String> mPaths = new ArrayList<String>();
    int mTotalcount;
    /**
     * Counts transfers that completed in the current pass. sendFiles, sendFilesToPeer,
     * notifyLowMemory and each stop path reset it.
     */
    int mSentFileCount;
    /**
     * Transfer id to path for sends started by this instance. It is used to skip paths already in
     * flight and to cancel everything on low memory.
     */
    HashMap<Integer, String> mSendId = new HashMap<Integer, String>();
     /**
      * Id of the latest completed transfer, or Integer.MIN_VALUE until the first completion.
      */
     int mFileCmpltdID = Integer.MIN_VALUE ;
    public static String INTENT_EXTRA_PATH = "path";
    public static String INTENT_EXTRA_NAME = "name";
    public static String INTENT_EXTRA_MSG_ID = "msgId";
    private Toast mToast;
    /**
     * Lets only the first failure of a batch show a toast. The toast handler clears it, and a
     * successful sendFiles sets it again.
     */
    private boolean mNeedToast = true;
    /**
     * Thread and handler for the delayed self-stop. scheduleSelfStop creates them on first use,
     * and onDestroy quits the thread.
     */
    private HandlerThread mSelfStopHandlerThread = null;
    private Handler mSelfStopHandler = null;
    private static final int SELF_STOP_TIMEOUT = 1000 * 5;
    /**
     * Kept for stopSelfResult, which stops the service only if this is still the newest start id.
     */
    int mStartId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG,"onStartCommand of SAft");
        mStartId = startId;
        // A null intent means the system restarted this sticky service, so the queue is rebuilt
        // from the id-to-path pairs saved in preferences.
        if (intent == null) {
            SharedPreferences prefs  = getSharedPreferences(PREF,Context.MODE_PRIVATE);
            Map<String, ?> filesMap = prefs.getAll();
            if (filesMap != null && filesMap.size() > 0) {
                mPaths = new ArrayList<String>();
                Set<String> keys = filesMap.keySet();
                Intent retryIntent = new Intent();
                for (String key : keys) {
                    String filePath = (String)filesMap.get(key);
                    mPaths.add(filePath);
                }
                // The retry intent has a path but no name, so redirection in sendFiles returns
                // null and adds nothing. The resend comes from the rebuilt mPaths in
                // sendFilesToPeer.
                retryIntent.putExtra(INTENT_EXTRA_PATH, mPaths.get(0));
                sendFiles(retryIntent);
                sendFilesToPeer();
                return START_STICKY;
            } else {
                // Nothing is stored, so the service stops and asks not to be restarted.
                stopSelf();
                return START_NOT_STICKY;
            }
        }

        sendFiles(intent);
        sendFilesToPeer();

        return START_STICKY;
    }
    @Override
    public void onDestroy() {
        Log.d(TAG,"onDestroy");
        unregisterSAFileTransfer();
        if (mSelfStopHandlerThread != null) {
            // Quitting the looper drops any pending self-stop, so it cannot fire after destroy.
            mSelfStopHandlerThread.getLooper().quit();
            mSelfStopHandlerThread = null;
        }
        super.onDestroy();
    }

    private void showToast(int resID) {
        // Cancelling the previous toast makes a new message replace it instead of queuing behind
        // it.
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(getApplicationContext(), resID, Toast.LENGTH_SHORT);
        mToast.show();
    }

    public void sendFiles(Intent intent) {
        String filePath = intent.getStringExtra(INTENT_EXTRA_PATH);
        String fileName =  intent.getStringExtra(INTENT_EXTRA_NAME);
        // A message id of -1 tells redirection not to add a per-message subfolder.
        long msgId = intent.getLongExtra(INTENT_EXTRA_MSG_ID, -1L);

        String sendFilePath = redirection(filePath, fileName,msgId);
        // Only a successful copy starts a new batch. It resets the counter, turns the failure
        // toast on again and cancels any pending self-stop, so the service is not stopped while
        // sending.
        if (!TextUtils.isEmpty(sendFilePath)) {
            mPaths.add(sendFilePath);
            mSentFileCount = 0;
            mNeedToast = true;
            if (mSelfStopHandler != null) {
               mSelfStopHandler.removeCallbacks(mSelfStopTimer);
           }
            setSendStatus(STATE_SENDING);
        }
    }

    private void sendFilesToPeer() {
        Log.d(TAG, "sendFilesToPeer");
        if (mPaths != null && mPaths.size()>0){
            if (SAAccessoryConfig.isEngBuild()) {
                Log.d(TAG, "mPaths are : " + mPaths.toString());
            }
            // The error branch of onTransferCompleted compares its count against this queue size
            // to decide when to stop, so the count starts again with each pass.
            mTotalcount = mPaths.size();
            mSentFileCount = 0;
            Log.d(TAG, "sendFilesToPeer mTotalCount : " + mTotalcount );
            createFileTransfer();
            setSendStatus(STATE_SENDING);
            // One editor collects every new id-to-path pair of this pass and commits them together
            // below.
            SharedPreferences.Editor editor = getSharedPreferences(PREF, Context.MODE_PRIVATE).edit();
            if(SASapServiceManager.getInstance() != null)
            {
                // The peer agent is fetched again on each pass. If the manager or the agent is
                // missing, nothing is sent and the paths stay in mPaths.
                mPeerAgent = SASapServiceManager.getInstance().getPeerAgentFromService();
            }
            Log.w(TAG,"mSAFileTransfer : "+mSAFileTransfer);
            if (mSAFileTransfer != null && mPeerAgent != null) {
                for (String path : mPaths) {
                    try {
                        if (mSendId.containsValue(path)) {
                            Log.d(TAG, "already sending, skip it.");
                            // A path already in flight is skipped. Later paths are still sent, and
                            // the editor is committed.
                            continue;
                        }
                        Log.d(TAG, "final sending");
                        // The returned id is the key that later progress and completion callbacks
                        // report.
                        int id = mSAFileTransfer.send(mPeerAgent, path);
                        Log.d(TAG, "send id : " + id);
                        // The key is the id as a string, since onTransferCompleted looks the path
                        // up that way.
                        editor.putString(String.valueOf(id),path);
                        mSendId.put(id, path);
                    } catch (IllegalArgumentException e) {
                        // A rejected path is logged and stays in mPaths, so the next pass tries it
                        // again.
                        e.printStackTrace();
                    }
                }
            }
            editor.commit();
        } else {
                // Empty queue: the batch is marked complete and the service stops.
                setSendStatus(STATE_COMPLETED);
                mSentFileCount = 0;
                stopSelf();
        }
    }

    private void createFileTransfer() {
        Log.d(TAG, "createFileTransfer");
        // The transfer object is built once. If initialize throws, it stays null and the next pass
        // tries again.
        if (mSAFileTransfer == null) {
            SAft aft = new SAft();
            try {
                aft.initialize(this);
            } catch (SsdkUnsupportedException e) {
                // try to handle SsdkUnsupportedException
                if ( e.getType() == SsdkUnsupportedException.DEVICE_NOT_SUPPORTED ) {
                    Log.e(TAG, "SsdkUnsupportedException DEVICE_NOT_SUPPORTED");
                } else if ( e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED ) {
                    Log.e(TAG, "SsdkUnsupportedException LIBRARY_NOT_INSTALLED");
                } else {
                    Log.e(TAG, "SsdkUnsupportedException e.getType() : " + e.getType());
                }
                e.printStackTrace();
                return;
            }
            catch (Exception e) {
                e.printStackTrace();
                return ;
            }
            if(SASapServiceManager.getInstance()!= null && SASapServiceManager.getInstance().getSAAgent() != null){
                Log.d(TAG, "getSAAgent() is" +SASapServiceManager.getInstance().getSAAgent());
                // This service is passed as the event listener, so the progress and completion
                // callbacks below receive the transfer events.
                mSAFileTransfer = new SAFileTransfer(SASapServiceManager.getInstance().getSAAgent(), this);
            }
        }
    }

    private void notifyLowMemory() {
        // Locks mSendId, the same lock used for the removal at the end of onTransferCompleted.
        synchronized (mSendId) {
            if (mSAFileTransfer != null && !mSendId.isEmpty()){
                Iterator<Integer> iterator = mSendId.keySet().iterator();
                while (iterator.hasNext()) {
                    int id = iterator.next();
                    Log.w(TAG, "cancel id : "+id);
                    if( id != mFileCmpltdID) {
                    mSAFileTransfer.cancel(id);
                   }
                   mSAFileTransfer.cancel(id);
                }
            }
            // mSendId and the stored preferences are cleared, but mPaths keeps its entries.
            mSendId.clear();
       }
        setSendStatus(STATE_LOW_MEMORY);
        mSentFileCount = 0;
        SharedPreferences.Editor editor = getSharedPreferences(PREF, MODE_PRIVATE).edit();
        // With the preferences empty, a later restart with a null intent finds nothing and stops.
        editor.clear().commit();
        // The stop runs after SELF_STOP_TIMEOUT, 5000 ms, unless a successful sendFiles cancels it
        // first.
        scheduleSelfStop();
}
    public int getSendStatus() {
        return mSendStatus;
    }

    private void setSendStatus(int aState) {
        Log.d(TAG, "setSendStatus : " + aState);
        mSendStatus = aState;
    }
    void unregisterSAFileTransfer() {
        // Only drops the reference; createFileTransfer builds a new object the next time it is
        // needed.
        if ( mSAFileTransfer != null) {
            mSAFileTransfer =  null;
        }
    }
    private void scheduleSelfStop(int delay) {
        Log.w(TAG,"scheduleSelfStop");
        // The thread and handler are created on first use. They are also created again if the
        // looper could not be obtained earlier.
        if (mSelfStopHandlerThread == null || mSelfStopHandler == null) {
            mSelfStopHandlerThread = new HandlerThread("SAFTServcieHandlerThread");
            mSelfStopHandlerThread.start();
            Looper looper = mSelfStopHandlerThread.getLooper();
            if (looper != null) {
                mSelfStopHandler = new Handler(looper);
            }
        }
        if (mSelfStopHandler != null) {
            // Removing the old callback first means repeated calls restart the countdown instead
            // of stacking stops.
            mSelfStopHandler.removeCallbacks(mSelfStopTimer);
            mSelfStopHandler.postDelayed(mSelfStopTimer, delay);
        }
    }

    /**
     * Built without a looper argument, this handler uses the looper of the thread that creates the
     * service. msg.what carries the transfer error code.
     */
    private final Handler mToastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int resId = R.string.sending_failed;
            switch (msg.what) {
                // space not available
                case 11:
                    resId = R.string.unable_to_send;
                    break;
                // transfer cancelled
                case 9:
                    resId = R.string.cancel_sending;
                    break;
                default:
                    resId = R.string.sending_failed;
                    break;
            }
            showToast(resId);
            // After one toast, later failures in the batch stay silent until sendFiles resets the
            // flag.
            mNeedToast = false;
        }
    };

    private void scheduleSelfStop() {
        scheduleSelfStop(SELF_STOP_TIMEOUT);
    }

    private final Runnable mSelfStopTimer = new Runnable () {
        @Override
        public void run() {
            // If a newer start request arrived after the stop was scheduled, stopSelfResult leaves
            // the service running.
            stopSelfResult(mStartId);
        }
    };

    @Override
    public void onProgressChanged(int id, int progress) {
        Log.i(TAG, "onProgressChanged transId : " + id + ", Progress : " + progress);
        if (getSendStatus() != STATE_SENDING) {
            Log.w(TAG,"mSendStatus : " + mSendStatus);
            return;
        }
        if (!mSendId.containsKey(id)) {
            Log.w(TAG,"mSendId is stranger");
        }
    }

    private void removeFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // Deletes the cached copy. The source is never queued, only its redirected copy.
            File sentFile = new File(path);
            if (sentFile.exists()) {
                Log.d(TAG,"sendfile finish finish.. delete file : " + sentFile.delete());
            }
        }
    }

    @Override
    public void onTransferCompleted(int id, String errorMsg, int errorCode) {
        Log.d(TAG,"onTransferCompleted id : " + id + ", result : " + errorCode);
        SharedPreferences prefs  = getSharedPreferences(PREF,Context.MODE_PRIVATE);
        Map<String, ?> filesMap = prefs.getAll();
        boolean needdelete = false;
        int idx = -1;
        String delPath = (String)filesMap.get(String.valueOf(id));
        for (String path : mPaths) {
            idx++;
            if (delPath != null && path.equalsIgnoreCase(delPath) ){
                 mPaths.remove(idx);
                 needdelete = true;
                 // The loop breaks right after removing, because continuing a for-each over the
                 // changed list would throw ConcurrentModificationException.
                 break;
            }
        }
        // The copy is deleted whatever the result, so a failed file is not resent from the cache.
        removeFile(delPath);
        SharedPreferences.Editor editor = getSharedPreferences(PREF,
                Context.MODE_PRIVATE).edit();
         editor.remove(String.valueOf(id));
        editor.commit();
        mFileCmpltdID = id;

        if(errorCode == 0){
            mSentFileCount++;
            Log.d(TAG, "SUCCESS mSentFileCount : " + mSentFileCount);
            Log.d(TAG, "sendFilesToPeer remained mPaths are : " + mPaths.toString());
            mSendId.remove(id);
            // Paths still in mSendId are skipped by sendFilesToPeer, so only unstarted ones are
            // sent. Example: queue A, B, C, where B's send was rejected and C is in flight. A
            // succeeds, the queue becomes B, C, and only B is sent.
            if (needdelete && mPaths.size()>0) {
                Log.d(TAG, "sendFilesToPeer remained mPaths are : " + mPaths.toString());
                sendFilesToPeer();
            } else {
                // This branch also runs when the id matched no queued path, so an unknown
                // completion ends the batch.
                setSendStatus(STATE_COMPLETED);
                mSentFileCount = 0;
                stopSelf();
            }
        } else if (errorCode == 11) {
            Log.d(TAG,"ERROR_SPACE_NOT_AVAILABLE");
            // This error code, logged as space not available, cancels everything and always shows
            // its toast, whatever mNeedToast says.
            notifyLowMemory();
            mToastHandler.sendEmptyMessage(errorCode);
        } else {
            Log.e(TAG,"onTransferCompleted ErrorCode : " + errorCode);
            mSentFileCount++;
            if(mNeedToast) {
                mToastHandler.sendEmptyMessage(errorCode);
            }
            // Failures count toward the pass total. Example: two paths queued and both fail, so
            // the count reaches 2, equal to mTotalcount, and the service stops.
            if(mSentFileCount == mTotalcount) {
                mSentFileCount = 0;
               stopSelf();
            }
        }
        synchronized (mSendId) {
            mSendId.remove(id);
        }
    }

    @Override
    public void onTransferRequested(int id, String recievedPath) {
        // Incoming transfers are only logged; nothing here receives files.
        Log.d(TAG, "onTransferRequested(), transId = " + id + " path = " + recievedPath);
    }

    @Override
    public void onCancelAllCompleted(int errorCode) {
        Log.d(TAG, "onCancelAllCompleted(), errorCode = " + errorCode);
    }

    /**
     * Returns the cached copy's path. It returns null when an argument is empty, the target falls
     * outside the folder, copying runs out of memory, the folder is missing, or from already
     * equals the target. Example: message id 42 and name "a.jpg" give
     * <cache>/SAProviders/FileTransfer/<subfolder>/42/a.jpg. Id -1 gives
     * <cache>/SAProviders/FileTransfer/a.jpg.
     */
    public String redirection(String from, String to, long msgId) {
        if(TextUtils.isEmpty(from) || TextUtils.isEmpty(to)){
            return null;
        }
        String redirectedPath = null;
        File fromfile = null;
        String commonDir = this.getCacheDir().getAbsolutePath() + "/SAProviders";
        Log.d(TAG, "commonDir = " + commonDir);
        String specificDir = commonDir + File.separatorChar + "FileTransfer" + File.separatorChar;
        String mmsDir = SAEventType.NAME[0];
        String attach = SAEventType.NAME[8];
        // Sources whose path contains "app_ft_files" use the other subfolder. They are copied as a
        // resized image from the thumbnail URI for the message id, not from the MMS part.
        if (from.contains(APP_FT_FILES)) {
            mmsDir = attach;
        }
        if (msgId != -1) {
            specificDir = specificDir +  mmsDir + File.separatorChar + msgId +
                        File.separatorChar;
        }
        Log.d(TAG, "specificDir = " + specificDir);
        File directory = new File(specificDir);

        // mkdirs returns true only when it creates the folder, so ".nomedia" is written once, when
        // the folder is made.
        if (directory.mkdirs()) {
            File nomedia = new File(specificDir + ".nomedia");
            try {
                nomedia.createNewFile();
                Log.d(TAG, "makeDirectoryToCopyImage, created .nomedia file");
            } catch (IOException e) {
                Log.d(TAG, "makeDirectoryToCopyImage, cannot create .nomedia file");
                e.printStackTrace();
            }
        }
        if (directory.exists()) {
            fromfile = new File(from);

            if (!from.equals(specificDir + to)) {
                File tofile = new File(specificDir + to);
                // Canonical resolution rejects names such as "../x" that would land outside the
                // transfer folder.
                if (!isInsideDirectory(directory, tofile)) {
                    Log.e(TAG, "redirection target is outside of the transfer directory");
                    return null;
                }
                // An existing copy is reused without copying again.
                if (!tofile.exists()) {
                    try {
                        if (mmsDir == attach) {
                            Uri fromUri = SATelephonyDbUtils.getFtThumbnailUri(msgId);
                            copyResizeFile(this.getApplicationContext(),
                                    fromUri, tofile.getPath());
                        } else {
                            copyFile(getMmsPartUri(this.getApplicationContext(),
                                    fromfile.getPath()), tofile.getPath());
                        }
                    } catch (OutOfMemoryError e) {
                        Log.e(TAG, "OutOfMemoryError occured!");
                        return null;
                    }
                } else {
                    Log.d(TAG, "same file already exits, send without saving");
                }
                redirectedPath = tofile.toString();
                if (SAAccessoryConfig.isEngBuild()) {
                    Log.d(TAG, "redirection file path = " + redirectedPath);
                }
            }
        }
        return redirectedPath;
    }

    private static boolean isInsideDirectory(File directory, File file) {
        try {
            // The trailing separator stops a sibling such as ".../FileTransferX/a" from matching a
            // base of ".../FileTransfer". A failure to resolve counts as outside.
            String base = directory.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Streams the content URI into the file in 1024-byte chunks. A null URI creates nothing. The
     * target is opened before the null-stream check, so a null stream leaves an empty file. Errors
     * are logged, and both streams are closed in finally.
     */
    private void copyFile(Uri from, String to) {
        InputStream is = null;
        FileOutputStream fos = null;
        int readCount = 0;
        byte[] buffer = new byte[1024];
        if (from != null) {
            try {
                is = this.getApplicationContext().getContentResolver().openInputStream(from);

                fos = new FileOutputStream(to);
                if (is == null) {
                    Log.e(TAG, "copyFile inputStream is null");
                } else {
                    while (true) {
                        readCount = is.read(buffer, 0, buffer.length);
                        if (readCount == -1) {
                            break;
                        }

                        fos.write(buffer, 0, readCount);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (null != fos) {
                        try {
                            fos.close();
                    } catch (IOException e) {
                        Log.e(TAG,"IOException occured!");
                    }
                }
                if (null != is) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG,"IOException occured!");
                    }
                }
            }
        }
    }

    private void copyResizeFile(Context from, Uri fromUri, String to) {
        byte [] data = null;

        // The target is created or truncated before resizing, so a null URI or null resize result
        // leaves an empty file.
        try (FileOutputStream fos = new FileOutputStream(to)) {
            if (fromUri != null) {
                data = SAUriImage.doImageResizing(from, fromUri);
                if(data != null) {
                    fos.write(data);
                } else {
                    Log.e(TAG, "doImageResizing data is null");

                }
            }
        } catch (Exception e) {
            Log.e(TAG, "copyResizeFile e : " + e.getMessage());
        }
    }
    public static Uri getMmsPartUri(Context context, String fromUri) {
        ContentResolver res = context.getContentResolver();
        Uri retUri = null;
        Cursor cursor = null;
        try {
            cursor = res.query(MMS_PART_URI, new String[]{"_id"}, "_data is ?", new String[]{fromUri}, null);
            if(cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                Log.d(TAG, "id = " + id);
                retUri = Uri.withAppendedPath(MMS_PART_URI, Long.toString(id));
            } else {
               Log.e(TAG, "getMmsPartUri Cursor is null");
               return null;
           }
        } finally {
            // The cursor is closed on both paths, including the early null return.
            if (cursor != null) {
               cursor.close();
            }
         }
         Log.d(TAG, "Uri = " + retUri);
         return retUri;
    }

}
