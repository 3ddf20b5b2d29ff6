// Stand-in for the constants of the vendor's CMC settings client (see CmcSettingManager).
package com.samsung.android.cmcsetting;

public class CmcSettingManagerConstants {
    public enum NetworkMode {
        NETWORK_MODE_UNDEFINED, NETWORK_MODE_USE_MOBILE_NETWORK, NETWORK_MODE_WIFI_ONLY
    }
}
