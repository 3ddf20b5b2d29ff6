package com.samsung.android.esimmanager.subscription.auth.eapaka.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * The SIM's answer to an AKA challenge: CK, IK and RES, or AUTS on a sync failure.
 */
@Getter
@AllArgsConstructor
public class EapAkaResponse {
    private byte[] ck;
    private byte[] ik;
    private byte[] auts;
    private byte[] res;
}
