package com.samsung.android.hostmanager.eSimManager;

import android.text.TextUtils;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

/**
 * eSIM helpers of the host manager.
 */
public class EsimUtil {

    /**
     * Masks all but the last four characters of an id for logging ("8912345678" gives
     * "******5678"; four or fewer characters are masked completely). Debuggable builds log it as
     * it is; an empty id gives null.
     */
    public static String convertLog(final String preLog) {
        if (SharedCommonUtils.DEBUGGABLE()) {
            return preLog;
        }
        if (TextUtils.isEmpty(preLog)) {
            return null;
        }
        StringBuilder sb = new StringBuilder(preLog);
        int length = sb.length();
        if (length > 4) {
            length -= 4;
        }
        for (int i = 0; i < length; i++) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }
}
