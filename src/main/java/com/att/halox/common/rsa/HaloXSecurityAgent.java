package com.att.halox.common.rsa;

import android.content.Context;

/**
 * Entry of the SDK's RSA: sets up the key pair once.
 */
public class HaloXSecurityAgent {
    public static void initializeRSAEngine(Context context) {
        HaloXDefaultRSAUtils.initKeyStore();
    }
}
