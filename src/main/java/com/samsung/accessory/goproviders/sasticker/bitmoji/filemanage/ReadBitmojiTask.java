/*
 * Loads the Bitmoji stickers of one pack on a background thread and hands the resulting
 * BitmojiSticker to the callback on the main thread. It picks between two content provider queries
 * based on BitmojiUtils.isOldBitmojiApp. The newer query asks for PNG images at normal size and
 * keeps only URIs with a positive size. The older query keeps every URI and adds each size to the
 * shared BitmojiUtils.packSize, which the constructor resets to 0.
 */
package com.samsung.accessory.goproviders.sasticker.bitmoji.filemanage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils.BitmojiQueryUris;
import com.samsung.accessory.goproviders.sasticker.bitmoji.emojiutils.BitmojiUtils;
import com.samsung.accessory.goproviders.sasticker.bitmoji.model.BitmojiSticker;
import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.util.ArrayList;

public class ReadBitmojiTask extends AsyncTask<String, Void, BitmojiSticker> {

    private static final String TAG = ReadBitmojiTask.class.getSimpleName();

    private final Context mContext;
    private final String mLocaleString;
    private final BitmojiStickerCallBack mCallback;
    private String mStickerPackId;

    public ReadBitmojiTask(Context context, String locale, BitmojiStickerCallBack callback) {
        mContext = context;
        mLocaleString = locale;
        this.mCallback = callback;
        // Clears the process-wide total at construction, so sizes from an earlier old-style read
        // are not carried into this one.
        BitmojiUtils.packSize = 0;
    }

    @Override
    protected BitmojiSticker doInBackground(String... strings) {
        mStickerPackId = strings[0];

        boolean isOldBitmoji = BitmojiUtils.isOldBitmojiApp(mContext);
        SAEmojiStickerLog.wi(TAG, "isOldBitmoji : " + isOldBitmoji);
        // Old app builds need the old pack URI and the unfiltered query; every other build uses
        // the parameterised query.
        ArrayList<Uri> stickerList = isOldBitmoji ? oldQueryContentForStickers(mStickerPackId)
                : queryContentProviderForStickers(mStickerPackId);
        return new BitmojiSticker(mStickerPackId, stickerList);
    }

    @Override
    protected void onPostExecute(BitmojiSticker result) {
        // Runs on the main thread only if the task was not cancelled, and it passes the pack even
        // when its list is empty.
        mCallback.onLoadedFromServer(result);
    }

    /**
     * Adds image_format=png and size=normal to every row's uri column and keeps a URI only if the
     * provider reports more than 0 bytes for it. For example, three rows whose sizes are 12000, 0
     * and 8000 bytes give a list of two URIs. A null cursor gives an empty list.
     */
    private ArrayList<Uri> queryContentProviderForStickers(String packId) {
        Uri uri = BitmojiQueryUris.stickerPackUri(packId, mLocaleString, null, true);
        ContentResolver contentResolver = mContext.getContentResolver();

        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return new ArrayList<>();
        }

        SAEmojiStickerLog.wi(TAG, "queryContentProviderForStickers Start [new query] > " +
                "Count : " + cursor.getCount());
        ArrayList<Uri> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            Uri baseStickerUriWithParams = Uri.parse(
                    cursor.getString(cursor.getColumnIndex("uri")));

            // appendQueryParameter encodes the values and keeps any query parameters the stored
            // URI already has, so the result ends in …image_format=png&size=normal.
            Uri uriWithParam = baseStickerUriWithParams.buildUpon().appendQueryParameter("image_format", "png")
                    .appendQueryParameter("size", "normal").build();

            long fileSize = BitmojiUtils.getUriSize(mContext, uriWithParam);
            if (fileSize > 0) {
                SAEmojiStickerLog.wi(TAG, "Get sticker from Bitmoji App() : Filesize : " + (fileSize / 1000) + "kb");
                result.add(uriWithParam);
            } else {
                SAEmojiStickerLog.we(TAG, "queryContentProviderForStickers() : Filesize is 0 kb ");
            }
        }

        cursor.close();
        return result;
    }

    /**
     * Keeps every row's URI unchanged with no size filter and adds each URI's size to
     * BitmojiUtils.packSize. getColumnIndexOrThrow throws when the uri column is absent, while the
     * newer query uses getColumnIndex, which returns -1 in that case.
     */
    private ArrayList<Uri> oldQueryContentForStickers(String packId) {
        ArrayList<Uri> result = new ArrayList<>();
        Uri uri = BitmojiQueryUris.oldStickerPackUri(packId, mLocaleString, null, true);
        ContentResolver contentResolver = mContext.getContentResolver();
        if (contentResolver == null) {
            return result;
        }

        Cursor cursor = contentResolver.query(uri, null, null, null, null);
        if (cursor == null) {
            return result;
        }
        SAEmojiStickerLog.wi(TAG, "oldQueryContentForStickers Start > " + "Count : " + cursor.getCount());

        while (cursor.moveToNext()) {
            Uri packUri = Uri.parse(
                    cursor.getString(
                            cursor.getColumnIndexOrThrow("uri")));
            result.add(packUri);

            BitmojiUtils.setPackSize(mContext, packUri);
        }

        cursor.close();
        return result;
    }
}
