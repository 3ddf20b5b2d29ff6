/*
 * Binds remote callers to an interface that installs, removes, launches and queries apps on the
 * wearable connected now, and passes each request to the IPackageManager for that device id.
 * Install and uninstall results come back as Messages to mHandler, which setHandler registers on
 * that package manager only when it has no external install handler yet. The handler creates
 * pending state entries when it receives the create-state messages, then matches each result
 * message to an entry by package name, calls that entry's callback once, and drops the entry.
 * Launch requests are gated by the static canExecuteApp flag, which a result message or a 5000 ms
 * main-looper timeout opens again.
 */
package com.samsung.android.hostmanager.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.ClocksSetup;
import com.samsung.android.hostmanager.appinstallation.aidl.IAppInstallationInterface;
import com.samsung.android.hostmanager.appinstallation.aidl.ICheckAppInstallStateCallback;
import com.samsung.android.hostmanager.appinstallation.aidl.ICheckAppUnInstallStateCallback;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.autoupdate.InstallationQueue;
import com.samsung.android.hostmanager.pm.model.IWearableApplication;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.Log;
import com.samsung.android.hostmanager.utils.PMUtils;
import com.samsung.android.hostmanager.watchface.common.WatchFaceUtil;
import com.samsung.android.hostmanager.watchface.host.WatchFaceModelHostLinker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HMWatchAppInstallService extends Service {
    private static final String TAG = HMWatchAppInstallService.class.getSimpleName();
    /**
     * Delay in milliseconds after which the runnable from startTimeoutHandler opens the launch
     * gate again.
     */
    private static final int TIMEOUT = 5000;
    /**
     * Fallback install callback. onCreate sets a logging observer, and each requestInstall
     * replaces it with that caller's observer. A create-state message uses it when
     * mInstallObservers has no entry for the package.
     */
    private ICheckAppInstallStateCallback installObserver;
    /**
     * Per-package observers that requestInstall stores from its worker thread and the handler
     * removes, so the map is synchronized. Because the handler removes an observer when it uses
     * it, each stored observer serves at most one pending entry.
     */
    private final Map<String, ICheckAppInstallStateCallback> mInstallObservers =
            Collections.synchronizedMap(new HashMap<String, ICheckAppInstallStateCallback>());
    /**
     * Callback given to every new uninstall state entry. requestRemove replaces it, so an entry
     * created after a later request gets that later caller's callback.
     */
    private ICheckAppUnInstallStateCallback unInstallObserver;
    /**
     * Pending install entries in arrival order, read and changed only inside handleMessage.
     */
    private ArrayList<installPackageState> mInstallPackageState;
    private ArrayList<UnInstallPackageState> mUnInstallPackageState;
    /**
     * Built in a field initializer, so it binds to the looper of the thread that constructs the
     * service. setHandler hands it to the package manager.
     */
    private final HMInstallStateHandler mHandler = new HMInstallStateHandler(this);
    /**
     * Static so that the static handler class and onDestroy can cancel the timeout. Each
     * startTimeoutHandler call replaces both this handler and mRunnable.
     */
    private static Handler mTimeoutHandler = null;
    private static Runnable mRunnable = null;
    /**
     * True means a launch may start. requestExecute clears it; result message 2505, the timeout
     * runnable or onCreate sets it again.
     */
    private static volatile boolean canExecuteApp = true;
    /**
     * Ids that isSupportedFeature answers true for; any other id gives false.
     */
    final int[] FEATURES = {1001, 1002, 1003, 1004, 1005, 1006, 1007};
    @Override
    public void onCreate() {
        // Builds the default observers and empty lists before any bind. The static gate is reset
        // because it can outlive an earlier service instance.
        super.onCreate();
        Log.d(TAG, "onCreate()");
        installObserver = new CheckAppInstallResultObserver();
        mInstallPackageState = new ArrayList();
        unInstallObserver = new CheckAppUnInstallResultObserver();
        mUnInstallPackageState = new ArrayList();
        canExecuteApp = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind() called ");
        // Registering on every bind makes result messages reach this service before the caller can
        // use the returned binder.
        setHandler();
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(TAG, "onUnbind(intent) called ");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() called ");
        // Sets the external install handler of the device connected now to null without checking
        // which handler it holds, then cancels any pending launch timeout.
        IPackageManager pm = PMUtils.getPMInstance(WearableDeviceFactory.getInstance().
                getConnectedDeviceIdByType("Gear"));
        if (pm != null)
            pm.setExternalInstallHandler(null);
        else
            com.samsung.android.hostmanager.pm.log.Log.d(TAG, "IPackageManager instance is null in onDestroy");

        if(mTimeoutHandler != null && mRunnable != null)
            mTimeoutHandler.removeCallbacks(mRunnable);
        // Nulled so that a later instance starts with no stale timeout references.
        mTimeoutHandler = null;
        mRunnable = null;
        super.onDestroy();
    }

    /**
     * Holds the service only weakly, so queued messages do not keep a destroyed service alive.
     * Messages that arrive after the service is collected are ignored.
     */
    public static class HMInstallStateHandler extends Handler {

        private WeakReference<HMWatchAppInstallService> mService;

        public HMInstallStateHandler(HMWatchAppInstallService mService) {
            this.mService = new WeakReference<HMWatchAppInstallService>(mService);
        }

        @Override
        public void handleMessage(Message msg) {
            HMWatchAppInstallService service = mService.get();
            if (service != null) {
                Log.d(TAG, "handleMessage");
                int i;
                String packageName;
                // Both counts are read once before the switch. The install loop returns right
                // after its only removal, so it never reads past a shrunken list.
                int mInstallPackageState_count = service.mInstallPackageState.size();
                int mUnInstallPackageState_count = service.mUnInstallPackageState.size();

                switch (msg.what) {
                    case 1981: // MESSAGE_BAPP_INSTALL_RESULT
                        String hPackageName = msg.getData().getString("hPackageName");
                        int returnCode = msg.getData().getInt("returnCode");
                        com.samsung.android.hostmanager.pm.log.Log.d(TAG,
                                "MESSAGE_BAPP_INSTALL_RESULT hPackageName : " + hPackageName
                                + ", returnCode : " + returnCode);

                        // Answers only the first entry whose name matches, in insertion order. For
                        // example, two pending entries for package a need two result messages. A
                        // null hPackageName matches nothing, so the list stays unchanged.
                        for (i = 0; i < mInstallPackageState_count; i++) {
                            if (service.mInstallPackageState != null && service.mInstallPackageState.get(i) != null) {
                                packageName = service.mInstallPackageState.get(i).getPackageName();
                                if (hPackageName != null && packageName.equals(hPackageName)) {

                                    try {
                                        com.samsung.android.hostmanager.pm.log.Log.d(TAG,
                                                "return install callback hpackageName : " + hPackageName);
                                        // If this throws RemoteException, the exception is printed
                                        // and the entry is still removed, so each callback is
                                        // tried only once.
                                        service.mInstallPackageState.get(i).getInstallCallback()
                                                .onPackageInstalled(hPackageName, returnCode);
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    }
                                    Log.d(TAG, "index = " + i + ", returnCode : " + returnCode);
                                    service.mInstallPackageState.remove(i);
                                    return;
                                }
                            }
                        }
                        break;

                    case 1986: // MESSAGE_CREATE_INSTALLSTATE_OBJECT
                        hPackageName = msg.getData().getString("hPackageName");
                        // Takes the observer that requestInstall stored for this package and
                        // removes it from the map. A second create message for the same package
                        // therefore falls back to installObserver.
                        ICheckAppInstallStateCallback stateObserver = service.mInstallObservers.remove(hPackageName);
                        installPackageState iPackInfo = service.new installPackageState(
                                hPackageName, stateObserver != null ? stateObserver : service.installObserver);
                        service.mInstallPackageState.add(iPackInfo);
                        break;

                    case 2500: // MESSAGE_CREATE_UNINSTALL_STATE_OBJECT
                        hPackageName = msg.getData().getString("hPackageName");
                        com.samsung.android.hostmanager.pm.log.Log.d(TAG,
                                "MESSAGE_CREATE_UNINSTALL_STATE_OBJECT, packageName: " + hPackageName);
                        // Uses whatever unInstallObserver holds when this message is handled,
                        // which is the callback of the latest requestRemove.
                        UnInstallPackageState iPack = service.new UnInstallPackageState(
                                hPackageName, service.unInstallObserver);
                        service.mUnInstallPackageState.add(iPack);
                        break;

                    case 2504: // MESSAGE_BAPP_UNINSTALL_RESULT
                        hPackageName = msg.getData().getString("hPackageName");
                        returnCode = msg.getData().getInt("returnCode");

                        com.samsung.android.hostmanager.pm.log.Log.d(TAG,
                                "MESSAGE_BAPP_UNINSTALL_RESULT hPackageName : " + hPackageName
                                + ", returnCode : " + returnCode);
                        Log.d(TAG, "MESSAGE_BAPP_UNINSTALL_RESULT mUnInstallPackageState_count"
                                + mUnInstallPackageState_count);

                        // Answers the first entry with a matching name and removes null-named
                        // entries met on the way. Example: entries null then b with result b:
                        // index 0 is removed, the count becomes 1, i steps back to -1 and then to
                        // 0, and b is found at 0.
                        for (i = 0; i < mUnInstallPackageState_count; i++) {
                            packageName = service.mUnInstallPackageState.get(i).getPackageName();

                            if (packageName != null && packageName.equals(hPackageName)) {

                                try {
                                    Log.d(TAG,
                                            "return Uninstall callback hpackageName : " + hPackageName);
                                    service.mUnInstallPackageState.get(i).getUnInstallCallback()
                                            .onPackageUnInstalled(hPackageName, returnCode);
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                                Log.d(TAG, "index = " + i + ", returnCode : " + returnCode);
                                service.mUnInstallPackageState.remove(i);
                                return;

                            } else if (packageName == null) {
                                com.samsung.android.hostmanager.pm.log.Log.d(TAG,
                                        "package name null in Uninstall state object ");
                                service.mUnInstallPackageState.remove(i);
                                mUnInstallPackageState_count = service.mUnInstallPackageState.size();
                                // the next entry has shifted into this index
                                i--;
                            }
                        }
                        break;
                    case 2505: // MESSAGE_BAPP_EXECUTE_RESULT
                        Log.d(TAG, "MESSAGE_BAPP_EXECUTE_RESULT");
                        // Opens the gate and cancels the pending timeout, so the timeout cannot
                        // open it again later after a newer request has closed it.
                        canExecuteApp = true;
                        if (mTimeoutHandler != null && mRunnable != null) {
                            mTimeoutHandler.removeCallbacks(mRunnable);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void setHandler() {
        // Looks up the package manager for the device connected now; the lookup can yield null.
        IPackageManager pm = PMUtils.getPMInstance(WearableDeviceFactory.getInstance().
                getConnectedDeviceIdByType("Gear"));
        // Installs mHandler only if the slot is empty, so an existing handler is never replaced.
        // With no package manager the call only logs.
        if (pm != null && pm.getExternalInstallHandler() == null)
            pm.setExternalInstallHandler(mHandler);
        else if (pm == null)
            com.samsung.android.hostmanager.pm.log.Log.d(TAG, "IPackageManager instance is null.");
    }

    /**
     * AIDL stub returned from onBind. Its methods run on binder threads, so fields shared with the
     * handler are guarded or static volatile.
     */
    private final IAppInstallationInterface.Stub mBinder = new IAppInstallationInterface.Stub() {

        @Override
        public boolean isSupportedFeature(int feature_id) throws RemoteException {
            // Linear scan of FEATURES; for example, 1004 gives true and 2001 gives false.
            for (int feature : FEATURES) {
                if (feature_id == feature) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public String getWearableInfo(int feature_id) throws RemoteException {
            // Each request code from 2001 to 2009 reads one value from these preferences, a
            // utility lookup or the connected device id. Unknown codes return the initial empty
            // string; known codes return whatever their source yields.
            SharedPreferences mPref = FileEncryptionUtils.getEncryptionContext(HMWatchAppInstallService.this)
                    .getSharedPreferences("bnr_wearableinfoforsamsungapps",
                            Context.MODE_PRIVATE);
            String mAdminName = WearableDeviceFactory.getInstance().
                    getConnectedDeviceIdByType("Gear");
            String returnValue = "";
            // If the preferences are null, the switch is skipped and an empty string is returned.
            if (mPref != null)
                switch (feature_id) {
                    case 2001:
                        returnValue = mPref.getString("CSC", "");
                        break;
                    case 2002:
                        returnValue = mPref.getString("MODELNAME", "");
                        break;
                    case 2003:
                        returnValue = mPref.getString("SWVERSION", "");
                        break;
                    case 2004:
                        returnValue = mPref.getString("SERIAL", "");
                        break;
                    case 2005:
                        returnValue = CommonUtils.getGearOSVersion(mAdminName);
                        break;
                    case 2006:
                        returnValue = StatusUtils.getGearFakeModel(mAdminName);
                        break;
                    case 2007:
                        // Reads a separate preferences file through the application context, then
                        // shortens the value with getSimpleBTName.
                        String model = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).
                                getSharedPreferences(
                                        "bnr_deviceinfo", Context.MODE_PRIVATE).getString(
                                        "MODEL_NAME", "");
                        model = SharedCommonUtils.getSimpleBTName(model);
                        returnValue = model;
                        break;
                    case 2008:
                        // connected device id
                        returnValue = mAdminName;
                        break;
                    case 2009:
                        // The static flag picks the source. Either the host linker's idle watch
                        // face, or the first clocks setup whose shown state is true. If none is
                        // shown, or the lookup throws RemoteException or NullPointerException,
                        // returnValue stays empty.
                        if (WatchFaceUtil.isNewWatchfaceSupport) {
                                returnValue = WatchFaceModelHostLinker.getInstance().getIdleWatchFace()
                                        .getPackageName();
                            } else {
                                IUHostManager uHostManager = IUHostManager.getInstance();
                                if (uHostManager != null) {
                                    try {
                                        for (ClocksSetup clocksSetup : uHostManager
                                                .getClocksSetup(mAdminName)) {
                                            if (clocksSetup.getShownState()) {
                                                returnValue = clocksSetup.getPackageName();
                                                break;
                                            }
                                        }
                                    } catch (RemoteException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                }
                        }
                        break;
                    default:
                        break;
                }
            Log.d(TAG, "requestCode(" + feature_id + ") returned:" + returnValue);
            return returnValue;
        }

        @Override
        public void requestInstall(final String packageName, final Uri uri,
                                   final ICheckAppInstallStateCallback observer)
                throws RemoteException {
            setHandler();
            new Thread("THR:" + TAG) {
                @Override
                public void run() {
                    synchronized (HMApplication.MUTEX) {
                        Log.d(TAG, "install() inside synchronized block");
                        // Also becomes the fallback observer, so a create-state message with no
                        // stored observer reports to the latest installer.
                        installObserver = observer;
                        String adminId = WearableDeviceFactory.getInstance().
                                getConnectedDeviceIdByType("Gear");
                        IPackageManager pm = PMUtils.getPMInstance(adminId);

                        // The connection check comes first, so a disconnected device always gets
                        // -1002, even in ultra power saving mode.
                        if (IUHostManager.getInstance().isConnectedWithCM(adminId)) {
                            if (CommonUtils.isUltraPowerSavingMode()) {
                                Log.d(TAG, "Install Rejected, reason of Gear is in UPS mode");
                                installObserver(null, observer, -401);
                            } else if (pm != null) {
                                InstallationQueue queue = InstallationQueue
                                        .getInstance(HMApplication.getAppContext());
                                IWearableApplication iApplication = queue.getApplicationStubInstance();
                                // Both overloads of setDownloadedPath receive a value, the path
                                // string and the Uri. With a null uri the app is still queued, but
                                // with no path.
                                if (uri != null) {
                                    iApplication.setDownloadedPath(uri.getPath());
                                    iApplication.setDownloadedPath(uri);
                                } else {
                                    Log.d(TAG, "url is null.");
                                }
                                iApplication.setFromWhere(8);
                                iApplication.setWgtInApk(false);
                                iApplication.setPackageName(packageName);
                                // Stored before addApp, so the observer is already present if a
                                // create-state message follows the queueing.
                                mInstallObservers.put(packageName, observer);
                                queue.addApp(iApplication);
                            } else {
                                // On this branch the observer receives no callback at all.
                                Log.d(TAG, "IPackageManager instance is null in installWGT ");
                            }
                        }
                        else {
                            Log.d(TAG, "Install Rejected, reason of Gear is in SCS");
                            installObserver(null, observer, -1002);
                        }
                    }
                }
            }.start();
        }

        @Override
        public boolean requestExecute(String packageName) throws RemoteException {
            Log.d(TAG, "requestExecute :: packageName : " + packageName + " // canExecuteApp :" + canExecuteApp);
            boolean allowed;
            // The flag is tested and cleared under the class lock, so only one of several
            // concurrent calls sees true; the others return false at once.
            synchronized (HMWatchAppInstallService.class) {
                allowed = canExecuteApp;
                if (allowed) {
                    canExecuteApp = false;
                }
            }
            if (allowed) {
                // Started before the launch, so the gate opens again after TIMEOUT even if no
                // result message ever arrives.
                startTimeoutHandler();
                String adminName = WearableDeviceFactory.getInstance().
                        getConnectedDeviceIdByType("Gear");
                IPackageManager pm = PMUtils.getPMInstance(adminName);

                if (pm != null) {
                    pm.executeApp(packageName);
                } else {
                    Log.d(TAG, "IPackageManager instance is null in installWGT ");
                }
                // Returns true even when there is no package manager. In that case only the
                // timeout opens the gate again.
                return true;
            }
            return false;
        }

        @Override
        public void requestRemove(final String packageName,
                                  final ICheckAppUnInstallStateCallback callback)
                throws RemoteException {

            // Registers the handler first so that the uninstall result can be routed back to this
            // service.
            setHandler();

            // A null version, meaning no installed version was found or there is no package
            // manager, is reported synchronously as -2001. A disconnected device gets -2000. In
            // both cases the caller's package name is passed back.
            String version = getAppVersion(packageName);
            if (version != null) {
                String adminId = WearableDeviceFactory.getInstance().
                        getConnectedDeviceIdByType("Gear");
                if (IUHostManager.getInstance().isConnectedWithCM(adminId)) {
                    // Replaces the shared uninstall callback; the handler attaches it when the
                    // create-state message arrives. If pm is null, no callback is made.
                    unInstallObserver = callback;
                    IPackageManager pm = PMUtils.getPMInstance(adminId);
                    if (pm != null) {
                        pm.uninstallApp("", packageName, 10, false);
                    }
                } else {
                    uninstallObserver(packageName, callback, -2000);
                }
            } else {
                uninstallObserver(packageName, callback, -2001);
            }
        }

        @Override
        public String getAppVersion(String packageName) throws RemoteException {
            // Null is returned when there is no package manager, when any exception is caught and
            // printed, or when the manager itself returns null.
            String versionName = null;
            try {
                Log.d(TAG,
                        "checkInstalledWGTVersionName() start");
                String adminId = WearableDeviceFactory.getInstance().
                        getConnectedDeviceIdByType("Gear");
                IPackageManager pm = PMUtils.getPMInstance(adminId);

                if (pm != null) {
                    versionName = pm.getWGTOnlyVersionName(packageName);
                } else {
                    Log.d(TAG,
                            "IPackageManager instance is null in checkInstalledWGTVersionName");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (versionName != null) {
                com.samsung.android.hostmanager.pm.log.Log.d(TAG,
                        "checkInstalledWGTVersionName(), packageName :" + packageName + ", version: " + versionName);
            }
            return versionName;
        }

        @Override
        public boolean isWatchConnected() throws RemoteException {
            // True only when the connection check accepts the connected device id.
            String adminId = WearableDeviceFactory.getInstance().
                    getConnectedDeviceIdByType("Gear");
            boolean ret = IUHostManager.getInstance().
                    isConnectedWithCM(adminId);

            return ret;
        }

        @Override
        public boolean isWatchCharging() throws RemoteException {
            // The charging state is stored as a string. A missing key defaults to 0, giving false,
            // and only 1 gives true. A non-numeric value makes parseInt throw
            // NumberFormatException to the caller.
            String charging = FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getSharedPreferences(
                    "smart_manager_pref", Context.MODE_PRIVATE).getString(
                    "charging", "0");
            return Integer.parseInt(charging) == 1;
        }
    };

    /**
     * Default install observer that only logs the result.
     */
    class CheckAppInstallResultObserver extends ICheckAppInstallStateCallback.Stub {
        @Override
        public void onPackageInstalled(String packageName, int returnCode)
                throws RemoteException {
            Log.d(TAG, "packageInstalled  packageName:" +
                    packageName + ", returnCode = " + returnCode);
        }
    }

    /**
     * Default uninstall observer that only logs the result.
     */
    class CheckAppUnInstallResultObserver extends ICheckAppUnInstallStateCallback.Stub {
        @Override
        public void onPackageUnInstalled(String packageName, int returnCode)
                throws RemoteException {
            Log.d(TAG, "packageUnInstalled  packageName:" +
                    packageName + ", returnCode = " + returnCode);
        }
    }

    /**
     * Reports a result directly to the given observer on the calling thread. A RemoteException is
     * printed and not rethrown.
     */
    private void installObserver(String packageName, final ICheckAppInstallStateCallback observer, int returnCode) {
        try {
            observer.onPackageInstalled(packageName, returnCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same direct, synchronous reporting for uninstall results, used by requestRemove for its
     * early rejections.
     */
    private void uninstallObserver(String packageName, final ICheckAppUnInstallStateCallback observer, int returnCode) {
        try {
            observer.onPackageUnInstalled(packageName, returnCode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * One pending install: the package name that result messages are matched against, and the
     * callback to notify once.
     */
    private class installPackageState {
        ICheckAppInstallStateCallback mInstallCallback = null;
        String mPackageName = null;

        public installPackageState(String packageName, ICheckAppInstallStateCallback callback) {
            this.mInstallCallback = callback;
            this.mPackageName = packageName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        public ICheckAppInstallStateCallback getInstallCallback() {
            return mInstallCallback;
        }
    }

    /**
     * One pending uninstall. The handler removes entries whose name is null when it scans for a
     * result.
     */
    private class UnInstallPackageState {
        String mPackageName = null;
        ICheckAppUnInstallStateCallback mUnInstallCallback = null;

        public UnInstallPackageState(String packageName, ICheckAppUnInstallStateCallback callback) {
            this.mPackageName = packageName;
            this.mUnInstallCallback = callback;
        }

        public void setPackageName(String packageName) {
            mPackageName = packageName;
        }

        public String getPackageName() {
            return mPackageName;
        }

        public ICheckAppUnInstallStateCallback getUnInstallCallback() {
            return mUnInstallCallback;
        }
    }

    private void startTimeoutHandler() {
        // Posts on the main looper, so the runnable runs there whatever binder thread called
        // requestExecute.
        mTimeoutHandler = new Handler(Looper.getMainLooper());
        mRunnable = new Runnable() {
            @Override
            public void run() {
                canExecuteApp = true;
                Log.d(TAG, "startTimeoutHandler : "+canExecuteApp);
            }
        };
        // Fires once after TIMEOUT ms unless message 2505 or onDestroy removes it first.
        mTimeoutHandler.postDelayed(mRunnable, TIMEOUT);
    }
}
