/*
 * Resolves images picked through an Intent into SAGalleryLocalImage records with path, title, id,
 * size and modify date. getLocalImageList reads either the ClipData items or the single data Uri
 * and sends each Uri through getUritoLocalImageList(Context, Uri). That method unwraps Google
 * Photos Uris, drops video Uris, and finds a file path in one of two ways: by querying the _data
 * column, or, for the listed app providers, by copying the content into a temp file under the
 * app's files directory. The path is then looked up in the media store, and File metadata is used
 * when no row is found. Every member is static, and all calls share one temp folder for these
 * copies.
 */
package com.samsung.accessory.goproviders.sagallery.data;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;

import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryAppFeatures;
import com.samsung.accessory.goproviders.sagallery.utils.SAGalleryLoggerUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.util.ArrayList;

public class SAGalleryLocalImageList {

    private static final String TAG = SAGalleryLocalImageList.class.getSimpleName();

    private static final String GOOGLE_FILES_ROVIDER_URI = "com.android.providers.media.documents";
    private static final String SAMSUNGNOTES_PROVIDER_URI = "com.samsung.android.app.notes.shareprovider";
    private static final String SAMSUNGMESSAGE_PROVIDER_URI = "com.samsung.android.withtalk.file";
    private static final String WHATSAPP_PROVIDER_URI = "com.whatsapp";
    private static final String SHEALTH_PROVIDER_URI = "com.sec.android.app.shealth.fileprovider";
    /**
     * Appended to the getFilesDir() string, so it keeps both slashes to form
     * "<filesDir>/sagallery_resize_image_tmp/".
     */
    private static final String TEMP_DIR_NAME = "/sagallery_resize_image_tmp/";
    /**
     * Column name read with getColumnIndex, both from app provider cursors and from the media
     * store cursor.
     */
    private static final String DISPLAY_NAME = "_display_name";
    private static final String COM_GOOGLE_ANDROID_APPS_PHOTOS_CONTENTPROVIDER = "com.google.android.apps.photos.contentprovider";
    /**
     * Used instead of the standard external images table on Samsung devices above API 28; see
     * getPathtoLocalImageList.
     */
    private static final Uri AUTHORITY_URI = Uri.parse("content://secmedia/images/media");
    /**
     * Kept as a string so isVideoUri can run a prefix test on the Uri text.
     */
    private static final String VIDEO_EXTERNAL_CONTENT_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString();

    /**
     * Returns null when the intent carries no usable Uri. Returns an empty list when ClipData had
     * Uris but none resolved. In the single-Uri path the list always has one element, which is
     * null if that Uri does not resolve. data must not be null.
     */
    public static ArrayList<SAGalleryLocalImage> getLocalImageList(Context mContext, Intent data) {

        ArrayList<SAGalleryLocalImage> paths = null;
        int sdkVersion = Build.VERSION.SDK_INT;

        // On API 16 and up this branch is taken whenever ClipData exists or getData is null, so a
        // single pick that also fills ClipData goes through here. Below API 16 only getData is
        // read.
        if (sdkVersion >= 16 && (data.getData() == null || data.getClipData() != null)) { // Multi choice
            Log.i(TAG, "ALLOW_MULTIPLE support");
            ClipData clipData = data.getClipData();

            ArrayList<Uri> dataList = new ArrayList<>();
            // clipData is null when getData was null and no ClipData exists; the loop then adds
            // nothing and the null return below follows. An item without a Uri adds null, which
            // the single-Uri overload turns into a skipped entry.
            for (int i = 0; clipData != null && i < clipData.getItemCount(); i++) {
                ClipData.Item item = clipData.getItemAt(i);
                dataList.add(item.getUri());
            }

            if (dataList.size() == 0) {
                Log.i(TAG, "UriList data is null!");
                return null;
            } else {
                // Logs the number of picked items before resolution, so 3 picks log "3" even if
                // only 2 resolve.
                SAGalleryLoggerUtil.insertLog(mContext, "G041", null, String.valueOf(dataList.size()));
                paths = getUritoLocalImageList(mContext, dataList);
                if (paths == null || paths.size() == 0) {
                    Log.i(TAG, "paths is empty!");
                    return paths;
                }
            }
        } else {
            if (data.getData() != null) { // single choice
                Log.i(TAG, "ALLOW_MULTIPLE not support");
                paths = new ArrayList<>();
                // Unlike the multi-choice path, a null result is not filtered out here.
                paths.add(0, getUritoLocalImageList(mContext, data.getData()));
            } else {
                Log.i(TAG, "No Image URI - finish");
                return null;
            }
        }
        return paths;
    }

