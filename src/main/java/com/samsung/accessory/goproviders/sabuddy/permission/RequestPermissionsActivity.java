package com.samsung.accessory.goproviders.sabuddy.permission;

/**
 * Asks for the contacts permission that the buddy list needs, then reopens the buddy list.
 */
public class RequestPermissionsActivity extends RequestPermissionsActivityBase {
    private static final String[] PERMISSIONS = {PermissionsUtil.CONTACTS};

    @Override
    protected String[] getDesiredPermissions() {
        return PERMISSIONS;
    }

    @Override
    protected String[] getRequiredPermissions() {
        return PERMISSIONS;
    }
}
