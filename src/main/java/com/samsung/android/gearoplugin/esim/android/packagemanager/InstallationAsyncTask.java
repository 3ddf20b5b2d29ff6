package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.gearoplugin.service.Util.SpayPackageInstaller;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Installs the downloaded carrier apps one after another without asking the user (the app holds
 * the install permission), through PackageInstaller sessions. Reports to the handler: 201 for each
 * installed package (data "packageName", "package_index"), 202 when all are installed, 317 (obj:
 * the package name) when one fails, which ends the run. An apk that is not to be kept is deleted
 * once installed.
 */
public class InstallationAsyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = InstallationAsyncTask.class.getSimpleName();

    private final Activity mContext;
    private final ArrayList<InstallPack> mPacks;
    private Handler mHandler;
    private volatile boolean mExit;

    public InstallationAsyncTask(Activity context, ArrayList<InstallPack> packs) {
        mContext = context;
        mPacks = packs;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /** Stops the run before its next package. */
    public void exit() {
        mExit = true;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (int i = 0; i < mPacks.size() && !mExit; i++) {
            InstallPack pack = mPacks.get(i);
            File apk = new File(pack.getPath());
            final boolean[] result = new boolean[1];
            final CountDownLatch done = new CountDownLatch(1);
            SpayPackageInstaller installer = new SpayPackageInstaller(mContext, apk);
            installer.addListener(new SpayPackageInstaller.Listener() {
                @Override
                public void onResult(boolean success, int resultCode) {
                    EsimLog.d(TAG, "onResult " + success + " " + resultCode);
                    result[0] = success;
                    done.countDown();
                }
            });
            installer.installApk();
            try {
                done.await();
            } catch (InterruptedException e) {
                return null;
            }
            if (!result[0]) {
                EsimLog.e(TAG, "installation failed: " + pack);
                send(Message.obtain(null, 317, pack.getPackName()));
                return null;
            }
            if (!pack.isKeepApk()) {
                apk.delete();
            }
            Message msg = Message.obtain(null, 201);
            Bundle data = new Bundle();
            data.putString("packageName", pack.getPackName());
            data.putInt("package_index", i);
            msg.setData(data);
            send(msg);
        }
        if (!mExit) {
            send(Message.obtain(null, 202));
        }
        return null;
    }

    private void send(Message msg) {
        Handler handler = mHandler;
        if (handler != null && !mExit) {
            msg.setTarget(handler);
            msg.sendToTarget();
        }
    }
}
