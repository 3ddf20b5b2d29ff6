package com.samsung.android.esimmanager.subscription.auth.data;

/**
 * Kind of token held in the preferences; its ordinal is what is stored.
 */
public enum TokenType {
    AUTH_TOKEN, OAUTH_2
}
