package com.samsung.android.bixbywatch.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.entity.PermissionsDetail;

public class SimpleUtil {
    public static final String PREF_NAME = "bixby_settings";
    public static final String KEY_PROVISIONING_END_POINT_URL = "provisioning_end_point_url";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The assistant-home server: the setting, or the address that the resources give.
     */
    public static String getProvisioningEndPointUrl(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(KEY_PROVISIONING_END_POINT_URL, context.getString(R.string.bixby_provisioning_end_point_url));
    }

    /**
     * The service's permissions as one line, such as "Location, Contacts".
     */
    public static String stringBuilder(PermissionsDetail permissionsDetail) {
        return permissionsDetail.getPermissions() == null ? "" : TextUtils.join(", ", permissionsDetail.getPermissions());
    }
}
