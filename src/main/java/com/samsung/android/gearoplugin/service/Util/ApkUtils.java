/*
 * Installs, verifies, launches and uninstalls the watch-side pay app from the phone.
 * validateSignature screens a downloaded archive by version, package name and first signing
 * certificate before install. install with a listener either hands the file to
 * SpayPackageInstaller, or runs the plain install and then waits for a package-added or replaced
 * broadcast under a 120-second timeout. The broadcast receiver and the timeout share one pending
 * ApkInstallItem guarded by mSyncObj, and whichever runs first reports to the listener and clears
 * it. startSamsungPay picks a launch route by installed version and Korean-region checks, and
 * needSelfInstall redirects the user when the host manager came from the Play Store.
 */
package com.samsung.android.gearoplugin.service.Util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageInstallerFactory;
import com.samsung.android.app.watchmanager.plugin.libfactory.systemproperty.SystemPropertyFactory;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.SamsungPayTransparentDialogActivity;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.receiver.GearPayPluginReceiver;
import com.samsung.android.gearoplugin.service.GearPayPluginService;
import com.samsung.android.gearoplugin.service.GearPayUpdateUtils;
import com.samsung.android.gearoplugin.service.Log;
import com.samsung.android.gearoplugin.service.galaxyapps.AppStoreVersionManager;
import com.samsung.android.gearoplugin.service.galaxyapps.AppType;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

public class ApkUtils {
    private static final String TAG = "ApkUtils";
    /**
     * In seconds; install() multiplies it by 1000L, so a pending install times out after 120000
     * ms.
     */
    public static final int INSTALL_TIMEOUT = 120;
    public static final String PLAY_STORE_PACKAGE = "com.android.vending";
    public static final String HOSTMANAGER_PACKAGE = "com.samsung.android.app.watchmanager";
    public static final String HOSTMANAGER_LITE_PACKAGE = "com.samsung.android.app.watchmanager2";
    /**
     * Deep link given to the pay app when its version is at or above the threshold in
     * startSamsungPay.
     */
    public static final String LAUNCH_CA_FROM_GM = "gearsamsungpay://launch?action=start_from_gearmanager";

