/*
 * Shows a confirmation screen, raised over the lock screen, that on OK asks the system to
 * uninstall a chain of packages one at a time: each listed companion package that is still
 * installed, then this app last. Each step opens the system delete dialog for the head of a shared
 * list. A receiver listens for package-removed broadcasts; when the head is removed, it drops that
 * entry and opens the dialog for the next one. A main-looper handler unregisters the receiver if
 * no matching removal arrives within two minutes.
 */
package com.samsung.android.gearoplugin.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.ArrayList;

public class TUHMUinstallActivity extends Activity {

    private static final String TAG = TUHMUinstallActivity.class.getSimpleName();
    /**
     * Companion packages to remove before this app. Only those still installed are queued, and
     * they keep this order.
     */
    private static final String[] PACKAGES = {
            "com.samsung.accessory.safiletransfer"
    };

    private TextView buttonLeft;
    private TextView buttonOk;

    /**
     * The head of packageList is the package whose delete dialog is currently open. The list
     * shrinks from the front until only this app is left.
     */
    private static class PackageBroadcastReceiver extends BroadcastReceiver {
        private static final int UNREGISTER_RECEIVER = 5678;
        /**
         * Two minutes.
         */
        private static final long WAITING_TIME_MS = 120000L;

        ArrayList<String> packageList;
        Handler timeoutHandler;

        public PackageBroadcastReceiver(ArrayList<String> pkgList) {
            packageList = pkgList;

            // Bound to the main looper, so the timeout runs on the main thread whichever thread
            // builds the receiver.
            timeoutHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == UNREGISTER_RECEIVER) {
                        Log.i(TAG, " timeout happened unregister receiver");
                        HostManagerApplication.getAppContext().unregisterReceiver(PackageBroadcastReceiver.this);
                        timeoutHandler = null;
                    }
                }
            };
            // The first timeout is armed at construction: if the first package's removal is never
            // broadcast, the receiver is unregistered after two minutes.
            timeoutHandler.sendEmptyMessageDelayed(UNREGISTER_RECEIVER, WAITING_TIME_MS);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A removal that is part of an update carries EXTRA_REPLACING=true; it is skipped so
            // the list does not advance.
            boolean forReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            Log.i(TAG, "forReplacing=" + forReplacing + " intent=" + intent);
            if (forReplacing) {
                // ignore replacing case
                return;
            }

            Uri uri = intent.getData();
            // Removal intents carry a "package:<name>" URI, so the scheme-specific part is the
            // package name.
            String pkgName = (uri != null) ? uri.getSchemeSpecificPart() : null;
            // Only removal of the current head advances the chain; removals of any other package
            // are ignored.
            if (packageList.get(0).equals(pkgName)) {
                if (timeoutHandler != null && timeoutHandler.hasMessages(UNREGISTER_RECEIVER)) {
                    timeoutHandler.removeMessages(UNREGISTER_RECEIVER);
                }

                // Example: [companion, this app] becomes [this app], size 1, so the receiver
                // unregisters and the delete dialog for this app is opened next.
                packageList.remove(0);
                // unregister when there is only one item left, which is HM.
                if (packageList.size() == 1) {
                    HostManagerApplication.getAppContext().unregisterReceiver(this);
                }
                requestSystemToUninstall(packageList);

                // The timeout is re-armed only while two or more entries remain, which is exactly
                // when the receiver is still registered.
                if (timeoutHandler != null && packageList.size() > 1) {
                    // unregister after a timeout if the next package is never removed
                    timeoutHandler.sendEmptyMessageDelayed(UNREGISTER_RECEIVER, WAITING_TIME_MS);
                }
            }

        }
    }

    /**
     * Opens the system uninstall dialog for the first entry only; an empty list does nothing.
     * NEW_TASK is needed because the start comes from the application context, not an activity. If
     * no activity handles it, the error is logged and the chain stops.
     */
    private static void requestSystemToUninstall(ArrayList<String> packageList) {
        if (packageList.size() > 0) {
            Intent delete = new Intent(Intent.ACTION_DELETE);
            delete.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String uri = "package:" + packageList.get(0);
            Log.i(TAG, "launch delete Plugin, uri[" + uri + "]");
            delete.setData(Uri.parse(uri));
            try {
                HostManagerApplication.getAppContext().startActivity(delete);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "can not find activity, intent[" + delete + "]");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "OnCreate starts");
        super.onCreate(savedInstanceState);
        HostManagerUtils.setRequestedOrientation(this, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_tuhm_uninstall);
        buttonOk = (TextView) findViewById(R.id.btn_ok);
        buttonLeft = (TextView) findViewById(R.id.btn_left);

        // Applies the lock-screen and screen-on window flags before the buttons are wired.
        activateScreen();
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "launch delete Plugin");
                ArrayList<String> packageList = new ArrayList<>();
                for (String pkgName : PACKAGES) {
                    if (SharedCommonUtils.isInstalledApplication(getApplicationContext(), pkgName)) {
                        packageList.add(pkgName);
                    }
                }
                // This app is always appended last, so it is uninstalled only after the
                // companions.
                packageList.add(getPackageName());
                Log.i(TAG, "packageList to uninstall:" + packageList);

                // With no companion queued, the list holds only this app and one delete request is
                // enough, so no receiver is needed.
                if (packageList.size() > 1) {
                    PackageBroadcastReceiver receiver = new PackageBroadcastReceiver(packageList);
                    IntentFilter intentFilter = new IntentFilter();
                    intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                    intentFilter.addDataScheme("package");
                    // Registered on the application context so it outlives this activity, which
                    // finishes right after.
                    getApplicationContext().registerReceiver(receiver, intentFilter);
                }

                requestSystemToUninstall(packageList);
                // The chain then continues through the receiver, not through this activity.
                closeActivity();
            }
        });
        Log.i(TAG, "OnCreate ends");
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume starts");
        // Sets the fade transition before the activity resumes.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        super.onResume();
        Log.i(TAG, "onResume ends");
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "onDestroy starts");
        super.onDestroy();
        Log.i(TAG, "onDestroy ends");
    }

    private void closeActivity() {
        Log.i(TAG, "closeActivity starts");
        this.finish();
        Log.i(TAG, "closeActivity ends");
    }

    /**
     * Shows this screen over the lock screen and turns the screen on.
     */
    private void activateScreen() {
        Window w = getWindow();
        w.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        w.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        w.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }
}
