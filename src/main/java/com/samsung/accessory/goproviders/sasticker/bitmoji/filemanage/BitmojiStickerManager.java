/*
 * Coordinates the Bitmoji sticker work for the watch reply pack. readStickerFromServer starts a
 * ReadBitmojiTask that queries the Bitmoji provider for sticker URIs. createBitmojiFile starts a
 * BitmojiStickerFileMaker that copies those URIs into the cache directory. getContentsFromCache
 * lists the cached files on the main thread. Each of these reports to the same callback, and each
 * start replaces any task of the same kind that is still running.
 */
package com.samsung.accessory.goproviders.sasticker.bitmoji.filemanage;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils.BitmojiUtils;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;
import com.samsung.android.hostmanager.log.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BitmojiStickerManager {

    private static final String TAG = BitmojiStickerManager.class.getSimpleName();

    private static final String BITMOJI_PACKAGE_NAME = "com.bitstrips.imoji";

    /**
     * The only pack id this manager requests; readStickerFromServer passes it as the task's first
     * parameter.
     */
    private final String STICKER_TYPE_WATCH = "watch_reply";
    private static final int MSG_GET_CONTENTS_CACHE = 0;


    private static final Uri CONNECTED_APPS_URI = Uri.parse("imoji://content-provider/connected-apps");

    private AsyncTask mReadAsyncTask;
    private BitmojiStickerFileMaker mFileMakerAsyncTask;
    private Handler uiHandler;

    private Context mContext;
    private String mLocale;
    private BitmojiStickerCallBack mCallback;
    private String mStickerPackId;

    public BitmojiStickerManager(Context context, BitmojiStickerCallBack callback) {
        this.mCallback = callback;
        this.mContext = context;
    }

    /**
     * First the cache directory is wiped, then the file maker drops its listener so no result
     * reaches the callback, and then both tasks are cancelled with interruption. Nulling the
     * handler makes the next getContentsFromCache build a new one.
     */
    public void onDestroy() {
        SAEmojiStickerLog.wi(TAG, "onDestroy()");
        if (this.mReadAsyncTask != null) {
            this.mReadAsyncTask.cancel(true);
        }


        if (this.mFileMakerAsyncTask != null) {
            this.mFileMakerAsyncTask.clearCacheAllData();
            this.mFileMakerAsyncTask.onDestroy();
            this.mFileMakerAsyncTask.cancel(true);
        }

        this.mReadAsyncTask = null;
        this.mFileMakerAsyncTask = null;
        this.uiHandler = null;
    }

    /**
     * Cancels any earlier read first, so only one read task started by this manager is active, and
     * results from a stale read go to onCancelled rather than to the callback.
     */
    public void readStickerFromServer() {
        if (mReadAsyncTask != null) {
            mReadAsyncTask.cancel(true);
        }

        mStickerPackId = STICKER_TYPE_WATCH;

        mReadAsyncTask = new ReadBitmojiTask(mContext, mLocale, mCallback).execute(mStickerPackId);
    }

    /**
     * The old maker is detached before it is cancelled, so it cannot deliver a late result. The
     * new maker then clears the cache in onPreExecute before it copies the new list.
     */
    public void createBitmojiFile(List<Uri> listUri) {
        SAEmojiStickerLog.wi(TAG, "createBitmojiFile()");
        if (mFileMakerAsyncTask != null) {
            Log.i(TAG, "mFileMakerAsyncTask != null");
            mFileMakerAsyncTask.onDestroy();
            mFileMakerAsyncTask.cancel(true);
        }

        mFileMakerAsyncTask = new BitmojiStickerFileMaker(mContext);
        mFileMakerAsyncTask.setStickerUiListener(mCallback);
        mFileMakerAsyncTask.execute(listUri);
    }

    /**
     * Posts a message instead of reading directly, so the directory listing and the callback run
     * on the main looper whatever thread calls this. The handler is created lazily on the first
     * call.
     */
    public void getContentsFromCache() {
        SAEmojiStickerLog.wi(TAG, "getContentsFromCache()");

        Message msg = Message.obtain();
        msg.what = MSG_GET_CONTENTS_CACHE;

        if (uiHandler == null) {
            uiHandler = getUiHandler();
        }
        uiHandler.sendMessage(msg);
    }

    private Handler getUiHandler() {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_GET_CONTENTS_CACHE:
                        SAEmojiStickerLog.wi(TAG, "Get file list from cache()");
                        File img_dir = new File(BitmojiUtils.getBitmojiStoragePath());
                        // listFiles returns null when the directory is missing or unreadable, and
                        // then the callback receives null. An existing empty directory gives an
                        // empty list instead. The file order is whatever the file system returns.
                        File imgFiles[] = img_dir.listFiles();

                        if (imgFiles != null) {
                            ArrayList<Uri> imageItemList = new ArrayList<>();
                            for (File file : imgFiles) {
                                imageItemList.add(Uri.fromFile(file));
                            }
                            mCallback.onTransformedFileUri(imageItemList);
                        } else {
                            SAEmojiStickerLog.we(TAG, "files is null");
                            mCallback.onTransformedFileUri(null);
                        }
                        break;
                }
            }
        };
    }

}
