/*
 * Sets up process-wide state each time one of the app's processes starts. onCreate creates
 * notification channels and gives WebView a per-process data directory. If the package is disabled
 * it kills the process. Otherwise it runs common setup (features, bug report, exception handler,
 * lifecycle callbacks, analytics) and then branches on the process name: the ":plugin" process
 * stores the instance and calls init, while the main process also starts the long-life logger, may
 * wait for user unlock, and initialises the providers. A HandlerThread started when the class
 * loads backs runOnSecThread and removeFromSecHandler, and these calls do nothing until its looper
 * is ready.
 */
package com.samsung.android.gearoplugin;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;
import androidx.work.Configuration;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FeatureUtil;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.fotaprovider.FotaProviderApplication;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.channel.ChannelHelper;
import com.samsung.android.hostmanager.service.ServiceHelper;
import com.samsung.android.hostmanager.sharedlib.log.LongLifeLogger;
import com.samsung.android.numbersync.common.NSLog;
import com.samsung.android.sdk.smp.SmpActivityLifecycleCallbacks;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;
import com.sec.android.diagmonagent.log.provider.DiagMonSDK;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HostManagerApplication extends Application implements Configuration.Provider {
    public static final int PERMISSION_CHECK_TIMER_CYCLE = 1000; //In MLS
    /**
     * permissionCheckTimer adds CYCLE to its next check time on each pass and stops once that time
     * exceeds start plus MAX. Checks fall at offsets 0, 1000, …, 50000, so there are at most 51
     * checks and count can reach 51.
     */
    public static final int PERMISSION_CHECK_TIMER_MAX = 50000; //In MLS
    /**
     * Stays null until the background thread prepares its looper, and is written once from that
     * thread; volatile makes the assignment visible to callers on other threads.
     */
    private static volatile Handler mSecHandler;
    private static final String TUHM_PACKAGE_NAME_PREFIX = "com.samsung.android.app.watchmanager";
    /**
     * Cache filled by getTuhmPackageName on its first match and never cleared afterwards.
     */
    private static String mTuhmPackageName;
    private static final String TAG = HostManagerApplication.class.getSimpleName();
    static {
        // Starts the background thread whose Handler backs runOnSecThread().
        new HandlerThread(TAG) {
            @Override
            protected void onLooperPrepared() {
                // The Handler is bound to this thread's looper, so every posted Runnable runs on
                // the background thread rather than on the caller's thread.
                mSecHandler = new Handler(getLooper());
            }
        }.start();
    }

    public static boolean runOnSecThread(Runnable callable) {
        // Returns false if called before the handler exists; otherwise it returns Handler.post's
        // own result.
        return (mSecHandler != null) ? mSecHandler.post(callable) : false;
    }

    public static boolean runOnSecThread(Runnable callable, long delayMillis) {
        // The delay is counted from the moment of posting; like the overload above, this returns
        // false while the handler is not yet ready.
        return (mSecHandler != null) ? mSecHandler.postDelayed(callable, delayMillis) : false;
    }

    public static void removeFromSecHandler(Runnable callable) {
        if (mSecHandler != null) {
            // Drops only pending posts of this same Runnable instance; one already running is not
            // stopped.
            mSecHandler.removeCallbacks(callable);
        }
    }

    /**
     * Storage for Application Instance
     */
    private static Context instance;

    /**
     * @param instanceVal the instance to set
     */
    public static void setInstance(Context instanceVal) {
        // onCreate passes the Application itself here, overwriting any earlier value; processes
        // other than the plugin and main ones never set it.
        instance = instanceVal;
    }

    /**
     * Shared by the plugin and main processes: it starts the service (API 26+), runs the
     * ICHostManager and NSHostManager inits, binds the eSIM connection, then deletes old channel
     * ids.
     */
    public static void init(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            ServiceHelper.startServiceAfterNotiPermission(context);
        }
        ICHostManager.getInstance().init(context);
        NSHostManager.getInstance().init(context);
        EsimManagerHMConnection.getInstance().bindHMService(context);

        // remove deprecated notification channels
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.a.GENERAL_NOTIFICATION_CHANNEL_ID");
        // None of these ids equals one built in createNotificationChannel, which onCreate calls
        // first, so this never removes a channel just created.
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.b.SOFTWARE_UPDATES_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.e.DEVICE_CONNECTED_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.c.CONTENT_TRANSFERRED_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.d.BNR_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.f.NOTIFCATION_DELAYS_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "SAService");
        ChannelHelper.deleteNotificationChannel(context, "com.samsung.android.hostmanager.channelid.g.RUNTIME_PERMISSION_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "f.NOTIFCATION_DELAYS_CHANNEL_ID");
        ChannelHelper.deleteNotificationChannel(context, "g.IMPORTANT_NOTICES");
        ChannelHelper.deleteNotificationChannel(context, "q.SYNC_DO_NOT_DISTURB");
    }

    @Override
    protected void attachBaseContext(Context base) {
        Log.i(TAG,"attachBaseContext starts");
        // The base context must be attached before MultiDex.install(this) reads this application's
        // info; the secondary dex files load here, before onCreate.
        super.attachBaseContext(base);

        //Enable multi dex support
        MultiDex.install(this);
        Log.i(TAG,"attachBaseContext ends");
    }

    public static Context getAppContext() {
        // Null before onCreate calls setInstance, and always null in processes that never call it.
        return instance;
    }

    /**
     * get tUHM package name from PackageManager.
     */
    public static String getTuhmPackageName() {
        // An empty cached name counts as unset, so the lookup runs again.
        if (mTuhmPackageName != null && !mTuhmPackageName.isEmpty()) {
            return mTuhmPackageName;
        }
        if (instance != null) {
            PackageManager packageManager = instance.getPackageManager();
            if (packageManager != null) {
                // Lists launcher activities and takes the first whose package name contains the
                // prefix anywhere, not only at the start, in the order PackageManager returns
                // them.
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> appList = packageManager.queryIntentActivities(
                        mainIntent, 0);
                if (appList != null) {
                    for (ResolveInfo appInfo : appList) {
                        try {
                            String appPkgName = appInfo.activityInfo.applicationInfo.packageName;
                            if (appPkgName.contains(TUHM_PACKAGE_NAME_PREFIX)) {
                                Log.i(TAG, "getTuhmPackageName() set tUHM package name : " + appPkgName);
                                mTuhmPackageName = appPkgName;
                                return mTuhmPackageName;
                            }
                        } catch (NullPointerException ne) {
                            ne.printStackTrace();
                        }
                    }
                }
            }
        }
        // The fallback is the prefix itself and is not cached, so every later call queries
        // PackageManager again.
        Log.i(TAG, "getTuhmPackageName() unexpected case ... it will return default package name");
        return TUHM_PACKAGE_NAME_PREFIX;
    }

    public void initSmp() {
        Log.i(TAG, "initSmp");
        // Each call registers a new callbacks object; onCreate calls this once per enabled
        // process.
        registerActivityLifecycleCallbacks(new SmpActivityLifecycleCallbacks());
    }

    private void initSALogging() {
        Log.i(TAG, "initSALogging() starts...");
        // Builds the analytics configuration, then sets DiagMonSDK defaults and turns on its
        // uncaught-exception logging; this runs after initExceptionHandler in onCreate.
        com.samsung.context.sdk.samsunganalytics.Configuration configuration =
                new com.samsung.context.sdk.samsunganalytics.Configuration()
                .setTrackingId("YOUR_TRACKING_ID")
                .setVersion("2.8.1")
                .enableAutoDeviceId();
        SamsungAnalytics.setConfiguration(this, configuration);
        DiagMonSDK.setDefaultConfiguration(this, "YOUR_DIAGMON_APP_ID");
        DiagMonSDK.enableUncaughtExceptionLogging(this);
    }

    @Override
    public void onCreate() {
        Log.i(TAG, "GearOPlugin::G1G2swtich::IU:: HMApplication is onCreate()");
        super.onCreate();
        // Runs before the disabled check, so channels exist even in a process about to be killed;
        // below API 26 it does nothing.
        createNotificationChannel(this);

        // WebView.setDataDirectorySuffix only takes effect before WebView is first used in the
        // process, so it is called this early.
        setWebViewDataDirectorySuffix();

            if (!HostManagerUtils.isApplicationEnabled(this, getPackageName())) {
                Log.i(TAG, "GearOPlugin::G1G2swtich::IU:: package is disabled state.");
                // Nothing below runs in a disabled package, so none of the later init takes place.
                Process.killProcess(Process.myPid());
            } else {
                Log.i(TAG, "GearOPlugin::G1G2swtich::IU:: package is Enabled state.");

                FeatureUtil.init(this);
                HMApplication.initBugReport(this);

                initExceptionHandler();

                initSmp();
                initSALogging();
                // Null if the pid is missing from the running-process list; then isHMUI and isHM
                // are both false and only the common setup above has run.
                final String processName = getAppName(this, Process.myPid());
                Log.i(TAG, "processName = " + processName);

                // Example: for package "p", the plugin process is named "p:plugin" and the main
                // process is named "p".
                boolean isHMUI = (getPackageName() + ":plugin").equals(processName);

                boolean isHM = getPackageName().equals(processName);

                Log.i(TAG, "isHMUI = " + isHMUI);
                Log.i(TAG, "isHM = " + isHM);
                if (isHMUI) {
                    Log.i(TAG, "G1G2swtich::IU:: HMApplication is onCreate() plugin process   QUITE");
                    HostManagerApplication.setInstance(this);
                    init(this);


                } else if (isHM) {
                    Log.i(TAG, "G1G2swtich::IU:: HMApplication is onCreate() process   QUITE");

                    LongLifeLogger.initLongLifeLog("GearN", "com.samsung.android.gearnplugin");


                    HostManagerApplication.setInstance(this);
                    // On API 24+ devices where isFBEDevice is false, onCreate blocks here until
                    // isUserUnlocked returns true or about 50 s pass, so init and the provider
                    // inits below start only after that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        if (!FileEncryptionUtils.isFBEDevice(getAppContext())) {
                            permissionCheckTimer(getAppContext());
                        }
                    }
                    init(this);

                    // Runs after the local init(this); the providers are then initialised in this
                    // order.
                    HMApplication.init(this);
                    GoProviderApplication.init(this);
                    SAProvidersApp.init(this);
                    FotaProviderApplication.init(this);
                }
            }
        }

    private void permissionCheckTimer(Context context) {
        long startTime = System.currentTimeMillis();
        long endTime = startTime + PERMISSION_CHECK_TIMER_MAX;
        long currentTime = startTime;
        int count = 0;

        Log.i(TAG, "permissionCheckTimer - START");

        // Busy-waits, checking once per cycle until the user is unlocked or the maximum time has passed.
        while(currentTime <= endTime) {
            // currentTime advances only after the wall clock reaches it, so checks are about 1 s
            // apart. Example: at start+2400 ms the third check runs and currentTime becomes
            // start+3000.
            if(currentTime <= System.currentTimeMillis()) {
                currentTime += PERMISSION_CHECK_TIMER_CYCLE;
                if (FileEncryptionUtils.isUserUnlocked(context)) {
                    Log.i(TAG, "permissionCheckTimer - UNLOCK");
                    break;
                } else {
                    count++;
                    Log.i(TAG, "permissionCheckTimer - count : " + count);
                }
            }
        }

        Log.i(TAG, "permissionCheckTimer - STOP");
    }

    /**
     * Builds eight channels with fixed ids and importances and creates them in a single
     * ChannelHelper.createChannels call; below API 26 nothing happens.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ArrayList<NotificationChannel> notificationChannelList = new ArrayList<>();
            NotificationChannel ncGeneral = ChannelHelper.createChannel(
                    context.getString(R.string.notification_channel_general_notifications),
                    "a.GENERAL_NOTIFICATION_CHANNEL_ID",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannelList.add(ncGeneral);
            NotificationChannel ncSoftwareUpdates = ChannelHelper.createChannel(
                    context.getString(R.string.notification_channel_software_updates), "b.SOFTWARE_UPDATES_CHANNEL_ID",
                    NotificationManager.IMPORTANCE_LOW);
            notificationChannelList.add(ncSoftwareUpdates);
            NotificationChannel ncContentTransferred = ChannelHelper.createChannel(
                    context.getString(R.string.notification_channel_content_transferred),
                    "c.CONTENT_TRANSFERRED_CHANNEL_ID", NotificationManager.IMPORTANCE_MIN);
            notificationChannelList.add(ncContentTransferred);
            NotificationChannel ncBnR = ChannelHelper.createChannel(
                    context.getString(R.string.notification_channel_backup_and_restore),
                    "d.BNR_CHANNEL_ID", NotificationManager.IMPORTANCE_LOW);
            notificationChannelList.add(ncBnR);
            NotificationChannel ncSyncDeviceDisconnected = ChannelHelper.createChannel(
                    context.getString(R.string.notification_channel_device_disconnected),
                    "e.DEVICE_DISCONNECTED_CHANNEL_ID", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannelList.add(ncSyncDeviceDisconnected);
            NotificationChannel ncMarketingInfo = ChannelHelper.createChannel(
                    context.getString(R.string.marketing_information_text),
                    "ppmt_marketing_cid", NotificationManager.IMPORTANCE_LOW);
            notificationChannelList.add(ncMarketingInfo);
            NotificationChannel ncSyncDnd = ChannelHelper.createChannel(
                    context.getString(R.string.sync_do_not_disturb_title),
                    "h.SYNC_DO_NOT_DISTURB", NotificationManager.IMPORTANCE_LOW);
            notificationChannelList.add(ncSyncDnd);
            NotificationChannel ncOtherNotification = ChannelHelper.createChannel(
                    context.getString(R.string.notification_channel_other_notifications),
                    "r.OTHER_NOTIFICATIONS", NotificationManager.IMPORTANCE_LOW);
            notificationChannelList.add(ncOtherNotification);
            ChannelHelper.createChannels(context, notificationChannelList);
        }
    }
    @Override
    public void onTerminate() {
        // Terminates the two provider modules before the framework's own onTerminate.
        SAProvidersApp.terminate(this);
        FotaProviderApplication.terminate(this);
        super.onTerminate();
    }

    /**
     * Matches the pid against the running processes. It returns null when the list is null or
     * nothing matches, and any exception on a single entry is swallowed.
     */
    private String getAppName(Context context, int pID) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // getRunningAppProcesses can return null, which is why the iterator is null-guarded.
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = procInfos == null ? null : procInfos.iterator();

        while ((iterator != null) && (iterator.hasNext())) {
            final ActivityManager.RunningAppProcessInfo processInformation = iterator.next();
            try {
                if (processInformation.pid == pID) {
                    return processInformation.processName;
                }
            } catch (Exception e) {

            }
        }
        return null;
    }

    private void initExceptionHandler() {
        Log.i(TAG,"Init AppRate ExceptionHandler");
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Wraps the current default handler, passing it to ExceptionHandler. The instanceof check
        // keeps a handler that is already an ExceptionHandler from being wrapped a second time.
        if(!(handler instanceof ExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler( new ExceptionHandler(handler, this));
        }
    }

    private void setWebViewDataDirectorySuffix() {
        try {
            if (Build.VERSION.SDK_INT >= 28) {
                String processName = getAppName(HostManagerApplication.this, Process.myPid());
                // The main process keeps WebView's default directory, and every other process gets
                // a suffix equal to its own name, so no two processes share one directory.
                if (!getPackageName().equalsIgnoreCase(processName)) {
                    Log.i(TAG, "setWebViewDataDirectorySuffix-" + "set " + processName);
                    WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so onCreate goes on without a suffix.
            e.printStackTrace();
            Log.e(TAG, "setWebViewDataDirectorySuffix-" + e.getMessage());
        }
    }

    // Work Manager Configuration::start
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        // Returns a default Configuration with no custom settings. Because this class implements
        // Configuration.Provider, WorkManager takes its configuration from here when it
        // initialises.
        NSLog.i(TAG,"getWorkManagerConfiguration",">> Enter");
        return new Configuration.Builder().build();
    }
    // Work Manager Configuration::end
}
