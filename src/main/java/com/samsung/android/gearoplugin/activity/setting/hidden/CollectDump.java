/*
 * Hidden settings screen that starts log dumps and opens a set of test screens. All ten buttons
 * send their clicks to onClick, which either requests a watch log, collects a phone log, or pushes
 * a second-level test fragment through Navigator. The watch path shows a spinner and calls
 * requestGearLog; the answer comes back as a broadcast caught by the receiver registered in
 * onStart, which dismisses the spinner and shows a toast with the outcome. When isSamsungDevice()
 * is false, the phone path runs extractLogToFile on a worker thread, which fills the shared result
 * builder, writes it under Downloads and posts the spinner dismissal back to the main looper.
 * onStart sets mContext, which the toasts, dialog and receiver all use, so it has to run before
 * any click.
 */
package com.samsung.android.gearoplugin.activity.setting.hidden;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.samsung.android.fotaprovider.util.GeneralUtil;
import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.notification.hidden.NotificationHistoryFragment;
import com.samsung.android.gearoplugin.activity.setting.EsimSettingsTestFragment;
import com.samsung.android.gearoplugin.activity.setting.SATokenTestFragment;
import com.samsung.android.gearoplugin.activity.setting.WatchfaceTestFragment;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.constant.GlobalConst;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Calendar;

public class CollectDump extends BaseFragment implements View.OnClickListener {

