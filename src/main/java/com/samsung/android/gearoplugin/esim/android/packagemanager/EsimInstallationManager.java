/*
 * Installs a batch of InstallPack entries and relays the results to a Handler supplied by the
 * caller. The constructor starts a dedicated HandlerThread, and a LocalHandler on that thread
 * receives messages from whichever installer runs. InstallationAsyncTask runs when
 * InstallationUtils reports install permission, and InstallThroughIntent runs otherwise.
 * LocalHandler maps installer codes to the caller's codes on mHandler. stopInstallation cancels
 * the task, drops queued messages and quits the thread, leaving the handler null, so a later
 * installPackages would give the installer a null handler.
 */
package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.util.ArrayList;

public class EsimInstallationManager {
	private static final String TAG = EsimInstallationManager.class.getSimpleName();

	private HandlerThread installationThread;
	private Handler mlocalInstallHandler = null;
	private InstallationAsyncTask installationAsyncTask;

	private Activity mContext;
	private Handler mHandler;

	public EsimInstallationManager(Activity context, Handler handler) {
		mContext = context;
		mHandler = handler;
		// The thread is started right away so getLooper can hand its Looper to LocalHandler on the
		// next line.
		installationThread = new HandlerThread("INSTALLATION_THREAD", 5);
		installationThread.start();
		mlocalInstallHandler = new LocalHandler(installationThread.getLooper());
	}

	public void installPackages(ArrayList<InstallPack> dappUrls) {
		EsimLog.d(TAG, " installPackages() :" + dappUrls);
		// Both branches receive the same local handler, so results arrive in the same way
		// whichever installer runs.
		if (InstallationUtils.hasInstallPermission(mContext)) {
			installationAsyncTask = new InstallationAsyncTask(mContext, dappUrls);
			installationAsyncTask.setHandler(mlocalInstallHandler);
			installationAsyncTask.execute();
		} else {
			EsimLog.e(TAG, "Doesnt have silent install permission ");
			InstallThroughIntent intentInstaller = new InstallThroughIntent(mContext, dappUrls, false);
			intentInstaller.setHandler(mlocalInstallHandler);
			intentInstaller.start();
		}
	}

	public void stopInstallation() {
		EsimLog.d(TAG, " stopInstallation()");
		// 315: MSG_FULL_INSTALLATION_COMPLETE
		if (mHandler != null && mHandler.hasMessages(315)) {
			EsimLog.d(TAG, " remove MSG_FULL_INSTALLATION_COMPLETE message");
			mHandler.removeMessages(315);
		}

		// exit() is called first, then cancel(true), which also interrupts the task's thread if it
		// is running.
		if (installationAsyncTask != null) {
			installationAsyncTask.exit();
			installationAsyncTask.cancel(true);
		}

		if (mlocalInstallHandler != null) {
			// A null token removes every pending callback and message, so no queued installer
			// result is forwarded after the stop.
			mlocalInstallHandler.removeCallbacksAndMessages(null);
			mlocalInstallHandler = null;
		}

		if (installationThread != null) {
			close(installationThread);
			installationThread = null;
		}
	}

	// Forwards installer results from the installation thread to the caller's handler
	private final class LocalHandler extends Handler {
		public LocalHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			EsimLog.d(TAG, "mlocalInstallHandler  : " + msg.what);
			switch (msg.what) {
			// Per-package result: the "package_index" value from the bundle is forwarded as arg1
			// of message 310.
			case 201:
				Bundle b = msg.getData();
				String packageName = b.getString("packageName");
				int index = b.getInt("package_index");
				EsimLog.d(TAG, "INSTALLATION_TYPE_ESSENTIAL - lastProcessedpackageName : " + packageName);
				Message mMessage = mHandler.obtainMessage();
				mMessage.what = 310;
				mMessage.arg1 = index;
				mHandler.sendMessage(mMessage);
				break;
			case 202:
				mHandler.sendEmptyMessage(316);
				break;
			case 317:
				// Forwarded with the same what and the original obj; codes other than 201, 202 and
				// 317 are only logged.
				mHandler.sendMessage(mHandler.obtainMessage(317,
						msg.obj));
				break;

			}
		}

	}

	private void close(HandlerThread thread) {
		if (thread != null && thread.isAlive()) {
			// The isAlive check skips a thread that has already ended; quitSafely still runs
			// messages that are already due.
			thread.quitSafely();
		}
	}
}
