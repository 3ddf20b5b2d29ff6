package com.att.halox.common.beans;

/**
 * EAP-AKA token read from the SIM.
 */
public class EapAkaToken {
    private final String token;

    public EapAkaToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