    private static String TAG = "CollectDump";
    /**
     * Created anew for each phone dump on the worker thread; getTuhmAndPluginsInfo appends into
     * it, so it has to exist before that call.
     */
    private StringBuilder result;
    /**
     * Set from getActivity() in onStart and null before then; onDestroy unregisters the receiver
     * only when it is set.
     */
    private Context mContext;
    private String mDeviceId = "";
    private View rootView;
    /**
     * Wall-clock millis taken right after the system dump activity is launched; getPhoneDump is
     * the only place in this class that writes it.
     */
    long phoneDumpStartTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view; the view
        // is kept in rootView so onViewCreated can look up buttons in it.
        rootView = inflater.inflate(R.layout.gear_dump, container, false);
        return rootView;
    }

    /**
     * Each open*Screen helper below only logs and pushes its test fragment class as a second-level
     * screen of the hosting activity.
     */
    private void openEsimTestScreen() {
        Log.d(TAG, "openEsimTestScreen");
        Navigator.startSecondLvlFragment(getActivity(), EsimSettingsTestFragment.class);
    }

    private void openSATokenTestScreen() {
        Log.d(TAG, "openSATokenTestScreen() starts...");
        Navigator.startSecondLvlFragment(getActivity(), SATokenTestFragment.class);
    }

    private void openConnectionDbTestScreen() {
        Log.d(TAG, "openConnectionDbTestScreen() starts...");
        Navigator.startSecondLvlFragment(getActivity(), ConnectionDbTestFragment.class);
    }

    private void openNotificationHiddenSettingScreen() {
        Log.d(TAG, "openNotificationHiddenSettingScreen() starts...");
        Navigator.startSecondLvlFragment(getActivity(), NotificationHiddenSettingFragment.class);
    }

    private void openAutoSwitchDbTestScreen() {
        Log.d(TAG, "openAutoSwitchDbTestScreen() starts...");
        Navigator.startSecondLvlFragment(getActivity(), AutoSwitchDbTestFragment.class);
    }

    private void openNotificationHistoryScreen() {
        Log.d(TAG, "openNotificationHistoryScreen() starts...");
        Navigator.startSecondLvlFragment(getActivity(), NotificationHistoryFragment.class);
    }
    private void openWatchfaceTestScreen() {
        Log.d(TAG, "openWatchfaceTestScreen");
        Navigator.startSecondLvlFragment(getActivity(), WatchfaceTestFragment.class);
    }
    private void openNumberSyncTestScreen() {
        Log.d(TAG, "openNumberSyncTestScreen");
        Navigator.startSecondLvlFragment(getActivity(), NumberSyncTestFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // rootView is the same view onCreateView returned, which is the view passed in here, so
        // the lookups could use either one.
        View getGearDump = rootView.findViewById(R.id.button2);
        View getPhoneDump = rootView.findViewById(R.id.button3);
        View btnEsim = rootView.findViewById(R.id.btn_esim);
        View btnSaToken = rootView.findViewById(R.id.btn_sa_token);
        View btnConDbTest = rootView.findViewById(R.id.btn_connection_db_test);
        View btnAutoSwitchDbTest = rootView.findViewById(R.id.btn_auto_switch_db_test);
        View btnNotiHist = rootView.findViewById(R.id.btn_notification_history);
        View btnWatchface = rootView.findViewById(R.id.btn_watchface);
        View btnNotiHidden = rootView.findViewById(R.id.btn_notification_hidden);
        View btnNumberSync = rootView.findViewById(R.id.btn_numberSync);

        // The fragment is the listener for every button, so onClick tells them apart by view id.
        getGearDump.setOnClickListener(this);
        getPhoneDump.setOnClickListener(this);
        btnEsim.setOnClickListener(this);
        btnSaToken.setOnClickListener(this);
        btnConDbTest.setOnClickListener(this);
        btnAutoSwitchDbTest.setOnClickListener(this);
        btnNotiHist.setOnClickListener(this);
        btnWatchface.setOnClickListener(this);
        btnNotiHidden.setOnClickListener(this);
        btnNumberSync.setOnClickListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {

        // Ids that match no case fall to default and are ignored.
        switch (v.getId()) {

            case R.id.button2:
                // The watch dump needs a live connection; when disconnected, only a toast is shown
                // and no spinner starts, so nothing is left waiting for a response broadcast.
                if (!ConnectionManager.getInstance().getConnectionStatus()) {
                    Toast.makeText(mContext, "Gear is disconnected", Toast.LENGTH_SHORT).show();
                } else {
                    sendGeardumpRequest();
                }
                break;
            case R.id.button3:
                getPhoneDump();
                break;
            case R.id.btn_esim:
                openEsimTestScreen();
                break;
            case R.id.btn_sa_token:
                openSATokenTestScreen();
                break;
            case R.id.btn_connection_db_test:
                openConnectionDbTestScreen();
                break;
            case R.id.btn_notification_hidden:
                openNotificationHiddenSettingScreen();
                break;
            case R.id.btn_auto_switch_db_test:
                openAutoSwitchDbTestScreen();
                break;
            case R.id.btn_notification_history:
                openNotificationHistoryScreen();
                break;
            case R.id.btn_watchface:
                openWatchfaceTestScreen();
                break;
            case R.id.btn_numberSync:
                openNumberSyncTestScreen();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Read again on each start so the context follows the current host activity.
        mContext = getActivity();

        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        // The receiver listens for the watch log response action and closes the spinner that
        // sendGeardumpRequest opened.
        mContext.registerReceiver(broadcastReceiver, new IntentFilter(
                "com.samsung.android.gearlog_sm_response"));

        initActionBar("Get Dump");

    }

    /**
     * Shows a toast and a non-cancelable spinner, then sends the request; the spinner stays up
     * until broadcastReceiver handles the response or onDestroy dismisses it.
     */
    public void sendGeardumpRequest() {

        Toast.makeText(mContext, "Gear Log Dump started", Toast.LENGTH_SHORT).show();

        showProgressDialog("Collecting Gear Dump...");

        HostManagerInterface.getInstance().requestGearLog();
    }
    /**
     * If isSamsungDevice() is true, the dump is handed to a fixed system dump activity and only
     * the start time is recorded here. Otherwise logcat is captured in-process on a background
     * thread, because reading the whole buffer and writing the file block.
     */
    public void getPhoneDump() {

        if (SharedCommonUtils.isSamsungDevice()) {
            Intent samsungDeviceIntent = new Intent();
            samsungDeviceIntent.setAction(Intent.ACTION_MAIN);
            samsungDeviceIntent.setComponent(new ComponentName("com.sec.android.app.servicemodeapp", "com.sec.android.app.servicemodeapp.SysDump"));
            startActivity(samsungDeviceIntent);

            phoneDumpStartTime = Calendar.getInstance().getTimeInMillis();
        } else {
            showProgressDialog("Collecting Phone Dump...");

            // A plain thread keeps the logcat read and the file write off the main thread;
            // extractLogToFile posts its own UI work back to the main looper.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    extractLogToFile();
                }
            }).start();
        }
    }
    /**
     * Shared by the watch and phone paths; it is dismissed by the receiver, by the main-looper
     * post in extractLogToFile, or by onDestroy.
     */
    ProgressDialog ringProgressDialog;
    /**
     * Runs on the worker thread and writes Downloads/log/GearLog/log_<current millis>.txt. The
     * file holds the package header block first, then every logcat line, one per line.
     */
    public void extractLogToFile() {
        Log.d(TAG, "extractLogToFile");
        String SUB_PATH = "/log/GearLog/";
        String DEBUGLOG = "log_" + System.currentTimeMillis()
                + ".txt";
        File file = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath() + SUB_PATH);
        File log_file = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                        .getAbsolutePath() + SUB_PATH,
                DEBUGLOG);
        // If the directory can't be created, the FileWriter below throws an IOException, which is
        // logged and leaves success false.
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name carries the current millis, so an existing file only means a clash within the
        // same millisecond; that file is removed first.
        if (log_file.exists()) {
            log_file.delete();
        }
        Process process = null;
        BufferedReader bufferedReader = null;
        FileWriter fileWriter = null;
        boolean success = false;
        try {
            // -d dumps the current buffer and exits, so the read loop reaches EOF. -v threadtime
            // prefixes each line with date, time, pid and tid, and *:* selects every tag at every
            // priority.
            String cmd = String.format("logcat -d -v threadtime *:*");
            process = Runtime.getRuntime().exec(cmd);
            bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));

            String line;
            result = new StringBuilder();

            // package info of the plugins and tUHM goes first
            getTuhmAndPluginsInfo();


            // The whole log is gathered in memory and written in one call.
            while ((line = bufferedReader.readLine()) != null) {
                if (line != null) {
                    result.append(line);
                    result.append("\n");
                }
            }
            fileWriter = new FileWriter(log_file);
            fileWriter.write(result.toString());
            fileWriter.close();
            // Set only after both the write and the close succeed, so a partial file still counts
            // as a failure.
            success = true;
        } catch (IOException e) {
            Log.e(TAG, "extractLogToFile failed", e);
        } finally {
            // Runs on both success and failure. It closes both streams and ends the logcat
            // process; closeQuietly drops close errors so they can't replace an earlier exception.
            closeQuietly(fileWriter);
            closeQuietly(bufferedReader);
            if (process != null) {
                process.destroy();
            }
        }
        // The clear runs only after the file was written. The next dump only holds
        // lines logged after this point.
        if (success) {
            // An IOException from the clear is ignored; the dump still counts as saved.
            try {
                Runtime.getRuntime().exec("logcat -c");
            } catch (IOException e) {
            }
        }
        // Copied into a final local so the anonymous Runnable can read it.
        final boolean dumpSaved = success;
        // The dialog and the toast have to be touched on the UI thread, so the work is posted to
        // the main looper.
        Handler tHandler = new Handler(Looper.getMainLooper());
        tHandler.post(new Runnable() {
            @Override
            public void run() {

                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                    ringProgressDialog.dismiss();
                }
                // The fragment may have detached while the thread ran; getActivity() is then null
                // and the toast is skipped.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), dumpSaved ? "completed get log dump." : "failed get log dump.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Swallows close failures; null is accepted so callers can pass streams that were never
     * opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * For each checked package, appends a block of the form "Package [name]", " versionCode=…", "
     * versionName=…", then the first install and last update times. The eight plugins come first
     * and the host package comes last.
     */
    private void getTuhmAndPluginsInfo() {
        Log.d(TAG, "getTuhmAndPluginsInfo");

        // get plugins
        String[] pkgName = {
                GlobalConst.GEAR1PLUGIN,
                GlobalConst.GEAR2PLUGIN,
                GlobalConst.GEAROPLUGIN,
                GlobalConst.GEARFIT2PLUGIN,
                GlobalConst.GEARGPLUGIN,
                GlobalConst.GEARMODENPLUGIN,
                GlobalConst.GEARPPLUGIN,
                GlobalConst.GEARRPLUGIN
        };

        // The bound 8 matches the eight entries in pkgName, so adding a package means changing
        // both.
        for (int i = 0; i < 8; i++) {
            String versionName = Utilities.getpackageVersionName(mContext, pkgName[i]);
            if (versionName != "") {
                result.append("Package [" + pkgName[i] + "]");
                result.append("\n");
                result.append(" versionCode=" + Utilities.getpackageVersionCode(mContext, pkgName[i]));
                result.append("\n");
                result.append(" versionName=" + versionName);
                result.append("\n");

                // If the package can't be found here, the header and version lines already
                // appended stay in place and only the two time lines are missing.
                try {
                    PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(pkgName[i], 0);
                    result.append(" firstInstallTime=" + GeneralUtil.convertMillisToDateTime(packageInfo.firstInstallTime));
                    result.append("\n");
                    result.append(" lastUpdateTime=" + GeneralUtil.convertMillisToDateTime(packageInfo.lastUpdateTime));
                    result.append("\n");
                } catch (PackageManager.NameNotFoundException exception) {
                    exception.printStackTrace();
                    Log.d(TAG, "get Plugin package info error !!");
                }

            }
        }

        // get tUHM
        String hostPackageName = HostManagerApplication.getTuhmPackageName();
        // The host package goes through the same version check and block format as the plugins.
        String versionName = Utilities.getpackageVersionName(mContext, hostPackageName);
        if (versionName != "") {
            result.append("Package [" + hostPackageName + "]");
            result.append("\n");
            result.append(" versionCode=" + Utilities.getpackageVersionCode(mContext, hostPackageName));
            result.append("\n");
            result.append(" versionName=" + versionName);
            result.append("\n");
            try {
                PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(hostPackageName, 0);
                result.append(" firstInstallTime=" + GeneralUtil.convertMillisToDateTime(packageInfo.firstInstallTime));
                result.append("\n");
                result.append(" lastUpdateTime=" + GeneralUtil.convertMillisToDateTime(packageInfo.lastUpdateTime));
                result.append("\n");
            } catch (PackageManager.NameNotFoundException exception) {
                exception.printStackTrace();
                Log.d(TAG, "get tUHM package info error !!");
            }

        }
    }

    /**
     * Handles the response to requestGearLog. Only a "success" extra equal to "1" counts as
     * success; any other value or a missing extra shows the failure toast. The path in the success
     * toast is built from the external storage root, not from the Downloads folder that the phone
     * dump uses.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "com.samsung.android.gearlog_sm_response:" + intent.getData());

            // The dismissal is guarded because the broadcast can arrive when no spinner is
            // showing.
            if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                ringProgressDialog.dismiss();
            }

            // mContext is null until onStart runs, and no toast is shown then.
            if (mContext != null) {
                if ("1".equals(intent.getStringExtra("success"))) {
                    Toast.makeText(mContext, "Gear Logs successfully collected at " + Environment.getExternalStorageDirectory()
                            + "/log/GearLog/SM_Log/gear_dump.zip", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "Gear Log Dump failed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    /**
     * Each call creates a new dialog and overwrites ringProgressDialog, so later dismiss calls
     * only reach the newest one. Setting it non-cancelable means only code can close it.
     */
    private void showProgressDialog(String message) {
        ringProgressDialog = new ProgressDialog(mContext);
        ringProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        ringProgressDialog.setCancelable(false);
        ringProgressDialog.setMessage(message);
        ringProgressDialog.show();
    }

    /**
     * Runs the toast on the UI thread through the activity, so getActivity() must be non-null when
     * this is called.
     */
    public void showToast(final String filepath) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "phone log dump finished:" + filepath, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Dismisses any spinner still up and unregisters the receiver; the mContext check matters
     * because registration happens only in onStart.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (ringProgressDialog != null) {
            ringProgressDialog.dismiss();
        }
        if (mContext != null) {
            mContext.unregisterReceiver(broadcastReceiver);
        }
    }
}