    /**
     * Convert from Uri to LocalImage List
     *
     * @param uriList
     *            - Uri list
     * @return LocalImage List
     */
    public static ArrayList<SAGalleryLocalImage> getUritoLocalImageList(Context mContext, ArrayList<Uri> uriList) {
        int lengthOfImages = uriList.size();
        ArrayList<SAGalleryLocalImage> pathList = new ArrayList<>();
        // Uris that resolve to null (null items, videos, unresolvable content) are skipped. The
        // result keeps input order but may be shorter than uriList.
        for (int index = 0; index < lengthOfImages; index++) {
            SAGalleryLocalImage localImage = getUritoLocalImageList(mContext, uriList.get(index));
            if (localImage != null) {
                pathList.add(localImage);
            }
        }
        return pathList;
    }

    /**
     * Convert from Uri to LocalImage
     *
     * @param uri
     *            - image content or file uri
     * @return LocalImage, or null if it can not be resolved
     */
    public static SAGalleryLocalImage getUritoLocalImageList(Context mContext, Uri uri) {

        if (uri == null) {
            return null;
        }

        SAGalleryLocalImage localImage = null;
        String path = null;

        Log.i(TAG, "getUritoLocalImageList: uri= " + uri);
        // A Google Photos Uri that wraps a media store Uri is swapped for that inner Uri, so the
        // video check and the _data query act on the real media store entry.
        if (isFromGooglePhoto(uri)) {
            uri = checkGoogleUriImage(uri);
        }

        // Runs after unwrapping, so a wrapped video is rejected as well.
        if (isVideoUri(uri)) {
            Log.i(TAG, "return because uri is of video.");
            return null;
        }

        // app providers only give a display name, so the content is copied to a temp file
        if (isFromAppProviderUri(uri)) {
            path = getFilePathFromAppProviderUri(mContext, uri);
        } else {
            // Only _data is requested, so column 0 holds the path. A provider that rejects this
            // projection throws, which is caught and leaves path null.
            String[] proj = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            try {
                cursor = mContext.getContentResolver().query(uri, proj, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        Log.i(TAG, "Cursor close error!");
                    }
                }
            }
        }

