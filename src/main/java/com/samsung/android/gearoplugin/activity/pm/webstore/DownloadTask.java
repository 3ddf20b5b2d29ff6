package com.samsung.android.gearoplugin.activity.pm.webstore;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * A web store "Download" link: fetches the app's icon into the app's files
 * ({@link MobileWebStoreUtils#WEBSTORE_IMAGEFILE_NAME}), then asks the plugin to download and
 * install the watch app (the same broadcast as the "Permissions" link, with isDownload set). The
 * install goes on without an icon when the icon cannot be had.
 */
public class DownloadTask extends AsyncTask<String, Void, String> {
    private static final String TAG = DownloadTask.class.getSimpleName();

    private final Context mContext;
    private final String mAppId;
    private final String mFileLength;
    private final String mAppName;
    private final String mDownloadUrl;

    public DownloadTask(Context context, String appId, String fileLength, String appName, String downloadUrl) {
        mContext = context.getApplicationContext();
        mAppId = appId;
        mFileLength = fileLength;
        mAppName = appName;
        mDownloadUrl = downloadUrl;
    }

    @Override
    protected String doInBackground(String... imageUrls) {
        File icon = new File(mContext.getFilesDir(), MobileWebStoreUtils.WEBSTORE_IMAGEFILE_NAME);
        if (imageUrls.length == 0 || imageUrls[0] == null) {
            return null;
        }
        try (InputStream in = new URL(imageUrls[0]).openStream(); OutputStream out = new FileOutputStream(icon)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return icon.getAbsolutePath();
        } catch (IOException e) {
            Log.i(TAG, "icon download failed: " + e);
            icon.delete();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String iconPath) {
        Intent intent = new Intent("com.samsung.android.gearOplugin.ACTION_INSTALL_FROM_WEBSTORE");
        intent.putExtra("isDownload", true);
        intent.putExtra("appID", mAppId);
        intent.putExtra("appName", mAppName);
        intent.putExtra("fileLength", mFileLength);
        intent.putExtra("downloadURL", mDownloadUrl);
        intent.putExtra("iconPath", iconPath);
        BroadcastHelper.sendBroadcast(mContext, intent);
    }
}
