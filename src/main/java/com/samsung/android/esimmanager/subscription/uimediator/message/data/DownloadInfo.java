package com.samsung.android.esimmanager.subscription.uimediator.message.data;

import lombok.Getter;
import lombok.Setter;

/**
 * Where the watch downloads its eSIM profile: the SM-DP+ address and the activation code, and
 * the ICCID of the profile when the carrier names it.
 */
@Getter
@Setter
public class DownloadInfo {
    private String profileSmdpAddress;
    private String activationCode;
    private String profileIccid;
}
