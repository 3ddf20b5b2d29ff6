package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.system.ErrnoException;
import android.system.Os;

import com.samsung.android.hostmanager.HMApplication;

/**
 * Package and file helpers of the carrier-app installation.
 */
public class InstallationUtils {

    /** Whether this app may install packages without asking the user. */
    public static boolean hasInstallPermission(Context context) {
        return context.checkCallingOrSelfPermission("android.permission.INSTALL_PACKAGES")
                == PackageManager.PERMISSION_GRANTED;
    }

    /** The installed version code of the package, or -1 when it is not installed. */
    public static int getVersionCode(String packageName) {
        try {
            return HMApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static void changeFilePermission(String path, int mode) throws ErrnoException {
        Os.chmod(path, mode);
    }
}
