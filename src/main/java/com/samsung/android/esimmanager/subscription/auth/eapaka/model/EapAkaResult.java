package com.samsung.android.esimmanager.subscription.auth.eapaka.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class EapAkaResult {
    private String accessToken;
}