    /**
     * Guards sApkInstallItem, which both the broadcast receiver and the install timeout read and
     * clear.
     */
    private static Object mSyncObj = new Object();
    private static IntentFilter sPackageUpdateFilter;
    /**
     * At most one pending fallback install; a later install() call replaces it, and null means
     * nothing is awaited.
     */
    private static ApkInstallItem sApkInstallItem;
    /**
     * Registered only by the fallback path of install(). The added or replaced broadcast of the
     * awaited package ends the wait, and the receiver then unregisters itself.
     */
    private static BroadcastReceiver mPackageUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_PACKAGE_REPLACED:
                case Intent.ACTION_PACKAGE_ADDED:
                    // The data is the package URI, so the substring tests below match it against
                    // the awaited package name.
                    String dataString = intent.getDataString();
                    Log.d(TAG, "Package has been added or replaced");
                    Log.d(TAG, "Intent data: " + intent.getDataString());
                    synchronized (mSyncObj) {
                        // The timeout clears the item but leaves the receiver registered, so the
                        // next package broadcast lands here and unregisters it.
                        if(sApkInstallItem == null) {
                            context.unregisterReceiver(this);
                            return;
                        }
                        // Broadcasts for other packages leave the switch and keep the receiver
                        // registered for the awaited one.
                        if (!dataString.contains(sApkInstallItem.packageName)) {
                            break;
                        }
                        // Cancels the pending timeout so it cannot also report a failure for this
                        // install.
                        ScheduleExecutor.cancelSchedule(TAG);
                        SpayPackageInstaller.Listener listener = sApkInstallItem.listener.get();
                        // The listener is weakly held; if it has been collected, the result is
                        // only logged.
                        if (listener == null) {
                            Log.e(TAG, "The listener of '" + sApkInstallItem.packageName + "' is expired");
                        } else if (dataString.contains(sApkInstallItem.packageName)) {
                            Log.d(TAG, "Found listener of '" + sApkInstallItem.packageName + "'. Call it");
                            listener.onResult(true, 0);
                        }
                        // Clearing the item under the lock means a timeout that runs later finds
                        // null and reports nothing.
                        sApkInstallItem = null;
                        context.unregisterReceiver(this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns true only when the archive at filePath is newer than the installed version of
     * appType, has the same package name, and its first signer's certificate signature equals
     * checkInstaller, written as the decimal value of each signed byte with no separators. For
     * example, signature bytes {-1, 16} give "-116". Any exception, a null PackageManager, null
     * archive info or unknown appType gives false.
     */
    public static boolean validateSignature(Context context, final String filePath, final String checkInstaller, final AppType appType) {
        try {
            AppStoreVersionManager appStoreVersionManager = AppStoreVersionManager.getInstance();
            AppStoreVersionManager.AppInfo appInfo = appStoreVersionManager.getAppInfo(appType);

            if(appInfo == null) {
                return false;
            }

            // Refreshes the installed version so the comparison below uses the current value.
            appStoreVersionManager.refreshAppVersion(appInfo);

            PackageInfo info = null;
            PackageManager mPackageManager = context.getPackageManager();

            if (mPackageManager != null) {
                info = mPackageManager.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
            }
            if (info != null) {
                // Equal versions also fail: archive version 5 against installed version 5 returns
                // false.
                if(info.versionCode <= appInfo.getVersionCode()) {
                    Log.w(TAG, "already installed");
                    return false;
                }

                if(!TextUtils.equals(info.packageName, appInfo.getPackageName())) {
                    Log.e(TAG, "Installing '" + appType.toString() + "' apk package name is not matched");
                    return false;
                }

                StringBuilder builder;
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                // Only the first entry of signatures is read.
                byte[] cert = info.signatures[0].toByteArray();
                InputStream input = new ByteArrayInputStream(cert);
                X509Certificate c = (X509Certificate) certFactory.generateCertificate(input);
                if (c != null) {
                    builder = new StringBuilder();
                    for (byte data : c.getSignature()) {
                        builder.append(data);
                    }
                    if (checkInstaller.equals(builder.toString())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns whether installation was started. On a Samsung device at Lollipop or later, the
     * result comes later through SpayPackageInstaller's listener and this returns true at once.
     * Otherwise the plain install runs and, if it returns true, the listener gets onResult(true,
     * 0) on the package broadcast or onResult(false, 1) after the timeout.
     */
    public static boolean install(final Context context, final File apkFile, AppType appType, SpayPackageInstaller.Listener listener) {
        Log.i(TAG, "install() - " + apkFile);
        if(SharedCommonUtils.isSamsungDevice() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SpayPackageInstaller spayPackageInstaller = new SpayPackageInstaller(context, apkFile);
            spayPackageInstaller.addListener(listener);
            spayPackageInstaller.installApk();
            return true; // Success.
        }
        // Reached only off Samsung devices or below Lollipop; the package name to wait for comes
        // from appType's app info.
        AppStoreVersionManager.AppInfo appInfo = AppStoreVersionManager.getInstance().getAppInfo(appType);
        // Off Samsung devices this returns false, so no receiver or timeout is set up and the
        // listener is not called.
        boolean result = install(context, apkFile);

        if(result) {
            synchronized (mSyncObj) {
                sApkInstallItem = new ApkInstallItem(appInfo.getPackageName(), listener);

                if (sPackageUpdateFilter == null) {
                    sPackageUpdateFilter = new IntentFilter();
                    sPackageUpdateFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                    // PACKAGE_REMOVED is in the filter but takes the default branch in the
                    // receiver, so it never ends the wait.
                    sPackageUpdateFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                    sPackageUpdateFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                    sPackageUpdateFilter.addDataScheme("package");
                }

                // The receiver unregisters itself on a matching broadcast, or on any broadcast
                // once the item is gone.
                context.registerReceiver(mPackageUpdateBroadcastReceiver, sPackageUpdateFilter);

                // Keyed by TAG so the receiver can cancel it with
                // ScheduleExecutor.cancelSchedule(TAG).
                ScheduleExecutor.executeDelayed(TAG, INSTALL_TIMEOUT * 1000L, new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mSyncObj) {
                            // Null means the broadcast already reported, so the timeout does
                            // nothing.
                            if(sApkInstallItem != null) {
                                Log.d(TAG, "install of '" + sApkInstallItem.packageName + "'- Timeout");
                                SpayPackageInstaller.Listener listener = sApkInstallItem.listener.get();
                                if(listener != null) {
                                    listener.onResult(false, 1);
                                } else {
                                    Log.v(TAG, "install - listener == null");
                                }
                                sApkInstallItem = null;
                            }
                        }
                    }
                });
            }
        }

        return result;
    }

    /**
     * Starts installation of apkFile without waiting for it to finish. On Samsung devices it calls
     * the platform installer through PackageInstallerFactory and returns true even when one of the
     * caught reflection or security exceptions was thrown. Elsewhere it opens the system package
     * installer screen and returns false whether or not that activity starts.
     */
    public static boolean install(final Context context, final File apkFile) {
        Log.d(TAG, "install file");
        boolean isSamsungDevice = SharedCommonUtils.isSamsungDevice();
        boolean isInstallSuccess = false;
        if(isSamsungDevice) {
            Log.d(TAG, "install - it is samsung device");
            try {
                PackageInstallerFactory.get(context).installPackage(apkFile, "com.samsung.android.samsungpay.gear", "com.samsung.android.samsungpay.gear");
                Log.d(TAG, "install - APK is registered to installed");
            } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException | SecurityException | NoSuchMethodException exception) {
                Log.e(TAG, "install - " + exception.getMessage());
                exception.printStackTrace();
            }
            isInstallSuccess = true;
        } else {
            Log.d(TAG, "install - it is not samsung device");
            Uri fileUri;
            // From Android N, file URIs cannot be handed to other apps, so a FileProvider content
            // URI under the authority of the own package plus ".GearFT" is used, and read access
            // is granted by flag.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String FILEPROVIDER_AUTHORITY = context.getPackageName() + ".GearFT";
                fileUri = FileProvider.getUriForFile(context, FILEPROVIDER_AUTHORITY, apkFile);
            } else {
                fileUri = Uri.fromFile(apkFile);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a context that is not itself an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                context.startActivity(intent);
                Log.d(TAG, "install - Package installer is called to install");
                return isInstallSuccess;
            } catch (Exception ex) {
                ex.printStackTrace();
                return isInstallSuccess;
            }
        }
        return isInstallSuccess;
    }

    /**
     * Uninstalls packageName on a new thread named THR:GearPM, then blocks the caller for 2000 ms.
     * It does not join the thread, so the uninstall may still be running when this returns, and
     * failures are only printed.
     */
    public static void uninstall(final Context context, final String packageName) {
        Log.d(TAG, "uninstall ");
        Thread thr = new Thread("THR:GearPM") {
            @Override
            public void run() {
                try {
                    PackageInstallerFactory.get(context).uninstallPackage(packageName);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        };
        thr.start();
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Launches the watch pay app. Returns false only when its version string is empty or, on older
     * versions, when the main activity is not found. Returns true after a launch, after showing an
     * unsupported host-device or SIM dialog, or when starting the deep link throws.
     */
    public static boolean startSamsungPay(Context context) {
        String gearSamsungPay = "com.samsung.android.samsungpay.gear";
        Log.w(TAG, "Launching Samsung Pay");
        String gearFTPVersion = Utilities.getpackageVersionCode(context, gearSamsungPay);
        if ("".equals(gearFTPVersion)) {
            return false;
        }

        // Compared by digit count, then as strings. Versions at or above "103000000" use the deep
        // link; the rest use the explicit main activity.
        if (gearFTPVersion.length() > 9 || (gearFTPVersion.length() == 9 && gearFTPVersion.compareTo("103000000") >= 0)) {
            // For example, "102999999" has nine digits and sorts below the threshold, so it takes
            // the explicit activity; "1030000000" has ten digits and uses this deep-link branch.
            SharedPreferences shared = context.getSharedPreferences("PrefSamsungPay", Context.MODE_MULTI_PROCESS);
            // The Korea checks run only when the stored countryISO is "kr" in any letter case;
            // otherwise the deep link starts directly.
            String countryiso = shared.getString("countryISO", "");
            if("kr".equals(countryiso.toLowerCase())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                ArrayList<String> hostDeviceApps = GearPayUpdateUtils.getExistMobileApps(context);
                // With the full pay app on the phone, the network country decides; with the lite
                // app, the SIM check in GearPayPluginService decides.
                if(hostDeviceApps.contains("com.samsung.android.spay")) {
                    try {
                        String mSalesCode = SystemPropertyFactory.getAndroidSystemProperty().get("ro.csc.sales_code", "ETC");
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // An empty network country falls back to the ISO mapped from the CSC sales
                        // code, which is read as "ETC" when the property is missing.
                        String simCountryIso = tm.getNetworkCountryIso();
                        if (TextUtils.isEmpty(simCountryIso)) {
                            simCountryIso = GearPayPluginService.buildCscIsoMap(context, mSalesCode).ISO;
                        }

                        // Any ISO that is not a substring of "kr" shows the dialog and returns
                        // true without launching; an IOException skips this check and goes on to
                        // launch.
                        if(!"kr".contains(simCountryIso.toLowerCase())) {
                            builder.setCancelable(true).setMessage(context.getString(R.string.error_unsupported_hostdevice))
                                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();

                            return true;
                        }
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                } else if(hostDeviceApps.contains("com.samsung.android.spaylite")) {
                    boolean isHostDeviceKRSim = GearPayPluginService.hasHostDeviceKRSim(context);
                    if(!isHostDeviceKRSim) {
                        builder.setCancelable(true).setMessage(context.getString(R.string.error_unsupported_sim))
                                .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();

                        return true;
                    }
                }
            }
            // A failure to start the deep link is printed, and the method still returns true.
            try {
                Intent payIntent = new Intent(Intent.ACTION_VIEW).setPackage(gearSamsungPay).setData(Uri.parse(LAUNCH_CA_FROM_GM)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(payIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Older versions are launched by explicit component with ACTION_MAIN.
                ComponentName cn = new ComponentName(gearSamsungPay, "com.samsung.android.samsungpay.gear.ui.SpayMainActivity");
                Intent LaunchIntent = new Intent(Intent.ACTION_MAIN);
                LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                LaunchIntent.setComponent(cn);
                context.startActivity(LaunchIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Returns false and starts a redirect when the host manager was installed from the Play Store;
     * returns true otherwise, including when no installer is recorded. The lite system feature
     * decides which host manager package is checked.
     */
    public static boolean needSelfInstall(Context context) {
        boolean result = true;
        // This empty intent is started only after a branch below fills it and sets result to
        // false.
        Intent intent = new Intent();
        PackageManager pm = context.getPackageManager();
        if (pm.hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite")) {
            String installer = pm.getInstallerPackageName(HOSTMANAGER_LITE_PACKAGE);
            Log.d(TAG, "installer : " + installer);
            if(PLAY_STORE_PACKAGE.equals(installer)) {
                // On lite devices the redirect is a transparent dialog activity, with its title
                // and message taken from resources.
                intent = new Intent(context, SamsungPayTransparentDialogActivity.class);
                intent.putExtra("extra_data", GearPayPluginReceiver.ACTION_SHOW_DIALOG);
                intent.putExtra("title", context.getString(R.string.can_download_spay));
                intent.putExtra("msg", context.getString(R.string.install_again_hm_from_other));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                result = false;
            }
        } else {
            String installer = pm.getInstallerPackageName(HOSTMANAGER_PACKAGE);
            Log.d(TAG, "installer : " + installer);
            if (PLAY_STORE_PACKAGE.equals(installer)) {
                // Elsewhere the redirect is a market link to the watch pay app's store page.
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("market://details?id=com.samsung.android.samsungpay.gear"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                result = false;
            }
        }

        if (!result) {
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // A failed redirect is only logged; the method still returns false.
                Log.e(TAG, e.getMessage());
            }
        }

        return result;
    }

    /**
     * Pending fallback install: the package name to match in broadcasts, and a weak reference to
     * the listener so that waiting does not keep the listener alive.
     */
    private static class ApkInstallItem {
        String packageName;
        WeakReference<SpayPackageInstaller.Listener> listener;

        public ApkInstallItem(String packageName, SpayPackageInstaller.Listener listener) {
            this.packageName = packageName;
            this.listener = new WeakReference<>(listener);
        }
    }
}
