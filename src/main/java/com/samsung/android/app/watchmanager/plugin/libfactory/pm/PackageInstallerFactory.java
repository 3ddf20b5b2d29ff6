package com.samsung.android.app.watchmanager.plugin.libfactory.pm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * Installs and removes packages without the user's confirmation, for an app that holds the
 * install permission: a PackageInstaller session names the installer, and a removal goes through
 * PackageInstaller.uninstall. Failures surface as the reflective exceptions of the platform
 * calls that the callers expect (an I/O failure as InvocationTargetException).
 */
public class PackageInstallerFactory {
    private final Context mContext;

    private PackageInstallerFactory(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PackageInstallerFactory get(Context context) {
        return new PackageInstallerFactory(context);
    }

    public void installPackage(File apkFile, String installerPackageName, String packageName)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        params.setAppPackageName(packageName);
        params.setInstallerPackageName(installerPackageName);
        try {
            int sessionId = installer.createSession(params);
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                try (InputStream in = new FileInputStream(apkFile);
                     OutputStream out = session.openWrite(apkFile.getName(), 0, apkFile.length())) {
                    byte[] buffer = new byte[65536];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                    session.fsync(out);
                }
                session.commit(statusReceiver());
            }
        } catch (IOException e) {
            throw new InvocationTargetException(e);
        }
    }

    public void uninstallPackage(String packageName)
            throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        mContext.getPackageManager().getPackageInstaller().uninstall(packageName, statusReceiver());
    }

    private android.content.IntentSender statusReceiver() {
        return PendingIntent.getBroadcast(mContext, 0, new Intent("com.samsung.android.app.watchmanager.PACKAGE_INSTALLER_STATUS")
                .setPackage(mContext.getPackageName()), PendingIntent.FLAG_MUTABLE).getIntentSender();
    }
}
