/*
 * Extends EpsComponent so that its permission check first asks an external content provider
 * whether this app's package is listed with a required marker string. If it is not, the check
 * sends an explicit PACKAGE_ADDED broadcast naming this package to each of three fixed receivers
 * that is installed, and returns false. Only when the marker is present does the check defer to
 * the base class. The provider is queried at a primary URI and, if that gives no cursor, at a
 * second URI.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe.api.carrier;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.esimmanager.EsimManagerHMConnection;
import com.samsung.android.esimmanager.subscription.flow.mnoe.EpsComponent;

public class VerizonEpsComponent extends EpsComponent {
    private static final String TAG = "MNOE";

    /**
     * Three receivers in two packages; any receiver that is not installed is skipped, so each
     * failed check sends from zero to three broadcasts.
     */
    private final ComponentName[] PACKAGE_ADDED_RECEIVERS = {
            new ComponentName("com.verizon.mips.services", "com.verizon.vzwavs.WakeupReceiver"),
            new ComponentName("com.verizon.mips.services", "com.verizon.vzwavs.receiver.AVSBaseReceiver"),
            new ComponentName("com.verizon.loginengine.unbranded", "com.verizon.vzwavs.AVSSystemReceiver")
    };

    public VerizonEpsComponent(String componentPackageName, String componentClassName) {
        super(componentPackageName, componentClassName);
    }

    /**
     * The varargs form forwards the permission names unchanged to the base constructor.
     */
    public VerizonEpsComponent(String componentPackageName, String componentClassName, String... requiredPermissions) {
        super(componentPackageName, componentClassName, requiredPermissions);
    }

    @Override
    public boolean areAllRequiredPermissionsGranted(Context context) {
        // The provider lookup runs on every call, before the base check, so a package that is not
        // listed is reported as lacking permissions even when the base check would pass.
        if (!isEPSPermissionFetchedForPackage(context)) {
            triggerAVSToFetchPermission(context);
            return false;
        }
        return super.areAllRequiredPermissionsGranted(context);
    }

    private boolean isEPSPermissionFetchedForPackage(Context context) {
        String pkgName = context.getPackageName();
        // Without a package name there is nothing to look up, so the check fails before any query
        // is made.
        if (TextUtils.isEmpty(pkgName)) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", "MNOE", "isEPSPermissionFetchedForPackage: package: " + pkgName + "is empty");
            return false;
        }

        ContentResolver contentResolver = context.getContentResolver();
        // The package name goes in as the selection string, not as a selection argument, with no
        // projection or sort order; query returns null when the provider cannot be resolved, and
        // that null leads to the fallback URI below.
        Cursor result = contentResolver.query(Uri.parse("content://com.verizon.vzwavs.provider/apis"), null, pkgName, null, null);
        if (result == null) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", "MNOE", "isEPSPermissionFetchedForPackage: quering new AVS URI");
            result = contentResolver.query(Uri.parse("content://com.verizon.vzwavs.mvs.provider/apis"), null, pkgName, null, null);
        }

        if (result == null) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", "MNOE", "isEPSPermissionFetchedForPackage: cursor is null");
            return false;
        }
        // An empty cursor is closed and treated as the package not being listed.
        if (result.getCount() == 0) {
            EsimManagerHMConnection.getInstance().eSIMlogging("error", "MNOE", "isEPSPermissionFetchedForPackage: cursor count is 0");
            result.close();
            return false;
        }
        boolean isVzwEpsPermissionGranted = false;
        // Only column 0 of the first row is read, and the match is a substring test, so any value
        // that contains the marker anywhere passes.
        if (result.moveToFirst()) {
            String apis = result.getString(0);
            isVzwEpsPermissionGranted = apis.contains("VZWEPS");
            EsimManagerHMConnection.getInstance().eSIMlogging("info", "MNOE", "isEPSPermissionFetchedForPackage: result " + isVzwEpsPermissionGranted + ", apis " + apis);
        }
        result.close();
        return isVzwEpsPermissionGranted;
    }

    private void triggerAVSToFetchPermission(Context context) {
        for (ComponentName componentName : PACKAGE_ADDED_RECEIVERS) {
            if (isComponentAvailable(context, componentName)) {
                sendFetchPermissionBroadcast(context, componentName);
            }
        }
    }

    private boolean isComponentAvailable(Context context, ComponentName componentName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Flags 0 is enough for an existence test; the returned info is ignored, and a missing
            // receiver shows up as NameNotFoundException.
            packageManager.getReceiverInfo(componentName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void sendFetchPermissionBroadcast(Context context, ComponentName componentName) {
        EsimManagerHMConnection.getInstance().eSIMlogging("info", "MNOE", "Send Broadcast to MVS component " + componentName.getPackageName() + "/" + componentName.getClassName());
        String pkgName = context.getPackageName();
        // The data is a package: URI for this app, and the same name is repeated in the package
        // extra; setClassName makes the broadcast explicit, so only the chosen receiver gets it.
        Intent intent = new Intent("PACKAGE_ADDED", Uri.fromParts("package", pkgName, null));
        intent.putExtra("package", pkgName);
        intent.setClassName(componentName.getPackageName(), componentName.getClassName());

        context.sendBroadcast(intent);
    }
}
