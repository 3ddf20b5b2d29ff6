/*
 * Names a component by package and class, and checks through PackageManager that its package holds
 * a given set of permissions.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class EpsComponent {

    private String mEpsPackageName;
    private String mEpsClassName;
    private List<String> mRequiredPermissions;

    public EpsComponent(String epsPackageName, String epsClassName) {
        mEpsPackageName = epsPackageName;
        mEpsClassName = epsClassName;
    }

    /**
     * Copies the permissions into a new list, so the list exists even when no permissions are
     * passed.
     */
    public EpsComponent(String epsPackageName, String epsClassName,
            String... requiredPermissions) {
        this(epsPackageName, epsClassName);
        mRequiredPermissions = new ArrayList<>();
        for (String permission : requiredPermissions) {
            mRequiredPermissions.add(permission);
        }
    }

    public String getEpsPackageName() {
        return mEpsPackageName;
    }

    public String getEpsClassName() {
        return mEpsClassName;
    }

    /**
     * Returns true when no permissions were given, including when the two-argument constructor
     * left the list null. Returns false at the first permission the package lacks.
     */
    public boolean areAllRequiredPermissionsGranted(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (mRequiredPermissions != null) {
            for (String permission : mRequiredPermissions) {
                if (packageManager.checkPermission(permission, mEpsPackageName)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "(EpsComponent[PackageName:" + mEpsPackageName
                + " ClassName:" + mEpsClassName + "])";
    }
}
