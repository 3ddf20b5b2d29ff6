package com.samsung.android.esimmanager.subscription.auth.oauth2.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class OAuth2Result {
    private String accessToken;
    private long validity;
    private String refreshToken;
    private String tokenMessage;
}
