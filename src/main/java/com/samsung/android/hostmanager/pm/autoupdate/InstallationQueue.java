package com.samsung.android.hostmanager.pm.autoupdate;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.utils.PMUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Watch apps to install, one after the other on the queue's own thread, on the connected watch.
 * An app given by a content Uri is copied to the cache first, so that its file can be sent.
 */
public class InstallationQueue {
    private static final String TAG = "InstallationQueue";
    private static InstallationQueue sInstance;
    private final Context mContext;
    private final Handler mHandler;

    private InstallationQueue(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static synchronized InstallationQueue getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstallationQueue(context);
        }
        return sInstance;
    }

    public IWearableApplication getApplicationStubInstance() {
        return new WearableApplication();
    }

    public void addApp(IWearableApplication application) {
        Log.d(TAG, "addApp " + application.getPackageName());
        mHandler.post(() -> install(application));
    }

    private void install(IWearableApplication application) {
        IPackageManager pm = PMUtils.getPMInstance(WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        if (pm == null) {
            Log.e(TAG, "install: no watch connected for " + application.getPackageName());
            return;
        }
        String path = application.getDownloadedPath();
        Uri uri = application.getDownloadedUri();
        if ((path == null || !new File(path).isFile()) && uri != null && "content".equals(uri.getScheme())) {
            application.setDownloadedPath(copyToCache(uri, application.getPackageName()));
        }
        pm.installApp(application);
    }

    private String copyToCache(Uri uri, String packageName) {
        File file = new File(mContext.getCacheDir(), packageName + ".wgt");
        try (InputStream in = mContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while (in != null && (read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "copyToCache " + uri + ": " + e);
            return null;
        }
    }

    static class WearableApplication implements IWearableApplication {
        private String mPackageName;
        private String mDownloadedPath;
        private Uri mDownloadedUri;
        private int mFromWhere;
        private boolean mWgtInApk;

        @Override
        public void setDownloadedPath(String path) {
            mDownloadedPath = path;
        }

        @Override
        public void setDownloadedPath(Uri uri) {
            mDownloadedUri = uri;
        }

        @Override
        public String getDownloadedPath() {
            return mDownloadedPath;
        }

        @Override
        public Uri getDownloadedUri() {
            return mDownloadedUri;
        }

        @Override
        public void setFromWhere(int fromWhere) {
            mFromWhere = fromWhere;
        }

        @Override
        public int getFromWhere() {
            return mFromWhere;
        }

        @Override
        public void setWgtInApk(boolean wgtInApk) {
            mWgtInApk = wgtInApk;
        }

        @Override
        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        @Override
        public String getPackageName() {
            return mPackageName;
        }
    }
}