        // With no path, only file-scheme Uris can still be resolved, from the file itself; any
        // other scheme yields null.
        if (path == null) {
            if ("file".equals(uri.getScheme())) {
                localImage = getFileUritoLocalImageList(uri);
            }
            return localImage;
        } else {
            // if path != null, get local image with _data
            localImage = getPathtoLocalImageList(mContext, path);
            // if localImage == null, it can be outside image not registered to db.
            if (localImage == null) {
                // A temp copy made for an app provider is not in the media store, for example, so
                // its record is built from the file instead.
                localImage = getPathtoLocalImageListFromFileSystem(path);
            }
            return localImage;
        }
    }

    /**
     * Returns null when the file is missing. id -1 marks a record with no media store row.
     * lastModified milliseconds are divided by 1000 to get seconds, e.g. 5500 becomes 5.
     */
    private static SAGalleryLocalImage getPathtoLocalImageListFromFileSystem(String path) {
        SAGalleryLocalImage localImage = null;
        File file = new File(path);
        if (file.exists()) {
            localImage = new SAGalleryLocalImage();
            localImage.path = path;
            localImage.title = file.getName();
            localImage.id = -1;
            localImage.modifyDate = file.lastModified() / 1000;
            localImage.size = file.length();
        }
        return localImage;
    }

    /**
     * Convert from file Uri to LocalImage
     *
     * @param uri
     *            - file uri
     * @return LocalImage, or null if the file does not exist
     */
    private static SAGalleryLocalImage getFileUritoLocalImageList(Uri uri) {
        // Same as the file-system fallback, but the path comes from the Uri's path component.
        SAGalleryLocalImage localImage = null;
        String path = uri.getPath();
        File file = new File(path);
        if (file.exists()) {
            localImage = new SAGalleryLocalImage();
            localImage.path = path;
            localImage.title = file.getName();
            localImage.id = -1;
            localImage.modifyDate = file.lastModified() / 1000;
            localImage.size = file.length();
        }
        return localImage;
    }

    /**
     * Get the Image file information by path from the media database
     *
     * @param path
     *            - local file path
     * @return Local Image, or null if the image is not found
     */
    public static SAGalleryLocalImage getPathtoLocalImageList(Context mContext, String path) {

        SAGalleryLocalImage image = null;
        Cursor secCursor = null;
        // Samsung devices above API 28 query the secmedia authority; every other device uses the
        // standard external images table.
        Uri images = SAGalleryAppFeatures.isSamsungDevice() && Build.VERSION.SDK_INT > 28 ?
                AUTHORITY_URI :
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] imgs = {
                MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                BaseColumns._ID, MediaStore.MediaColumns.DATE_MODIFIED
        };

        // Exact match on _data, with the path bound as an argument. Only the first matching row is
        // read.
        String whereClause = MediaStore.Images.Media.DATA + " = ?";
        String[] whereArgs = { path };

        try {
            secCursor = mContext.getContentResolver().query(images, imgs, whereClause, whereArgs, null);
            Log.i(TAG, "getPathtoLocalImageList cursor = " + secCursor);

            if (secCursor != null) {
                // Moves before the first row so the moveToNext below lands on row 0.
                secCursor.moveToPosition(-1);

                int dataCol = secCursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // A missing column gives index -1. Each field is set only when its column is
                // present; title falls back to "Unknown", while the other fields keep their
                // defaults.
                int displayNameCol = secCursor.getColumnIndex(DISPLAY_NAME);
                int sizeCol = secCursor.getColumnIndex(MediaStore.MediaColumns.SIZE);
                int idCol = secCursor.getColumnIndex(BaseColumns._ID);
                int dateCol = secCursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED);

                if (secCursor.moveToNext()) {
                    image = new SAGalleryLocalImage();
                    if (dataCol >= 0) {
                        image.path = secCursor.getString(dataCol);
                    }
                    if (displayNameCol >= 0) {
                        image.title = secCursor.getString(displayNameCol);
                    } else {
                        image.title = "Unknown";
                    }
                    if (sizeCol >= 0) {
                        image.size = secCursor.getLong(sizeCol);
                    }

                    if (idCol >= 0) {
                        image.id = secCursor.getLong(idCol);
                    }

                    if (dateCol >= 0) {
                        image.modifyDate = secCursor.getLong(dateCol);
                    }
                }

                secCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (secCursor != null) {
                try {
                    secCursor.close();
                } catch (Exception e) {
                    Log.i(TAG, "Cursor close error!");
                }
            }
        }

        // null when the query throws, returns no cursor, or matches no row.
        return image;
    }

    /**
     * Map a Google Photos uri that wraps a media store image uri to that media store uri
     *
     * @return the media store uri, or the given uri if it does not wrap one
     */
    public static Uri checkGoogleUriImage(Uri uri) {
        if (uri == null)
            return null;

        if (isFromGooglePhoto(uri)) {
            String path = uri.getPath();
            if (path.contains("content://media/external/images/media/")) {
                String temp = path.substring(path.lastIndexOf("media") + 6);
                temp = "content://media/external/images/media/"
                        + temp.substring(0, temp.indexOf("/"));
                uri = Uri.parse(temp);
            }
        }
        return uri;
    }

    /**
     * Check Uri is video or not
     */
    private static boolean isVideoUri(Uri uri) {
        // The decoded path is checked first, then the full Uri text. guessContentTypeFromName
        // infers a MIME type from the text's extension, and any type beginning with "video"
        // counts.
        if (uri.getPath().contains("content://media/external/video/media/")) {
            return true;
        }

        String uriTag = uri.toString();
        String type = URLConnection.guessContentTypeFromName(uriTag);
        return uriTag.contains("/external/video/media/")
                || uriTag.startsWith(VIDEO_EXTERNAL_CONTENT_URI)
                || (type != null && type.startsWith("video"));
    }

    public static boolean isFromGooglePhoto(Uri origin) {
        // Exact authority match; a Uri with no authority gives false.
        return COM_GOOGLE_ANDROID_APPS_PHOTOS_CONTENTPROVIDER.equals(origin.getAuthority());
    }

    /**
     * Check Uri is from one of the supported app providers
     *
     * @param uri
     */
    private static boolean isFromAppProviderUri(Uri uri) {
        String uriAuthority = uri.getAuthority();
        // Substring match on the authority, so "com.whatsapp.provider.media" matches through
        // "com.whatsapp".
        return uriAuthority != null && (uriAuthority.contains(SAMSUNGNOTES_PROVIDER_URI) || uriAuthority.contains(SAMSUNGMESSAGE_PROVIDER_URI) || uriAuthority.contains(WHATSAPP_PROVIDER_URI) || uriAuthority.contains(GOOGLE_FILES_ROVIDER_URI) || uriAuthority.contains(SHEALTH_PROVIDER_URI));
    }

    /**
     * Gets file path from an app provider uri. The uri only gives a display name, so a temp file with that name is created under the app's files folder
     * 
     * @param mContext
     *            of type Context
     * @param uri
     *            of type Uri
     * @return String
     */
    private static String getFilePathFromAppProviderUri(Context mContext, Uri uri) {
        String resultPath = null;
        String fileName = null;
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            // Queries all columns and reads the display name only when that column exists in the
            // first row.
            if (cursor != null && cursor.moveToFirst() && cursor.getColumnIndex(DISPLAY_NAME) > -1) {
                fileName = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
            }
        } catch (Exception e) {
            Log.e(TAG, "query failed!" + e.toString());
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    Log.i(TAG, "Cursor close error!");
                }
            }
        }

        // Without a display name no copy is made and null is returned. The caller then tries the
        // file-scheme path.
        if (fileName != null) {
            // creating file under the app's internal files folder
            File folderPath = new File(mContext.getFilesDir().toString() + TEMP_DIR_NAME);

            // If the folder cannot be created, opening the output stream throws and the
            // IOException branch leaves the result null.
            if (!folderPath.isDirectory()) {
                folderPath.mkdirs();
            }

            // The folder is shared by all calls, so a later copy with the same display name
            // overwrites an earlier one.
            File tempFile = new File(folderPath, fileName);
            // The display name comes from the provider and may contain path segments such as
            // "../x.jpg". Names that resolve outside the temp folder are rejected before anything
            // is written.
            if (!isInsideFolder(folderPath, tempFile)) {
                Log.e(TAG, "display name does not resolve to a file in the temp folder");
                return resultPath;
            }
            try (InputStream inputStream = mContext.getContentResolver().openInputStream(uri);
                 FileOutputStream oos = new FileOutputStream(tempFile)) {
                if (inputStream instanceof FileInputStream) {
                    FileInputStream fis = (FileInputStream) inputStream;
                    // Copies in chunks of up to 8000 bytes until read returns -1.
                    byte[] buf = new byte[8000];
                    int read;
                    while ((read = fis.read(buf)) != -1) {
                        oos.write(buf, 0, read);
                    }
                }
                // Uri.fromFile then getPath yields the temp file's absolute path. The caller looks
                // this path up in the media store and falls back to the file itself.
                resultPath = Uri.fromFile(tempFile).getPath();
            } catch (IOException e) {
                Log.e(TAG, "IOException caught while opening or reading stream", e);
                // When the exception carries a message, the partly written file is removed.
                // resultPath stays null either way.
                if (e.getMessage() != null && tempFile.exists())
                    tempFile.delete();
            }
        }
        return resultPath;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The appended separator
     * stops a sibling such as "sagallery_resize_image_tmp2" from passing the prefix test. Any
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String folderPath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(folderPath);
        } catch (IOException e) {
            return false;
        }
    }
}
