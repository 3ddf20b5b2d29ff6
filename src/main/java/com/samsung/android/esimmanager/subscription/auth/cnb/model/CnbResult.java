package com.samsung.android.esimmanager.subscription.auth.cnb.model;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class CnbResult {
    private String token;
}
