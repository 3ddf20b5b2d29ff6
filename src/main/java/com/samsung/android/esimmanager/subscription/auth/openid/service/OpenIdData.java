package com.samsung.android.esimmanager.subscription.auth.openid.service;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * What the operator's sign-in page hands back to the app: the authorization code, the state, and
 * the redirect URL of the entitlement server that takes them.
 */
@Getter
@AllArgsConstructor
public class OpenIdData {
    private String authCode;
    private String state;
    private String redirectUrl;
}
