/*
 * Copies Bitmoji sticker images from content URIs into the cache directory as PNG files on a
 * background thread. Before each run it resets the file counter and empties that directory on the
 * calling thread. Then it copies each URI into a new temp file and finally reports 0 for success
 * or 1 for failure to the listener. onDestroy and the per-URI copy loop lock on the same monitor,
 * so the context and listener are not cleared in the middle of one copy.
 */
package com.samsung.accessory.goproviders.sasticker.bitmoji.filemanage;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils.BitmojiUtils;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BitmojiStickerFileMaker extends AsyncTask<List, Integer, Integer> {

    private static final String TAG = BitmojiStickerFileMaker.class.getSimpleName();

    private Context mContext;
    /**
     * Numbers the temp files. onPreExecute resets it to 0 and it is pre-incremented, so the first
     * file is named "sticker_1_…" and after the loop the counter equals the number of files
     * copied.
     */
    private long fileId = 1;
    /**
     * The running total in bytes of the sizes measured for the URIs copied in this task.
     */
    private long downloadFileSizes = 0;
    private String bimojiCacheDirPath;
    private BitmojiStickerCallBack mUiListener;


    public BitmojiStickerFileMaker(Context context) {
        this.mContext = context;
        this.bimojiCacheDirPath = BitmojiUtils.getBitmojiStoragePath();
    }

    /**
     * cancel(false) does not interrupt the worker, and the synchronized block waits until any
     * in-progress copy finishes before it clears the fields. After that the loop sees
     * isCancelled() and returns 1, and onPostExecute finds no listener.
     */
    public void onDestroy() {
        cancel(false);
        synchronized (this) {
            this.mContext = null;
            this.mUiListener = null;
        }
    }

    /**
     * Deletes only the direct children and then the directory itself. If a child is a non-empty
     * subdirectory, its delete fails, the directory delete then fails too, and that shows up only
     * as result false in the log.
     */
    public void clearCacheAllData() {
        File cacheDir = new File(bimojiCacheDirPath);
        SAEmojiStickerLog.wi(TAG, "clearCacheAllData path : " + bimojiCacheDirPath);
        if (cacheDir.exists()) {
            if (cacheDir.isDirectory()) {
                File[] children = cacheDir.listFiles();
                if (children != null && children.length > 0) {
                    for (File child : children) {
                        child.delete();
                    }
                }
            }
            boolean result = cacheDir.delete();
            SAEmojiStickerLog.wi(TAG, "clearCacheAllData() > result : " + result);
        } else {
            SAEmojiStickerLog.we(TAG, "not exists to cache");
        }
    }

    /**
     * Measures the size before copying, so the returned size can be non-zero even when the copy
     * later fails and writeFile deletes the file. If the input stream cannot be opened, the file
     * is removed here instead.
     */
    private long createStickerFile(Uri uri, File file) {
        long fileSize = 0;
        try {

            fileSize = BitmojiUtils.getUriSize(mContext, uri);

            InputStream is = mContext.getContentResolver().openInputStream(uri);
            writeFile(is, file);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            file.delete();
        }
        return fileSize;
    }

    /**
     * Copies the stream in 1 KB chunks and closes both streams. An error deletes the file.
     */
    private void writeFile(InputStream is, File file) {
        int len = -1;
        byte[] b = new byte[1024];
        FileOutputStream os = null;

        try {
            os = new FileOutputStream(file);

            while ((len = is.read(b)) > 0) {
                os.write(b, 0, len);
            }

        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        if (mUiListener != null) {
            mUiListener.onCreatedFile(integer);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the calling thread before doInBackground, so each run starts numbering at 1 from
        // an empty cache directory.
        this.fileId = 0;
        clearCacheAllData();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (mUiListener != null) {
            mUiListener.onProgressUpdate(values[0]);
        }
    }

    @Override
    protected Integer doInBackground(List... lists) {
        // Only the first list argument is processed; its elements are treated as Uri.
        List<Uri> listUri = lists[0];

        try {
            for (Uri uri : listUri) {
                synchronized (this) {
                    // The check happens once per URI, so a cancellation takes effect only between
                    // copies.
                    if (isCancelled()) {
                        return 1;
                    }

                    File bitmojiDir = new File(bimojiCacheDirPath);
                    if (!bitmojiDir.exists()) {
                        bitmojiDir.mkdir();
                    }

                    // createTempFile inserts a unique random part between prefix and suffix, for
                    // example "sticker_3_<digits>.png", so file names never collide with each
                    // other.
                    File localFile = File.createTempFile("sticker_" + ++fileId + "_", ".png", bitmojiDir);

                    long fileSize = createStickerFile(uri, localFile);
                    // Both createStickerFile and writeFile delete the file on failure, so a
                    // missing file is how a failed copy is detected here.
                    if (!localFile.exists()) {
                        return 1;
                    }

                    downloadFileSizes += fileSize;
                    long localFileTotalSize = BitmojiUtils.getPackSize();

                    SAEmojiStickerLog.wi(TAG, "fileId : " + fileId + " , fileSize : " + (fileSize / 1000) + "kb");
                }
            }

            Log.i(TAG, "Created sticker img file > count img : " + fileId);

            return 0;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * Must be called before execute for the results to be delivered; onDestroy clears it.
     */
    public void setStickerUiListener(BitmojiStickerCallBack listener) {
        this.mUiListener = listener;
    }
}
