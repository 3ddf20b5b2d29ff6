package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.core.content.FileProvider;

import com.samsung.android.gearoplugin.esim.android.MobileNetworkMnoAppHandleActivity;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Installs the downloaded carrier apps one after another through the system's install screen,
 * when the app may not install silently. The screen is started from the carrier-app screen
 * (MobileNetworkMnoAppHandleActivity), which hands its result back through InstallationCallback.
 * Reports to the handler as InstallationAsyncTask does: 201 per package, 202 when all are in,
 * 317 (obj: the package name) when the user declines or the install fails.
 */
public class InstallThroughIntent extends Thread {
    private static final String TAG = InstallThroughIntent.class.getSimpleName();
    /** The authority of the provider that lends the downloaded apks to the install screen. */
    public static final String FILE_PROVIDER_SUFFIX = ".esim.fileprovider";

    private final Activity mActivity;
    private final ArrayList<InstallPack> mPacks;
    private final boolean mAllowReplace;
    private Handler mHandler;

    public InstallThroughIntent(Activity activity, ArrayList<InstallPack> packs, boolean allowReplace) {
        super("InstallThroughIntent");
        mActivity = activity;
        mPacks = packs;
        mAllowReplace = allowReplace;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        for (int i = 0; i < mPacks.size(); i++) {
            final InstallPack pack = mPacks.get(i);
            final int[] result = {Activity.RESULT_CANCELED};
            final CountDownLatch done = new CountDownLatch(1);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startInstallScreen(pack, new InstallationCallback() {
                        @Override
                        public void onInstallationResult(int resultCode) {
                            result[0] = resultCode;
                            done.countDown();
                        }
                    }, done);
                }
            });
            try {
                done.await();
            } catch (InterruptedException e) {
                return;
            }
            if (result[0] != Activity.RESULT_OK) {
                EsimLog.e(TAG, "installation not done: " + pack + " result " + result[0]);
                send(Message.obtain(null, 317, pack.getPackName()));
                return;
            }
            Message msg = Message.obtain(null, 201);
            Bundle data = new Bundle();
            data.putString("packageName", pack.getPackName());
            data.putInt("package_index", i);
            msg.setData(data);
            send(msg);
        }
        send(Message.obtain(null, 202));
    }

    private void startInstallScreen(InstallPack pack, InstallationCallback callback, CountDownLatch done) {
        if (!(mActivity instanceof MobileNetworkMnoAppHandleActivity)) {
            EsimLog.e(TAG, "no screen to return the install result to");
            done.countDown();
            return;
        }
        ((MobileNetworkMnoAppHandleActivity) mActivity).setInstallationCallback(callback);
        Uri apkUri;
        try {
            apkUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + FILE_PROVIDER_SUFFIX,
                    new File(pack.getPath()));
        } catch (IllegalArgumentException e) {
            EsimLog.e(TAG, "apk outside the shared folders: " + pack.getPath());
            done.countDown();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.setData(apkUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        intent.putExtra(Intent.EXTRA_ALLOW_REPLACE, mAllowReplace);
        intent.putExtra(Intent.EXTRA_INSTALLER_PACKAGE_NAME, pack.getInstallerPackage());
        mActivity.startActivityForResult(intent, MobileNetworkMnoAppHandleActivity.REQUEST_SYSTEM_INTENT_INSTALLATION);
    }

    private void send(Message msg) {
        if (mHandler != null) {
            msg.setTarget(mHandler);
            msg.sendToTarget();
        }
    }
}
