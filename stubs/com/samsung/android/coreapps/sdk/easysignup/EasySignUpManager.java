// Stand-in for the vendor's sign-up service SDK (com.samsung.android.coreapps.sdk.easysignup, not served
// by a registry). No sign-up service runs here: no feature is supported and no service is on.
package com.samsung.android.coreapps.sdk.easysignup;

import android.content.Context;

public class EasySignUpManager {
    /** The features that the service supports for serviceId, or -1 when there is no service. */
    public static int getSupportedFeatures(Context context, int serviceId) {
        return -1;
    }

    /** 1 when the user signed up for serviceId, else 0. */
    public static int getServiceStatus(Context context, int serviceId) {
        return 0;
    }
}
