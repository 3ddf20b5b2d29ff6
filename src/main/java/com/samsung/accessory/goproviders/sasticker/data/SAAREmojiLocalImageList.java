/*
 * Turns the result of an image-picking Intent into SAAREmojiLocalImage records. getLocalImageList
 * gathers the data URI or the clip items, and each URI goes through getUritoLocalImageList. That
 * method first resolves the URI to a file path, by rewriting URIs from the
 * COM_GOOGLE_ANDROID_APPS_PHOTOS_CONTENTPROVIDER authority, querying the DATA column, or copying
 * app-provider content into a temporary folder under the app's files directory. It then fills the
 * record from MediaStore, falling back to the file itself. getDeletedImageList builds records from
 * "@"-separated strings without touching storage.
 */
package com.samsung.accessory.goproviders.sasticker.data;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sasticker.utils.SAEmojiStickerLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class SAAREmojiLocalImageList {
    private static final String TAG = SAAREmojiLocalImageList.class.getSimpleName();
    /**
     * Column read from app-provider cursors to get the name for the temporary copy.
     */
    private static final String DISPLAY_NAME ="_display_name";
    /**
     * Subfolder of the app's files directory that receives copies of app-provider content; the
     * surrounding slashes let it be appended straight to the files-dir path.
     */
    private static final String TEMP_DIR_NAME = "/sagallery_resize_image_tmp/";

    /**
     * Matched by exact equality in isFromGooglePhoto, while the three authorities below are
     * matched by substring in isFromAppProviderUri.
     */
    private static final String COM_GOOGLE_ANDROID_APPS_PHOTOS_CONTENTPROVIDER = "com.google.android.apps.photos.contentprovider";
    private static final String SAMSUNGNOTES_PROVIDER_URI = "com.samsung.android.app.notes.shareprovider";
    private static final String SAMSUNGMESSAGE_PROVIDER_URI = "com.samsung.android.withtalk.file";
    private static final String WHATSAPP_PROVIDER_URI = "com.whatsapp";

    /**
     * Returns null when the Intent carries neither a data URI nor any clip item; otherwise returns
     * a list, which can be empty in the multi-item case.
     */
    public static ArrayList<SAAREmojiLocalImage> getLocalImageList(Context mContext, Intent data) {
        Uri uri = data.getData();
        ArrayList<SAAREmojiLocalImage> localImageList = null;

        // A data URI without ClipData is treated as a single pick; anything with ClipData, or with
        // no data URI, goes to the multi-item branch.
        if ((uri != null) && (data.getClipData() == null)) {
            if (data.getData() == null) {
                SAEmojiStickerLog.i(TAG, "getLocalImageList() No Image URI - finish");
                return localImageList;
            }

            SAEmojiStickerLog.i(TAG, "getLocalImageList() ALLOW_MULTIPLE not support");
            localImageList = new ArrayList<>();
            SAAREmojiLocalImage localImage = getUritoLocalImageList(mContext, data.getData());
            // The single result is added even when resolution returned null, so this list always
            // has exactly one element.
            localImageList.add(0, localImage);
        } else {
            SAEmojiStickerLog.i(TAG, "getLocalImageList() ALLOW_MULTIPLE support");
            ClipData clip = data.getClipData();
            ArrayList<Uri> uriList = new ArrayList<>();

            if(clip != null) {
                // Items without a URI add null here; the per-URI overload returns null for them
                // and the list overload drops them.
                for(int i = 0; i < clip.getItemCount(); i++) {
                    uriList.add(clip.getItemAt(i).getUri());
                }
            }

            if (uriList.size() == 0) {
                SAEmojiStickerLog.i(TAG, "getLocalImageList() UriList data is null!");
                return localImageList;
            }

            localImageList = getUritoLocalImageList(mContext, uriList);
            if (localImageList.size() == 0 ) {
                SAEmojiStickerLog.i(TAG, "getLocalImageList() paths is empty!");
            }
        }

        return localImageList;
    }

    /**
     * Resolves each URI in order and keeps only non-null results, so the output can be shorter
     * than the input but never holds null.
     */
    public static ArrayList<SAAREmojiLocalImage> getUritoLocalImageList(Context mContext, ArrayList<Uri> uriList) {
        ArrayList<SAAREmojiLocalImage> localImageList = new ArrayList<>();

        for(int i = 0; i < uriList.size(); i++) {
            SAAREmojiLocalImage item = getUritoLocalImageList(mContext, uriList.get(i));
            if (item != null) {
                localImageList.add(item);
            }
        }
        SAEmojiStickerLog.i(TAG, "getUritoLocalImageList: localImageList: " + localImageList.size());
        return localImageList;
    }

    /**
     * Returns null for a null URI, a video-media path, or a URI that yields no file path and is
     * not a file: URI.
     */
    public static SAAREmojiLocalImage getUritoLocalImageList(Context mContext, Uri uri) {
        if (null == uri) {
            return null;
        }
        if (isFromGooglePhoto(uri)) {
            // The rewrite happens before the path is read, so the checks and the query below use
            // the rewritten MediaStore URI.
            uri = checkGoogleUriImage(uri);
        }

        String filePath = uri.getPath();
        // Video items are rejected by path alone, before any query is made.
        if (null != filePath && filePath.contains("/external/video/media/")) {
            SAEmojiStickerLog.i(TAG, "getUritoLocalImageList() path contains /external/video/media/!");
            return null;
        }

        if (!isFromAppProviderUri(uri)) {  //for content provider

            // Only the first row's DATA value is used; no row or a failed query leaves filePath
            // null.
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            try
            {
                cursor = mContext.getContentResolver().query(uri , projection, null, null, null);
                if(cursor != null && cursor.moveToFirst()) {
                    filePath = cursor.getString(0);
                } else {
                    filePath = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                filePath = null;
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch(Exception e) {
                        SAEmojiStickerLog.e(TAG, "getUritoLocalImageList() Cursor close error!");
                    }
                }
            }
        } else { // for app data
            // App-provider content is copied to a local file, and the copy's path is used from
            // here on.
            filePath = getFilePathFromAppProviderUri(mContext, uri);
        }

        if((null == filePath)) {
            // A file: URI that no provider resolves is read straight from the file system.
            if("file".equals(uri.getScheme())) {
                return getFileUritoLocalImageList(uri);
            }
            return null;
        }

        // MediaStore metadata is preferred; a path MediaStore has no row for falls back to
        // metadata read from the file.
        SAAREmojiLocalImage localImage = getPathtoLocalImageList(mContext, filePath);
        if (localImage == null) {
            localImage = getPathtoLocalImageListFromFileSystem(filePath);
        }

        SAEmojiStickerLog.i(TAG, "getUritoLocalImageList() localImage = " + localImage);
        return localImage;
    }

    public static boolean isFromGooglePhoto(Uri uri) {
        if (TextUtils.equals(uri.getAuthority(), COM_GOOGLE_ANDROID_APPS_PHOTOS_CONTENTPROVIDER)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Substring match on the authority, so any authority containing one of the three constants
     * counts; a null authority never matches.
     */
    private static boolean isFromAppProviderUri(Uri uri) {
        if (uri.getAuthority() != null && (uri.getAuthority().contains(SAMSUNGNOTES_PROVIDER_URI)
                || uri.getAuthority().contains(SAMSUNGMESSAGE_PROVIDER_URI)
                || uri.getAuthority().contains(WHATSAPP_PROVIDER_URI))) {
            return true;
        }

        return false;
    }

    private static String getFilePathFromAppProviderUri(Context mContext, Uri uri)
    {
        String filePath = null;
        String fileName = null;

        Cursor cursor = null;
        try
        {
            // A null projection returns all columns, but only _display_name from the first row is
            // used.
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                if (cursor.getColumnIndex(DISPLAY_NAME) > -1) {
                    fileName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                }
            }
        } catch (Exception e) {
            SAEmojiStickerLog.e(TAG, "getFilePathFromAppProviderUri() query failed!"+e.toString());
            fileName = null;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch(Exception e) {
                    SAEmojiStickerLog.e(TAG, "getFilePathFromAppProviderUri() Cursor close error!");
                    e.printStackTrace();
                }

            }
        }

        if (fileName != null) {
            // Keeps only the last name segment and rejects empty, "." and "..", so the copy is
            // created directly inside the temporary folder; for example "a/b/c.png" becomes
            // "c.png".
            fileName = new File(fileName).getName();
            if (fileName.isEmpty() || ".".equals(fileName) || "..".equals(fileName)) {
                SAEmojiStickerLog.e(TAG, "getFilePathFromAppProviderUri() invalid file name");
                fileName = null;
            }
        }

        if (fileName != null) {
            File dir = new File(mContext.getFilesDir().toString() + TEMP_DIR_NAME);
            if (!dir.isDirectory()) {
                boolean ret = dir.mkdirs();
                SAEmojiStickerLog.i(TAG, "getFilePathFromAppProviderUri() makeDir: " + ret);
            }
            // A previous copy with the same name is overwritten, since FileOutputStream truncates
            // an existing file.
            File file = new File(dir, fileName);
            try (InputStream is = mContext.getContentResolver().openInputStream(uri);
                 FileOutputStream out = new FileOutputStream(file)) {
                if (is != null) {
                    // Copies at most 8000 bytes per read until read returns -1; for example a
                    // 20000-byte source can arrive as 8000, 8000 and 4000 bytes.
                    byte[] buf = new byte[8000];

                    int len;
                    while ((len = is.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }

                    // filePath is set only after the whole stream has been copied, so a null
                    // stream or an IOException leaves the method returning null.
                    filePath = Uri.fromFile(file).getPath();
                }
            } catch (IOException e) {
                SAEmojiStickerLog.e(TAG, "getFilePathFromAppProviderUri() IOException caught while opening or reading stream" + e.getLocalizedMessage());
                // The partial copy is deleted only when the exception carries a message.
                if (e.getMessage() != null) {
                    if (file.exists()) {
                        boolean res = file.delete();
                        SAEmojiStickerLog.i(TAG, "getFilePathFromAppProviderUri() delete res: " + res);
                    }
                }
            }
        }

        return filePath;
    }

    /**
     * An id of -1 marks a record that did not come from MediaStore; modifyDate is converted from
     * milliseconds to seconds, so 5500 ms becomes 5.
     */
    private static SAAREmojiLocalImage getFileUritoLocalImageList(Uri uri) {
        String filePath = uri.getPath();
        File f = new File(filePath);
        SAAREmojiLocalImage localImage = null;

        if (f.exists()) {
            localImage = new SAAREmojiLocalImage();
            localImage.path = filePath;
            localImage.title = f.getName();
            localImage.id = -1;
            localImage.modifyDate = f.lastModified() / 1000;
            localImage.size = f.length();
        }
        return localImage;
    }

    /**
     * Looks up the external images table by exact file path; returns null when no row matches or
     * the query throws.
     */
    public static SAAREmojiLocalImage getPathtoLocalImageList(Context mContext, String filePath) {
        SAAREmojiLocalImage localImage = null;

        Uri source_uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] field = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE, MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_MODIFIED};
        String selection = MediaStore.Images.Media.DATA + " = ?";
        String[] selectionArgs = { filePath };
        Cursor cursor = null;
        try
        {
            cursor = mContext.getContentResolver().query(source_uri, field, selection, selectionArgs,  null);
            SAEmojiStickerLog.wi(TAG, "getPathtoLocalImageList() cursor = " + cursor);
            if (cursor != null) {
                // Rewinding to -1 lets moveToNext land on the first row, and the break below means
                // only that row is used even when several match.
                cursor.moveToPosition(-1);
                int data_idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int title_idx = cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
                int size_idx = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                int id_idx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                int modifydate_idx = cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED);
                while(cursor.moveToNext()) {
                    localImage = new SAAREmojiLocalImage();

                    // Columns missing from the cursor leave the field defaults, except title,
                    // which becomes "Unknown".
                    if (data_idx >= 0) {
                        localImage.path = cursor.getString(data_idx);
                    }

                    if (title_idx >= 0) {
                        localImage.title = cursor.getString(title_idx);
                    } else {
                        localImage.title = "Unknown";
                    }

                    if (size_idx >= 0) {
                        localImage.size = cursor.getLong(size_idx);
                    }

                    if (id_idx >= 0) {
                        localImage.id = cursor.getLong(id_idx);
                    }

                    if (modifydate_idx >= 0) {
                        localImage.modifyDate = cursor.getLong(modifydate_idx);
                    }

                    break;
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                }catch(Exception e) {
                    SAEmojiStickerLog.e(TAG, "getPathtoLocalImageList() Cursor close error!");
                }
            }
        }

        return localImage;
    }

    public static ArrayList<SAAREmojiLocalImage> getDeletedImageList(Context context, ArrayList<String> uriList) {
        ArrayList<SAAREmojiLocalImage> localImageList = new ArrayList<>();
        for (int i = 0; i < uriList.size(); i++) {
            SAAREmojiLocalImage list = new SAAREmojiLocalImage();
            String[] idx = uriList.get(i).split("@");
            if(2 == idx.length) {
                list.path =  idx[0] + "/" + idx[1].replace(".png", ".gif");
                list.title = idx[0] + "/" + idx[1].replace(".png", ".gif");
                list.size = 0;
                localImageList.add(list);
            }
        }
        SAEmojiStickerLog.wi(TAG,"getDeletedImageList() LocalImageList = " + localImageList.size());

        return localImageList;
    }

    /**
     * Fills the same fields as getFileUritoLocalImageList, but from a plain path; returns null
     * when the file does not exist.
     */
    private static SAAREmojiLocalImage getPathtoLocalImageListFromFileSystem(String filePath) {
        File f = new File(filePath);
        SAAREmojiLocalImage localImage = null;

        if (f.exists()) {
            localImage = new SAAREmojiLocalImage();
            localImage.path = filePath;
            localImage.title = f.getName();
            localImage.id = -1;
            localImage.modifyDate = f.lastModified() / 1000;
            localImage.size = f.length();
        }
        SAEmojiStickerLog.wi(TAG, "getPathtoLocalImageListFromFileSystem() localImage = " + localImage);

        return localImage;
    }

    public static Uri checkGoogleUriImage(Uri srcUri) {
        if (null != srcUri && SAAREmojiLocalImageList.isFromGooglePhoto(srcUri)) {
            String srcPath = srcUri.getPath();
            if (null != srcPath && srcPath.contains("content://media/external/images/media/")) {
                // lastIndexOf finds the final "media", and the +1 skips the slash after it, which
                // leaves "42/ORIGINAL" in the example; the id then runs up to the next slash.
                String srcId = srcPath.substring(srcPath.lastIndexOf("media") + "media".length() + 1);
                srcUri = Uri.parse("content://media/external/images/media/" + srcId.substring(0, srcId.indexOf("/")));
            }
        }
        return srcUri;
    }
}
